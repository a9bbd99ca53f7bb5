package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static unnamed.Window.*;

import ch.tormelia.net.HTTPCallClient;
import ch.tormelia.net.HTTPCallException;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

import org.junit.Before;
import org.junit.Test;

/** The start, the login card, the menus and the GeoShop, Log and Info tabs, driven as a user does. */
public class WindowTest {

  @Before
  public void logIn() throws Exception {
    login();
  }

  @Test
  public void startFillsTheLoginCardAndFileExitEndsTheProgram() throws Exception {
    Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
        System.getProperty("java.class.path"), "unnamed.StartAndExit", "server=localhost:1", "user=admin", "password=secret")
        .redirectErrorStream(true).start();
    String out = "";
    BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
    for (String line = r.readLine(); line != null; line = r.readLine())
      out += line + "\n";
    assertTrue(p.waitFor(60, TimeUnit.SECONDS));
    assertTrue(out, out.contains("login card: localhost:1 admin secret true"));
    assertEquals(0, p.exitValue());
  }

  @Test
  public void startingTheAppletAgainKeepsItsWindow() throws Exception {
    Component panel = find("main_panel");
    edt(() -> new AdministratorApplet().start());
    assertSame(panel, find("main_panel"));
    assertTrue(panel.isShowing());
  }

  @Test
  public void loginRefusesAWrongPasswordAndEnterLogsIn() throws Exception {
    click("MenuControler.command_logout");
    type("login_password", "wrong");
    click("LoginControler.command_login");
    assertTrue(find("login_panel").isShowing());
    assertTrue(status(), status().contains("invalid user/password"));

    type("login_password", "geoshop");
    edt(() -> {
      JRootPane pane = frame().getRootPane();
      Action enter = pane.getActionMap().get(pane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(KeyStroke.getKeyStroke("ENTER")));
      enter.actionPerformed(new ActionEvent(pane, ActionEvent.ACTION_PERFORMED, null));
    });
    assertTrue(find("main_panel").isShowing());
    assertTrue(title(), title().endsWith(" - http://localhost:" + server.getPort()));
  }

  @Test
  public void logoutReturnsToTheLoginCard() throws Exception {
    long id = Session.getActiveSession().getID();
    click("MenuControler.command_logout");
    assertTrue(find("login_panel").isShowing());
    assertEquals("tormeLia GeoShop Administrator", title());
    try {
      new HTTPCallClient("http://localhost:" + server.getPort(), "GeoShop", "Admin", 2, id).execute(null);
      fail("the session still stands");
    } catch (HTTPCallException e) {
      assertEquals(1004, e.getErrorCode());
    }
  }

  @Test
  public void helpAboutShowsTheAboutWindow() throws Exception {
    click("MenuControler.command_show_about");
    assertTrue(find("about_frame").isShowing());
    edt(() -> find("about_frame").setVisible(false));
  }

  @Test
  public void theGeoShopSwitchesShowAndChangeTheServersOptions() throws Exception {
    JCheckBox loader = (JCheckBox) find("loader_status");
    assertTrue(((JCheckBox) find("userlogin_status")).isSelected());
    assertTrue(((JCheckBox) find("jobqueue_status")).isSelected());
    assertFalse(loader.isSelected());
    edt(() -> loader.doClick());
    assertEquals("loader enabled.", status());
    assertEquals("ON", serverCall(8, "GeoShopServer", "LOADER").elementAt(0));
    edt(() -> ((JCheckBox) find("userlogin_status")).doClick());
    assertEquals("OFF", serverCall(8, "GeoShopServer", "USER_LOGIN").elementAt(0));
  }

  @Test
  public void theLogIsReadFilteredClearedAndCopied() throws Exception {
    String[] off = { "log_debug", "log_message", "log_warning", "log_error", "log_syserror", "log_tail" };
    for (String id : off)
      edt(() -> ((JCheckBox) find(id)).setSelected(false));
    click("LogControler.command_refresh");
    String log = text("log_loglist");
    assertTrue(log, log.startsWith("SECURITY ") && log.endsWith("admin logged in"));
    assertFalse(log.contains("DEBUG"));

    JTextArea area = (JTextArea) find("log_loglist");
    edt(() -> area.select(0, 8));
    edt(() -> ((AbstractButton) ((JPopupMenu) find("log_popupmenu")).getComponent(0)).doClick());
    assertEquals("SECURITY", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));

    click("LogControler.command_clear");
    assertEquals("", text("log_loglist"));
    assertEquals(1, serverCall(14, true, true, true, true, true, true).size());
  }

  @Test
  public void theInfoTabShowsServerInfosAndModuleVersions() throws Exception {
    click("InfoControler.command_refresh_infos");
    assertTrue(text("info_serverinfo").contains("\nusers: 2\n"));
    click("InfoControler.command_refresh_modules");
    assertEquals("[AppServer, GeoShopServer, Loader]", column("info_servermodules", 0).toString());
    assertEquals("4.2.1", table("info_servermodules").getValueAt(1, 1));
    edt(() -> ((JTextArea) find("info_serverinfo")).select(0, 6));
    edt(() -> ((AbstractButton) ((JPopupMenu) find("info_popupmenu")).getComponent(0)).doClick());
    assertEquals("GeoSho", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
  }
}
