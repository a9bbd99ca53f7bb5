/*
 * Displays server log lines filtered by seven check boxes, and can clear the log on the server.
 * init empties the text and ticks every filter. command_refresh passes the current filter states
 * to Session.readLog and joins the returned lines into the text area. Status messages and the wait
 * cursor come from MenuUtil, and the popup listener is rebuilt after each refresh.
 */
package unnamed;

import java.util.Enumeration;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;

public class LogControler {

   /**
    * Resolved by id at class initialization, which needs MenuUtil.init to have run first.
    */
   private static JTextArea  log_loglist     = (JTextArea) MenuUtil.find("log_loglist");
   private static JPopupMenu log_popupmenu   = (JPopupMenu) MenuUtil.find("log_popupmenu");
   private static JCheckBox  log_debug       = (JCheckBox) MenuUtil.find("log_debug");

   private static JCheckBox  log_message     = (JCheckBox) MenuUtil.find("log_message");
   private static JCheckBox  log_warning     = (JCheckBox) MenuUtil.find("log_warning");
   private static JCheckBox  log_error       = (JCheckBox) MenuUtil.find("log_error");

   private static JCheckBox  log_syserror    = (JCheckBox) MenuUtil.find("log_syserror");
   private static JCheckBox  log_security    = (JCheckBox) MenuUtil.find("log_security");
   private static JCheckBox  log_tail        = (JCheckBox) MenuUtil.find("log_tail");

   private static SwingUtil.Listener listener = null;

   public static void init() {
      log_loglist.setText("");
      log_debug.setSelected(true);
      log_message.setSelected(true);
      log_warning.setSelected(true);
      log_error.setSelected(true);
      log_syserror.setSelected(true);
      log_security.setSelected(true);
      log_tail.setSelected(true);
   }

   public static void initPopupMenu() {
      // The old listener is dropped before the new one is added, so refreshes do not stack popup
      // handlers.
      log_loglist.removeMouseListener(listener);
      listener = new SwingUtil.Listener(log_popupmenu, log_loglist);
      log_loglist.addMouseListener(listener);
   }

   public static void command_refresh(EventObject e) {
      try {
         MenuUtil.startWait("retrieving log information");
         log_loglist.setText("");
         // The flags are positional: debug, message, warning, error, syserror, security, then
         // tail, and must match the parameter order of readLog.
         Vector log =
            Session.readLog(
               log_debug.isSelected(),
               log_message.isSelected(),
               log_warning.isSelected(),
               log_error.isSelected(),
               log_syserror.isSelected(),
               log_security.isSelected(),
               log_tail.isSelected());
         Enumeration en = log.elements();
         while (en.hasMoreElements()) {
            String line = (String) en.nextElement();
            log_loglist.append(line);
            // The separator goes only between lines, so the text never ends in a newline.
            if (en.hasMoreElements()) {
               log_loglist.append("\n");
            }
         }
         initPopupMenu();
         MenuUtil.stopWait("log retrieved");
      } catch (Exception ex) {
         MenuUtil.stopWait("unable to retrieve log information");
      }
   }

   public static void command_clear(EventObject e) {
      try {
         MenuUtil.startWait("clearing log information");
         // The view is emptied before the server call, so if logClear fails the area stays empty
         // while the server log may remain.
         log_loglist.setText("");
         Session.logClear();
         MenuUtil.stopWait("log information cleared");
      } catch (Exception ex) {
         MenuUtil.stopWait("unable to clear log information");
      }
   }

   public static void command_copyto_clipboard(EventObject e) {
      SwingUtil.copySelectionListToClipboard(log_loglist);
   }

}
