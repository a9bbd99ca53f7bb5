package unnamed;

import java.awt.Component;
import java.awt.MouseInfo;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.swixml.component.JSortTable;

public class SwingUtil {

public static class Listener extends MouseAdapter {

  private JPopupMenu popup;

  private Component component;

  public Listener( JPopupMenu popup, JComponent component ) {
    this.popup = popup;
    this.component = component;
    popup.setBorderPainted( true );
    popup.setInvoker(component);
  }

  public void mousePressed( MouseEvent en ) {
    int x = (int) MouseInfo.getPointerInfo().getLocation().getX();
    int y = (int) MouseInfo.getPointerInfo().getLocation().getY();
    if( !SwingUtilities.isLeftMouseButton( en ) ) {
      popup.setVisible( true );
      popup.setLocation( x,y );
    }
  }

}

  public static void setTableData(JSortTable table, Vector v) {
//without end editing in any case wrong data will be set in the table
    if( v == null ) {
      return;
    }
    DefaultTableModel dtm = (DefaultTableModel) table.getModel();
    dtm.setNumRows(v.size());
    Vector sortedV = DataUtil.sortComplexVector(v);

    for(int i = 0;i < sortedV.size(); i ++) {
      Vector inv = (Vector) sortedV.elementAt(i);
      for(int j = 0; j < inv.size(); j ++) {
        String content = "";
        if(inv.elementAt(j) != null) {
          content = (String) inv.elementAt(j);
        }
        table.setValueAt(content,i,j);
      }
    }
    table.updateTableData();
    table.clearSelection();
  }

  public static void setEditableTableData(JSortTable table, Vector v, Vector defaultv) {
//without end editing in any case wrong data will be set in the table
    if( v == null ) {
      return;
    }
    DefaultTableModel dtm = (DefaultTableModel) table.getModel();
    dtm.setNumRows(defaultv.size());
    Vector sortedDefaultV = DataUtil.sortComplexVector(defaultv);

    for(int i = 0;i < sortedDefaultV.size(); i ++) {
      Vector indefaultv = (Vector) sortedDefaultV.elementAt(i);
      for(int j = 0; j < table.getColumnCount(); j ++) {
        String content = "";
        boolean valueaccepted = false;
        if(j == 0 || j == 1) {
          content = (String) indefaultv.elementAt(j);
          table.setValueAt(content,i,j);
        } else if(j == 2) {
          for(int k = 0; k < v.size(); k++) {
            Vector inv = (Vector) v.elementAt(k);
            String defaultname = ((String) indefaultv.elementAt(0)).trim();
            String name = ((String) inv.elementAt(0)).trim();
            if(defaultname.equals(name)) {
              valueaccepted = true;
              content = (String) inv.elementAt(2);
            }
          }
          if(valueaccepted) {
            table.setValueAt(content,i,j);
          } else {
            table.setValueAt("",i,j);
          }
        }
      }
    }
    table.updateTableData();
    table.clearSelection();
  }

  public static Vector getTableData(JTable table) {
//without end editing in any case wrong data will be retrieved from the table
    DefaultTableModel dtm = (DefaultTableModel) table.getModel();
    Vector v = new Vector(dtm.getRowCount());
    for(int i = 0; i < dtm.getRowCount(); i ++) {
      Vector inv = new Vector(0);
      for(int j = 0; j < dtm.getColumnCount(); j ++) {
        inv.add(table.getValueAt(i,j));
      }
      v.add(inv);
    }
    return v;
  }

  public static Vector getEditableTableData(JTable table) {
//without end editing in any case wrong data will be retrieved from the table
    DefaultTableModel dtm = (DefaultTableModel) table.getModel();
    Vector v = new Vector(dtm.getRowCount());
    for(int i = 0; i < dtm.getRowCount(); i ++) {
      Vector inv = new Vector(0);
      for(int j = 0; j < dtm.getColumnCount(); j ++) {
        inv.add(table.getValueAt(i,j));
      }
      if(!table.getValueAt(i,2).toString().trim().equals("")) {
        v.add(inv);
      }
    }
    return v;
  }

  public static void setListDataAndSelection(JList list, Vector all, Vector user) {
    int [] allowedprivileges = new int[user.size()];
    int countprivileges = 0;
    Vector sortedAll = DataUtil.sortSimpleVector(all);
    list.setListData(sortedAll);
    for(int j = 0; j < all.size(); j ++) {
      for(int i = 0; i < user.size(); i ++) {
        String iscapable = (String) user.elementAt(i);
        if(iscapable.compareTo((String) all.elementAt(j)) == 0) {
          allowedprivileges[countprivileges] = j;
          countprivileges++;
        }
      }
    }
    list.setSelectedIndices(Arrays.copyOf(allowedprivileges, countprivileges));
  }

  public static void copySelectionListToClipboard(JTextArea textarea) {
    try{
      MenuUtil.startWait("copying data to clipboard");
      String clipboarddata = textarea.getSelectedText();
      Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
      StringSelection transferable = new StringSelection(clipboarddata);
      clipboard.setContents(transferable, null);
      MenuUtil.stopWait("data copied to clipboard");
    } catch(Exception ex) {
      MenuUtil.stopWait("unable to copy data to clipboard");
    }
  }

  public static Vector getListSelection(JList l, Vector list) {
    int[] array = l.getSelectedIndices();
    Vector setter = new Vector(array.length);
    Vector sortedAll = DataUtil.sortSimpleVector(list);
    for(int j = 0; j < sortedAll.size(); j++) {
      String element = (String) sortedAll.elementAt(j);
      for(int i=0; i < array.length; i++) {
        String selection = (String) l.getModel().getElementAt(array[i]);
        if(selection.equals(element)) {
          setter.addElement(sortedAll.elementAt(array[i]));
        }
      }
    }
    return setter;
  }

  public static String[] getTypes() {
    String[] types = { "", "STRING", "REAL", "INT" };
    return types;
  }

  public static void copySelectionListToClipboard(JList list) {
    try{
      MenuUtil.startWait("copying data to clipboard");
      Object[] selectedvalues = list.getSelectedValues();
      String clipboarddata = "";
      for(int i = 0; i < selectedvalues.length; i++){
        clipboarddata = clipboarddata + selectedvalues[i].toString() + "\n";
      }
      Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
      StringSelection transferable = new StringSelection(clipboarddata);
      clipboard.setContents(transferable, null);
      MenuUtil.stopWait("data copied to clipboard");
    } catch(Exception ex) {
      MenuUtil.stopWait("unable to copy data to clipboard");
    }
  }

  public static int getSelectionList(JList list) {
    return list.getSelectedIndex();
  }

  public static void setSelectionList(JList list, int index) {
    list.setSelectedIndex(index);
  }

  public static String getSelectionListName(JList list) {
    return (String) list.getSelectedValue();
  }

  public static TreePath getTreeSelectionPath(JTree tree) {
    return tree.getSelectionPath();
  }

  public static int getTreeSelectionLength(JTree tree) {
    return tree.getSelectionPath().getPathCount();
  }

  public static boolean isTreeSelectionEmpty(JTree tree) {
    return tree.isSelectionEmpty();
  }

  public static void setLabelTreePath(JLabel label, TreePath tp) {
    String vlname = new String();
    for( int i = 0; i < tp.getPathCount(); i++ ) {
      vlname += "/";
      vlname += tp.getPathComponent( i ).toString();
    }
    label.setText( vlname+" Properties" );
  }

  public static void expand(JTree tree, TreePath parent, boolean expand, int level, TreePath src ) {
    TreeNode node = (TreeNode) parent.getLastPathComponent();
    if( level+2 < src.getPathCount() ) {
      Enumeration e = node.children();
      while( e.hasMoreElements() ) {
        TreeNode n = (TreeNode) e.nextElement();
        if( n.toString().equals(src.getPathComponent(level+1).toString()) ) {
          TreePath path = parent.pathByAddingChild(n);
          level++;
          expand(tree, path, expand, level, src );
        }
      }
    }
    if (expand) {
      tree.expandPath(parent);
    } else {
      tree.collapsePath(parent);
    }
  }

  public static void expandRow( JTree tree, DefaultMutableTreeNode node ) {
    DefaultTreeModel dtm = (DefaultTreeModel) tree.getModel();
    javax.swing.tree.TreeNode pathNode[] = dtm.getPathToRoot( node );
    if( node.getParent() != null ) {
      expandRow( tree, (DefaultMutableTreeNode) node.getParent() );
    }
    tree.expandRow( tree.getRowForPath( new TreePath( pathNode ) ) );
  }

  public static void setTreeSelectionRow( JTree tree, DefaultMutableTreeNode node ) {
    DefaultTreeModel dtm = (DefaultTreeModel) tree.getModel();
    javax.swing.tree.TreeNode path[] = dtm.getPathToRoot( node );
    int row = tree.getRowForPath( new TreePath( path ) );
    tree.setSelectionRow( row );
    tree.scrollRowToVisible( row );
  }

  public static DefaultMutableTreeNode getTreeSelectionNode(JTree tree) {
    return (DefaultMutableTreeNode) getLastPathComponent(tree);
  }
  /*
   * inserts a node below a selected parent node
   */
  public static void insertNode( JTree tree, DefaultMutableTreeNode node, String childName ) {
    DefaultTreeModel dtm = (DefaultTreeModel) tree.getModel();
    DefaultMutableTreeNode childNode = new DefaultMutableTreeNode( childName );
    node.insert( childNode, node.getChildCount() );
    dtm.reload( node );
    expandRow( tree, node );
    setTreeSelectionRow( tree, childNode );
  }

  public static void deleteNode( JTree tree, DefaultMutableTreeNode node ) {
    DefaultTreeModel dtm = (DefaultTreeModel) tree.getModel();
    DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
    dtm.removeNodeFromParent( node );
    setTreeSelectionRow( tree, parent );
  }

  public static void nodeChanged(JTree tree, String addition) {
    DefaultTreeModel dtm = (DefaultTreeModel) tree.getModel();
    DefaultMutableTreeNode node = getTreeSelectionNode(tree);
    String tagName = DataUtil.getFilteredTreeNodeName((String)node.getUserObject());
    String finalName = DataUtil.setTreeNodeName(tagName, addition);
    node.setUserObject(finalName);
    dtm.nodeChanged(node);
  }

  public static void nodeMoveUp(JTree tree) {
    DefaultTreeModel dtm = (DefaultTreeModel) tree.getModel();
    DefaultMutableTreeNode node = getTreeSelectionNode(tree);
    int [] indices = new int [2];
    indices[0] = node.getParent().getIndex(node);
    indices[1] = indices[0] - 1;
    DefaultMutableTreeNode upNode = (DefaultMutableTreeNode) node.getParent().getChildAt(indices[1]);
    DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
    parent.insert(node, indices[1]);
    parent.insert(upNode, indices[0]);
    dtm.reload( node.getParent());
    setTreeSelectionRow( tree, node );
  }

  public static void nodeMoveDown(JTree tree) {
    DefaultTreeModel dtm = (DefaultTreeModel) tree.getModel();
    DefaultMutableTreeNode node = getTreeSelectionNode(tree);
    int [] indices = new int [2];
    indices[0] = node.getParent().getIndex(node);
    indices[1] = indices[0] + 1;
    DefaultMutableTreeNode downNode = (DefaultMutableTreeNode) node.getParent().getChildAt(indices[1]);
    DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
    parent.insert(node, indices[1]);
    parent.insert(downNode, indices[0]);
    dtm.reload(parent);
    setTreeSelectionRow( tree, node );
  }

  public static Object getTreeSelectionComponent( JTree tree, int i ) {
    return getTreeSelectionPath( tree ).getPathComponent( i );
  }

  public static Object getLastPathComponent( JTree tree ) {
    return getTreeSelectionPath( tree ).getLastPathComponent();
  }

  public static String getTreeSelectionLastComponent( JTree tree ) {
    return getTreeSelectionPath( tree ).getLastPathComponent().toString();
  }
/*
 * finds a node with the given sequence of names
 */
  public static DefaultMutableTreeNode findNodeInTree(DefaultMutableTreeNode root, Vector nameSequence, int count) {
    DefaultMutableTreeNode child;
    for(Enumeration en = root.children(); count < nameSequence.size() && en.hasMoreElements();) {
      child = (DefaultMutableTreeNode) en.nextElement();
      if(child.getUserObject().toString().equals((String) nameSequence.elementAt(count))) {
        count++;
        return findNodeInTree(child, nameSequence, count);
      }
    }
    return root;
  }

  public static boolean isMoveDownPossible(JTree tree) {
    if(getTreeSelectionLength(tree) < 2) {
      return false;
    }
    DefaultMutableTreeNode node = getTreeSelectionNode(tree);
    DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
    int nodeInt = parent.getIndex(node);
    if(nodeInt + 1 < parent.getChildCount()) {
      return true;
    }
  return false;
  }

  public static boolean isMoveUpPossible(JTree tree) {
    if(getTreeSelectionLength(tree) < 2) {
      return false;
    }
    DefaultMutableTreeNode node = getTreeSelectionNode(tree);
    DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
    int nodeInt = parent.getIndex(node);
    if(nodeInt > 0) {
      return true;
    }
  return false;
  }
}
