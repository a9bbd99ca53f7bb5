/*
 * Holds the SwiXML engine that built the window and gives the controllers lookup by id, status
 * text, a wait cursor, dialogs and the frame title. init wires every suitably named component to a
 * controller command by reflection. call runs the command only when its event is settled. Because
 * the controllers resolve their own components in static fields, init must run before any of them
 * is used.
 */
package unnamed;

import java.awt.Component;
import java.awt.Cursor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.EventObject;
import java.util.Iterator;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.ListModel;

import org.swixml.SwingEngine;
import org.swixml.component.JSortTable;

public class MenuUtil {

   private static SwingEngine root;
   private static JFrame      root_frame;
   private static JLabel      status_label;
   private static String frameTitle;

   static public void init(SwingEngine root) {
      // root is set before the bind loop because Class.forName in bind initializes each
      // controller, whose static fields call find.
      MenuUtil.root = root;
      root_frame = (JFrame) root.getRootComponent();
      if (root_frame != null) {
         frameTitle = root_frame.getTitle();
      }
      status_label = (JLabel) root.find("status_label");
      for (Iterator it = root.getAllComponentItertor(); it.hasNext();) {
         bind((Component) it.next());
      }
   }

   /**
    * Sets a component named "Controler.command_x" going: its event calls that
    * static method of unnamed.Controler, never while code fills a list or table.
    */
   static private void bind(final Component c) {
      final String name = c.getName();
      if (name == null || name.indexOf(".command_") < 0) {
         return;
      }
      try {
         // A name such as "InfoControler.command_refresh_infos" resolves to class
         // unnamed.InfoControler and its public method command_refresh_infos(EventObject). A
         // failed lookup stops init with IllegalStateException.
         final Method m = Class.forName("unnamed." + name.substring(0, name.indexOf('.')))
            .getMethod(name.substring(name.indexOf('.') + 1), EventObject.class);
         if (c instanceof AbstractButton) {
            ((AbstractButton) c).addActionListener(e -> call(m, e, true));
         } else if (c instanceof JList) {
            final JList l = (JList) c;
            l.addListSelectionListener(e -> {
               // The client property remembers the model seen at the last event. A selection
               // cleared because the model was replaced is not passed on, while an empty selection
               // on the same model is.
               Object seen = l.getClientProperty(ListModel.class);
               l.putClientProperty(ListModel.class, l.getModel());
               call(m, e, !e.getValueIsAdjusting() && !(l.isSelectionEmpty() && seen != l.getModel()));
            });
         } else if (c instanceof JTree) {
            ((JTree) c).addTreeSelectionListener(e -> call(m, e, ((JTree) c).getSelectionPath() != null));
         } else if (c instanceof JSortTable && ((JSortTable) c).isEditable()) {
            final JSortTable t = (JSortTable) c;
            // For editable tables the command follows model changes, and only while a cell is
            // being edited, so data set from code does not fire it.
            t.getModel().addTableModelListener(e -> call(m, e, t.isEditing()));
         } else if (c instanceof JSortTable) {
            final JSortTable t = (JSortTable) c;
            t.getSelectionModel().addListSelectionListener(e -> call(m, e, !e.getValueIsAdjusting() && t.getSelectedRow() >= 0));
         } else if (c instanceof JTabbedPane) {
            ((JTabbedPane) c).addChangeListener(e -> call(m, e, true));
         }
      } catch (ReflectiveOperationException ex) {
         throw new IllegalStateException("no command " + name, ex);
      }
   }

   static private void call(Method m, EventObject e, boolean settled) {
      if (settled) {
         try {
            m.invoke(null, e);
         } catch (InvocationTargetException ex) {
            // A failing command is printed, and its exception text is shown in the status line,
            // which also resets the cursor.
            ex.getCause().printStackTrace();
            stopWait(ex.getCause().toString());
         } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
         }
      }
   }

   static public JFrame getRootFrame() {
      // Looks up "root_frame" by id instead of returning the cached root component.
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
      // Only YES gives true; NO or closing the dialog gives false.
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
      // With a saved title T and "srv", the frame shows "T - srv"; null restores T alone.
      root_frame.setTitle(frameTitle + " - " + title);
   }

}
