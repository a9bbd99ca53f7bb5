/*
 * Stand-in for SwiXML's JSortTable, which SwiXML 1.5 does not ship: a JTable over a
 * DefaultTableModel whose column names and editability are set from the XML.
 */
package org.swixml.component;

import java.util.StringTokenizer;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class JSortTable extends JTable {

  private boolean editable = false;

  public JSortTable() {
    setModel(new DefaultTableModel() {
      public boolean isCellEditable(int row, int column) {
        return editable;
      }
    });
  }

  /** Column names, comma separated. */
  public void setColumns(String columns) {
    StringTokenizer st = new StringTokenizer(columns, ",");
    while (st.hasMoreTokens()) {
      ((DefaultTableModel) getModel()).addColumn(st.nextToken().trim());
    }
  }

  public void setEditable(boolean editable) {
    this.editable = editable;
  }

  public boolean isEditable() {
    return editable;
  }

  /** Repaints the table after its rows were filled. */
  public void updateTableData() {
    revalidate();
    repaint();
  }
}
