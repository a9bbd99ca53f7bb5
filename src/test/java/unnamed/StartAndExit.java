package unnamed;

import javax.swing.JPasswordField;

/** Run as a program of its own by WindowTest: starts the window, reports the login card, then File > Exit. */
public class StartAndExit {

  public static void main(String[] args) throws Exception {
    Window.edt(() -> AdministratorApplet.main(args));
    Window.edt(() -> System.out.println("login card: " + Window.text("login_server") + " " + Window.text("login_user") + " "
        + new String(((JPasswordField) Window.find("login_password")).getPassword()) + " " + Window.find("login_panel").isShowing()));
    Window.click("MenuControler.command_exit");
    Thread.sleep(30000);
    System.exit(3);
  }
}
