package unnamed;

import ch.tormelia.service.appserver.registry.RegistrySession;
import ch.tormelia.service.appserver.server.ServerSession;
import ch.tormelia.util.StringUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.table.DefaultTableModel;

import org.swixml.component.JSortTable;

/**
 * This class holds the methods for the menu.
 */
public class ServersControler {
    /**
     * The registry's server hashtables from the last successful refresh, or null before one.
     * command_restart_allservers walks this list.
     */
    private static Vector servers = null;
    /**
     * Set by getSelectedServer: null when no row is selected, otherwise the name in column 0.
     */
    private static String selectedServer = "";
    private static String selectedServerURL = "";
    private static String appserverURL = "";
    /**
     * Services sorted by name. The entries of servers_serviceslist are in the same order as this
     * list, and command_select_service relies on that.
     */
    private static Vector services = null;
    private static Vector temp_selectedServices = null;
    private static ArrayList selectedservices = new ArrayList();

    // Swingcomponents
    /** Swingcontorller for the servers_serverlist. */
    private static JSortTable servers_serverlist = (JSortTable) MenuUtil.find("servers_serverlist");
    /** Swingcontorller for the servers_serviceslist. */
    private static JList servers_serviceslist = (JList) MenuUtil.find("servers_serviceslist");

    // /////////////////////////////////////////////////////////////////////////
    // Init
    // /////////////////////////////////////////////////////////////////////////

    /**
     * Called from MenuControler.initMenu() after appserver login.
     */
    public static void init() {
        DefaultTableModel dtm = (DefaultTableModel) servers_serverlist.getModel();
        dtm.setRowCount(0);
        servers_serviceslist.setListData(new Vector(0));
    }

    // /////////////////////////////////////////////////////////////////////////
    // Controler methods
    // /////////////////////////////////////////////////////////////////////////
    /**
     * Returns the row of the selected server.
     * @return int row of the selected server
     */
    private static int getSelectedServer() {
        // Also updates selectedServer and selectedServerURL from columns 0 and 1. With no
        // selection only selectedServer is reset; the URL keeps its previous value.
        int index = servers_serverlist.getSelectedRow();
        if (index < 0) {
            selectedServer = null;
        } else {
            selectedServer = (String) servers_serverlist.getValueAt(index, 0);
            selectedServerURL = (String) servers_serverlist.getValueAt(index, 1);
        }
        return index;
    }

    /**
     * Returns true if the selected server is the one you hold "service".
     * @param service servicehashtable
     * @return boolean true if the selected server is the one hold in the service "server"
     */
    private static boolean runsOnSelectedServer(Hashtable service) {
        // A missing "server" entry means the service runs on no server.
        String server = (String) service.get("server");
        if (server == null)
            return false;
        Vector servers = StringUtil.toVector(server);
        for (int i = 0; i < servers.size(); i++) {
            String s = (String) servers.elementAt(i);
            if (s.equals(selectedServer))
                return true;
        }
        return false;
    }

    /**
     * Adds the selected server to the list holding the info on with which server each service runs.
     * @param service service-hashtable in which "server" is to be set
     */
    private static void setSelectedServer(Hashtable service) {
        String server = (String) service.get("server");
        if (server == null)
            return;
        Vector servers = StringUtil.toVector(server);
        for (int i = 0; i < servers.size(); i++) {
            String s = (String) servers.elementAt(i);
            if (s.equals(selectedServer))
                return;
        }
        // The name is only appended when absent, so it is never listed twice. An empty value gets
        // the bare name, giving "a" instead of ",a". "a,b" plus "c" becomes "a,b,c".
        if (server.equals(""))
            service.put("server", selectedServer);
        else
            service.put("server", server + "," + selectedServer);
    }

    /**
     * Removes the selected server from "server" inforomation of a service-hashtable.
     * @param service service-hashtable in which "server" is to be unset
     */
    private static void unsetSelectedServer(Hashtable service) {
        String server = (String) service.get("server");
        if (server == null)
            return;
        Vector servers = StringUtil.toVector(server);
        // Rebuilds the comma list without the selected name, so "a,b,c" without "b" becomes "a,c".
        // Removing the last name leaves the key with an empty value. An absent key stays absent.
        String result = "";
        for (int i = 0; i < servers.size(); i++) {
            String s = (String) servers.elementAt(i);
            if (s.equals(selectedServer))
                continue;
            if (result.equals(""))
                result = s;
            else
                result = result + "," + s;
        }
        service.put("server", result);
    }

    /**
     * Refreshes the list of hosts.
     * @param e Swingevent.
     */
    public static void command_refresh_servers(EventObject e) {
        try {
            MenuUtil.startWait("retrieving servers");
            servers_serviceslist.setListData(new Vector(0));
            servers = new RegistrySession(Session.getServer()).getServers();
            Vector slist = new Vector(servers.size());
            for (Enumeration en = servers.elements(); en.hasMoreElements();) {
                Hashtable s = (Hashtable) en.nextElement();
                Vector inslist = new Vector(0);
                String name = (String) s.get("name");
                String url = (String) s.get("url");
                // remember the appserver's URL to recognise it when restarting servers
                if (name.equals("appserver"))
                    appserverURL = url;
                inslist.add(name);
                inslist.add(url);
                inslist.add(s.get("state"));
                slist.add(inslist);
            }
            SwingUtil.setTableData(servers_serverlist, slist);
            MenuUtil.stopWait("servers retrieved");
        } catch (Exception ex) {
            MenuUtil.stopWait("unable to retrieve servers " + ex);
        }
    }

    /**
     * restarts servers on which the cursor in table "Servers" is located.
     * @param e Swingevent.
     */
    public static void command_restart_server(EventObject e) {
        try {
            // This must run first, because it sets the selectedServer and selectedServerURL used
            // below.
            if (getSelectedServer() < 0) {
                MenuUtil.stopWait("no server selected");
                return;
            }
            String appserver = Session.getServer();
            if (appserver == null) {
                MenuUtil.stopWait("no appserver found");
                return;
            }
            MenuUtil.startWait("restarting server " + selectedServer);
            // check if the selected server is the appserver if you need to shutdown the session
            if (selectedServerURL.equals(appserverURL))
                Session.shutdown();
            ServerSession s = new ServerSession(appserver);
            // Exceptions are ignored; the check below runs either way.
            s.restartServer(selectedServer, Session.getUser(), Session.getPassword());
        } catch (Exception ex) {
        }
        // after restart of the appserver, you will be kicked out, so you need to reconnect
        if (selectedServerURL.equals(appserverURL))
            MenuControler.command_logout(e);
        else {
            command_refresh_servers(null);
            MenuUtil.stopWait("server " + selectedServer + " restarted");
        }
    }

    /**
     * Restarts all servers, the appserver last, then logs out.
     * @param e Swingevent.
     */
    public static void command_restart_allservers(EventObject e) {
        // Refreshing first makes servers and appserverURL current. If it fails, servers keeps its
        // previous list, or null before any refresh.
        command_refresh_servers(null);
        if (servers == null)
            return;
        MenuUtil.startWait("restarting all servers");
        String appserver = Session.getServer();
        if (appserver == null) {
            MenuUtil.stopWait("no appserver found");
            return;
        }
        for (int i = 0; i < servers.size(); i++) {
            Hashtable s = (Hashtable) servers.elementAt(i);
            String n = (String) s.get("name");
            String url = (String) s.get("url");
            // Servers are compared by URL, restarted by name and in registry order. One failing
            // restart does not stop the others.
            if (!url.equals(appserverURL)) {
                MenuUtil.startWait("restarting server " + n);
                try {
                    ServerSession ss = new ServerSession(appserver);
                    ss.restartServer(n, Session.getUser(), Session.getPassword());
                } catch (Exception ex) {
                }
            }
        }
        // finally, we restart the appserver
        try {
            // The appserver goes last because shutting it down ends this session. It is restarted
            // by the fixed name "appserver", the same name used to find its URL.
            Session.shutdown();
            ServerSession ss = new ServerSession(appserver);
            ss.restartServer("appserver", Session.getUser(), Session.getPassword());
        } catch (Exception ex) {
        }
        MenuUtil.stopWait("all servers restarted");
        MenuControler.command_logout(null);
    }

    /**
     * Refreshes the services offered by the selected server.
     * @param e Swingevent.
     */
    public static void command_refresh_services(EventObject e) {
        try {
            if (getSelectedServer() < 0) {
                MenuUtil.stopWait("no server selected");
                services = null;
                return;
            }
            MenuUtil.startWait("retrieving services");
            Vector unsortedServices = new RegistrySession(Session.getServer()).getServices();
            // The registry's list is sorted by name before it fills the list widget.
            services = DataUtil.sortSimpleVectorHashtable(unsortedServices, "name");
            // all the services known to the registry
            Vector allservices = new Vector(services.size());
            // the services running on the selected server, to be preselected
            Vector userservices = new Vector(allservices.size());
            for (int i = 0; i < services.size(); i++) {
                Hashtable s = (Hashtable) services.elementAt(i);
                // Both lists use the same label, either the name or "name inputsize", so each
                // preselected entry equals an entry of the full list.
                if (s.get("inputsize") == null)
                    allservices.addElement((String) s.get("name"));
                else
                    allservices.addElement((String) s.get("name") + " " + (String) s.get("inputsize"));
                if (runsOnSelectedServer(s)) {
                    if (s.get("inputsize") == null)
                        userservices.addElement((String) s.get("name"));
                    else
                        userservices.addElement((String) s.get("name") + " " + (String) s.get("inputsize"));
                }
            }
            SwingUtil.setListDataAndSelection(servers_serviceslist, allservices, userservices);
            MenuUtil.stopWait("services retrieved");
        } catch (Exception ex) {
            MenuUtil.stopWait("unable to retrieve services");
        }
    }

    /**
     * Adds a service to the list of services a certain host offers.
     * @param e Swingevent.
     */
    public static void command_select_service(EventObject e) {
        if (getSelectedServer() < 0)
            return;
        // The selected indices are taken as positions in services, so command_refresh_services
        // must have run for this server. Otherwise services is null.
        int[] sindex = servers_serviceslist.getSelectedIndices();
        for (int i = 0; i < services.size(); i++) {
            Hashtable s = (Hashtable) services.elementAt(i);
            // Each service is first cleared of the selected server, then gets it back only if its
            // row is selected. Other servers in its entry are untouched. Changes stay in memory
            // until command_save_services.
            unsetSelectedServer(s);
            for (int j = 0; j < sindex.length; j++) {
                if (i == sindex[j]) {
                    setSelectedServer(s);
                    break;
                }
            }
        }
    }

    /**
     * Saves the selection of services for a host to make the setting active.
     * @param e Swingevent.
     */
    public static void command_save_services(EventObject e) {
        try {
            if (services == null) {
                MenuUtil.stopWait("no services retrieved");
                return;
            }
            MenuUtil.startWait("updating services");
            // The whole services list, with all edits, is sent. The refresh then reloads it from
            // the registry.
            new RegistrySession(Session.getServer()).updateServices(services);
            command_refresh_services(null);
            MenuUtil.stopWait("services updated");
        } catch (Exception ex) {
            MenuUtil.stopWait("unable to update services");
        }
    }
}
