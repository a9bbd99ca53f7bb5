/*
 * Static menu command handlers that look up components by name through MenuUtil to show the about
 * window, exit after disconnecting, or log out to the login card.
 */
package unnamed;

import java.awt.CardLayout;
import java.util.EventObject;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class MenuControler {

   public static void init() {
   }

   public static void command_show_about(EventObject e) {
      JFrame about_frame = (JFrame) MenuUtil.find("about_frame");
      about_frame.setLocationRelativeTo(MenuUtil.find("root_frame"));
      about_frame.show();
   }

   public static void command_exit(EventObject e) {
      Session.disconnect();
      System.exit(0);
   }

   public static void command_logout(EventObject e) {
      try {
         MenuUtil.startWait("disconnecting from server " + Session.getServer());
         Session.disconnect();
         MenuUtil.stopWait("disconnected from server " + Session.getServer());
         JPanel appli_panel = (JPanel) MenuUtil.find("appli_panel");
         CardLayout cl = (CardLayout) appli_panel.getLayout();
         // Showing the "login" card of appli_panel's CardLayout returns the user to the login
         // view.
         cl.show(appli_panel, "login");
         appli_panel.validate();
         MenuUtil.setTitle(null);
         LoginControler.setLoginButtonEnabled();
      } catch (Exception ex) {
         MenuUtil.stopWait("no connection to disconnect");
      }
   }

}
