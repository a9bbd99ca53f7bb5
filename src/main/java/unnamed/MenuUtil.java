package unnamed;

import java.awt.Component;
import java.awt.Cursor;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.swixml.SwingEngine;

public class MenuUtil {

   private static SwingEngine root;
   private static JFrame      root_frame;
   private static JLabel      status_label;
   private static String frameTitle;

   static public void init(SwingEngine root) {
      MenuUtil.root = root;
      root_frame = (JFrame) root.getRootComponent();
      if (root_frame != null) {
         frameTitle = root_frame.getTitle();
      }
      status_label = (JLabel) root.find("status_label");
   }

   static public JFrame getRootFrame() {
      return (JFrame) root.find("root_frame");
   }

   static public JPanel getRootPanel() {
      return (JPanel) root.find("root_panel");
   }

   static public Component find(String id) {
      return root.find(id);
   }

   static public void setStatus(String message) {
      status_label.setText(message);
   }

   static public void startWait() {
      root_frame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
   }

   static public void startWait(String message) {
      setStatus(message + ", please wait ...");
      startWait();
   }

   static public void stopWait() {
      root_frame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
   }

   static public void stopWait(String message) {
      setStatus(message + ".");
      stopWait();
   }

   static public void showWarningDialog(String message) {
      JOptionPane.showMessageDialog(find("root_frame"), message, "Warning", JOptionPane.WARNING_MESSAGE);
   }

   static public boolean showQuestionDialog(String title, String message) {
      boolean option = false;
      int res =
         JOptionPane.showConfirmDialog(
            find("root_frame"),
            message,
            title,
            JOptionPane.YES_NO_OPTION,
            JOptionPane.QUESTION_MESSAGE);
      if (res == JOptionPane.YES_OPTION) {
         option = true;
      }
      return option;
   }

   static public void setTitle(String title) {
      if (title == null) {
         root_frame.setTitle(frameTitle);
         return;
      }
      root_frame.setTitle(frameTitle + " - " + title);
   }

}
