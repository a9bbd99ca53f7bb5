/*
 * Edits server options kept as a map from module name to a map of option names and values.
 * command_refresh_moduleslist loads the whole map from Session and lists its modules. Selecting a
 * module shows its options, and selecting an option copies it into the edit fields. Each create,
 * update or delete changes the table rows and the in-memory map, then writes the entire map back
 * through setOptions. The options field is the state all commands share, and it stays null until a
 * refresh loads it.
 */
package unnamed;

import ch.tormelia.service.geoshop.admin.AdminException;
import ch.tormelia.util.Map;

import java.util.Enumeration;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import org.swixml.component.JSortTable;

public class OptionsControler {

   /**
    * Null after init and until command_refresh_moduleslist loads it; command_create_module and
    * command_show_options check for null.
    */
   private static Map         options                = null;

   private static JSortTable  options_moduleslist    = (JSortTable) MenuUtil.find("options_moduleslist");
   private static JSortTable  options_optionlist     = (JSortTable) MenuUtil.find("options_optionlist");
   private static JTextField  options_modulename     = (JTextField) MenuUtil.find("options_modulename");
   private static JTextField  options_optionname     = (JTextField) MenuUtil.find("options_optionname");
   private static JTextField  options_optionvalue    = (JTextField) MenuUtil.find("options_optionvalue");
   private static JOptionPane options_warnmessage    = (JOptionPane) MenuUtil.find("options_warnmessage");

   public static void init() {
      options = null;
      DefaultTableModel dtm = (DefaultTableModel) options_moduleslist.getModel();
      dtm.setRowCount(0);
      DefaultTableModel dtm2 = (DefaultTableModel) options_optionlist.getModel();
      dtm2.setRowCount(0);
      options_modulename.setText("");
      options_optionname.setText("");
      options_optionvalue.setText("");
   }

   public static void setOptions() throws AdminException {
      // Sends the whole map, so every edit passes all modules to Session.setOptions. An
      // AdminException goes to the caller, whose catch reports it in the status line.
      Session.setOptions(options);
   }

   public static void command_refresh_moduleslist(EventObject e) {
      MenuUtil.startWait("refreshing moduleslist");
      // init empties both tables and the edit fields first, so the lists show nothing stale if the
      // fetch fails.
      init();

      // Session.getOptions is called outside the try, so its exceptions reach MenuUtil.call, which
      // shows them in the status line.
      options = (Map) Session.getOptions();
      Vector setOptions = new Vector(0);
      Enumeration en = options.keys();
      while (en.hasMoreElements()) {
         // Each module becomes a one-cell row, in the map's key enumeration order.
         Vector insetVector = new Vector(1);
         insetVector.add((String) en.nextElement());
         setOptions.add(insetVector);
      }
      try {
         SwingUtil.setTableData(options_moduleslist, setOptions);
         MenuUtil.stopWait("moduleslist refreshed");
      } catch (Exception ex) {
         MenuUtil.stopWait("unable to refresh moduleslist");
      }
   }

   public static void command_create_module(EventObject e) {
      MenuUtil.startWait("creating module");
      String modulename = options_modulename.getText().trim();
      // Trimming first means a name of only spaces counts as empty.
      if (modulename.equals("")) {
         MenuUtil.stopWait("modulename has to be defined");
         return;
      }
      if (options == null) {
         MenuUtil.stopWait("no modules retrieved");
         return;
      }
      Vector rows = SwingUtil.getTableData(options_moduleslist);
      for (int i = 0; i < rows.size(); i++) {
         Vector row = (Vector) rows.elementAt(i);
         // Duplicates are checked against the table rows, which mirror the map's keys after a
         // refresh.
         if (row.elementAt(0).equals(modulename)) {
            MenuUtil.stopWait("module allready exists");
            return;
         }
      }
      Vector thisobject = new Vector(0);
      thisobject.add(modulename);
      rows.add(thisobject);
      SwingUtil.setTableData(options_moduleslist, rows);
      options_modulename.setText("");
      // A new module starts with an empty option map. If the save below fails, the row and the map
      // entry stay in place locally.
      options.put(modulename, new Map(0));
      try {
         setOptions();
         MenuUtil.stopWait("module: " + modulename + " created");
      } catch (Exception ex) {
         MenuUtil.stopWait("unable to create module");
      }
   }

   public static void command_delete_module(EventObject e) {
      MenuUtil.startWait("deleting module");
      int selectedmoduleint = options_moduleslist.getSelectedRow();
      if (selectedmoduleint < 0) {
         MenuUtil.stopWait("no module selected");
         return;
      }
      String selectedmodulestring = (String) options_moduleslist.getValueAt(selectedmoduleint, 0);
      // Only an explicit YES deletes; NO or closing the dialog reports the cancel.
      if (JOptionPane
         .showConfirmDialog(
            MenuUtil.find("root_frame"),
            "Do you really want to delete the module: " + selectedmodulestring + "?",
            "Confirm",
            JOptionPane.YES_NO_OPTION,
            JOptionPane.WARNING_MESSAGE)
         == JOptionPane.YES_OPTION) {
         // The row index and the module name both come from the same selection, so the table row
         // and the map key removed match.
         Vector rows = SwingUtil.getTableData(options_moduleslist);
         rows.removeElementAt(selectedmoduleint);
         SwingUtil.setTableData(options_moduleslist, rows);
         options_optionname.setText("");
         options_optionvalue.setText("");
         options.remove(selectedmodulestring);
         try {
            setOptions();
            // The option table is emptied only after the save succeeds.
            DefaultTableModel dtm = (DefaultTableModel) options_optionlist.getModel();
            dtm.setRowCount(0);
            MenuUtil.stopWait("module deleted");
         } catch (Exception ex) {
            MenuUtil.stopWait("unable to delete module");
         }
      } else {
         MenuUtil.stopWait("module-deleting canceled");
      }
   }

   public static void command_show_options(EventObject e) {
      MenuUtil.startWait("refreshing options");
      int selectedModule = options_moduleslist.getSelectedRow();
      Vector setOptions = new Vector(0);
      // With no options loaded there is nothing to show, so the option table is just cleared.
      if (options == null) {
         DefaultTableModel dtm = (DefaultTableModel) options_optionlist.getModel();
         dtm.setRowCount(0);
         MenuUtil.stopWait("options refreshed");
         return;
      }
      String row = (String) options_moduleslist.getValueAt(selectedModule, 0);
      Map optionsdetail = (Map) options.get(row);
      // Each option becomes a two-cell row of name and value; a module map {host=a} gives [[host,
      // a]].
      Enumeration en = optionsdetail.keys();
      while (en.hasMoreElements()) {
         Vector insetVector = new Vector(1);
         String key = (String) en.nextElement();
         insetVector.add(key);
         insetVector.add(optionsdetail.get(key));
         setOptions.add(insetVector);
      }
      try {
         SwingUtil.setTableData(options_optionlist, setOptions);
         // Clearing the edit fields keeps values from a previously viewed module from being saved
         // into this one.
         options_modulename.setText("");
         options_optionname.setText("");
         options_optionvalue.setText("");
         MenuUtil.stopWait("options refreshed");
      } catch (Exception ex) {
         MenuUtil.stopWait("unable to get options");
      }
   }

   public static void command_select_option(EventObject e) {
      MenuUtil.startWait("selecting option");
      int selectedOption = options_optionlist.getSelectedRow();
      try {
         // An index of -1 or a non-string value throws and is reported through the catch.
         String optionname = (String) options_optionlist.getValueAt(selectedOption, 0);
         options_optionname.setText(optionname);
         options_optionvalue.setText((String) options_optionlist.getValueAt(selectedOption, 1));
         MenuUtil.stopWait("option selected");
      } catch (Exception ex) {
         MenuUtil.stopWait("unable to select option");
      }
   }

   public static void command_create_option(EventObject e) {
      MenuUtil.startWait("creating option");
      String optionname = options_optionname.getText().trim();
      if (optionname.equals("")) {
         MenuUtil.stopWait("option name has to be defined");
         return;
      }
      // A module must be selected in the module table, since the option goes into that module's
      // map.
      if (options_moduleslist.getSelectedRow() < 0) {
         MenuUtil.stopWait("no module selected");
         return;
      }
      String selectedModule = (String) options_moduleslist.getValueAt(options_moduleslist.getSelectedRow(), 0);
      // The value is trimmed and may be empty; only the name must be non-blank.
      String optionvalue = options_optionvalue.getText().trim();
      Vector rows = SwingUtil.getTableData(options_optionlist);
      // Stays -1 unless a row with the same name exists; the first match wins.
      int index_found = -1;
      for (int i = 0; i < rows.size(); i++) {
         Vector row = (Vector) rows.elementAt(i);
         if (row.elementAt(0).equals(optionname)) {
            index_found = i;
            break;
         }
      }
      Vector thisobject = new Vector(0);
      thisobject.add(optionname);
      thisobject.add(optionvalue);
      // Acts as an upsert. With rows [[a,1]], creating a/2 replaces row 0 to give [[a,2]], while
      // b/3 appends to give [[a,1],[b,3]].
      if (index_found < 0) {
         rows.add(thisobject);
      } else {
         rows.setElementAt(thisobject, index_found);
      }
      SwingUtil.setTableData(options_optionlist, rows);
      options_optionname.setText("");
      options_optionvalue.setText("");
      // The module's inner map is changed in place and put back under the same key before the
      // whole map is saved.
      Map tempoptions = (Map) options.get(selectedModule);
      tempoptions.put(optionname, optionvalue);
      options.put(selectedModule, tempoptions);
      try {
         setOptions();
         MenuUtil.stopWait("option: " + optionname + " created");
      } catch (Exception ex) {
         MenuUtil.stopWait("unable to create option");
      }
   }

   public static void command_update_option(EventObject e) {
      MenuUtil.startWait("updating option");
      String optionname = options_optionname.getText().trim();
      if (optionname.equals("")) {
         MenuUtil.stopWait("option name has to be defined");
         return;
      }
      if (options_moduleslist.getSelectedRow() < 0) {
         MenuUtil.stopWait("no module selected");
         return;
      }
      String selectedModule = (String) options_moduleslist.getValueAt(options_moduleslist.getSelectedRow(), 0);
      String optionvalue = options_optionvalue.getText().trim();
      Vector rows = SwingUtil.getTableData(options_optionlist);
      int index_found = -1;
      for (int i = 0; i < rows.size(); i++) {
         Vector row = (Vector) rows.elementAt(i);
         if (row.elementAt(0).equals(optionname)) {
            index_found = i;
            break;
         }
      }
      // Unlike create, a name not already listed changes nothing and only sets the status.
      if (index_found < 0) {
         MenuUtil.stopWait("option doesn't exist");
      } else {
         Vector thisobject = new Vector(0);
         thisobject.add(optionname);
         thisobject.add(optionvalue);
         rows.setElementAt(thisobject, index_found);
         SwingUtil.setTableData(options_optionlist, rows);
         options_optionname.setText("");
         options_optionvalue.setText("");
         Map tempoptions = (Map) options.get(selectedModule);
         tempoptions.put(optionname, optionvalue);
         options.put(selectedModule, tempoptions);
         try {
            setOptions();
            MenuUtil.stopWait("option: " + optionname + " updated");
         } catch (Exception ex) {
            MenuUtil.stopWait("unable to update option");
         }
      }
   }

   public static void command_delete_option(EventObject e) {
      MenuUtil.startWait("deleting option");
      Vector rows = SwingUtil.getTableData(options_optionlist);
      int selectedoption = options_optionlist.getSelectedRow();
      if (selectedoption < 0) {
         MenuUtil.stopWait("no option selected");
         return;
      }
      rows.removeElementAt(selectedoption);
      // Both names are read from the tables before setTableData replaces the option rows, while
      // the selection still points at the option being deleted.
      String selectedModule = (String) options_moduleslist.getValueAt(options_moduleslist.getSelectedRow(), 0);
      String optionname = (String) options_optionlist.getValueAt(options_optionlist.getSelectedRow(), 0);
      SwingUtil.setTableData(options_optionlist, rows);
      options_optionname.setText("");
      options_optionvalue.setText("");
      Map tempoptions = (Map) options.get(selectedModule);
      // Only the option's entry in the selected module is removed; the module itself stays even
      // when it becomes empty.
      tempoptions.remove(optionname);
      options.put(selectedModule, tempoptions);
      try {
         setOptions();
         MenuUtil.stopWait("option deleted");
      } catch (Exception ex) {
         MenuUtil.stopWait("unable to delete option");
      }
   }

}
