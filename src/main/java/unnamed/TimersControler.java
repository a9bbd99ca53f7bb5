package unnamed;

import ch.tormelia.util.Map;

import java.util.Enumeration;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JTextField;

import org.swixml.component.JSortTable;

public class TimersControler {

  private static Vector timers = null;

  private static JList timerlist = (JList) MenuUtil.find("timers_timerlist");

  private static JTextField name = (JTextField) MenuUtil.find("timers_name");

  private static JTextField script = (JTextField) MenuUtil.find("timers_script");

  private static JTextField service = (JTextField) MenuUtil.find("timers_service");

  private static JTextField state = (JTextField) MenuUtil.find("timers_state");

  private static JTextField interval = (JTextField) MenuUtil.find("timers_interval");

  private static JTextField delay = (JTextField) MenuUtil.find("timers_delay");

  private static JSortTable user_properties = (JSortTable) MenuUtil.find("timers_user_properties");

  public static void init() {
    timerlist.setListData(new Vector(0));
    script.setText("");
    service.setText("");
    state.setText("");
  }

  public static void displayTimer(Map t) {
    if (t == null)
      t = new Map(0);
    name.setText((String) t.get(""));
    script.setText((String) t.get(""));
    service.setText((String) t.get(""));
    Vector rows = new Vector(10);
    for(Enumeration e = t.keys(); e.hasMoreElements();) {
      String key = (String) e.nextElement();
      String value = (String) t.get(key);
      if(key.equals("name")) {
        name.setText((String) t.get("name"));
        continue;
      }
      if(key.equals("script")) {
        script.setText((String) t.get("script"));
        continue;
      }
      if(key.equals("service")) {
        service.setText((String) t.get("service"));
        continue;
      }
      Vector row = new Vector(2);
      row.add(key);
      row.add(value);
      rows.add(row);
    }
    SwingUtil.setTableData(user_properties,rows);
  }

  private static Map getSelectedTimer() {
    int index = timerlist.getSelectedIndex();
    if (index < 0)
      return null;
    if (timers != null)
      return (Map) timers.elementAt(index);
    return null;
  }

  private static Map getFormTimer() {
    Map t = DataUtil.convertSimpleVectortoMap(SwingUtil.getTableData(user_properties));
    t.put("name", name.getText());
    t.put("script", script.getText());
    t.put("service", service.getText());
    return t;
  }

  public static void command_refresh_timers(EventObject e) {
    try {
      MenuUtil.startWait("loading timers");
      init();
      timers = Session.getAllTimers();
      Vector l = new Vector(timers.size());
      for (Enumeration en = timers.elements(); en.hasMoreElements();) {
        Map t = (Map) en.nextElement();
        l.add(t.get("name"));
      }
      timerlist.setListData(l);
      displayTimer(null);
      MenuUtil.stopWait(l.size()+" timers loaded");
    } catch (Exception ex) {
      MenuUtil.stopWait("unable to load timer information");
    }
  }

  public static void command_select_timer(EventObject e) {
    Map t = getSelectedTimer();
    if (t == null)
      return;
    try {
      MenuUtil.startWait("loading timer: "+t.get("name"));
      displayTimer(t);
      MenuUtil.stopWait("timer: "+t.get("name")+" loaded");
    } catch (Exception ex) {
      MenuUtil.stopWait("unable to load timer: "+t.get("name"));
      ex.printStackTrace();
    }
  }

  public static void command_create_timer(EventObject e) {
    MenuUtil.startWait("creating timer");
    String n = name.getText();
    if (n.equals("")) {
      MenuUtil.stopWait("enter a timer name");
      return;
    }
    try {
      Session.saveTimer(getFormTimer());
      command_refresh_timers(e);
      MenuUtil.stopWait("timer "+n+" created");
    } catch (Exception ex) {
      MenuUtil.stopWait("unable to create timer "+n);
    }
  }

  public static void command_update_timer(EventObject e) {
    MenuUtil.startWait("updating timer");
    if (getSelectedTimer() == null) {
      MenuUtil.stopWait("no timer selected");
      return;
    }
    try {
      Map t = getFormTimer();
      Session.saveTimer(t);
      timers.setElementAt(t, timerlist.getSelectedIndex());
      MenuUtil.stopWait("timer updated");
    } catch (Exception ex) {
      MenuUtil.stopWait("unable to update timer");
    }
  }

  public static void command_delete_timer(EventObject e) {
    MenuUtil.startWait("deleting timer");
    Map t = getSelectedTimer();
    if (t == null) {
      MenuUtil.stopWait("no timer selected");
      return;
    }
    String name = (String) t.get("name");
    try {
      Session.deleteTimer(name);
      command_refresh_timers(e);
      MenuUtil.stopWait("timer "+name+" deleted");
    } catch (Exception ex) {
      MenuUtil.stopWait("unable to delete timer "+name);
    }
  }

  public static void command_add_user_property(EventObject e) {
    try {
      MenuUtil.startWait("adding user property");
      Vector rows = SwingUtil.getTableData(user_properties);
      Vector row = new Vector(2);
      row.add("unnamed attribute");
      row.add("");
      rows.add(row);
      SwingUtil.setTableData(user_properties,rows);
      MenuUtil.stopWait("attribute added");
    } catch (Exception ex) {
      MenuUtil.stopWait("unable to add user property");
    }
  }

  public static void command_update_user_property(EventObject e) {
  }

  public static void command_delete_user_property(EventObject e) {
    Vector rows = SwingUtil.getTableData(user_properties);
    int row = user_properties.getSelectedRow();
    if (row < 0) {
      MenuUtil.stopWait("no property selected");
      return;
    }
    try {
      MenuUtil.startWait("deleting property");
      rows.removeElementAt(row);
      SwingUtil.setTableData(user_properties,rows);
      MenuUtil.stopWait("property deleted");
    } catch (Exception ex) {
      MenuUtil.stopWait("unable to delete property");
    }
  }
}
