/*
 * Logs in to the server named in the login form. On success it switches the application panel to
 * its "main" card and resets the other controllers. Enter triggers login while the login button is
 * the root pane's default, and that default is cleared once login completes. Only AdminException
 * is caught here; other exceptions reach MenuUtil.call, which puts them in the status line.
 */
package unnamed;

import ch.tormelia.service.geoshop.admin.AdminException;

import java.awt.CardLayout;
import java.util.EventObject;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class LoginControler {

   private static JPanel  login_panel     = (JPanel) MenuUtil.find("login_panel");
   private static JButton login_button    = (JButton) MenuUtil.find("login_button");

   public static void init() {
      setLoginButtonEnabled();
   }

   public static void setLoginButtonEnabled() {
      // Makes Enter anywhere in this root pane press the login button.
      login_panel.getRootPane().setDefaultButton(login_button);
   }

   public static void command_login(EventObject e) {
      String server = ((JTextField) MenuUtil.find("login_server")).getText();
      String user = ((JTextField) MenuUtil.find("login_user")).getText();
      String password = ((JPasswordField) MenuUtil.find("login_password")).getText();
      MenuUtil.startWait("connnecting to server " + server);
      try {
         Session.connect(server, user, password);
         MenuUtil.stopWait("connnected to server " + Session.getServer());
         MenuUtil.setTitle(Session.getServer());
         JPanel appli_panel = (JPanel) MenuUtil.find("appli_panel");
         CardLayout cl = (CardLayout) appli_panel.getLayout();
         cl.show(appli_panel, "main");
         appli_panel.validate();
         Session.getOptions();
         // The controllers are reset in this order after the main card is shown, and Session.init
         // runs only after all of them.
         GeoShopControler.setStatusGeoShop();
         FilesControler.init();
         LogControler.init();
         OptionsControler.init();
         ProcessesControler.init();
         ProcessesControler.initMouseListener();
         ServersControler.init();
         UsersControler.init();
         ViewsControler.init();
         ViewsControler.initLogin();
         ProductsControler.init();
         ProductsControler.initLogin();
         FormatsControler.init();
         TimersControler.init();
         FormatsControler.initLogin();
         InfoControler.init();
         Session.init();
         // Removing the default button stops Enter in the main view from running login again.
         login_panel.getRootPane().setDefaultButton(null);
      } catch (AdminException ex) {
         MenuUtil.stopWait("unable to connect to server " + Session.getServer() + ": " + ex.getMessage());
      }
   }

}
