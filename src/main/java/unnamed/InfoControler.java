/*
 * Shows server information text and a table of server module versions, refilling each from Session
 * when a refresh command runs. MenuUtil binds these commands to components by name. Both refreshes
 * wrap their work in MenuUtil.startWait and stopWait, so the status line and cursor report
 * progress and any failure. The popup listener is rebuilt after every text refresh.
 */
package unnamed;

import java.util.Enumeration;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableModel;

import org.swixml.component.JSortTable;

public class InfoControler {

   /**
    * These lookups run when the class is first initialized, so MenuUtil.init must already have set
    * its SwingEngine, or find fails.
    */
   private static JTextArea  info_serverinfo    = (JTextArea) MenuUtil.find("info_serverinfo");
   private static JSortTable info_servermodules = (JSortTable) MenuUtil.find("info_servermodules");
   private static JPopupMenu info_popupmenu     = (JPopupMenu) MenuUtil.find("info_popupmenu");
   private static SwingUtil.Listener listener   = null;

   public static void init() {
      info_serverinfo.setText("");
      DefaultTableModel dtm = (DefaultTableModel) info_servermodules.getModel();
      dtm.setRowCount(0);
   }

   public static void initPopupMenu() {
      // Removing the previous listener first keeps repeated refreshes from stacking popup
      // handlers; on the first call it is null, which AWT ignores.
      info_serverinfo.removeMouseListener(listener);
      listener = new SwingUtil.Listener(info_popupmenu, info_serverinfo);
      info_serverinfo.addMouseListener(listener);
   }

   public static void command_refresh_infos(EventObject e) {
      try {
         MenuUtil.startWait("refreshing server infos");
         info_serverinfo.setText("");
         Vector infos = Session.getInfo();
         Enumeration en = infos.elements();
         while (en.hasMoreElements()) {
            String line = (String) en.nextElement();
            info_serverinfo.append(line);
            // Newlines go only between entries, so lines "a" and "b" give "a\nb" with no trailing
            // break.
            if (en.hasMoreElements()) {
               info_serverinfo.append("\n");
            }
         }
         initPopupMenu();
         MenuUtil.stopWait("server infos refreshed");
      } catch (Exception ex) {
         MenuUtil.stopWait("unable to refresh server infos");
      }
   }

   public static void command_refresh_modules(EventObject e) {
      try {
         MenuUtil.startWait("refreshing server modules");
         Hashtable modules = Session.getModuleVersions();
         Vector moduleVector = DataUtil.convertHashtabletoVector(modules);
         SwingUtil.setTableData(info_servermodules, moduleVector);
         MenuUtil.stopWait("server modules refreshed");
      } catch (Exception ex) {
         MenuUtil.stopWait("unable to refresh server modules");
      }

   }

   public static void command_copyto_clipboard(EventObject e) {
      SwingUtil.copySelectionListToClipboard(info_serverinfo);
   }

}
