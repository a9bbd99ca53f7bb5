package ch.tormelia.service.geoshop.admin;

import ch.tormelia.geoshop.server.IServerProduct;
import ch.tormelia.geoshop.server.IServerUser;
import ch.tormelia.net.HTTPCallClient;
import ch.tormelia.net.HTTPCallException;

import java.util.Hashtable;
import java.util.Vector;

/**
**********************************************************************
* 
* GeoShop - Admin session.                          <BR>
* 
**********************************************************************
 */
public class AdminSession {
  /**
   * Client for the GeoShop admin service. service and port are fixed string labels passed to every
   * HTTPCallClient this class builds. port holds the name "Admin", not a number. All requests of
   * one session share these two values and differ only in the number and session id given with
   * them.
   */
  private static final String service = "GeoShop";
  private static final String port = "Admin";

  /**
   * One active session per loaded class. Every instance operation is sent through it. Only
   * connect, disconnect and setActiveSession change it.
   */
  private static AdminSession activeSession = null;

  private int sessionid;

  private HTTPCallClient connectCall;
  private HTTPCallClient disconnectCall;

  private HTTPCallClient getLoggedInUsersCall;

  private HTTPCallClient createUserCall;
  private HTTPCallClient updateUserCall;
  private HTTPCallClient deleteUserCall;
  private HTTPCallClient getUsersCall;
  private HTTPCallClient getAllPrivilegesCall;

  private HTTPCallClient getAllViewsCall;
  private HTTPCallClient saveViewCall;
  private HTTPCallClient deleteViewCall;

  private HTTPCallClient getAllQueriesCall;

  private HTTPCallClient getOptionCall;
  private HTTPCallClient getModelsCall;
  private HTTPCallClient setOptionCall;

  private HTTPCallClient getJobsCall;
  private HTTPCallClient startJobCall;
  private HTTPCallClient stopJobCall;
  private HTTPCallClient deleteJobCall;
  private HTTPCallClient readLogCall;
  private HTTPCallClient clearLogCall;

  private HTTPCallClient getFilesCall;
  private HTTPCallClient mountFileCall;
  private HTTPCallClient dismountFileCall;
  private HTTPCallClient deleteFileCall;

  private HTTPCallClient enableLoginCall;
  private HTTPCallClient enableJobQueueCall;
  private HTTPCallClient enableLoaderCall;
  private HTTPCallClient killUserSessionCall;
  private HTTPCallClient getOptionsCall;
  private HTTPCallClient getProductsCall;
  private HTTPCallClient enableDMLoaderCall;
  private HTTPCallClient enableGeoShopLoaderCall;
  private HTTPCallClient setOptionsCall;
  private HTTPCallClient uploadFileCall;
  
  private HTTPCallClient saveProductCall;
  private HTTPCallClient deleteProductCall;

  private HTTPCallClient getAllLayerNamesCall;

  private HTTPCallClient getModuleVersionsCall;

  private HTTPCallClient readLogTailCall;

  private HTTPCallClient getInfoCall;
  private HTTPCallClient shutdownCall;
  
  private HTTPCallClient readJobLogCall;
  private HTTPCallClient readJobLogTailCall;

  private HTTPCallClient getAllFormatsCall;
  private HTTPCallClient saveFormatCall;
  private HTTPCallClient deleteFormatCall;

  private HTTPCallClient getAllTimersCall;
  private HTTPCallClient saveTimerCall;
  private HTTPCallClient deleteTimerCall;
  
  private HTTPCallClient getAllQueryNamesCall;
  private HTTPCallClient getAllProductNamesCall;
  private HTTPCallClient getAllViewNamesCall;

  private HTTPCallClient getAllModelNamesCall;

  private HTTPCallClient sendEMailCall;

 
  private HTTPCallClient deleteModelCall;

  /**
   * Rebuilt on this instance by each operation, while the request itself runs through the active
   * session's clients. Neither field carries meaning between calls. results holds only the reply
   * of the latest call that stored it, and methods returning the reply directly do not update it.
   */
  private Vector arguments;
  private Vector results;
  
  /**
  * Retourne l'objet de la session désignée comme "session active".
  * 
  * @return la session active.
  * @exception AdminException
  */
  public static AdminSession getActiveSession() throws AdminException {
    // Callers get AdminException with NO_ACTIVE_SESSION, never null, when nothing is connected.
    if (activeSession==null) throw new AdminException(AdminException.NO_ACTIVE_SESSION);
    return activeSession;
  }

  /**
  * Désigne l'object s comme objet représentant la session active.
  * 
  * @param s l'objet AdminSession a designer comme session active.
  * @exception AdminException
  */
  public static void setActiveSession(AdminSession s) throws AdminException {
    // null is rejected, so this cannot clear the active session. Only a disconnect that succeeds
    // does that.
    if (s==null) throw new AdminException(AdminException.NO_ACTIVE_SESSION);
    activeSession = s;
  }

  /**
  * Retourne l'identifiant de la session. Cette identifiant est fourni par le serveur.
  * 
  * @return l'identifiant de la session.
  */
  public long getID() {
    // The id is stored as an int and only widened here. Before connect succeeds it is the default
    // 0.
    return sessionid;
  }

  /**
  * Spécifie si la session est connecté au serveur, c'est à dire si la session active existe.
  * 
  * @return un boléen spécifiant si la session est connectée au serveur.
  */
  public boolean isConnected() {
    // Reads the static active session, so it answers for whichever session is active. It is true
    // on an instance that never connected once any other instance has connected, and false on this
    // one after any disconnect.
    return activeSession!=null;
  }

  /**
  * Connecte la session au serveur. Le serveur renvoie un identifiant unique pour cette
  * session. Les prochaines appels au serveur seront associés à cet identifiant.
  * 
  * @param server le nom du serveur au quel se connecter.
  * @param usr le nom d'utilisateur.
  * @param passwd le mot de passe.
  * @exception AdminException
  */
  public void connect(String server, String usr, String passwd) throws AdminException {
    // The connect client is built with 0 as both number and session id, because no session id
    // exists before the server answers. Every client below is bound to the id returned here. The
    // arguments are sent in the order user, then password.
    connectCall = new HTTPCallClient(server, service, port, 0, 0);
    arguments = new Vector(2);
    arguments.addElement(usr);
    arguments.addElement(passwd);
    try {
      results = connectCall.execute(arguments);
      // The first element of the reply must be an Integer. An empty reply throws
      // ArrayIndexOutOfBoundsException and another type throws ClassCastException. Either one
      // lands in the generic catch as UNKNOWN_ERROR, before any client is built and before
      // activeSession changes.
      sessionid = ((Integer)results.elementAt(0)).intValue();
      // The clients differ only in their fourth argument and share this session id. Keep each
      // number with its field, since the methods reach a client only through the field. The
      // numbers are not contiguous: 16, 24 and 25 are not assigned, and getInfoCall uses 99.
      disconnectCall = new HTTPCallClient(server, service, port, 1, sessionid);
      getLoggedInUsersCall = new HTTPCallClient(server, service, port, 2, sessionid);
      createUserCall = new HTTPCallClient(server, service, port, 3, sessionid);
      updateUserCall = new HTTPCallClient(server, service, port, 4, sessionid);
      deleteUserCall = new HTTPCallClient(server, service, port, 5, sessionid);
      getUsersCall = new HTTPCallClient(server, service, port, 6, sessionid);
      getModelsCall = new HTTPCallClient(server, service, port, 7, sessionid);
      getOptionCall = new HTTPCallClient(server, service, port, 8, sessionid);
      setOptionCall = new HTTPCallClient(server, service, port, 9, sessionid);
      getJobsCall = new HTTPCallClient(server, service, port, 10, sessionid);
      startJobCall = new HTTPCallClient(server, service, port, 11, sessionid);
      stopJobCall = new HTTPCallClient(server, service, port, 12, sessionid);
      deleteJobCall = new HTTPCallClient(server, service, port, 13, sessionid);
      readLogCall = new HTTPCallClient(server, service, port, 14, sessionid);
      clearLogCall = new HTTPCallClient(server, service, port, 15, sessionid);
      getFilesCall = new HTTPCallClient(server, service, port, 17, sessionid);
      mountFileCall = new HTTPCallClient(server, service, port, 18, sessionid);
      dismountFileCall = new HTTPCallClient(server, service, port, 19, sessionid);
      deleteFileCall = new HTTPCallClient(server, service, port, 20, sessionid);
      enableLoginCall = new HTTPCallClient(server, service, port, 21, sessionid);
      enableJobQueueCall = new HTTPCallClient(server, service, port, 22, sessionid);
      enableLoaderCall = new HTTPCallClient(server, service, port, 23, sessionid);
      killUserSessionCall = new HTTPCallClient(server, service, port, 26, sessionid);
      getOptionsCall = new HTTPCallClient(server, service, port, 27, sessionid);
      getProductsCall = new HTTPCallClient(server, service, port, 28, sessionid);
      getAllPrivilegesCall = new HTTPCallClient(server, service, port, 29, sessionid);
      enableGeoShopLoaderCall = new HTTPCallClient(server, service, port, 30, sessionid);
      enableDMLoaderCall = new HTTPCallClient(server, service, port, 31, sessionid);
      getAllViewsCall = new HTTPCallClient(server, service, port, 32, sessionid);
      setOptionsCall = new HTTPCallClient(server, service, port, 33, sessionid);
      uploadFileCall = new HTTPCallClient(server, service, port, 34, sessionid);
      getAllQueriesCall = new HTTPCallClient(server, service, port, 35, sessionid);
      saveViewCall = new HTTPCallClient(server, service, port, 36, sessionid);
      deleteViewCall = new HTTPCallClient(server, service, port, 37, sessionid);
      saveProductCall = new HTTPCallClient(server, service, port, 38, sessionid);
      deleteProductCall = new HTTPCallClient(server, service, port, 39, sessionid);
      getAllLayerNamesCall = new HTTPCallClient(server, service, port, 40, sessionid);
      getModuleVersionsCall = new HTTPCallClient(server, service, port, 41, sessionid);
      readLogTailCall = new HTTPCallClient(server, service, port, 42, sessionid);
      shutdownCall = new HTTPCallClient(server, service, port, 43, sessionid);
      readJobLogCall = new HTTPCallClient(server, service, port, 44, sessionid);
      readJobLogTailCall = new HTTPCallClient(server, service, port, 45, sessionid);
      getAllFormatsCall = new HTTPCallClient(server, service, port, 46, sessionid);
      saveFormatCall = new HTTPCallClient(server, service, port, 47, sessionid);
      deleteFormatCall = new HTTPCallClient(server, service, port, 48, sessionid);
      getAllTimersCall = new HTTPCallClient(server, service, port, 49, sessionid);
      saveTimerCall = new HTTPCallClient(server, service, port, 50, sessionid);
      deleteTimerCall = new HTTPCallClient(server, service, port, 51, sessionid);
      getAllQueryNamesCall = new HTTPCallClient(server, service, port, 52, sessionid);
      getAllProductNamesCall = new HTTPCallClient(server, service, port, 53, sessionid);
      getAllViewNamesCall = new HTTPCallClient(server, service, port, 54, sessionid);
      getAllModelNamesCall = new HTTPCallClient(server, service, port, 55, sessionid);
      sendEMailCall = new HTTPCallClient(server, service, port, 56, sessionid);
      deleteModelCall = new HTTPCallClient(server, service, port, 57, sessionid);
      getInfoCall = new HTTPCallClient(server, service, port, 99, sessionid);
      // Set only as the last step, after every client exists. If anything above throws, a session
      // that was already active stays active. A successful connect replaces the active session
      // even when another one was connected. The earlier instance keeps its own clients, but they
      // are no longer reached through getActiveSession().
      activeSession = this;
    }
	
    catch (HTTPCallException e) {
      // Only connect prints the failure and passes the exception text along with the error code.
      // The other operations pass just the error code of an HTTPCallException.
      System.out.println(">>> " + e.toString());
      throw new AdminException(e.getErrorCode(), e.toString());
    }
  
    catch (Exception e) {
      throw new AdminException(AdminException.UNKNOWN_ERROR, e.toString());
    }
  }

  /**
  * Déconnecte la session active du serveur.
  * 
  * @exception AdminException
  */
  public void disconnect() throws AdminException {
    try {
      // This runs the active session's disconnect client, not necessarily this instance's.
      // activeSession is cleared only after execute returns. If the server call throws, the
      // session stays active and can still be used. This instance's call fields and id are never
      // reset, so a later connect simply rebuilds them.
      getActiveSession().disconnectCall.execute(null);
      activeSession = null;
    }
    catch (HTTPCallException e) {
      throw new AdminException(e.getErrorCode());
    }
    catch (Exception e) {
      throw new AdminException(AdminException.UNKNOWN_ERROR, e.toString());
    }
  }

  /**
  * Retourne la liste des sessions connectées au serveur.
  * 
  * @return un vecteur d'objets.
  * @exception AdminException
  */
  public Vector getLoggedInUsers() throws AdminException {
    try {
      // Like every operation below, this goes through getActiveSession() rather than this
      // instance. With no active session, its AdminException is not an HTTPCallException. It falls
      // into the generic handler below and comes out as UNKNOWN_ERROR carrying the original text,
      // not as NO_ACTIVE_SESSION.
      return getActiveSession().getLoggedInUsersCall.execute(null);
    }
    catch (HTTPCallException e) {
      throw new AdminException(e.getErrorCode());
    }
    catch (Exception e) {
      throw new AdminException(AdminException.UNKNOWN_ERROR, e.toString());
    }
  }

  /**
  * Retourne un vecteur d'objets contenant les informations fournies par le serveur.
  * 
  * @return un vecteur d'objets.
  * @exception AdminException
  */
  public Vector getInfo() throws AdminException {
    try {
      return getActiveSession().getInfoCall.execute(null);
    }
    catch (HTTPCallException e) {
      throw new AdminException(e.getErrorCode());
    }
    catch (Exception e) {
      throw new AdminException(AdminException.UNKNOWN_ERROR, e.toString());
    }
  }
  
  /**
  * Retourne la liste des versions des modules.
  * 
  * @return la liste des modules tel qu'un objet Hashtable.
  * @exception AdminException
  */
  public Hashtable getModuleVersions() throws AdminException {
    try {
      results = getActiveSession().getModuleVersionsCall.execute(null);
      // The first element of the reply is cast to Hashtable. An empty reply or another type is
      // reported as UNKNOWN_ERROR rather than returning null.
      return (Hashtable)results.elementAt(0);
    }
    catch (HTTPCallException e) {
      throw new AdminException(e.getErrorCode());
    }
    catch (Exception e) {
      throw new AdminException(AdminException.UNKNOWN_ERROR, e.toString());
    }
  }
  
  /**
  * Créer un objet IServerUser dans la base de données des utilisateurs.
  * 
  * @param user le nom de l'utilisateur
  * @param password le mot de passe
  * @return l'objet IServerUser créé représentant le nouveau utilisateur.
  * @exception AdminException
  * @see IServerUser
  */
  public IServerUser createUser(String user, String password) throws AdminException {
    try {
      // The order is part of the request: user first, then password, as in connect.
      arguments = new Vector(2);
      arguments.addElement(user);
      arguments.addElement(password);
      results = getActiveSession().createUserCall.execute(arguments);
      // Returns the IServerUser from the reply, not an object built locally. A reply without one
      // ends as UNKNOWN_ERROR.
      return (IServerUser)results.elementAt(0);
    }
    catch (HTTPCallException e) {
      throw new AdminException(e.getErrorCode());
    }
    catch (Exception e) {
      throw new AdminException(AdminException.UNKNOWN_ERROR, e.toString());
    }
  }

  /**
  * Met à jour l'objet IServeruser spécifié dans la base de données des utilisateurs.
  * 
  * @param user objet IServerUser mis à jour.
  * @exception AdminException
  * @see IServerUser
  */
  public void updateUser(IServerUser user) throws AdminException {
    try {
      arguments = new Vector(1);
      arguments.addElement(user);
      // The reply is ignored. Success only means execute did not throw, and the same holds for
      // every void operation below.
      getActiveSession().updateUserCall.execute(arguments);
    }
    catch (HTTPCallException e) {
      throw new AdminException(e.getErrorCode());
    }
    catch (Exception e) {
      throw new AdminException(AdminException.UNKNOWN_ERROR, e.toString());
    }
  }

  /**
  * Efface l'utilisateur d'identité user de la base de données des utilisateurs.
  * 
  * @param user le nom d'utilisateur
  * @exception AdminException
  */
  public void deleteUser(String user) throws AdminException {
    try {
      arguments = new Vector(1);
      arguments.addElement(user);
      getActiveSession().deleteUserCall.execute(arguments);
    }
    catch (HTTPCallException e) {
      throw new AdminException(e.getErrorCode());
    }
    catch (Exception e) {
      throw new AdminException(AdminException.UNKNOWN_ERROR, e.toString());
    }
  }

  /**
  * 
  * Déconnecte la session spécifiée du serveur.
  * 
  * @param sessionid l'identifiant de la session
  * @exception AdminException
  */
  public void killUserSession(long sessionid) throws AdminException {
    try {
      arguments = new Vector(1);
      // Sent boxed as Long, while job ids go as Integer. The parameter shadows the field, so the
      // id sent is the argument, not this session's own id.
      arguments.addElement(new Long(sessionid));
      getActiveSession().killUserSessionCall.execute(arguments);
    }
    catch (HTTPCallException e) {
      throw new AdminException(e.getErrorCode());
    }
    catch (Exception e) {
      throw new AdminException(AdminException.UNKNOWN_ERROR, e.toString());
    }
  }

  /**
  * Retourne la liste des utilisateurs définis dans la base de données.
  * 
  * @return vecteur contenant les utilisateurs.
  * @exception AdminException
  */
  public Vector getUsers() throws AdminException {
    try {
      // The reply Vector is returned as is, with no check on its content. The other list getters
      // behave the same way.
      return getActiveSession().getUsersCall.execute(null);
    }
    catch (HTTPCallException e) {
      throw new AdminException(e.getErrorCode());
    }
    catch (Exception e) {
      System.out.println(e.toString());
      throw new AdminException(AdminException.UNKNOWN_ERROR, e.toString());
    }
  }
  
  /**
  * Retourne la liste des privilèges possibles.
  * 
  * @return vecteur contenant les privilèges.
  * @exception AdminException
  */
  public Vector getAllPrivileges() throws AdminException {
    try {
      return getActiveSession().getAllPrivilegesCall.execute(null);
    }
    catch (HTTPCallException e) {
      throw new AdminException(e.getErrorCode());
    }
    catch (Exception e) {
      System.out.println(e.toString());
      throw new AdminException(AdminException.UNKNOWN_ERROR, e.toString());
    }
  }

  /**
  * Retourne la liste des noms de layers.
  * 
  * @return vecteur contenant les noms de layers.
  * @exception AdminException
  */
  public Vector getAllLayerNames() throws AdminException {
    try {
      return getActiveSession().getAllLayerNamesCall.execute(null);
    }
    catch (HTTPCallException e) {
      throw new AdminException(e.getErrorCode());
    }
    catch (Exception e) {
      System.out.println(e.toString());
      throw new AdminException(AdminException.UNKNOWN_ERROR, e.toString());
    }
  }
 
  /**
  * Retourne la liste des vues définies.
  * 
  * @return vecteur contenant les vues.
  * @exception AdminException
  */
  public Vector getAllViews() throws AdminException {
    try {
      return getActiveSession().getAllViewsCall.execute(null);
    }
    catch (HTTPCallException e) {
      throw new AdminException(e.getErrorCode());
    }
    catch (Exception e) {
      System.out.println(e.toString());
      throw new AdminException(AdminException.UNKNOWN_ERROR, e.toString());
    }
  }

  /**
  * Retourne la liste des noms des vues définies.
  * 
  * @return vecteur contenant les noms des vues.
  * @exception AdminException
  */
  public Vector getAllViewNames() throws AdminException {
    try {
      return getActiveSession().getAllViewNamesCall.execute(null);
    }
    catch (HTTPCallException e) {
      throw new AdminException(e.getErrorCode());
    }
    catch (Exception e) {
      System.out.println(e.toString());
      throw new AdminException(AdminException.UNKNOWN_ERROR, e.toString());
    }
  }

  /**
  * Sauve une vue.
  * 
  * @param view un objet Hashtable spécifiant la vue.
  * @exception AdminException
  */
  public void saveView(Hashtable view) throws AdminException {
    try {
      arguments = new Vector(1);
      arguments.addElement(view);
      // The Hashtable is sent as given, so its keys must match what the server expects for a view.
      // saveFormat and saveTimer work the same way.
      getActiveSession().saveViewCall.execute(arguments);
    }
    catch (HTTPCallException e) {
      throw new AdminException(e.getErrorCode());
    }
    catch (Exception e) {
      System.out.println(e.toString());
      throw new AdminException(AdminException.UNKNOWN_ERROR, e.toString());
    }
  }

  /**
  * Efface la vue d'identité name.
  * 
  * @param name le nom de la vue.
  * @exception AdminException
  */
  public void deleteView(String name) throws AdminException {
    try {
      arguments = new Vector(1);
      arguments.addElement(name);
      // Views are addressed by name. Formats are addressed by extension, and timers and products
      // also by name.
      getActiveSession().deleteViewCall.execute(arguments);
    }
    catch (HTTPCallException e) {
      throw new AdminException(e.getErrorCode());
    }
    catch (Exception e) {
      System.out.println(e.toString());
      throw new AdminException(AdminException.UNKNOWN_ERROR, e.toString());
    }
  }

  /**
  * Retourne la liste des formats définis.
  * 
  * @return vecteur contenant les formats.
  * @exception AdminException
  */
  public Vector getAllFormats() throws AdminException {
    try {
      return getActiveSession().getAllFormatsCall.execute(null);
    }
    catch (HTTPCallException e) {
      throw new AdminException(e.getErrorCode());
    }
    catch (Exception e) {
      System.out.println(e.toString());
      throw new AdminException(AdminException.UNKNOWN_ERROR, e.toString());
    }
  }

  /**
  * Sauve le format spécifié.
  * 
  * @param format objet Hashtable contenant les informations relatif au format.
  * @exception AdminException
  */
  public void saveFormat(Hashtable format) throws AdminException {
    try {
      arguments = new Vector(1);
      arguments.addElement(format);
      getActiveSession().saveFormatCall.execute(arguments);
    }
    catch (HTTPCallException e) {
      throw new AdminException(e.getErrorCode());
    }
    catch (Exception e) {
      System.out.println(e.toString());
      throw new AdminException(AdminException.UNKNOWN_ERROR, e.toString());
    }
  }

  /**
  * Efface le format défini par l'extension spécifié.
  * 
  * @param extension l'extension du format a effacer
  * @exception AdminException
  */
  public void deleteFormat(String extension) throws AdminException {
    try {
      arguments = new Vector(1);
      arguments.addElement(extension);
      getActiveSession().deleteFormatCall.execute(arguments);
    }
    catch (HTTPCallException e) {
      throw new AdminException(e.getErrorCode());
    }
    catch (Exception e) {
      System.out.println(e.toString());
      throw new AdminException(AdminException.UNKNOWN_ERROR, e.toString());
    }
  }

  /**
  * Retourne la liste des timer.
  * 
  * @return vecteur contenant les timers.
  * @exception AdminException
  */
  public Vector getAllTimers() throws AdminException {
    try {
      return getActiveSession().getAllTimersCall.execute(null);
    }
    catch (HTTPCallException e) {
      throw new AdminException(e.getErrorCode());
    }
    catch (Exception e) {
      System.out.println(e.toString());
      throw new AdminException(AdminException.UNKNOWN_ERROR, e.toString());
    }
  }

  /**
  * Sauve un timer.
  * 
  * @param timer objet Hashtable contenant les informations relatif au timer.
  * @exception AdminException
  */
  public void saveTimer(Hashtable timer) throws AdminException {
    try {
      arguments = new Vector(1);
      arguments.addElement(timer);
      getActiveSession().saveTimerCall.execute(arguments);
    }
    catch (HTTPCallException e) {
      throw new AdminException(e.getErrorCode());
    }
    catch (Exception e) {
      System.out.println(e.toString());
      throw new AdminException(AdminException.UNKNOWN_ERROR, e.toString());
    }
  }

  /**
  * Efface le timer d'identité name.
  * 
  * @param name le nom du timer.
  * @exception AdminException
  */
  public void deleteTimer(String name) throws AdminException {
    try {
      arguments = new Vector(1);
      arguments.addElement(name);
      getActiveSession().deleteTimerCall.execute(arguments);
    }
    catch (HTTPCallException e) {
      throw new AdminException(e.getErrorCode());
    }
    catch (Exception e) {
      System.out.println(e.toString());
      throw new AdminException(AdminException.UNKNOWN_ERROR, e.toString());
    }
  }

  /**
  * Sauve le produit défini par l'objet IServerProduct.
  * 
  * @param p un objet IServerProduct représentant le produit.
  * @exception AdminException
  * @see IServerProduct
  */
  public void saveProduct(IServerProduct p) throws AdminException {
    try {
      arguments = new Vector(1);
      arguments.addElement(p);
      // The product object is sent as given, as updateUser does for IServerUser.
      getActiveSession().saveProductCall.execute(arguments);
    }
    catch (HTTPCallException e) {
      throw new AdminException(e.getErrorCode());
    }
    catch (Exception e) {
      System.out.println(e.toString());
      throw new AdminException(AdminException.UNKNOWN_ERROR, e.toString());
    }
  }

  /**
  * Efface le produit d'identité name.
  * 
  * @param name le nom du produit.
  * @exception AdminException
  */
  public void deleteProduct(String name) throws AdminException {
    try {
      arguments = new Vector(1);
      arguments.addElement(name);
      getActiveSession().deleteProductCall.execute(arguments);
    }
    catch (HTTPCallException e) {
      throw new AdminException(e.getErrorCode());
    }
    catch (Exception e) {
      System.out.println(e.toString());
      throw new AdminException(AdminException.UNKNOWN_ERROR, e.toString());
    }
  }

  /**
  * Retourne la liste des requêtes définies.
  * 
  * @return vecteur contenant les requêtes.
  * @exception AdminException
  */
  public Vector getAllQueries() throws AdminException {
    try {
      // getAllQueries returns full entries, while getAllQueryNames returns only names. The same
      // split holds for views, products and models.
      return getActiveSession().getAllQueriesCall.execute(null);
    }
    catch (HTTPCallException e) {
      throw new AdminException(e.getErrorCode());
    }
    catch (Exception e) {
      System.out.println(e.toString());
      throw new AdminException(AdminException.UNKNOWN_ERROR, e.toString());
    }
  }

  /**
  * Retourne la liste des noms des requêtes définies.
  * 
  * @return vecteur contenant les noms des requêtes.
  * @exception AdminException
  */
  public Vector getAllQueryNames() throws AdminException {
    try {
      return getActiveSession().getAllQueryNamesCall.execute(null);
    }
    catch (HTTPCallException e) {
      throw new AdminException(e.getErrorCode());
    }
    catch (Exception e) {
      System.out.println(e.toString());
      throw new AdminException(AdminException.UNKNOWN_ERROR, e.toString());
    }
  }

  /**
  * Retourne la liste des modèles géographiques.
  * 
  * @return vecteur contenant les modèles.
  * @exception AdminException
  */
  public Vector getModels() throws AdminException {
    try {
      return getActiveSession().getModelsCall.execute(null);
    }
    catch (HTTPCallException e) {
      throw new AdminException(e.getErrorCode());
    }
    catch (Exception e) {
      System.out.println(e.toString());
      throw new AdminException(AdminException.UNKNOWN_ERROR, e.toString());
    }
  }

  /**
  * Retourne la liste des noms des modèles géographiques.
  * 
  * @return vecteur contenant les noms des modèles.
  * @exception AdminException
  */
  public Vector getAllModelNames() throws AdminException {
    try {
      return getActiveSession().getAllModelNamesCall.execute(null);
    }
    catch (HTTPCallException e) {
      throw new AdminException(e.getErrorCode());
    }
    catch (Exception e) {
      System.out.println(e.toString());
      throw new AdminException(AdminException.UNKNOWN_ERROR, e.toString());
    }
  }

  /**
  * Retourne la liste des produits.
  * 
  * @return vecteur contenant les produits.
  * @exception AdminException
  */
  public Vector getProducts() throws AdminException {
    try {
      return getActiveSession().getProductsCall.execute(null);
    }
    catch (HTTPCallException e) {
      throw new AdminException(e.getErrorCode());
    }
    catch (Exception e) {
      System.out.println(e.toString());
      throw new AdminException(AdminException.UNKNOWN_ERROR, e.toString());
    }
  }

  /**
  * Retourne la liste des noms des produits.
  * 
  * @return vecteur contenant les noms des produits.
  * @exception AdminException
  */
  public Vector getAllProductNames() throws AdminException {
    try {
      return getActiveSession().getAllProductNamesCall.execute(null);
    }
    catch (HTTPCallException e) {
      throw new AdminException(e.getErrorCode());
    }
    catch (Exception e) {
      System.out.println(e.toString());
      throw new AdminException(AdminException.UNKNOWN_ERROR, e.toString());
    }
  }

  /**
  * Retourne la valeur de l'option option pour le module spécifié.
  * 
  * @param module le module
  * @param option le nom de l'option a retourner
  * @return la valeur de l'option.
  * @exception AdminException
  */
  public String getOption(String module, String option) throws AdminException {
    try {
      arguments = new Vector(2);
      arguments.addElement(module);
      arguments.addElement(option);
      // The argument order is module, then option. The first element of the reply is cast to
      // String.
      results = getActiveSession().getOptionCall.execute(arguments);
      return (String)results.elementAt(0);
    }
    catch (HTTPCallException e) {
      throw new AdminException(e.getErrorCode());
    }
    catch (Exception e) {
      throw new AdminException(AdminException.UNKNOWN_ERROR, e.toString());
    }
  }
  
  /**
  * Retourne les valeurs de toutes les options.
  * 
  * @return un objet HashTable contenant les valeurs des options.
  * @exception AdminException
  */
  public Hashtable getOptions() throws AdminException {
    try {
      // All options come back as one Hashtable in the first element of the reply. setOptions sends
      // such a table back as a single argument.
      results = getActiveSession().getOptionsCall.execute(null);
      return (Hashtable)results.elementAt(0);
    }
    catch (HTTPCallException e) {
      throw new AdminException(e.getErrorCode());
    }
    catch (Exception e) {
      throw new AdminException(AdminException.UNKNOWN_ERROR, e.toString());
    }
  }

  /**
  * Défini la valeur de l'option option pour le module module.
  * 
  * @param module le module
  * @param option l'option a définir
  * @param value la valeur de l'option
  * @exception AdminException
  */
  public void setOption(String module, String option, String value)
  throws AdminException {
    try {
      // The argument order is module, option, value.
      arguments = new Vector(3);
      arguments.addElement(module);
      arguments.addElement(option);
      arguments.addElement(value);
      getActiveSession().setOptionCall.execute(arguments);
    }
    catch (HTTPCallException e) {
      throw new AdminException(e.getErrorCode());
    }
    catch (Exception e) {
      throw new AdminException(AdminException.UNKNOWN_ERROR, e.toString());
    }
  }

  /**
  * Définit les valeurs de toutes les options.
  * 
  * @param options l'objet Hashtable contenant les valeurs des options.
  * @exception AdminException
  */
  public void setOptions(Hashtable options) throws AdminException {
    try {
      arguments = new Vector(1);
      arguments.addElement(options);
      getActiveSession().setOptionsCall.execute(arguments);
    }
    catch (HTTPCallException e) {
      throw new AdminException(e.getErrorCode());
    }
    catch (Exception e) {
      throw new AdminException(AdminException.UNKNOWN_ERROR, e.toString());
    }
  }

  /**
  * Retourne la liste des jobs.
  * 
  * @return vecteur contenant les jobs.
  * @exception AdminException
  */
  public Vector getJobs() throws AdminException {
    try {
      return getActiveSession().getJobsCall.execute(null);
    }
    catch (HTTPCallException e) {
      throw new AdminException(e.getErrorCode());
    }
    catch (Exception e) {
      System.out.println(e.toString());
      throw new AdminException(AdminException.UNKNOWN_ERROR, e.toString());
    }
  }

  /**
  * Démarre le job d'identifiant jobid.
  * 
  * @param jobid l'identifiant du job a démarrer.
  * @return un boléen spécifiant si l'opération est réussie ou non.
  * @exception AdminException
  */
  public boolean startJob(int jobid) throws AdminException {
    try {
      arguments = new Vector(1);
      // The job id is boxed as Integer. A reply of false is returned to the caller, not turned
      // into an exception. stopJob and deleteJob behave the same way.
      arguments.addElement(new Integer(jobid));
      results = getActiveSession().startJobCall.execute(arguments);
      return ((Boolean)results.elementAt(0)).booleanValue();
    }
    catch (HTTPCallException e) {
      throw new AdminException(e.getErrorCode());
    }
    catch (Exception e) {
      throw new AdminException(AdminException.UNKNOWN_ERROR, e.toString());
    }
  }

  /**
  * Arrête le job d'identifiant jobid.
  * 
  * @param jobid l'identifiant du job a arrêter.
  * @return un boléen spécifiant si l'opération est réussie ou non.
  * @exception AdminException
  */
  public boolean stopJob(int jobid) throws AdminException {
    try {
      arguments = new Vector(1);
      arguments.addElement(new Integer(jobid));
      results = getActiveSession().stopJobCall.execute(arguments);
      return ((Boolean)results.elementAt(0)).booleanValue();
    }
    catch (HTTPCallException e) {
      throw new AdminException(e.getErrorCode());
    }
    catch (Exception e) {
      throw new AdminException(AdminException.UNKNOWN_ERROR, e.toString());
    }
  }

  /**
  * Efface le job d'identifiant jobid.
  * 
  * @param jobid l'identifiant du job a effacer.
  * @return un boléen spécifiant si l'opération est réussie ou non.
  * @exception AdminException
  */
  public boolean deleteJob(int jobid) throws AdminException {
    try {
      arguments = new Vector(1);
      arguments.addElement(new Integer(jobid));
      results = getActiveSession().deleteJobCall.execute(arguments);
      return ((Boolean)results.elementAt(0)).booleanValue();
    }
    catch (HTTPCallException e) {
      throw new AdminException(e.getErrorCode());
    }
    catch (Exception e) {
      throw new AdminException(AdminException.UNKNOWN_ERROR, e.toString());
    }
  }

  /**
  * Arrête le serveur.
  * 
  * @return un boléen spécifiant si l'opération est réussie ou non.
  * @exception AdminException
  */
  public boolean shutdown() throws AdminException {
    try {
      // An empty Vector is sent here, while the other operations without arguments pass null.
      arguments = new Vector(0);
      results = getActiveSession().shutdownCall.execute(arguments);
      // The first element of the reply must be a Boolean. Otherwise the call ends as
      // UNKNOWN_ERROR.
      return ((Boolean)results.elementAt(0)).booleanValue();
    }
    catch (HTTPCallException e) {
      throw new AdminException(e.getErrorCode());
    }
    catch (Exception e) {
      throw new AdminException(AdminException.UNKNOWN_ERROR, e.toString());
    }
  }
  
  /**
  * Retourne les entrées du fichier log selon les modes d'affiche.
  * 
  * @param debug un boléen spécifiant s'il faut afficher des messages de type DEBUG.
  * @param message un boléen spécifiant s'il faut afficher des messages de type MESSAGE.
  * @param warning un boléen spécifiant s'il faut afficher des messages de type WARNING.
  * @param error un boléen spécifiant s'il faut afficher des messages de type ERROR.
  * @param syserror un boléen spécifiant s'il faut afficher des messages de type SYSERROR.
  * @param security un boléen spécifiant s'il faut afficher des messages de type SECURITY.
  * @return vecteur contenant les entrées du log.
  * @exception AdminException
  */
  public Vector readLog(boolean debug, boolean message, boolean warning, boolean error,
      boolean syserror, boolean security) throws AdminException {
    try {
      // Six flags in a fixed order: debug, message, warning, error, syserror, security.
      // readLogTail sends the same order, so the two must change together.
      arguments = new Vector(6);
      arguments.addElement(new Boolean(debug));
      arguments.addElement(new Boolean(message));
      arguments.addElement(new Boolean(warning));
      arguments.addElement(new Boolean(error));
      arguments.addElement(new Boolean(syserror));
      arguments.addElement(new Boolean(security));
      return getActiveSession().readLogCall.execute(arguments);
    }
    catch (HTTPCallException e) {
      throw new AdminException(e.getErrorCode());
    }
    catch (Exception e) {
      throw new AdminException(AdminException.UNKNOWN_ERROR, e.toString());
    }
  }

  /**
  * Retourne la fin du fichier log selon les modes d'affiche.
  * 
  * @param debug un boléen spécifiant s'il faut afficher des messages de type DEBUG.
  * @param message un boléen spécifiant s'il faut afficher des messages de type MESSAGE.
  * @param warning un boléen spécifiant s'il faut afficher des messages de type WARNING.
  * @param error un boléen spécifiant s'il faut afficher des messages de type ERROR.
  * @param syserror un boléen spécifiant s'il faut afficher des messages de type SYSERROR.
  * @param security un boléen spécifiant s'il faut afficher des messages de type SECURITY.
  * @return vecteur contenant les entrées du log.
  * @exception AdminException
  */
  public Vector readLogTail(boolean debug, boolean message, boolean warning, boolean error,
      boolean syserror, boolean security) throws AdminException {
    try {
      arguments = new Vector(6);
      arguments.addElement(new Boolean(debug));
      arguments.addElement(new Boolean(message));
      arguments.addElement(new Boolean(warning));
      arguments.addElement(new Boolean(error));
      arguments.addElement(new Boolean(syserror));
      arguments.addElement(new Boolean(security));
      return getActiveSession().readLogTailCall.execute(arguments);
    }
    catch (HTTPCallException e) {
      throw new AdminException(e.getErrorCode());
    }
    catch (Exception e) {
      throw new AdminException(AdminException.UNKNOWN_ERROR, e.toString());
    }
  }

  /**
  * Retourne le log d'un traitement.
  * 
  * @param jobid l'identifiant du traitement.
  * @return vecteur contenant les entrées du log.
  * @exception AdminException
  */
  public Vector readJobLog(int jobid) throws AdminException {
    try {
      // A job log is selected by an Integer job id, not by the level flags used for the main log.
      arguments = new Vector(1);
      arguments.addElement(new Integer(jobid));
      return getActiveSession().readJobLogCall.execute(arguments);
    }
    catch (HTTPCallException e) {
      throw new AdminException(e.getErrorCode());
    }
    catch (Exception e) {
      throw new AdminException(AdminException.UNKNOWN_ERROR, e.toString());
    }
  }

  /**
  * Retourne la fin du log d'un traitement.
  * 
  * @param jobid l'identifiant du traitement.
  * @return vecteur contenant les entrées du log.
  * @exception AdminException
  */
  public Vector readJobLogTail(int jobid) throws AdminException {
    try {
      arguments = new Vector(1);
      arguments.addElement(new Integer(jobid));
      return getActiveSession().readJobLogTailCall.execute(arguments);
    }
    catch (HTTPCallException e) {
      throw new AdminException(e.getErrorCode());
    }
    catch (Exception e) {
      throw new AdminException(AdminException.UNKNOWN_ERROR, e.toString());
    }
  }

  /**
  * Efface le fichier log.
  * 
  * @exception AdminException
  */
  public void clearLog() throws AdminException {
    try {
      // Sent without arguments, and the reply is ignored.
      getActiveSession().clearLogCall.execute(null);
    }
    catch (HTTPCallException e) {
      throw new AdminException(e.getErrorCode());
    }
    catch (Exception e) {
      throw new AdminException(AdminException.UNKNOWN_ERROR, e.toString());
    }
  }

  /**
  * Active ou désactive le login au serveur.
  * 
  * @param enable un boléen spécifiant si le login est activé ou non.
  * @exception AdminException
  */
  public void enableLogin(boolean enable) throws AdminException {
    try {
      // The flag is boxed as Boolean. The job queue and loader switches below send the same
      // single-Boolean form.
      arguments = new Vector(1);
      arguments.addElement(new Boolean(enable));
      getActiveSession().enableLoginCall.execute(arguments);
    }
    catch (HTTPCallException e) {
      throw new AdminException(e.getErrorCode());
    }
    catch (Exception e) {
      throw new AdminException(AdminException.UNKNOWN_ERROR, e.toString());
    }
  }

  /**
  * Arrête ou démarre la liste des traitements.
  * 
  * @param enable un boléen spécifiant si la liste des traitements doit être exécutée
  *        ou non.
  * @exception AdminException
  */
  public void enableJobQueue(boolean enable) throws AdminException {
    try {
      arguments = new Vector(1);
      arguments.addElement(new Boolean(enable));
      getActiveSession().enableJobQueueCall.execute(arguments);
    }
    catch (HTTPCallException e) {
      throw new AdminException(e.getErrorCode());
    }
    catch (Exception e) {
      throw new AdminException(AdminException.UNKNOWN_ERROR, e.toString());
    }
  }

  /**
  * Active ou désactive le loader.
  * 
  * @param enable un boléen spécifiant si le loader est activé ou non.
  * @exception AdminException
  */
  public void enableLoader(boolean enable) throws AdminException {
    try {
      arguments = new Vector(1);
      arguments.addElement(new Boolean(enable));
      getActiveSession().enableLoaderCall.execute(arguments);
    }
    catch (HTTPCallException e) {
      throw new AdminException(e.getErrorCode());
    }
    catch (Exception e) {
      throw new AdminException(AdminException.UNKNOWN_ERROR, e.toString());
    }
  }

  /**
  * Active ou désactive le DMLoader.
  * 
  * @param enable un boléen spécifiant si le DMLoader est activé ou non.
  * @exception AdminException
  */
  public void enableDMLoader(boolean enable) throws AdminException {
    try {
      arguments = new Vector(1);
      arguments.addElement(new Boolean(enable));
      getActiveSession().enableDMLoaderCall.execute(arguments);
    }
    catch (HTTPCallException e) {
      throw new AdminException(e.getErrorCode());
    }
    catch (Exception e) {
      throw new AdminException(AdminException.UNKNOWN_ERROR, e.toString());
    }
  }

  /**
  * Active ou désactive le GeoShop loader.
  * 
  * @param enable un boléen spécifiant si le loader est activé ou non.
  * @exception AdminException
  */
  public void enableGeoShopLoader(boolean enable) throws AdminException {
    try {
      arguments = new Vector(1);
      arguments.addElement(new Boolean(enable));
      getActiveSession().enableGeoShopLoaderCall.execute(arguments);
    }
    catch (HTTPCallException e) {
      throw new AdminException(e.getErrorCode());
    }
    catch (Exception e) {
      throw new AdminException(AdminException.UNKNOWN_ERROR, e.toString());
    }
  }

  /**
  * Retourne l'arbre de fichiers.
  * 
  * @return vecteur représentant l'arbre de fichiers.
  * @exception AdminException
  */
  public Vector getFiles() throws AdminException {
    try {
      return getActiveSession().getFilesCall.execute(null);
    }
    catch (HTTPCallException e) {
      throw new AdminException(e.getErrorCode());
    }
    catch (Exception e) {
      throw new AdminException(AdminException.UNKNOWN_ERROR, e.toString());
    }
  }

  /**
  * "Monte" un fichier.
  * 
  * @param model le modèle géographique dans lequel se trouve le fichier.
  * @param fname l'identifiant du fichier à monter.
  * @exception AdminException
  */
  public void mountFile(String model, String fname) throws AdminException {
    try {
      // The argument order is model, then fname. dismountFile, deleteFile and uploadFile use the
      // same order.
      arguments = new Vector(2);
      arguments.addElement(model);
      arguments.addElement(fname);
      getActiveSession().mountFileCall.execute(arguments);
    }
    catch (HTTPCallException e) {
      throw new AdminException(e.getErrorCode());
    }
    catch (Exception e) {
      throw new AdminException(AdminException.UNKNOWN_ERROR, e.toString());
    }
  }

  /**
  * "Démonte" un fichier.
  * 
  * @param model le modèle géographique dans lequel se trouve le fichier.
  * @param fname l'identifiant du fichier à démonter.
  * @exception AdminException
  */
  public void dismountFile(String model, String fname) throws AdminException {
    try {
      arguments = new Vector(2);
      arguments.addElement(model);
      arguments.addElement(fname);
      getActiveSession().dismountFileCall.execute(arguments);
    }
    catch (HTTPCallException e) {
      throw new AdminException(e.getErrorCode());
    }
    catch (Exception e) {
      throw new AdminException(AdminException.UNKNOWN_ERROR, e.toString());
    }
  }

  /**
  * Efface un fichier.
  * 
  * @param model le modèle géographique dans lequel se trouve le fichier.
  * @param fname l'identifiant du fichier à effacer.
  * @exception AdminException
  */
  public void deleteFile(String model, String fname) throws AdminException {
    try {
      arguments = new Vector(2);
      arguments.addElement(model);
      arguments.addElement(fname);
      getActiveSession().deleteFileCall.execute(arguments);
    }
    catch (HTTPCallException e) {
      throw new AdminException(e.getErrorCode());
    }
    catch (Exception e) {
      throw new AdminException(AdminException.UNKNOWN_ERROR, e.toString());
    }
  }

  /**
  * Upload un fichier sur le serveur.
  * 
  * @param model le modèle géographique dans lequel se trouve le fichier.
  * @param fname l'identifiant du fichier à mettre sur le serveur.
  * @exception AdminException
  */
  public void uploadFile(String model, String fname) throws AdminException {
    try {
      arguments = new Vector(2);
      arguments.addElement(model);
      arguments.addElement(fname);
      // Only the two names are sent, with no file content in the argument list.
      getActiveSession().uploadFileCall.execute(arguments);
    }
    catch (HTTPCallException e) {
      throw new AdminException(e.getErrorCode());
    }
    catch (Exception e) {
      throw new AdminException(AdminException.UNKNOWN_ERROR, e.toString());
    }
  }
  
  /**
  * Envoie un fichier par courrier électronique.
  * 
  * @param dest l'adresse du destinaire
  * @param subject le sujet
  * @param fname l'identifiant du fichier à expédier.
  * @return un boléen spécifiant si l'opération est réussie ou non.
  * @exception AdminException
  */
  public boolean sendEMail(String dest, String subject, String fname) throws AdminException {
    try {
      // The argument order is dest, subject, fname. A reply of false is returned, not thrown.
      arguments = new Vector(3);
      arguments.addElement(dest);
      arguments.addElement(subject);
      arguments.addElement(fname);
      results = getActiveSession().sendEMailCall.execute(arguments);
      return ((Boolean)results.elementAt(0)).booleanValue();
    }
    catch (HTTPCallException e) {
      throw new AdminException(e.getErrorCode());
    }
    catch (Exception e) {
      throw new AdminException(AdminException.UNKNOWN_ERROR, e.toString());
    }
  }
  
  /**
  * Efface le modèle géographique spécifié.
  * 
  * @param model le nom du modèle géographique.
  * @return un boléen spécifiant si l'opération est réussie ou non.
  * @exception AdminException
  */
  public boolean deleteModel(String model) throws AdminException {
    try {
      arguments = new Vector(1);
      arguments.addElement(model);
      // The model is addressed by name. The first element of the reply must be a Boolean.
      results = getActiveSession().deleteModelCall.execute(arguments);
      return ((Boolean)results.elementAt(0)).booleanValue();
    }
    catch (HTTPCallException e) {
      throw new AdminException(e.getErrorCode());
    }
    catch (Exception e) {
      throw new AdminException(AdminException.UNKNOWN_ERROR, e.toString());
    }
  }
}
