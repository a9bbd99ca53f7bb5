package ch.tormelia.service.geoshop.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ch.tormelia.geoshop.server.IServerJob;
import ch.tormelia.geoshop.server.IServerModel;
import ch.tormelia.geoshop.server.IServerProduct;
import ch.tormelia.geoshop.server.IServerSession;
import ch.tormelia.geoshop.server.IServerUser;
import ch.tormelia.service.appserver.registry.RegistrySession;
import ch.tormelia.service.appserver.server.ServerException;
import ch.tormelia.service.appserver.server.ServerSession;
import ch.tormelia.util.Map;

import geoshopserver.GeoShopServer;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The library's Admin facades, RegistrySession and ServerSession against the stand-in server. */
public class AdminServerTest {

  private GeoShopServer server;
  private String url;
  private AdminSession session;

  @Before
  public void connect() throws Exception {
    server = new GeoShopServer(0);
    url = "http://localhost:" + server.getPort();
    session = new AdminSession();
    session.connect(url, "admin", "geoshop");
  }

  @After
  public void stop() {
    server.stop();
  }

  private static String errorOf(String user, String password, String url) {
    try {
      new AdminSession().connect(url, user, password);
    } catch (AdminException e) {
      return e.getMessage();
    }
    return null;
  }

  private static Object named(Vector v, String key, String name) {
    for (Enumeration e = v.elements(); e.hasMoreElements();) {
      Hashtable t = (Hashtable) e.nextElement();
      if (name.equals(t.get(key)))
        return t;
    }
    return null;
  }

  @Test
  public void connectChecksUserPasswordAndPrivilege() throws Exception {
    assertTrue(session.isConnected());
    assertEquals("ch.tormelia.net.HTTPCallException: invalid user/password", errorOf("admin", "wrong", url));
    assertEquals("ch.tormelia.net.HTTPCallException: invalid user/password", errorOf("nobody", "geoshop", url));
    assertEquals("ch.tormelia.net.HTTPCallException: insufficient privilege", errorOf("guest", "guest", url));
    server.stop();
    assertTrue(errorOf("admin", "geoshop", url).contains("ConnectException"));
  }

  @Test
  public void anUnknownSessionIsRefused() throws Exception {
    AdminSession.getActiveSession().disconnect();
    AdminSession stale = new AdminSession();
    stale.connect(url, "admin", "geoshop");
    AdminUser.killUserSession(stale.getID());
    try {
      AdminUser.getUsers();
      fail();
    } catch (AdminException e) {
      assertEquals("invalid user session", e.getMessage());
    }
  }

  @Test
  public void usersAreCreatedUpdatedAndDeleted() throws Exception {
    assertEquals(14, AdminUser.getAllPrivileges().size());
    IServerUser u = AdminUser.createUser("clerk", "pw");
    try {
      AdminUser.createUser("clerk", "other");
      fail();
    } catch (AdminException expected) {
    }
    u.setPrivilege(IServerUser.PLOT);
    AdminUser.updateUser(u);
    IServerUser read = null;
    for (Enumeration e = AdminUser.getUsers().elements(); e.hasMoreElements();) {
      IServerUser x = (IServerUser) e.nextElement();
      if (x.getName().equals("clerk"))
        read = x;
    }
    assertTrue(read.hasPrivilege(IServerUser.PLOT));
    assertEquals("pw", read.getPassword());
    AdminUser.deleteUser("clerk");
    assertEquals(2, AdminUser.getUsers().size());
  }

  @Test
  public void optionsAndTheGeoShopSwitches() throws Exception {
    AdminUser.disableLogin();
    AdminJob.disableJobQueue();
    AdminJob.enableLoader();
    AdminJob.enableDMLoader();
    assertEquals("OFF", session.getOption("GeoShopServer", "USER_LOGIN"));
    assertEquals("OFF", session.getOption("GeoShopServer", "JOBQUEUE"));
    assertEquals("ON", session.getOption("GeoShopServer", "LOADER"));
    assertEquals("ON", session.getOption("GeoShopServer", "DM_LOADER"));
    AdminOption.setOption("Mail", "HOST", "localhost");
    Map options = (Map) AdminOption.getOptions();
    assertEquals("localhost", ((Map) options.get("Mail")).get("HOST"));
    options.remove("AppServer");
    AdminOption.setOptions(options);
    assertNull(AdminOption.getOptions().get("AppServer"));
    assertNull(session.getOption("AppServer", "PORT"));
  }

  @Test
  public void jobsChangeStateOnlyWhereTheRuleAllows() throws Exception {
    assertEquals(4, AdminJob.getJobs().size());
    assertTrue(AdminJob.startJob(1));
    assertFalse(AdminJob.startJob(1));
    assertTrue(AdminJob.stopJob(3));
    assertFalse(AdminJob.stopJob(4));
    assertTrue(AdminJob.startJob(3));
    assertEquals(IServerJob.STATE_WAITING, ((IServerJob) AdminJob.getJobs().elementAt(2)).getState());
    assertTrue(AdminJob.deleteJob(4));
    assertEquals(3, AdminJob.getJobs().size());
    assertEquals(4, AdminLog.readJobLog(3).size());
    assertEquals("reading Networks", AdminLog.readJobLogTail(3).elementAt(2));
  }

  @Test
  public void theLogIsFilteredByLevelTailedAndCleared() throws Exception {
    for (int i = 0; i < 25; i++)
      AdminFile.getFiles();
    Vector security = AdminLog.readLog(false, false, false, false, false, true);
    assertEquals(1, security.size());
    assertTrue(((String) security.elementAt(0)).contains("admin logged in"));
    assertEquals(27, AdminLog.readLog(true, true, true, true, true, true).size());
    assertEquals(20, AdminLog.readLogTail(true, false, false, false, false, false).size());
    AdminLog.clear();
    Vector cleared = AdminLog.readLog(false, true, true, true, true, true);
    assertEquals(1, cleared.size());
    assertTrue(((String) cleared.elementAt(0)).endsWith("admin: call 15"));
  }

  @Test
  public void filesAreMountedDismountedReloadedAndDeletedWithTheirModel() throws Exception {
    AdminFile.dismountFile("MOPublic", "mo_2301.itf");
    AdminFile.mountFile("MOPublic", "mo_2302.itf");
    AdminFile.uploadFile("Landuse", "zones_2.itf");
    AdminFile.deleteFile("Networks", "water.itf");
    Vector files = AdminFile.getFiles();
    assertTrue(files.contains("MOPublic;mo_2301.itf;DISMOUNTED;LOCAL"));
    assertTrue(files.contains("MOPublic;mo_2302.itf;MOUNTED;LOCAL"));
    assertTrue(files.contains("Landuse;zones_2.itf;MOUNTED;LOCAL"));
    assertEquals(4, files.size());
    assertTrue(session.deleteModel("Landuse"));
    assertFalse(session.deleteModel("Landuse"));
    assertEquals(2, AdminModel.getModels().size());
    assertEquals("MOPublic", ((IServerModel) AdminModel.getModels().elementAt(0)).getModelName());
    assertEquals(2, AdminFile.getFiles().size());
    assertEquals(2, session.getAllModelNames().size());
  }

  @Test
  public void productsAreSavedAndDeletedByName() throws Exception {
    IServerProduct p = (IServerProduct) AdminProduct.getProducts().elementAt(0);
    p.setDisplayName("Base map 2");
    p.getParams().put("unnamed attribute", "x");
    AdminProduct.saveProduct(p);
    IServerProduct copy = new IServerProduct(p);
    copy.setName("copy");
    AdminProduct.saveProduct(copy);
    AdminProduct.deleteProduct("networkplan");
    Vector products = AdminProduct.getProducts();
    assertEquals(2, products.size());
    assertEquals("Base map 2", ((IServerProduct) products.elementAt(0)).getDisplayName());
    assertEquals("x", ((IServerProduct) products.elementAt(0)).getParams().get("unnamed attribute"));
    assertEquals("copy", session.getAllProductNames().elementAt(1));
  }

  @Test
  public void viewsAndQueries() throws Exception {
    Vector views = AdminUser.getAllViews();
    Map city = (Map) named(views, "name", "city");
    Vector layers = (Vector) city.get("layers");
    assertEquals("parcel_labels", ((Map) ((Vector) ((Map) layers.elementAt(0)).get("layers")).elementAt(0)).get("name"));
    layers.removeElementAt(1);
    AdminUser.saveView(city);
    AdminUser.deleteView("overview");
    views = AdminUser.getAllViews();
    assertEquals(1, views.size());
    assertEquals(1, ((Vector) ((Map) views.elementAt(0)).get("layers")).size());
    assertEquals(5, AdminView.getAllLayerNames().size());
    assertEquals(2, AdminUser.getAllQueries().size());
    assertEquals("owners", AdminUser.getAllQueryNames().elementAt(1));
    assertEquals("city", session.getAllViewNames().elementAt(0));
  }

  @Test
  public void formatsAreKeyedByExtension() throws Exception {
    Map dxf = (Map) named(AdminFormat.getAllFormats(), "extension", "dxf");
    dxf.put("description", "changed");
    AdminFormat.saveFormat(dxf);
    AdminFormat.deleteFormat("itf");
    Vector formats = AdminFormat.getAllFormats();
    assertEquals(1, formats.size());
    assertEquals("changed", ((Map) formats.elementAt(0)).get("description"));
  }

  @Test
  public void timersAreKeyedByName() throws Exception {
    Map timer = new Map();
    timer.put("name", "hourly");
    timer.put("script", "s");
    AdminTimer.saveTimer(timer);
    AdminTimer.deleteTimer("cleanup");
    Vector timers = AdminTimer.getAllTimers();
    assertEquals(2, timers.size());
    assertEquals("s", ((Map) named(timers, "name", "hourly")).get("script"));
  }

  @Test
  public void sessionsAreListedAndKilled() throws Exception {
    AdminSession other = new AdminSession();
    other.connect(url, "admin", "geoshop");
    Vector sessions = AdminUser.getLoggedInUsers();
    assertEquals(2, sessions.size());
    assertEquals("admin", ((IServerSession) sessions.elementAt(0)).getUser().getName());
    AdminUser.killUserSession(session.getID());
    assertEquals(1, AdminUser.getLoggedInUsers().size());
  }

  @Test
  public void theRegistryServesServersAndServices() throws Exception {
    RegistrySession registry = new RegistrySession(url);
    assertTrue(registry.isAlive());
    registry.registerServer("mapserver", "http://localhost:1", "/maps");
    registry.unregisterServer("plotserver");
    Vector servers = registry.getServers();
    assertEquals(2, servers.size());
    assertEquals("RUNNING", ((Hashtable) named(servers, "name", "mapserver")).get("state"));
    Vector services = registry.getServices();
    ((Hashtable) services.elementAt(0)).put("server", "mapserver");
    registry.updateServices(services);
    assertEquals("mapserver", ((Hashtable) registry.getServices().elementAt(0)).get("server"));
    server.stop();
    assertFalse(registry.isAlive());
  }

  @Test
  public void restartingTheAppserverEndsAllSessions() throws Exception {
    ServerSession s = new ServerSession(url);
    try {
      s.restartServer("plotserver", "admin", "wrong");
      fail();
    } catch (ServerException e) {
      assertTrue(e.getMessage().contains("invalid user/password"));
    }
    s.restartServer("plotserver", "admin", "geoshop");
    assertEquals("RESTARTED", ((Hashtable) named(new RegistrySession(url).getServers(), "name", "plotserver")).get("state"));
    assertEquals(1, AdminUser.getLoggedInUsers().size());
    s.restartServer("appserver", "admin", "geoshop");
    try {
      AdminUser.getLoggedInUsers();
      fail();
    } catch (AdminException expected) {
    }
  }

  @Test
  public void mailIsRecordedAndAnsweredFromItsArguments() throws Exception {
    assertTrue(session.sendEMail("someone@localhost", "plot", "water.itf"));
    assertFalse(session.sendEMail("someone@localhost", "plot", "unknown.itf"));
    ServerSession s = new ServerSession(url);
    assertTrue(s.sendEMail("geoshop", "someone@localhost", "report", new byte[] { 1, 2, 3 }));
    assertFalse(s.sendEMail("guest", "someone@localhost", "report", new byte[] { 1 }));
    Vector log = AdminLog.readLog(false, true, false, false, false, true);
    assertTrue(log.toString().contains("mail to someone@localhost, subject report, 3 bytes"));
    assertTrue(log.toString().contains("file unknown.itf"));
  }

  @Test
  public void infoAndModuleVersions() throws Exception {
    Vector info = AdminInfo.getInfo();
    assertTrue(info.contains("sessions: 1"));
    assertTrue(info.contains("users: 2"));
    assertEquals("4.2.1", AdminInfo.getModuleVersions().get("GeoShopServer"));
    assertTrue(AdminJob.shutdown());
    try {
      AdminInfo.getInfo();
      fail();
    } catch (AdminException expected) {
    }
  }
}
