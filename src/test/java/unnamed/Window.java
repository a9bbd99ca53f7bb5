package unnamed;

import ch.tormelia.net.HTTPCallClient;

import geoshopserver.GeoShopServer;

import java.awt.Component;
import java.awt.Container;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/** Drives the one administrator window of this JVM, logged in to a fresh stand-in server. */
class Window {

  static GeoShopServer server;

  interface Step {
    void run() throws Exception;
  }

  static void edt(Step step) throws Exception {
    Exception[] failure = new Exception[1];
    SwingUtilities.invokeAndWait(() -> {
      try {
        step.run();
      } catch (Exception e) {
        failure[0] = e;
      }
    });
    if (failure[0] != null)
      throw failure[0];
  }

  /** Starts the window once, then logs in as admin to a new server with its data as shipped. */
  static void login() throws Exception {
    GeoShopServer old = server;
    server = new GeoShopServer(0);
    if (old == null) {
      edt(() -> AdministratorApplet.main(new String[] { "server=localhost:" + server.getPort(), "user=admin", "password=geoshop" }));
    } else {
      if (MenuUtil.find("main_panel").isShowing())
        click("MenuControler.command_logout");
      old.stop();
      type("login_server", "localhost:" + server.getPort());
      type("login_password", "geoshop");
    }
    click("LoginControler.command_login");
  }

  static Component find(String id) {
    return MenuUtil.find(id);
  }

  static JTable table(String id) {
    return (JTable) find(id);
  }

  /** Presses the button or menu item bound to that command. */
  static void click(String command) throws Exception {
    edt(() -> ((AbstractButton) button(MenuUtil.getRootFrame().getRootPane(), command)).doClick());
  }

  /** Presses it while a dialog it opens is answered with the button of that text. */
  static void clickAndAnswer(String command, String answer) throws Exception {
    doAndAnswer(() -> ((AbstractButton) button(MenuUtil.getRootFrame().getRootPane(), command)).doClick(), answer);
  }

  /** Runs the action on the event thread while a dialog it opens is answered with the button of that text. */
  static void doAndAnswer(Runnable action, String answer) throws Exception {
    SwingUtilities.invokeLater(action);
    for (int i = 0; i < 100; i++) {
      Thread.sleep(100);
      for (java.awt.Window w : java.awt.Window.getWindows())
        if (w instanceof JDialog && w.isShowing()) {
          edt(() -> ((AbstractButton) buttonOf((Container) w, answer)).doClick());
          edt(() -> {});
          return;
        }
    }
    throw new AssertionError("no dialog");
  }

  static Component button(Container c, String name) {
    for (Component k : c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents()) {
      if (k instanceof AbstractButton && name.equals(k.getName()))
        return k;
      Component found = k instanceof Container ? button((Container) k, name) : null;
      if (found != null)
        return found;
    }
    return null;
  }

  private static Component buttonOf(Container c, String text) {
    for (Component k : c.getComponents()) {
      if (k instanceof JButton && text.equals(((JButton) k).getText()))
        return k;
      Component found = k instanceof Container ? buttonOf((Container) k, text) : null;
      if (found != null)
        return found;
    }
    return null;
  }

  static void type(String id, String text) throws Exception {
    edt(() -> ((JTextComponent) find(id)).setText(text));
  }

  static String text(String id) {
    Component c = find(id);
    return c instanceof JLabel ? ((JLabel) c).getText() : ((JTextComponent) c).getText();
  }

  static String status() {
    return text("status_label");
  }

  static String title() {
    return MenuUtil.getRootFrame().getTitle();
  }

  /** Selects table rows as a mouse does: the selection settles once. */
  static void selectRows(String id, int... rows) throws Exception {
    edt(() -> {
      JTable t = table(id);
      t.getSelectionModel().setValueIsAdjusting(true);
      t.clearSelection();
      for (int r : rows)
        t.addRowSelectionInterval(r, r);
      t.getSelectionModel().setValueIsAdjusting(false);
    });
  }

  static int row(String id, int column, String value) {
    JTable t = table(id);
    for (int r = 0; r < t.getRowCount(); r++)
      if (value.equals(t.getValueAt(r, column)))
        return r;
    throw new AssertionError(value + " not in " + id);
  }

  /** Types a value into a table cell and commits it as Enter does. */
  static void edit(String id, int row, int column, String value) throws Exception {
    edt(() -> {
      JTable t = table(id);
      t.editCellAt(row, column);
      ((JTextField) t.getEditorComponent()).setText(value);
      t.getCellEditor().stopCellEditing();
    });
  }

  static Vector column(String id, int column) {
    JTable t = table(id);
    Vector v = new Vector();
    for (int r = 0; r < t.getRowCount(); r++)
      v.add(t.getValueAt(r, column));
    return v;
  }

  /** What the server holds, asked through the window's own session. */
  static Vector serverCall(int call, Object... args) throws Exception {
    return new HTTPCallClient("http://localhost:" + server.getPort(), "GeoShop", "Admin", call,
        Session.getActiveSession().getID()).execute(new Vector(Arrays.asList(args)));
  }

  /** Ends the window's session on the server, as another administrator may: the server refuses its calls from then on. */
  static void endSession() throws Exception {
    serverCall(26, Long.valueOf(Session.getActiveSession().getID()));
  }

  static JFrame frame() {
    return MenuUtil.getRootFrame();
  }
}
