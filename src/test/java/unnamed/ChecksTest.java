package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static unnamed.TabsTest.named;
import static unnamed.TabsTest.selectList;
import static unnamed.TabsTest.selectTree;
import static unnamed.TabsTest.tab;
import static unnamed.Window.*;

import ch.tormelia.geoshop.server.IServerUser;
import ch.tormelia.util.Map;

import javax.swing.JComboBox;

import org.junit.Before;
import org.junit.Test;

/** The checks the controllers make before anything reaches the server. */
public class ChecksTest {

  @Before
  public void logIn() throws Exception {
    login();
  }

  private static void refused(String command, String status) throws Exception {
    click(command);
    assertEquals(status, status());
  }

  @Test
  public void commandsNeedASelection() throws Exception {
    click("UsersControler.command_refresh_users");
    refused("UsersControler.command_create_user", "no user selected.");
    refused("UsersControler.command_delete_user", "no user selected.");
    click("ProcessesControler.command_refresh_sessions");
    refused("ProcessesControler.command_kill_session", "no session selected.");
    click("ProcessesControler.command_refresh_jobs");
    refused("ProcessesControler.command_start_job", "no job selected.");
    refused("ProcessesControler.command_refresh_log", "please select a job to view log information.");
    click("FilesControler.command_refresh_filelist");
    refused("FilesControler.command_delete_File", "no file selected.");
    refused("ServersControler.command_restart_server", "no server selected.");
    click("TimersControler.command_refresh_timers");
    refused("TimersControler.command_delete_timer", "no timer selected.");
    click("OptionsControler.command_refresh_moduleslist");
    refused("OptionsControler.command_delete_module", "no module selected.");
    click("ViewsControler.command_refresh_views");
    refused("ViewsControler.command_save_view", "no view selected.");
    click("ProductsControler.command_refresh_products");
    refused("ProductsControler.command_delete_product", "no product selected.");
    click("FormatsControler.command_refresh_formats");
    refused("FormatsControler.command_save_format", "no format selected.");
    assertEquals(2, serverCall(6).size());
    assertEquals(4, serverCall(17).size());
    assertEquals(2, serverCall(49).size());
  }

  @Test
  public void aPasswordAndItsConfirmationMustBeTheSame() throws Exception {
    click("UsersControler.command_refresh_users");
    selectList("users_userlist", "guest");
    type("users_name", "clerk");
    type("users_password", "one");
    type("users_confirmpassword", "two");
    refused("UsersControler.command_create_user", "password and confirmation is not identical.");
    refused("UsersControler.command_update_user", "password <> confirmed password.");
    assertNull(named(serverCall(6), "clerk"));
    assertEquals("guest", ((IServerUser) named(serverCall(6), "guest")).getPassword());
  }

  @Test
  public void valuesMustFitTheirTypeAndConvention() throws Exception {
    click("UsersControler.command_refresh_users");
    selectList("users_userlist", "guest");
    type("users_prefix", "g-st");
    refused("UsersControler.command_update_user", "prefix: g-st doesn't match convention: (A-Z, a-z, 0-9, _) .");
    type("users_prefix", "gst");
    tab("users_otherproperties", 5);
    type("users_preference", "scale");
    edt(() -> ((JComboBox) find("users_preferencetype")).setSelectedItem("INT"));
    type("users_preferencevalue", "1.5");
    refused("UsersControler.command_create_preference", "value: 1.5 doesn't match type: INT.");
    type("users_preference", "language");
    edt(() -> ((JComboBox) find("users_preferencetype")).setSelectedItem("REAL"));
    type("users_preferencevalue", "de");
    refused("UsersControler.command_update_preference", "value: de doesn't match type: REAL.");
    click("UsersControler.command_update_user");
    assertEquals("de", ((IServerUser) named(serverCall(6), "guest")).getPreference("language"));

    click("ViewsControler.command_refresh_views");
    selectList("views_viewlist", "city");
    selectTree("views_treeview", "city", "parcels");
    edit("views_attributes", row("views_attributes", 0, "min_range"), 2, "near");
    assertEquals("value: near doesn't match type: REAL.", status());
    edit("views_attributes", row("views_attributes", 0, "min_range"), 2, "6000");
    assertEquals("value of: min_range is > than max_range.", status());
    assertEquals("0.0", table("views_attributes").getValueAt(row("views_attributes", 0, "min_range"), 2));
  }

  @Test
  public void namesMustBeGivenAndUnique() throws Exception {
    click("OptionsControler.command_refresh_moduleslist");
    refused("OptionsControler.command_create_module", "modulename has to be defined.");
    type("options_modulename", "AppServer");
    refused("OptionsControler.command_create_module", "module allready exists.");
    click("TimersControler.command_refresh_timers");
    selectList("timers_timerlist", "cleanup");
    type("timers_name", "");
    refused("TimersControler.command_create_timer", "enter a timer name.");

    click("ProductsControler.command_refresh_products");
    selectList("prod_list", "basemap");
    edit("product_attributes_product", row("product_attributes_product", 0, "name"), 1, "networkplan");
    assertEquals("product allready exists.", status());
    edit("product_attributes_product", row("product_attributes_product", 0, "name"), 1, "base map");
    assertEquals("value: base map doesn't match convention: (A-Z, a-z, 0-9, _) .", status());
    click("FormatsControler.command_refresh_formats");
    selectList("formats_list", "itf");
    edit("formats_general", row("formats_general", 0, "extension"), 1, " ");
    assertEquals("format-extension can't be empty.", status());
    edit("formats_general", row("formats_general", 0, "extension"), 1, "dxf");
    assertEquals("format allready exists.", status());
    assertEquals("[itf, dxf]", TabsTest.formatNames(serverCall(46)).toString());
    assertEquals("[basemap, networkplan]", serverCall(53).toString());
    assertEquals(2, ((Map) serverCall(27).elementAt(0)).size());
  }
}
