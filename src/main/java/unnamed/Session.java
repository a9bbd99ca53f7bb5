package unnamed;

import ch.tormelia.geoshop.server.IServerProduct;
import ch.tormelia.geoshop.server.IServerUser;
import ch.tormelia.service.geoshop.admin.AdminException;
import ch.tormelia.service.geoshop.admin.AdminSession;
import ch.tormelia.util.ArgumentUtil;
import ch.tormelia.util.Map;

import java.util.Hashtable;
import java.util.Vector;

/**
 * This class abstracts the session a client has with the server. It groups
 * all possible actions between Admin and Server in one class.
 */
public class Session {

  /**
   * All state is static, so the whole process shares one connection, one set of credentials and
   * one parameter table.
   */
  private static AdminSession adminSession = new AdminSession();

  private static String server;
  private static String user;
  private static String password;

  private static Hashtable params = new Hashtable(10);

  public static void init() {
  }

  /**
   * Connects to the server.
   *
   * @param server String server
   * @param user String user
   * @param password String password
   * @throws AdminException if there is a problem connecting to the server
   */
  public static void connect(String server, String user, String password) throws AdminException {
    // The fields keep the address exactly as given. Only the local copy is normalized before
    // connecting, so getServer redoes the same normalization on the stored value.
    Session.server = server;
    Session.user = user;
    Session.password = password;
    // A null server throws NullPointerException here, after the three fields have already been
    // overwritten.
    if (!server.startsWith("http://") && !server.startsWith("https://")) {
      int index = server.indexOf(":");
      if (index == -1) {
        server = "http://" + server + ":3501";
      } else if (index > 0) {
        server = "http://" + server;
      }
    }
    // Connection failures surface as AdminException. Most other calls in this class catch their
    // exceptions instead.
    adminSession.connect(server, user, password);
  }

  /**
   * Disconnects from the server.
   */
  public static void disconnect() {
    if (adminSession != null) {
      try {
        adminSession.disconnect();
      } catch (Exception e) {
      }
    }
  }

  /**
   * Get the server the session is connected to.
   *
   * @return String server
   */
  public static String getServer() {
    // This must match the rules in connect so the reported address is the one that was connected
    // to. The normalized value is written back to the field, so later calls find it already
    // prefixed.
    if (!server.startsWith("http://") && !server.startsWith("https://")) {
      int index = server.indexOf(":");
      if (index == -1) {
        server = "http://" + server + ":3501";
      } else if (index > 0) {
        server = "http://" + server;
      }
    }
    return server;
  }

  /**
   * Get the user used for the current session.
   *
   * @return String user
   */
  public static String getUser() {
    return user;
  }

  /**
   * Get the password used for the current session.
   *
   * @return String password
   */
  public static String getPassword() {
    return password;
  }

  /**
   * Checks if there are double entries in the views and if there are it shows
   * a warning message and returns the entries without the duplicates
   *
   * @param input Vector of the entries
   * @param message boolean true if the warning should be displayed
   * @return Vector entries without duplicates
   */
  public static Vector checkDoubleEntryViews(Vector input, boolean message) {
    Vector output = new Vector(0);
    for (int i = 0; i < input.size(); i++) {
      // Names are compared lower-cased and trimmed, so "Roads " and "roads" count as the same
      // view. A missing "name" key throws NullPointerException.
      String tocheck = ((Hashtable) input.elementAt(i)).get("name").toString().toLowerCase().trim();
      boolean insert = true;
      // The scan is quadratic in the number of entries. Input order decides which copy is kept.
      for (int k = 0; k < output.size(); k++) {
        String value = ((Hashtable) output.elementAt(k)).get("name").toString().toLowerCase().trim();
        if (tocheck.equals(value)) {
          insert = false;
          if (message == true) {
            // One dialog is shown for each duplicate found, so three copies of a name produce two
            // dialogs.
            MenuUtil.showWarningDialog("More views with name: " + tocheck + " found, the first will be shown.");
          }
        }
      }
      if (insert == true) {
        output.add(input.elementAt(i));
      }
    }
    return output;
  }
  
  /**
   * Checks if there are double entries in the products and if there are it shows
   * a warning message and returns the entries without the duplicates
   *
   * @param input Vector of the entries
   * @param message boolean true if the warning should be displayed
   * @return Vector entries without duplicates
   */
  public static Vector checkDoubleEntryProducts(Vector input, boolean message) {
    Vector output = new Vector(0);
    for (int i = 0; i < input.size(); i++) {
      // Unlike views and formats, product names are compared exactly as returned, without case
      // folding or trimming.
      String tocheck = ((IServerProduct) input.elementAt(i)).getName();
      boolean insert = true;
      for (int k = 0; k < output.size(); k++) {
        String value = ((IServerProduct) output.elementAt(k)).getName();
        if (tocheck.equals(value) && k != i) {
          insert = false;
          if (message == true) {
            MenuUtil.showWarningDialog("More products with name: " + tocheck + " found, the first will be shown.");
          }
        }
      }
      if (insert == true) {
        output.add(input.elementAt(i));
      }
    }
    return output;
  }
  
  /**
   * Checks if there are double entries in the formats and if there are it shows
   * a warning message and returns the entries without the duplicates
   *
   * @param input Vector of the entries
   * @param message boolean true if the warning should be displayed
   * @return Vector entries without duplicates
   */
  public static Vector checkDoubleEntryFormats(Vector input, boolean message) {
    Vector output = new Vector(0);
    for (int i = 0; i < input.size(); i++) {
      // Formats are told apart by their "extension" value, lower-cased and trimmed, even though
      // the warning calls it a name.
      String tocheck = ((Hashtable) input.elementAt(i)).get("extension").toString().toLowerCase().trim();
      boolean insert = true;
      for (int k = 0; k < output.size(); k++) {
        String value = ((Hashtable) output.elementAt(k)).get("extension").toString().toLowerCase().trim();
        if (tocheck.equals(value) && k != i) {
          insert = false;
          if (message == true) {
            MenuUtil.showWarningDialog("More formats with name: " + tocheck + " found, the first will be shown.");
          }
        }
      }
      if (insert == true) {
        output.add(input.elementAt(i));
      }
    }
    return output;
  }

  /**
   * Enables the Login.
   */
  public static void enableLogin() {
    try {
      // Failures of this and the other enable and disable calls are swallowed. The caller gets no
      // signal that the switch did not take effect.
      adminSession.enableLogin(true);
    } catch (Exception ex) {
    }
  }

  /**
   * Disables the Login.
   */
  public static void disableLogin() {
    try {
      adminSession.enableLogin(false);
    } catch (Exception ex) {
    }
  }

  /**
   * Enables the JobQueue.
   */
  public static void enableJobQueue() {
    try {
      adminSession.enableJobQueue(true);
    } catch (Exception ex) {
    }
  }

  /**
   * Disables the JobQueue.
   */
  public static void disableJobQueue() {
    try {
      adminSession.enableJobQueue(false);
    } catch (Exception ex) {
    }
  }

  /**
   * Enables the Loader.
   */
  public static void enableLoader() {
    try {
      adminSession.enableLoader(true);
    } catch (Exception ex) {
    }
  }

  /**
   * Disables the Loader.
   */
  public static void disableLoader() {
    try {
      adminSession.enableLoader(false);
    } catch (Exception ex) {
    }
  }

  /**
   * Get all the options of this session.
   *
   * @return Hashtable options
   */
  public static Hashtable getOptions() {
    // Failures are swallowed here and an empty table is returned, so callers cannot tell a failed
    // call from a server with no options.
    try {
      return adminSession.getOptions();
    } catch (Exception ex) {
    }
    return new Hashtable(0);
  }
  
  public static String getOption(String module, String option) {
    try {
      // A null or empty module means the "AppServer" module.
      if (module == null || module.equals("")) {
        return adminSession.getOption("AppServer", option);
      }
      return adminSession.getOption(module, option);
    } catch (Exception ex) {
      // On failure the trace is printed and "" is returned. An option that is absent and a call
      // that failed look the same to the caller.
      ex.printStackTrace();
    }
    return "";
  }

  /**
   * Set the options for this session.
   *
   * @param options Map options
   * @throws AdminException if the server doesn't store them
   */
  public static void setOptions(Map options) throws AdminException {
    // Unlike the getters, setters and savers let AdminException through so the caller can report
    // it.
    adminSession.setOptions(options);
  }

  /**
   * Get all the model data of the server.
   *
   * @return Vector model data
   */
  public static Vector getModels() {
    // List getters in this group return an empty Vector on any failure, never null.
    try {
      return adminSession.getModels();
    } catch (Exception ex) {
    }
    return new Vector(0);
  }

  /**
   * Get all the model names of the server.
   *
   * @return Vector model names
   */
  public static Vector getModelNames() {
    try {
      return adminSession.getAllModelNames();
    } catch (Exception ex) {
    }
    return new Vector(0);
  }

  /**
   * Get all the model file data of the server.
   *
   * @return Vector model file data
   */
  public static Vector getFiles() {
    try {
      return adminSession.getFiles();
    } catch (Exception ex) {
    }
    return new Vector(0);
  }

  /**
   * Deletes a file.
   *
   * @param selectedModel String selectedModel
   * @param selectedFile String selectedFile
   */
  public static void deleteFile(String selectedModel, String selectedFile) {
    try {
      // A failed delete, mount or dismount is silent. Refresh the file list afterwards to see the
      // real state.
      adminSession.deleteFile(selectedModel, selectedFile);
    } catch (Exception ex) {
    }
  }

  /**
   * Deletes a model.
   *
   * @param model String modelname
   * @return true if the delete was successful otherwise false
   */
  public static boolean deleteModel(String model) {
    try {
      // An exception is reported as false, the same as a delete the server refused.
      return adminSession.deleteModel(model);
    } catch (Exception ex) {
    }
    return false;
  }

  /**
   * Mounts a file.
   *
   * @param selectedModel String selectedModel
   * @param selectedFile String selectedFile
   */
  public static void mountFile(String selectedModel, String selectedFile) {
    try {
      adminSession.mountFile(selectedModel, selectedFile);
    } catch (Exception ex) {
    }
  }

  /**
   * Dismounts a file.
   *
   * @param selectedModel String selectedModel
   * @param selectedFile String selectedFile
   */
  public static void dismountFile(String selectedModel, String selectedFile) {
    try {
      adminSession.dismountFile(selectedModel, selectedFile);
    } catch (Exception ex) {
    }
  }

  /**
   * Uploads a file to the given model.
   *
   * @param selectedModel String selectedModel
   * @param selectedFile String selectedFile
   * @throws AdminException if the server doesn't upload it
   */
  public static void uploadFile(String selectedModel, String selectedFile) throws AdminException {
    adminSession.uploadFile(selectedModel, selectedFile);
  }

  /**
   * Get all privileges of the server.
   *
   * @return Vector privileges
   */
  public static Vector getAllPrivileges() {
    try {
      return adminSession.getAllPrivileges();
    } catch (Exception ex) {
    }
    return new Vector(0);
  }

  /**
   * Get all products of the server as IServerProduct objects.
   *
   * @param showMessage boolean true if a warning about double entries should be displayed
   * @return Vector products as IServerProduct
   */
  public static Vector getAllProducts(boolean showMessage) {
    try {
      // Deduplication runs inside the try. An exception from one entry, such as a null name, makes
      // the whole list come back empty.
      return checkDoubleEntryProducts(adminSession.getProducts(), showMessage);
    } catch (Exception ex) {
    }
    return new Vector(0);
  }

  /**
   * Get all product names of the server.
   *
   * @return Vector product names
   */
  public static Vector getAllProductNames() {
    try {
      return adminSession.getAllProductNames();
    } catch (Exception ex) {
    }
    return new Vector(0);
  }

  /**
   * Save a product on the server.
   *
   * @param p IServerProduct product
   * @throws AdminException if the server doesn't save it
   */
  public static void saveProduct(IServerProduct p) throws AdminException {
    adminSession.saveProduct(p);
  }
  
  /**
   * Deletes a product from the server.
   *
   * @param name String product name
   * @throws AdminException if the server doesn't delete it
   */
  public static void deleteProduct(String name) throws AdminException {
    adminSession.deleteProduct(name);
  }

  /**
   * Get all views of the server as Hashtables.
   *
   * @param showMessage boolean true if a warning about double entries should be displayed
   * @return Vector views as Hashtables
   */
  public static Vector getAllViews(boolean showMessage) {
    try {
      // Any exception while deduplicating, including a missing "name" key, yields an empty list
      // rather than an error.
      return checkDoubleEntryViews(adminSession.getAllViews(), showMessage);
    } catch (Exception ex) {
    }
    return new Vector(0);
  }

  /**
   * Get all view names of the server.
   *
   * @return Vector view names
   */
  public static Vector getAllViewNames() {
    try {
      return adminSession.getAllViewNames();
    } catch (Exception ex) {
    }
    return new Vector(0);
  }

  /**
   * Get all layer names of the server.
   *
   * @return Vector layer names
   */
  public static Vector getAllLayers() {
    try {
      return adminSession.getAllLayerNames();
    } catch (Exception ex) {
    }
    return new Vector(0);
  }

  /**
   * Save a view on the server.
   *
   * @param view Hashtable view
   * @throws AdminException if the server doesn't save it
   */
  public static void saveView(Hashtable view) throws AdminException {
    adminSession.saveView(view);
  }
  
  /**
   * Deletes a view on the server.
   *
   * @param name String view name
   */
  public static void deleteView(String name) {
    try {
      adminSession.deleteView(name);
    } catch (Exception ex) {
    }
  }

  /**
   * Get all formats of the server as Hashtables.
   *
   * @param showMessage boolean true if a warning about double entries should be displayed
   * @return Vector formats as Hashtables
   */
  public static Vector getAllFormats(boolean showMessage) {
    try {
      return checkDoubleEntryFormats(adminSession.getAllFormats(), showMessage);
    } catch (Exception ex) {
    }
    return new Vector(0);
  }
  
  /**
   * Save a format on the server.
   *
   * @param format Hashtable format
   * @throws AdminException if the server doesn't save it
   */
  public static void saveFormat(Hashtable format) throws AdminException {
    adminSession.saveFormat(format);
  }
  
  /**
   * Deletes a format on the server.
   *
   * @param name String name
   */
  public static void deleteFormat(String name) {
    try {
      adminSession.deleteFormat(name);
    } catch (Exception ex) {
    }
  }

  /**
   * Get all timers of the server.
   *
   * @return Vector timers
   */
  public static Vector getAllTimers() {
    try {
      return adminSession.getAllTimers();
    } catch (Exception ex) {
    }
    return new Vector(0);
  }

  /**
   * Save a timer on the server.
   *
   * @param timer Hashtable timer
   * @throws AdminException if the server doesn't save it
   */
  public static void saveTimer(Hashtable timer) throws AdminException {
    adminSession.saveTimer(timer);
  }

  /**
   * Deletes a timer on the server.
   *
   * @param name String, the name of the timer to be deleted
   */
  public static void deleteTimer(String name) {
    try {
      adminSession.deleteTimer(name);
    } catch (Exception ex) {
    }
  }
  
  /**
   * Get all queries of the server.
   *
   * @return Vector queries
   */
  public static Vector getAllQueries() {
    try {
      return adminSession.getAllQueries();
    } catch (Exception ex) {
    }
    return new Vector(0);
  }
  
  /**
   * Get all query names of the server.
   *
   * @return Vector query names
   */
  public static Vector getAllQueryNames() {
    try {
      return adminSession.getAllQueryNames();
    } catch (Exception ex) {
    }
    return new Vector(0);
  }

  /**
   * Get all users of the server.
   *
   * @return Vector users
   */
  public static Vector getUsers() {
    try {
      return adminSession.getUsers();
    } catch (Exception ex) {
    }
    return new Vector(0);
  }

  /**
   * Create a new user.
   *
   * @param user String username
   * @param password String password
   * @return IServerUser created user
   */
  public static IServerUser createUser(String user, String password) {
    try {
      // A failed creation returns null, so callers must check the result before using it.
      return adminSession.createUser(user, password);
    } catch (Exception ex) {
    }
    return null;
  }

  /**
   * Deletes a user.
   * @throws AdminException if the server doesn't delete the user
   */
  public static void deleteUser(String user) throws AdminException {
    adminSession.deleteUser(user);
  }

  /**
   * Update a user
   *
   * @param u IServerUser
   * @throws AdminException if the server doesn't update the user
   */
  public static void updateUser(IServerUser u) throws AdminException {
    adminSession.updateUser(u);
  }

  /**
   * Get all logged in users of the server.
   *
   * @return Vector logged in users
   */
  public static Vector getLoggedInUsers() {
    try {
      // Unlike the list getters above, this returns null on failure, not an empty Vector. The same
      // holds for getJobs, readLog, readJobLog, getInfo and getModuleVersions.
      return adminSession.getLoggedInUsers();
    } catch (Exception ex) {
    }
    return null;
  }
  
  public static AdminSession getActiveSession() {
    try {
      // This asks the AdminSession class through a static call, not the adminSession field held
      // here.
      return AdminSession.getActiveSession();
    } catch (Exception ex) {
    } 
    return null;
  }

  public static void killUserSession(int id) {
    try {
      adminSession.killUserSession(id);
    } catch (Exception ex) {
    }
  }

  /**
   * Get all jobs of the server.
   *
   * @return Vector jobs
   */
  public static Vector getJobs() {
    try {
      return adminSession.getJobs();
    } catch (Exception ex) {
    }
    return null;
  }

  public static void startJob(int id) {
    try {
      adminSession.startJob(id);
    } catch (Exception ex) {
    }
  }

  public static void shutdown() {
    try {
      adminSession.shutdown();
    } catch (Exception ex) {
    }
  }

  public static void stopJob(int id) {
    try {
      adminSession.stopJob(id);
    } catch (Exception ex) {
    }
  }

  public static void deleteJob(int id) {
    try {
      adminSession.deleteJob(id);
    } catch (Exception ex) {
    }
  }

  /**
   * Reads the log data of the server.
   *
   * @param debug boolean show debug
   * @param message boolean show message
   * @param warning boolean show warning
   * @param error boolean show error
   * @param syserror boolean show syserror
   * @param security boolean show security
   * @param tail boolean read logtail
   * @return Vector logmessages
   */
  public static Vector readLog(boolean debug, boolean message, boolean warning, boolean error, boolean syserror, boolean security, boolean tail) {
    try {
      // The six flags are passed through unchanged in both branches. Only tail decides which
      // server call is used.
      if (tail) {
        return adminSession.readLogTail(debug, message, warning, error, syserror, security);
      } else {
        return adminSession.readLog(debug, message, warning, error, syserror, security);
      }
    } catch (Exception ex) {
    }
    return null;
  }
  
  /**
   * Reads the log data of a job from the server.
   *
   * @param jobid int jobid
   * @param tail boolean read tail
   * @return Vector logmessages
   */
  public static Vector readJobLog(int jobid, boolean tail) {
    try {
      if (tail) {
        return adminSession.readJobLogTail(jobid);
      } else {
        return adminSession.readJobLog(jobid);
      }
    } catch (Exception ex) {
    }
    return null;
  }

  /**
   * Clears the Log
   */
  public static void logClear() {
    try {
      adminSession.clearLog();
    } catch (Exception ex) {
    }
  }

  /**
   * Get all information about the server.
   *
   * @return Vector information about the server
   */
  public static Vector getInfo() {
    try {
      return adminSession.getInfo();
    } catch (Exception ex) {
    }
    return null;
  }

  public static Hashtable getModuleVersions() {
    try {
      return adminSession.getModuleVersions();
    } catch (Exception ex) {
    }
    return null;
  }

  public static void initParams(String args[]) {
    // The table built by ArgumentUtil replaces the one from the declaration. Values set through
    // setParam before this call are lost.
    params = ArgumentUtil.getArguments(args);
    // The proxy is configured from the parsed arguments, so initParams should run before connect
    // if a proxy is needed.
    ArgumentUtil.setProxy(params);
  }

  public static String getParam(String param) {
    // The cast throws ClassCastException if a non-String value was stored under this key. An
    // unknown key returns null.
    return (String) params.get(param);
  }

  public static Hashtable getParams() {
    // This is the live table, not a copy. Changes made by callers are seen by getParam.
    return params;
  }

  public static void setParam(String param, String value) {
    // Hashtable rejects null keys and values, so a null param or value throws
    // NullPointerException.
    params.put(param, value);
  }
}
