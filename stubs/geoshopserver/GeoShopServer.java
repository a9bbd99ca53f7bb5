/*
 * Stand-in for the GeoShop application server, which is another program and can't be
 * had: it serves HTTPCallClient's calls of the services GeoShop/Admin, Internal/Registry
 * and Internal/Server from data held in memory, loaded at start from geoshop.data.
 * Restarting servers and sending mail are only recorded, as nothing here can do them.
 */
package geoshopserver;

import ch.tormelia.geoshop.server.IServerJob;
import ch.tormelia.geoshop.server.IServerModel;
import ch.tormelia.geoshop.server.IServerProduct;
import ch.tormelia.geoshop.server.IServerSession;
import ch.tormelia.geoshop.server.IServerUser;
import ch.tormelia.io.SerialInputStream;
import ch.tormelia.io.SerialOutputStream;
import ch.tormelia.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class GeoShopServer {

  static final String[] LEVELS = { "DEBUG", "MESSAGE", "WARNING", "ERROR", "SYSERROR", "SECURITY" };
  static final int DEBUG = 0, MESSAGE = 1, WARNING = 2, SECURITY = 5;
  static final int LOG_TAIL = 20, JOB_LOG_TAIL = 10;
  /** The calls that change the state and answer something. */
  static final int[] CHANGES_ANSWERED = { 3, 11, 12, 13, 43, 57 };

  /** An error the server answers a call with. */
  static class CallError extends Exception {
    int code;

    CallError(int code, String message) {
      super(message);
      this.code = code;
    }
  }

  static class Login {
    IServerUser user;
    long start = System.currentTimeMillis();

    Login(IServerUser user) {
      this.user = user;
    }
  }

  private final HttpServer http;
  private final long started = System.currentTimeMillis();
  private final Map data;
  private Hashtable sessions = new Hashtable();
  private int lastSession = 0;
  private Vector log = new Vector();

  public GeoShopServer(int port) throws IOException {
    data = (Map) new SerialInputStream(GeoShopServer.class.getResourceAsStream("/geoshop.data")).read();
    http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    http.createContext("/", this::handle);
    http.start();
  }

  public static void main(String[] args) throws IOException {
    GeoShopServer server = new GeoShopServer(args.length > 0 ? Integer.parseInt(args[0]) : 3501);
    System.out.println("GeoShop stand-in server listening on http://localhost:" + server.getPort());
  }

  public int getPort() {
    return http.getAddress().getPort();
  }

  public void stop() {
    http.stop(0);
  }

  private void handle(HttpExchange ex) throws IOException {
    Hashtable query = new Hashtable();
    for (String pair : ex.getRequestURI().getQuery().split("&")) {
      int i = pair.indexOf('=');
      query.put(pair.substring(0, i), java.net.URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
    }
    ByteArrayOutputStream reply = new ByteArrayOutputStream();
    SerialOutputStream out = new SerialOutputStream(reply);
    try {
      Vector args = (Vector) new SerialInputStream(ex.getRequestBody()).read();
      Vector results = call(query.get("service") + "/" + query.get("port"),
          Integer.parseInt((String) query.get("call")), Long.parseLong((String) query.get("session")), args);
      out.writeBuffer("OK\n");
      out.write(results);
    } catch (CallError e) {
      log(e.code == 1000 || e.code == 1001 ? SECURITY : WARNING, e.getMessage());
      out.writeBuffer("ERROR " + e.code + " ");
      out.writeStringValue(e.getMessage());
    } catch (RuntimeException e) {
      log(3, e.toString());
      out.writeBuffer("ERROR 3 ");
      out.writeStringValue("interface error: " + e);
    }
    out.flush();
    ex.sendResponseHeaders(200, reply.size());
    OutputStream body = ex.getResponseBody();
    body.write(reply.toByteArray());
    body.close();
  }

  synchronized Vector call(String service, int call, long session, Vector args) throws CallError {
    if (service.equals("Internal/Registry"))
      return registry(call, args);
    if (service.equals("Internal/Server"))
      return server(call, args);
    if (!service.equals("GeoShop/Admin"))
      throw new CallError(3, "unknown service " + service);
    if (call == 0)
      return one(Integer.valueOf(connect((String) args.elementAt(0), (String) args.elementAt(1))));
    Login login = (Login) sessions.get(Integer.valueOf((int) session));
    if (login == null)
      throw new CallError(1004, "invalid user session");
    Vector result = admin(call, session, args);
    boolean change = result == null || java.util.Arrays.binarySearch(CHANGES_ANSWERED, call) >= 0;
    log(change ? MESSAGE : DEBUG, (login.user.getName() + ": call " + call + " " + describe(args)).trim());
    return result == null ? new Vector(0) : result;
  }

  /** Answers a call of GeoShop/Admin; null where the call changes the state and answers nothing. */
  private Vector admin(int call, long session, Vector a) throws CallError {
    switch (call) {
      case 1: sessions.remove(Integer.valueOf((int) session)); return null;
      case 2: {
        Vector result = new Vector();
        for (Enumeration e = sessions.keys(); e.hasMoreElements();) {
          Integer id = (Integer) e.nextElement();
          Login l = (Login) sessions.get(id);
          result.add(new IServerSession(id.longValue(), l.user, System.currentTimeMillis() - l.start));
        }
        return result;
      }
      case 26: sessions.remove(Integer.valueOf(((Long) a.elementAt(0)).intValue())); return null;
      case 3: {
        if (user((String) a.elementAt(0)) != null)
          throw new CallError(1003, "user " + a.elementAt(0) + " exists");
        IServerUser u = new IServerUser();
        u.setName((String) a.elementAt(0));
        u.setPassword((String) a.elementAt(1));
        list("users").add(u);
        return one(u);
      }
      case 4: {
        IServerUser u = (IServerUser) a.elementAt(0);
        list("users").setElementAt(u, indexOf("users", known(user(u.getName()), u.getName())));
        return null;
      }
      case 5: list("users").remove(known(user((String) a.elementAt(0)), a.elementAt(0))); return null;
      case 6: return (Vector) list("users").clone();
      case 29: return new Vector(java.util.Arrays.asList(IServerUser.ADMIN, IServerUser.ORDER, IServerUser.CLIENT,
          IServerUser.MULTI, IServerUser.UPLOAD, IServerUser.CHANGE_PASSWORD, IServerUser.INFO, IServerUser.PRINT,
          IServerUser.PLOT, IServerUser.MEASURE, IServerUser.MAGNIFIER, IServerUser.INSTALL_MODEL,
          IServerUser.INSTALL_SCRIPT, IServerUser.INSTALL_PRODUCT));
      case 7: return (Vector) list("models").clone();
      case 55: return names("models");
      case 57: {
        Object model = find("models", a.elementAt(0));
        list("models").remove(model);
        for (int i = list("files").size() - 1; i >= 0; i--)
          if (((String) list("files").elementAt(i)).startsWith(a.elementAt(0) + ";"))
            list("files").removeElementAt(i);
        return one(Boolean.valueOf(model != null));
      }
      case 8: return one(module((String) a.elementAt(0)).get(a.elementAt(1)));
      case 9: module((String) a.elementAt(0)).put(a.elementAt(1), a.elementAt(2)); return null;
      case 27: return one(data.get("options"));
      case 33: data.put("options", a.elementAt(0)); return null;
      case 21: return geoShopOption("USER_LOGIN", a);
      case 22: return geoShopOption("JOBQUEUE", a);
      case 23: return geoShopOption("LOADER", a);
      case 30: return geoShopOption("GEOSHOP_LOADER", a);
      case 31: return geoShopOption("DM_LOADER", a);
      case 10: {
        Vector result = new Vector();
        for (Enumeration e = list("jobs").elements(); e.hasMoreElements();) {
          Map j = (Map) e.nextElement();
          result.add(new IServerJob(((Integer) j.get("id")).intValue(), (String) j.get("info"), state(j)));
        }
        return result;
      }
      case 11: return one(Boolean.valueOf(setState(a, IServerJob.STATE_STOPPED, -1, IServerJob.STATE_WAITING)));
      case 12: return one(Boolean.valueOf(setState(a, IServerJob.STATE_WAITING, IServerJob.STATE_EXECUTING, IServerJob.STATE_STOPPED)));
      case 13: {
        Map j = job(a);
        boolean applied = state(j) != IServerJob.STATE_EXECUTING;
        if (applied)
          list("jobs").remove(j);
        return one(Boolean.valueOf(applied));
      }
      case 44: return (Vector) ((Vector) job(a).get("log")).clone();
      case 45: return tail((Vector) job(a).get("log"), JOB_LOG_TAIL);
      case 14: return readLog(a);
      case 42: return tail(readLog(a), LOG_TAIL);
      case 15: log.clear(); return null;
      case 17: return (Vector) list("files").clone();
      case 18: setFile(a, "MOUNTED", false); return null;
      case 19: setFile(a, "DISMOUNTED", false); return null;
      case 20: list("files").removeElementAt(file(a)); return null;
      case 34: setFile(a, "MOUNTED", true); return null;
      case 28: return (Vector) list("products").clone();
      case 38: save("products", a.elementAt(0), ((IServerProduct) a.elementAt(0)).getName()); return null;
      case 39: list("products").remove(find("products", a.elementAt(0))); return null;
      case 53: return names("products");
      case 32: return (Vector) list("views").clone();
      case 36: save("views", a.elementAt(0), ((Map) a.elementAt(0)).get("name")); return null;
      case 37: list("views").remove(find("views", a.elementAt(0))); return null;
      case 54: return names("views");
      case 40: return (Vector) list("layers").clone();
      case 35: return (Vector) list("queries").clone();
      case 52: return names("queries");
      case 46: return (Vector) list("formats").clone();
      case 47: save("formats", a.elementAt(0), ((Map) a.elementAt(0)).get("extension")); return null;
      case 48: list("formats").remove(find("formats", a.elementAt(0))); return null;
      case 49: return (Vector) list("timers").clone();
      case 50: save("timers", a.elementAt(0), ((Map) a.elementAt(0)).get("name")); return null;
      case 51: list("timers").remove(find("timers", a.elementAt(0))); return null;
      case 41: return one(data.get("versions"));
      case 43: sessions.clear(); return one(Boolean.TRUE);
      case 56: {
        boolean known = false;
        for (Enumeration e = list("files").elements(); e.hasMoreElements();)
          known |= ((String) e.nextElement()).split(";")[1].equals(a.elementAt(2));
        log(MESSAGE, "mail to " + a.elementAt(0) + ", subject " + a.elementAt(1) + ", file " + a.elementAt(2));
        return one(Boolean.valueOf(known));
      }
      case 99: {
        Vector lines = new Vector();
        lines.add("GeoShop stand-in server");
        lines.add("uptime: " + (System.currentTimeMillis() - started) / 1000 + " s");
        lines.add("sessions: " + sessions.size());
        String[] lists = { "users", "models", "files", "products", "views", "formats", "timers", "jobs" };
        for (int i = 0; i < lists.length; i++)
          lines.add(lists[i] + ": " + list(lists[i]).size());
        lines.add("log entries: " + log.size());
        return lines;
      }
      default: throw new CallError(3, "unknown call " + call);
    }
  }

  private Vector registry(int call, Vector a) throws CallError {
    switch (call) {
      case 1: return one(Boolean.TRUE);
      case 2: {
        list("servers").remove(find("servers", a.elementAt(0)));
        Map s = new Map();
        s.put("name", a.elementAt(0));
        s.put("url", a.elementAt(1));
        s.put("path_map", a.elementAt(2));
        s.put("state", "RUNNING");
        list("servers").add(s);
        log(MESSAGE, "server " + a.elementAt(0) + " registered");
        return new Vector(0);
      }
      case 3: list("servers").remove(find("servers", a.elementAt(0))); return new Vector(0);
      case 4: return one(list("servers"));
      case 5: return one(list("services"));
      case 6: data.put("services", a.elementAt(0)); log(MESSAGE, "services updated"); return new Vector(0);
      default: throw new CallError(3, "unknown call " + call);
    }
  }

  private Vector server(int call, Vector a) throws CallError {
    if (call == 1) {
      administrator((String) a.elementAt(0), (String) a.elementAt(1));
      Map s = (Map) known(find("servers", a.elementAt(2)), a.elementAt(2));
      s.put("state", "RESTARTED");
      if (a.elementAt(2).equals("appserver"))
        sessions.clear();
      log(MESSAGE, "server " + a.elementAt(2) + " restarted");
      return new Vector(0);
    }
    if (call == 2) {
      boolean sent = false;
      for (Enumeration e = list("users").elements(); e.hasMoreElements();) {
        IServerUser u = (IServerUser) e.nextElement();
        sent |= u.hasAdminPrivilege() && u.getPassword().equals(a.elementAt(0));
      }
      log(sent ? MESSAGE : SECURITY, "mail to " + a.elementAt(1) + ", subject " + a.elementAt(2) + ", "
          + ((byte[]) a.elementAt(3)).length + " bytes" + (sent ? "" : " refused"));
      return one(Boolean.valueOf(sent));
    }
    throw new CallError(3, "unknown call " + call);
  }

  /** Checks an administrator's credentials. */
  private IServerUser administrator(String name, String password) throws CallError {
    IServerUser u = user(name);
    if (u == null || !u.getPassword().equals(password))
      throw new CallError(1000, "invalid user/password");
    if (!u.hasAdminPrivilege())
      throw new CallError(1001, "insufficient privilege");
    return u;
  }

  private int connect(String name, String password) throws CallError {
    sessions.put(Integer.valueOf(++lastSession), new Login(administrator(name, password)));
    log(SECURITY, name + " logged in");
    return lastSession;
  }

  private Vector geoShopOption(String option, Vector a) {
    module("GeoShopServer").put(option, ((Boolean) a.elementAt(0)).booleanValue() ? "ON" : "OFF");
    return null;
  }

  private Map module(String name) {
    Map options = (Map) data.get("options");
    if (options.get(name) == null)
      options.put(name, new Map());
    return (Map) options.get(name);
  }

  private Map job(Vector a) throws CallError {
    for (Enumeration e = list("jobs").elements(); e.hasMoreElements();) {
      Map j = (Map) e.nextElement();
      if (j.get("id").equals(a.elementAt(0)))
        return j;
    }
    throw new CallError(3, "unknown job " + a.elementAt(0));
  }

  private static int state(Map job) {
    return ((Integer) job.get("state")).intValue();
  }

  private boolean setState(Vector a, int from, int orFrom, int to) throws CallError {
    Map j = job(a);
    boolean applied = state(j) == from || state(j) == orFrom;
    if (applied)
      j.put("state", Integer.valueOf(to));
    return applied;
  }

  private int file(Vector a) throws CallError {
    Vector files = list("files");
    for (int i = 0; i < files.size(); i++) {
      String[] f = ((String) files.elementAt(i)).split(";");
      if (f[0].equals(a.elementAt(0)) && f[1].equals(a.elementAt(1)))
        return i;
    }
    throw new CallError(3, "unknown file " + a.elementAt(0) + ";" + a.elementAt(1));
  }

  /** Sets a file's state; an upload adds a file that isn't there yet. */
  private void setFile(Vector a, String state, boolean upload) throws CallError {
    String entry = a.elementAt(0) + ";" + a.elementAt(1) + ";" + state + ";LOCAL";
    try {
      list("files").setElementAt(entry, file(a));
    } catch (CallError e) {
      if (!upload)
        throw e;
      list("files").add(entry);
    }
  }

  private Vector readLog(Vector a) {
    Vector result = new Vector();
    for (Enumeration e = log.elements(); e.hasMoreElements();) {
      String line = (String) e.nextElement();
      for (int i = 0; i < LEVELS.length; i++)
        if (((Boolean) a.elementAt(i)).booleanValue() && line.startsWith(LEVELS[i] + " "))
          result.add(line);
    }
    return result;
  }

  private static Vector tail(Vector v, int n) {
    return new Vector(v.subList(Math.max(0, v.size() - n), v.size()));
  }

  private void log(int level, String text) {
    log.add(LEVELS[level] + " " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + text);
  }

  private static String describe(Vector args) {
    String s = "";
    for (Enumeration e = args.elements(); e.hasMoreElements();) {
      Object o = e.nextElement();
      s += (o == null || o instanceof String || o instanceof Number || o instanceof Boolean) ? o + " " : "<" + o.getClass().getSimpleName() + "> ";
    }
    return s.trim();
  }

  private Vector list(String name) {
    return (Vector) data.get(name);
  }

  private static Vector one(Object o) {
    Vector v = new Vector(1);
    v.add(o);
    return v;
  }

  private static Object known(Object o, Object name) throws CallError {
    if (o == null)
      throw new CallError(1003, "unknown " + name);
    return o;
  }

  private IServerUser user(String name) {
    return (IServerUser) find("users", name);
  }

  private int indexOf(String list, Object item) {
    return list(list).indexOf(item);
  }

  private static Object name(Object o) {
    if (o instanceof IServerUser) return ((IServerUser) o).getName();
    if (o instanceof IServerModel) return ((IServerModel) o).getModelName();
    if (o instanceof IServerProduct) return ((IServerProduct) o).getName();
    Map m = (Map) o;
    return m.get("name") != null ? m.get("name") : m.get("extension");
  }

  private Object find(String list, Object name) {
    for (Enumeration e = list(list).elements(); e.hasMoreElements();) {
      Object o = e.nextElement();
      if (name(o).equals(name))
        return o;
    }
    return null;
  }

  private Vector names(String list) {
    Vector result = new Vector();
    for (Enumeration e = list(list).elements(); e.hasMoreElements();)
      result.add(name(e.nextElement()));
    return result;
  }

  /** Replaces the item of that name, or adds it. */
  private void save(String list, Object item, Object name) {
    int i = indexOf(list, find(list, name));
    if (i < 0)
      list(list).add(item);
    else
      list(list).setElementAt(item, i);
  }
}
