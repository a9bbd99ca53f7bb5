package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Window.*;

import ch.tormelia.geoshop.server.IServerJob;
import ch.tormelia.geoshop.server.IServerModel;
import ch.tormelia.geoshop.server.IServerProduct;
import ch.tormelia.geoshop.server.IServerUser;
import ch.tormelia.net.HTTPCallClient;
import ch.tormelia.service.appserver.registry.RegistrySession;
import ch.tormelia.util.Map;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.junit.Before;
import org.junit.Test;

/** Each tab's jobs, done through the window as a user does, checked against what the server then holds. */
public class TabsTest {

  @Before
  public void logIn() throws Exception {
    login();
  }

  static void selectList(String id, Object... values) throws Exception {
    edt(() -> {
      JList l = (JList) find(id);
      l.setValueIsAdjusting(true);
      l.clearSelection();
      for (Object v : values)
        for (int i = 0; i < l.getModel().getSize(); i++)
          if (l.getModel().getElementAt(i).equals(v))
            l.addSelectionInterval(i, i);
      l.setValueIsAdjusting(false);
    });
  }

  static void selectTree(String id, String... path) throws Exception {
    edt(() -> {
      JTree tree = (JTree) find(id);
      TreePath p = tree.getPathForRow(0);
      for (int i = 1; i < path.length; i++) {
        tree.expandPath(p);
        for (int r = 0; r < tree.getRowCount(); r++) {
          TreePath candidate = tree.getPathForRow(r);
          if (candidate.getParentPath() != null && candidate.getParentPath().equals(p)
              && candidate.getLastPathComponent().toString().equals(path[i]))
            p = candidate;
        }
      }
      tree.setSelectionPath(p);
    });
  }

  /** Clicks the item of that text in a popup menu that the controller built. */
  static void popup(String id, String item) throws Exception {
    edt(() -> popupItem(id, item).doClick());
  }

  static AbstractButton popupItem(String id, String item) {
    JPopupMenu menu = (JPopupMenu) find(id);
    for (int i = 0; i < menu.getComponentCount(); i++)
      if (((AbstractButton) menu.getComponent(i)).getText().equals(item))
        return (AbstractButton) menu.getComponent(i);
    throw new AssertionError("no " + item + " in " + id);
  }

  static Object named(Vector v, String name) {
    for (Enumeration e = v.elements(); e.hasMoreElements();) {
      Object o = e.nextElement();
      Object n = o instanceof IServerUser ? ((IServerUser) o).getName()
          : o instanceof IServerProduct ? ((IServerProduct) o).getName()
          : ((Hashtable) o).get("name") != null ? ((Hashtable) o).get("name") : ((Hashtable) o).get("extension");
      if (name.equals(n))
        return o;
    }
    return null;
  }

  static java.util.List formatNames(Vector formats) {
    java.util.List names = new java.util.ArrayList();
    for (Object f : formats)
      names.add(((Hashtable) f).get("extension"));
    return names;
  }

  static void tab(String id, int index) throws Exception {
    edt(() -> ((JTabbedPane) find(id)).setSelectedIndex(index));
  }

  @Test
  public void files() throws Exception {
    tab("main_panel", 1);
    click("FilesControler.command_refresh_modellist");
    assertEquals("[Landuse, MOPublic, Networks]", column("files_modellist", 0).toString());
    selectRows("files_modellist", 1);
    assertEquals("2 files retrieved.", status());
    selectRows("files_filelist", 0, 1);
    click("FilesControler.command_dismount_File");
    assertEquals("file/s dismounted.", status());
    assertEquals("[MOPublic;mo_2301.itf;DISMOUNTED;LOCAL, MOPublic;mo_2302.itf;DISMOUNTED;LOCAL]",
        serverCall(17).subList(0, 2).toString());
    selectRows("files_filelist", 1);
    click("FilesControler.command_mount_File");
    assertEquals("MOUNTED", table("files_filelist").getValueAt(1, 2));
    selectRows("files_filelist", 1);
    click("FilesControler.command_reload_File");
    assertEquals("file/s reloaded.", status());
    selectRows("files_filelist", 0);
    click("FilesControler.command_delete_File");
    assertEquals("[[MOPublic, mo_2302.itf, MOUNTED, LOCAL]]", SwingUtil.getTableData(table("files_filelist")).toString());
    assertEquals(3, serverCall(17).size());

    selectRows("files_modellist", 0);
    click("FilesControler.command_delete_model");
    assertEquals("[MOPublic, Networks]", column("files_modellist", 0).toString());
    assertEquals("[MOPublic;mo_2302.itf;MOUNTED;LOCAL, Networks;water.itf;MOUNTED;LOCAL]", serverCall(17).toString());

    selectRows("files_modellist", 0);
    selectRows("files_filelist", 0);
    endSession();
    click("FilesControler.command_reload_File");
    assertEquals("unable to reload file/s.", status());
  }

  @Test
  public void processes() throws Exception {
    tab("main_panel", 2);
    new HTTPCallClient("http://localhost:" + server.getPort(), "GeoShop", "Admin", 0, 0).execute(new Vector(java.util.Arrays.asList("admin", "geoshop")));
    click("ProcessesControler.command_refresh_sessions");
    assertEquals(2, table("processes_sessionlist").getRowCount());
    int own = row("processes_sessionlist", 0, String.valueOf(Session.getActiveSession().getID()));
    selectRows("processes_sessionlist", 0, 1);
    click("ProcessesControler.command_kill_session");
    assertEquals("session/s killed, but can't kill your own session.", status());
    assertEquals(1, serverCall(2).size());
    assertEquals(1, table("processes_sessionlist").getRowCount());

    click("ProcessesControler.command_refresh_jobs");
    assertEquals("joblist refreshed (WAITING: 1, STOPPED: 1, EXECUTING: 1, FINISHED: 1).", status());
    selectRows("processes_queuelist", row("processes_queuelist", 2, "STOPPED"));
    click("ProcessesControler.command_start_job");
    assertEquals(IServerJob.STATE_WAITING, ((IServerJob) serverCall(10).elementAt(0)).getState());
    selectRows("processes_queuelist", row("processes_queuelist", 2, "FINISHED"));
    click("ProcessesControler.command_delete_job");
    assertEquals(3, serverCall(10).size());

    selectRows("processes_queuelist", row("processes_queuelist", 2, "EXECUTING"));
    click("ProcessesControler.command_stop_job");
    selectRows("processes_queuelist", row("processes_queuelist", 0, "3"));
    click("ProcessesControler.command_refresh_log");
    assertTrue(find("processes_loglist").isShowing());
    assertEquals("3", text("processes_logid"));
    assertEquals("job 3 queued\njob 3 started\nreading Networks\nwriting plot", text("processes_loglist"));
    click("ProcessesControler.command_close_log");
    assertTrue(find("processes_queuelist").isShowing());
  }

  @Test
  public void servers() throws Exception {
    tab("main_panel", 3);
    server.stop();
    click("ServersControler.command_restart_allservers");
    assertTrue(status(), status().startsWith("unable to retrieve servers"));
    login();

    RegistrySession registry = new RegistrySession("http://localhost:" + server.getPort());
    click("ServersControler.command_refresh_servers");
    selectRows("servers_serverlist", row("servers_serverlist", 0, "plotserver"));
    JList services = (JList) find("servers_serviceslist");
    assertEquals("[plot]", services.getSelectedValuesList().toString());
    selectList("servers_serviceslist", "convert large");
    click("ServersControler.command_save_services");
    assertEquals("services updated.", status());
    assertEquals("plotserver", ((Hashtable) named(registry.getServices(), "convert")).get("server"));
    assertEquals("appserver", ((Hashtable) named(registry.getServices(), "plot")).get("server"));

    click("ServersControler.command_restart_server");
    assertEquals("server plotserver restarted.", status());
    assertEquals("RESTARTED", ((Hashtable) named(registry.getServers(), "plotserver")).get("state"));
    click("ServersControler.command_restart_allservers");
    assertTrue(find("login_panel").isShowing());
    assertEquals("RESTARTED", ((Hashtable) named(registry.getServers(), "appserver")).get("state"));
  }

  @Test
  public void users() throws Exception {
    tab("main_panel", 4);
    tab("config_panel", 0);
    click("UsersControler.command_refresh_users");
    serverCall(37, "overview");
    selectList("users_userlist", "guest");
    assertEquals("gst", text("users_prefix"));
    tab("users_otherproperties", 2);
    assertEquals("[]", ((JList) find("users_views")).getSelectedValuesList().toString());
    type("users_name", "clerk");
    type("users_password", "pw");
    type("users_confirmpassword", "pw");
    type("users_prefix", "clk");
    edt(() -> ((JComboBox) find("users_basedon")).setSelectedItem("guest"));
    click("UsersControler.command_create_user");
    assertEquals("user clerk created.", status());
    IServerUser clerk = (IServerUser) named(serverCall(6), "clerk");
    assertEquals("clk", clerk.getPrefix());
    assertEquals("guest", clerk.getBase());
    assertTrue(clerk.hasPrivilege(IServerUser.PLOT));

    selectList("users_userlist", "clerk");
    type("users_downloaddir", "/tmp/clerk");
    tab("users_otherproperties", 1);
    selectList("users_privileges", IServerUser.INFO);
    tab("users_otherproperties", 5);
    type("users_preference", "scale");
    edt(() -> ((JComboBox) find("users_preferencetype")).setSelectedItem("INT"));
    type("users_preferencevalue", "5");
    click("UsersControler.command_create_preference");
    tab("users_otherproperties", 6);
    edt(() -> ((JComboBox) find("users_filefiltermodel")).setSelectedItem("Networks"));
    type("users_filefilterpattern", "*.dxf");
    click("UsersControler.command_create_filefilter");
    click("UsersControler.command_update_user");
    assertEquals("user updated.", status());
    clerk = (IServerUser) named(serverCall(6), "clerk");
    assertEquals("/tmp/clerk", clerk.getDownloadDir());
    assertEquals("[info]", clerk.getPrivileges().toString());
    assertEquals(Integer.valueOf(5), clerk.getPreference("scale"));
    assertEquals("de", clerk.getPreference("language"));
    assertEquals("*.dxf", clerk.getFileFilter().get("Networks"));
    selectList("users_userlist", "guest");
    selectList("users_userlist", "clerk");
    tab("users_otherproperties", 6);
    assertEquals("[[Networks, *.dxf]]", SwingUtil.getTableData(table("users_filefilter")).toString());

    click("UsersControler.command_delete_user");
    assertNull(named(serverCall(6), "clerk"));

    selectList("users_userlist", "guest");
    serverCall(5, "guest");
    click("UsersControler.command_update_user");
    assertEquals("unable to update user.", status());
  }

  @Test
  public void views() throws Exception {
    tab("main_panel", 4);
    tab("config_panel", 1);
    click("ViewsControler.command_refresh_views");
    selectList("views_viewlist", "city");
    assertEquals("[background_color, display_name, legend_url, name, print_url]", column("views_attributes", 0).toString());
    selectTree("views_treeview", "city", "parcels");
    assertEquals("/city/parcels Properties", text("views_label"));
    edit("views_attributes", row("views_attributes", 0, "display_name"), 2, "Land parcels");
    assertEquals("attributes updated.", status());

    selectTree("views_treeview", "city");
    popup("views_popupmenu", "add layer water");
    selectTree("views_treeview", "city", "parcels", "parcel_labels");
    selectTree("views_treeview", "city", "water");
    popup("views_popupmenu", "move up layer");
    selectTree("views_treeview", "city", "parcels");
    popup("views_popupmenu", "delete layer");
    click("ViewsControler.command_save_view");
    Map city = (Map) named(serverCall(32), "city");
    Vector layers = (Vector) city.get("layers");
    assertEquals(2, layers.size());
    assertEquals("water", ((Map) layers.elementAt(0)).get("name"));
    assertEquals("buildings", ((Map) layers.elementAt(1)).get("name"));

    click("ViewsControler.command_create_view");
    click("ViewsControler.command_save_view");
    assertTrue(serverCall(54).contains("unnamed view"));
    selectList("views_viewlist", "overview");
    clickAndAnswer("ViewsControler.command_delete_view", "Yes");
    assertEquals("[city, unnamed view]", serverCall(54).toString());

    selectList("views_viewlist", "city");
    edit("views_attributes", row("views_attributes", 0, "display_name"), 2, "Town");
    endSession();
    click("ViewsControler.command_save_view");
    assertEquals("unable to save view: city.", status());
  }

  @Test
  public void products() throws Exception {
    tab("main_panel", 4);
    tab("config_panel", 2);
    click("ProductsControler.command_refresh_products");
    selectList("prod_list", "basemap");
    edit("product_attributes_product", row("product_attributes_product", 0, "display_name"), 1, "Base map 2");
    assertEquals("product updated.", status());

    selectTree("prod_tree", "basemap", "models", "MOPublic");
    assertEquals("[Buildings, Parcels]", ((JList) find("prod_topics")).getSelectedValuesList().toString());
    selectList("prod_topics", "Roads");
    edit("product_attributes_models", 0, 1, "Public MO");
    selectTree("prod_tree", "basemap", "models");
    popup("prod_popupmenu_models", "add model Networks");
    selectTree("prod_tree", "basemap", "services");
    popup("prod_popupmenu_services", "add service Networks");
    selectTree("prod_tree", "basemap", "services", "Networks");
    click("ProductsControler.command_add_service_attribute");
    edit("product_attributes_services", row("product_attributes_services", 0, "unnamed attribute"), 0, "priority");
    selectTree("prod_tree", "basemap", "params");
    click("ProductsControler.command_add_param_attribute");
    edit("product_attributes_params", row("product_attributes_params", 0, "unnamed attribute"), 1, "300");
    click("ProductsControler.command_save_product");
    assertEquals("product: basemap saved.", status());

    IServerProduct p = (IServerProduct) named(serverCall(28), "basemap");
    assertEquals("Base map 2", p.getDisplayName());
    IServerModel mo = (IServerModel) p.getModels().elementAt(0);
    assertEquals("Public MO", mo.getDisplayName());
    assertTrue(mo.isTopic("Roads"));
    assertEquals("Networks", ((IServerModel) p.getModels().elementAt(1)).getModelName());
    assertEquals("", ((Hashtable) p.getServices().get("Networks")).get("priority"));
    assertEquals("300", p.getParams().get("unnamed attribute"));
    assertEquals("web", p.getClient());
    assertEquals(2600000, p.getMinX(), 0);
    selectTree("prod_tree", "basemap", "models", "MOPublic");
    doAndAnswer(() -> popupItem("prod_popupmenu_models", "delete model").doClick(), "Yes");
    click("ProductsControler.command_save_product");
    p = (IServerProduct) named(serverCall(28), "basemap");
    assertEquals("[Networks]", p.getServices().keySet().toString());
    assertEquals(1, p.getModels().size());

    click("ProductsControler.command_create_product");
    selectTree("prod_tree", "unnamed product", "params");
    click("ProductsControler.command_save_product");
    assertTrue(serverCall(53).contains("unnamed product"));
    selectList("prod_list", "networkplan");
    clickAndAnswer("ProductsControler.command_delete_product", "Yes");
    assertEquals("[basemap, unnamed product]", serverCall(53).toString());
    selectList("prod_list", "unnamed product");
    clickAndAnswer("ProductsControler.command_delete_product", "Yes");
    assertEquals(1, ((JList) find("prod_list")).getModel().getSize());

    selectList("prod_list", "basemap");
    edit("product_attributes_product", row("product_attributes_product", 0, "display_name"), 1, "Base map 3");
    endSession();
    click("ProductsControler.command_save_product");
    assertEquals("unable to save product.", status());
  }

  @Test
  public void formats() throws Exception {
    tab("main_panel", 4);
    tab("config_panel", 3);
    click("FormatsControler.command_refresh_formats");
    selectList("formats_list", "itf");
    edit("formats_general", row("formats_general", 0, "description"), 1, "Interlis 2");
    selectTree("formats_tree", "itf", "on_upload", "2(index_itf)");
    edit("formats_properties", row("formats_properties", 0, "script"), 1, "reindex");
    assertEquals("on_upload/2(reindex)", ((JTree) find("formats_tree")).getSelectionPath().getPathComponent(1) + "/"
        + ((JTree) find("formats_tree")).getSelectionPath().getLastPathComponent());
    click("FormatsControler.command_add_property");
    click("FormatsControler.command_delete_property");
    assertEquals("no attribute selected.", status());
    selectRows("formats_properties", row("formats_properties", 0, "file_filter"));
    click("FormatsControler.command_delete_property");
    popup("formats_popupmenu", "move up upload");
    selectTree("formats_tree", "itf", "post_upload");
    popup("formats_popupmenu", "add upload");
    selectTree("formats_tree", "itf", "pre_upload", "1(check_itf)");
    popup("formats_popupmenu", "delete upload");
    click("FormatsControler.command_save_format");

    Map itf = (Map) named(serverCall(46), "itf");
    assertEquals("Interlis 2", itf.get("description"));
    Vector on = (Vector) itf.get("on_upload");
    assertEquals("reindex", ((Map) on.elementAt(0)).get("script"));
    assertEquals("", ((Map) on.elementAt(0)).get("unnamed attribute"));
    assertNull(((Map) on.elementAt(0)).get("file_filter"));
    assertEquals(2, ((Vector) itf.get("post_upload")).size());
    assertNull(itf.get("pre_upload"));

    click("FormatsControler.command_create_format");
    selectTree("formats_tree", "unnamed format", "on_upload");
    click("FormatsControler.command_save_format");
    assertTrue(serverCall(46).toString().contains("unnamed format"));
    selectList("formats_list", "dxf");
    clickAndAnswer("FormatsControler.command_delete_format", "Yes");
    assertNull(named(serverCall(46), "dxf"));
    selectList("formats_list", "unnamed format");
    clickAndAnswer("FormatsControler.command_delete_format", "Yes");
    assertEquals(1, ((JList) find("formats_list")).getModel().getSize());

    selectList("formats_list", "itf");
    edit("formats_general", row("formats_general", 0, "description"), 1, "Interlis 3");
    endSession();
    click("FormatsControler.command_save_format");
    assertEquals("unable to save format.", status());
  }

  @Test
  public void aRenamedFormatIsDeletedUnderTheNameTheServerKnows() throws Exception {
    tab("main_panel", 4);
    tab("config_panel", 3);
    click("FormatsControler.command_refresh_formats");
    selectList("formats_list", "dxf");
    edit("formats_general", row("formats_general", 0, "extension"), 1, "dwg");
    clickAndAnswer("FormatsControler.command_delete_format", "Yes");
    assertEquals("format: dwg deleted.", status());
    assertEquals("[itf]", formatNames(serverCall(46)).toString());
  }

  @Test
  public void timers() throws Exception {
    tab("main_panel", 4);
    tab("config_panel", 4);
    click("TimersControler.command_refresh_timers");
    selectList("timers_timerlist", "nightly_import");
    assertEquals("import_all", text("timers_script"));
    type("timers_name", "weekly_import");
    click("TimersControler.command_add_user_property");
    edit("timers_user_properties", row("timers_user_properties", 0, "unnamed attribute"), 0, "weekday");
    edit("timers_user_properties", row("timers_user_properties", 0, "weekday"), 1, "sunday");
    click("TimersControler.command_create_timer");
    assertEquals("timer weekly_import created.", status());
    assertEquals(3, ((JList) find("timers_timerlist")).getModel().getSize());

    selectList("timers_timerlist", "weekly_import");
    edit("timers_user_properties", row("timers_user_properties", 0, "weekday"), 1, "monday");
    selectRows("timers_user_properties", row("timers_user_properties", 0, "hour"));
    click("TimersControler.command_delete_user_property");
    click("TimersControler.command_update_timer");
    assertEquals("timer updated.", status());
    Map weekly = (Map) named(serverCall(49), "weekly_import");
    assertEquals("monday", weekly.get("weekday"));
    assertNull(weekly.get("hour"));
    assertEquals("import_all", weekly.get("script"));
    assertEquals("loader", weekly.get("service"));
    assertEquals("2", ((Map) named(serverCall(49), "nightly_import")).get("hour"));

    selectList("timers_timerlist", "cleanup");
    click("TimersControler.command_delete_timer");
    assertNull(named(serverCall(49), "cleanup"));

    type("timers_name", "hourly");
    click("TimersControler.command_create_timer");
    assertEquals("timer hourly created.", status());
    selectList("timers_timerlist", "hourly");
    endSession();
    click("TimersControler.command_update_timer");
    assertEquals("unable to update timer.", status());
  }

  @Test
  public void options() throws Exception {
    tab("main_panel", 4);
    tab("config_panel", 5);
    type("options_modulename", "Mail");
    click("OptionsControler.command_create_module");
    assertEquals("no modules retrieved.", status());
    click("OptionsControler.command_refresh_moduleslist");
    assertEquals("[AppServer, GeoShopServer]", column("options_moduleslist", 0).toString());
    selectRows("options_moduleslist", 1);
    assertEquals("[JOBQUEUE, LOADER, USER_LOGIN]", column("options_optionlist", 0).toString());
    selectRows("options_optionlist", 1);
    assertEquals("OFF", text("options_optionvalue"));

    type("options_modulename", "Mail");
    click("OptionsControler.command_create_module");
    selectRows("options_moduleslist", row("options_moduleslist", 0, "Mail"));
    type("options_optionname", "HOST");
    type("options_optionvalue", "localhost");
    click("OptionsControler.command_create_option");
    type("options_optionname", "HOST");
    type("options_optionvalue", "mailhost");
    click("OptionsControler.command_update_option");
    type("options_optionname", "PORT");
    type("options_optionvalue", "25");
    click("OptionsControler.command_create_option");
    assertEquals("mailhost", serverCall(8, "Mail", "HOST").elementAt(0));
    selectRows("options_optionlist", row("options_optionlist", 0, "PORT"));
    click("OptionsControler.command_delete_option");
    assertNull(serverCall(8, "Mail", "PORT").elementAt(0));

    selectRows("options_moduleslist", row("options_moduleslist", 0, "AppServer"));
    clickAndAnswer("OptionsControler.command_delete_module", "Yes");
    Map options = (Map) serverCall(27).elementAt(0);
    assertNull(options.get("AppServer"));
    assertEquals("{HOST=mailhost}", options.get("Mail").toString());

    selectRows("options_moduleslist", row("options_moduleslist", 0, "Mail"));
    type("options_optionname", "PORT");
    endSession();
    click("OptionsControler.command_create_option");
    assertEquals("unable to create option.", status());
  }
}
