/*
 * Runs a Swing editor for upload formats. A working list of format maps is shown by extension in
 * formats_list. The selected format appears as a tree: a root, three phase groups, and numbered
 * upload entries under each group. Key/value tables show either the format's general fields or one
 * upload's attributes. Static state is shared by every command: formats, activeFormat (the formats
 * element at the list selection, edited in place) and datachanged (one unsaved flag per formats
 * index). command_refresh_formats loads formats and creates the flags, so it has to run before the
 * selection, edit and save commands. Edits change activeFormat and raise its flag until
 * command_save_format writes the format through Session.
 */
package unnamed;

import ch.tormelia.service.geoshop.admin.AdminException;
import ch.tormelia.util.Map;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.swixml.component.JSortTable;

public class FormatsControler {
	
	/**
	 * Popup menu action that appends a new upload under the selected phase group through
	 * command_add_upload.
	 */
	static class addPropertyListener implements ActionListener {
		String name ;
		public addPropertyListener () {
		    
		}
		public void actionPerformed(ActionEvent e) {
			command_add_upload();
	    }
	}
	
	/**
	 * Popup menu action that removes the selected upload through command_delete_upload.
	 */
	static class deletePropertyListener implements ActionListener {
		
		public deletePropertyListener () {
		}
		public void actionPerformed(ActionEvent e) {
			command_delete_upload();
	    }
	}
	
	/**
	 * Popup menu action that swaps the selected upload with the one above it through
	 * command_moveup_upload.
	 */
	static class moveupPropertyListener implements ActionListener {
		String name ;
		public moveupPropertyListener () {
		}
		public void actionPerformed(ActionEvent e) {
			command_moveup_upload();
	    }
	}
	
	/**
	 * Popup menu action that swaps the selected upload with the one below it through
	 * command_movedown_upload.
	 */
	static class movedownPropertyListener implements ActionListener {
		
		public movedownPropertyListener () {
		}
		public void actionPerformed(ActionEvent e) {
			command_movedown_upload();
	    }
	}
	
	/**
	 * Working list of format Maps keyed by attribute name. Index i here is row i of formats_list
	 * and slot i of datachanged, so the three have to be changed together.
	 */
	private static Vector formats = new Vector();
	/**
	 * Same object as the formats element at the selected list index, so any put or remove on it
	 * edits the working list directly.
	 */
	private static Map activeFormat = null;
	/**
	 * Null until the first refresh and after initLogin. command_refresh_formats relies on that
	 * null to skip the unsaved-data question on the first load.
	 */
	private static boolean[] datachanged = null;
	
	/**
	 * Kept so initPopupMenu can detach the previous popup listener before initPopupMenuProperties
	 * attaches a new one; otherwise listeners would pile up on the tree.
	 */
	private static SwingUtil.Listener listener ;
	
	//format attributes
	private static final String ATTR_EXTENSION = "extension";
	private static final String ATTR_DESCRIPTION = "description";
	/**
	 * Card names in the CardLayout of formats_panel; they have to match the names the cards were
	 * added under.
	 */
	private static final String ATTR_EMPTY = "empty";
	private static final String ATTR_GENERAL = "general";
	private static final String ATTR_EXTENDED = "extended";
	private static final String ATTR_NOTHING = "";
	private static final String ATTR_SCRIPT = "script";
	/**
	 * These three keys double as the phase group labels in buildTree. Later code looks up
	 * activeFormat by a group node's text, so label and map key have to stay identical.
	 */
	private static final String ATTR_PREUPLOAD = "pre_upload";
	private static final String ATTR_ONUPLOAD = "on_upload";
	private static final String ATTR_POSTUPLOAD = "post_upload";
	
	/**
	 * Extension given to a newly created format. command_create_format refuses to make a second
	 * one while any extension, lower-cased, equals this text.
	 */
	private static final String ATTR_UNNAMED_FORMAT = "unnamed format";
	/**
	 * Key of a freshly added attribute. command_add_property refuses to add another while the
	 * table already has a row with this key.
	 */
	private static final String ATTR_UNNAMED_ATTRIBUTE = "unnamed attribute";
	
	/**
	 * Popup menu item labels.
	 */
	private static final String ATTR_ADD_UPLOAD = "add upload";
	private static final String ATTR_MOVEUP_UPLOAD = "move up upload";
	private static final String ATTR_MOVEDOWN_UPLOAD= "move down upload";
	private static final String ATTR_DELETE_UPLOAD = "delete upload";
	
	//look up all widgets by name
	private static JPopupMenu formats_popupmenu = (JPopupMenu) MenuUtil.find("formats_popupmenu");
	/**
	 * Widgets are resolved by name once, when the class is first initialized, and every method
	 * below reuses these references.
	 */
	private static JList	  formats_list 		= (JList)	 MenuUtil.find("formats_list");
	private static JTree	  formats_tree 		= (JTree)	 MenuUtil.find("formats_tree");
	private static JLabel	  formats_label 	= (JLabel)	 MenuUtil.find("formats_label");
	private static JPanel	  formats_panel     = (JPanel)	 MenuUtil.find("formats_panel");
	private static JSortTable formats_general   = (JSortTable) MenuUtil.find("formats_general");
	private static JSortTable formats_properties= (JSortTable) MenuUtil.find("formats_properties");
	private static JButton formats_savebutton   = (JButton) MenuUtil.find("formats_savebutton");
	
	
	/**
	 * Drops all loaded state. Until command_refresh_formats runs again, formats is null and the
	 * next refresh will not ask about unsaved data.
	 */
	public static void initLogin () {
		formats = null;
		activeFormat = null;
		datachanged = null;
	}
	
	/**
	 * Resets every widget to its empty state; formats, activeFormat and datachanged are left
	 * untouched.
	 */
	public static void init () {
		initLabel	();
		initList	();
		initTree	();
		initTable	();
		initPanel	();
	}
	
	
	private static void initLabel () {
		formats_label.setText("Format Properties");
	}
	
	private static void initList () {
		formats_list.setListData(new Vector(0));
	}
	
	private static void initTree () {
		// A null root leaves the tree with nothing to show.
		DefaultTreeModel dtm = (DefaultTreeModel)formats_tree.getModel();
		dtm.setRoot(null);
	}
	
	private static void initTable () {
		
		DefaultTableModel dtm = (DefaultTableModel)(formats_general).getModel();
		dtm.setRowCount(0);
		
		DefaultTableModel dtm2 = (DefaultTableModel)(formats_properties).getModel();
		dtm2.setRowCount(0);
	}
	
	private static void initPanel () {
		CardLayout cl = (CardLayout)(formats_panel.getLayout());
		// Falls back to the empty card. manageTabbedPane also uses this when the selection is
		// neither the root nor an upload node.
		cl.show(formats_panel, ATTR_EMPTY);
		formats_label.setText("");
	}
	
	private static void initPopupMenu () {
		
		// Only detaches the popup listener; the menu itself is rebuilt by initPopupMenuProperties.
		// AWT ignores a null listener here, so the first call does nothing.
		formats_tree.removeMouseListener (listener);
	}
	
	/**
	 * Rebuilds the popup for the current tree selection. "add upload" is listed for any selection
	 * that reaches here. Move and delete items are added only when the selection is deeper than a
	 * phase group, that is, on an upload entry.
	 */
	private static void initPopupMenuProperties () {
		
		formats_popupmenu.removeAll();
		
		JMenuItem addUpload = new JMenuItem ();
		addUpload.setText(ATTR_ADD_UPLOAD);
		addUpload.addActionListener(new addPropertyListener());
		formats_popupmenu.add(addUpload);
		
		JMenuItem moveupUpload = new JMenuItem ();
		moveupUpload.setText(ATTR_MOVEUP_UPLOAD);
		moveupUpload.addActionListener(new moveupPropertyListener());
		
		JMenuItem movedownUpload = new JMenuItem ();
		movedownUpload.setText(ATTR_MOVEDOWN_UPLOAD);
		movedownUpload.addActionListener(new movedownPropertyListener());
		
		JMenuItem deleteUpload = new JMenuItem ();
		deleteUpload.setText(ATTR_DELETE_UPLOAD);
		deleteUpload.addActionListener(new deletePropertyListener());
		
		// Move up additionally needs SwingUtil to report that a node above exists. Move down does
		// the same for a node below.
		if (SwingUtil.isMoveUpPossible(formats_tree) && SwingUtil.getTreeSelectionLength(formats_tree) > 2 ) {
			formats_popupmenu.add(moveupUpload);
		}
		if (SwingUtil.isMoveDownPossible(formats_tree) && SwingUtil.getTreeSelectionLength(formats_tree) > 2) {
			formats_popupmenu.add(movedownUpload);
		}
		if (SwingUtil.getTreeSelectionLength(formats_tree) > 2) {
			formats_popupmenu.add(deleteUpload);
		}
		
		// command_select_formattree calls initPopupMenu before manageTabbedPane reaches this
		// point, so the listener removed there is the one replaced here.
		listener = new SwingUtil.Listener(formats_popupmenu, formats_tree);
		formats_tree.addMouseListener (listener);
		
		
	}
	
	//initialize datachanged status, keeping the values from tmp where present
	private static void initSaveStatus (boolean[] tmp) {
		
		// Example: tmp = [false, true, false] and four formats gives [false, true, false, false].
		// Surplus tmp entries are dropped when formats shrank, and a null tmp gives all false.
		datachanged = new boolean[formats.size()];
		
		for (int i = 0; i < formats.size(); i++) {
			if (tmp != null  && i < tmp.length) {
				datachanged[i] = tmp[i];
			}
			else {
				datachanged[i] = false;
			}
		}
		
	}

	//enable or disable savebutton due to data changes
	private static void enable_disable_savebutton (boolean sw, int formatindex) {

		// The button follows only this format's flag, so selecting an unchanged format disables it
		// even while other formats still have unsaved flags.
		datachanged[formatindex] = sw;
		formats_savebutton.setEnabled(sw);
	}

	
	/**
	 * Selection depth 1 shows the general card, depth 3 the extended card, anything else the empty
	 * card. The popup is offered from depth 2 on.
	 */
	private static void manageTabbedPane () {
		
		CardLayout cl = (CardLayout)(formats_panel.getLayout());
		
		if (isGeneralSelected()) {
			cl.show(formats_panel, ATTR_GENERAL);
		}
		else
			if (isExtendedSelected()) {
				cl.show(formats_panel, ATTR_EXTENDED);
			}
			else {
				initPanel ();
			}
		
		if (canPopupMenuAdded()) {
			initPopupMenuProperties();
		}
		
		// Re-lays out the panel after the card switch.
		formats_panel.validate();
	}

	
	/**
	 * Result position i holds the extension of v's element i, so list rows and indexes stay
	 * aligned. A map without an extension contributes a null entry.
	 */
	private static Vector getAllFormatNames (Vector v) {
		
		Vector names = new Vector (v.size());
		Map vMap = null;
		
		Enumeration en = v.elements();
		
		while (en.hasMoreElements()) {
			vMap = (Map)en.nextElement();
			names.addElement(vMap.get(ATTR_EXTENSION));
			
		}
		
		return names;
	}

	/**
	 * Builds root (the extension) → pre_upload, on_upload, post_upload in that fixed order. Each
	 * group gets one child per map in its vector, labelled with the 1-based position plus the
	 * map's script text. A missing phase key gives an empty group.
	 */
	private static void buildTree () {
		
		String rootname = (String)activeFormat.get(ATTR_EXTENSION);
		DefaultMutableTreeNode root = new DefaultMutableTreeNode (rootname);
		
		DefaultMutableTreeNode preupload = new DefaultMutableTreeNode (ATTR_PREUPLOAD); 
		DefaultMutableTreeNode onupload =  new DefaultMutableTreeNode (ATTR_ONUPLOAD);
		DefaultMutableTreeNode postupload =new DefaultMutableTreeNode (ATTR_POSTUPLOAD);
		
		Vector preuploadVector = null;
		if (activeFormat.get(ATTR_PREUPLOAD) != null )
			preuploadVector = (Vector)activeFormat.get(ATTR_PREUPLOAD);
		else
			preuploadVector = new Vector(0);
		
		Vector onuploadVector = null;
		if (activeFormat.get(ATTR_ONUPLOAD) != null )
			onuploadVector = (Vector)activeFormat.get(ATTR_ONUPLOAD);
		else
			onuploadVector = new Vector (0);
		
		Vector postuploadVector = null;
		if (activeFormat.get(ATTR_POSTUPLOAD) != null )
			postuploadVector = (Vector)activeFormat.get(ATTR_POSTUPLOAD);
		else
			postuploadVector = new Vector (0);
		
		for (int i = 0; i < preuploadVector.size(); i++ ) {
			Map thisPreUpload = (Map)preuploadVector.elementAt(i);
			String additionalInfo = (String)thisPreUpload.get(ATTR_SCRIPT);
			
			// The leading number is what later commands parse back and subtract 1 from to index
			// the phase vector, so node numbering has to follow vector order.
			String treeNodeName = DataUtil.setTreeNodeName (String.valueOf(i+1), additionalInfo);
			
			
			preupload.add(new DefaultMutableTreeNode (treeNodeName));	    
		}
		
		for (int i = 0; i < onuploadVector.size(); i++ ) {
			Map thisOnUpload = (Map)onuploadVector.elementAt(i);
			String additionalInfo = (String)thisOnUpload.get(ATTR_SCRIPT);
			String treeNodeName = DataUtil.setTreeNodeName (String.valueOf(i+1), additionalInfo);
			
			
			onupload.add(new DefaultMutableTreeNode (treeNodeName));	    
		}
		
		for (int i = 0; i < postuploadVector.size(); i++ ) {
			Map thisPostUpload = (Map)postuploadVector.elementAt(i);
			String additionalInfo = (String)thisPostUpload.get(ATTR_SCRIPT);
			String treeNodeName = DataUtil.setTreeNodeName (String.valueOf(i+1), additionalInfo);
			
			postupload.add(new DefaultMutableTreeNode (treeNodeName));	    
		}
		
		// Add all the nodes to root node
		root.add(preupload);
		root.add(onupload);
		root.add(postupload);
		
		DefaultTreeModel dtm = (DefaultTreeModel)formats_tree.getModel();
		// Replacing the root discards the previous format's nodes and any expansion state.
		dtm.setRoot(root);
	}
	
	//is root of tree selected
	private static boolean isGeneralSelected () {
		if (SwingUtil.getTreeSelectionLength(formats_tree) == 1)
			return true;
		else
			return false;
	}
	
	private static boolean canPopupMenuAdded () {
		// True for a phase group (depth 2) or an upload entry (depth 3).
		if (SwingUtil.getTreeSelectionLength(formats_tree) > 1)
			return true;
		else
			return false;
	}
	
	private static boolean isExtendedSelected () {
		// Depth 3 is root → phase group → upload entry.
		if (SwingUtil.getTreeSelectionLength(formats_tree) == 3 )
			return true;
		else
			return false;
	}
	
	//table contains general data 
	private static Vector buildGeneralVector () {
		
		// Produces exactly two [key, value] rows, extension then description, with "" shown for a
		// missing value.
		Vector output = new Vector(0);
		
		Vector extension = new Vector(0);
		extension.add(ATTR_EXTENSION);
		String extensionValue = activeFormat.get(ATTR_EXTENSION) != null ? (String)activeFormat.get(ATTR_EXTENSION) : "";
		extension.add(extensionValue);
		output.add(extension);
		
		Vector description = new Vector(0);
		description.add(ATTR_DESCRIPTION);
		String descriptionValue = activeFormat.get(ATTR_DESCRIPTION) != null ? (String)activeFormat.get(ATTR_DESCRIPTION) : "";
		description.add(descriptionValue);
		output.add(description);
		
		return output;
	}
	
	//build vector with properties from selected tree node
	private static Vector buildExtendedVector () {
		
		Vector output = new Vector(0);
		
		// Path component 1 is the phase group, whichever of it or its upload child is selected;
		// its label is the activeFormat key of the upload vector.
		DefaultMutableTreeNode selectedValue = (DefaultMutableTreeNode)SwingUtil.getTreeSelectionComponent(formats_tree, 1);
		
		String treeNodeName = DataUtil.getFilteredTreeNodeName (SwingUtil.getTreeSelectionLastComponent(formats_tree));
		// Example: a selected node numbered 2 gives selectedMap 2, and the loop below lists the
		// map at vector index 1. A label without a leading number throws NumberFormatException,
		// which reaches the caller's catch.
		int selectedMap = Integer.parseInt(treeNodeName);
		
		Vector maps = (Vector)activeFormat.get(selectedValue.getUserObject().toString());
		
		for (int i = 0; i < maps.size(); i++) {
			
			if ((i+1) == selectedMap) {
				Map thisMap = (Map)maps.elementAt(i);
				Enumeration en = thisMap.keys();
				while (en.hasMoreElements()) {
					String key = (String)en.nextElement();
					// One table row per key, in the order the Map enumerates its keys.
					String value = thisMap.get(key).toString();
					Vector v =new Vector(0);
					v.add(key);
					v.add(value);
					output.add(v);
				}
			}
		}
		return output;
	}
	
	//question to save or not (format)
	private static void processPropertiesQuestion(int sw) {
		
		boolean saveFormat;
		int index;
		
		// Mode 1 asks only when a table cell is being edited: yes commits the cell and saves, no
		// discards the cell edit. Mode 2 asks unconditionally and saves only on yes.
		if (sw == 1) {
		    index = isEditingMask (); 
		    if (index > 0) {
			saveFormat = MenuUtil.showQuestionDialog("Unsaved Format", "The last edited format contains unsaved data. Do you want to save?");
			if (saveFormat == true) {
			    stopEditing (index);
			    command_save_format(null);
			}
			else {
			    cancelEditing (index);
			}
		    }
		}
		else if (sw == 2) {
		    saveFormat = MenuUtil.showQuestionDialog("Unsaved Formatt", "The last edited format contains unsaved data. Do you want to save?");
		    if (saveFormat == false)
			return;
		    command_save_format(null);
		}
	    }

	//do you want to save data or not (when refresh is processed)
	private static void processRefreshQuestion () throws AdminException {
		
		boolean saveFormat;
		
		// Commits any open cell edit first, so the value being typed counts as a change before the
		// flags are checked.
		stopEditing (isEditingMask());
		
		boolean changeState = false;
		for (int i = 0; i < datachanged.length ; i++) {
				if (datachanged[i] == true)
					changeState = true;
		}
		
		
		// One question covers every flagged format. Yes saves each flagged index in turn; no
		// leaves them, and the refresh that follows reloads them. An AdminException from
		// saveFormat ends the refresh in its catch.
		if (changeState) {
			saveFormat = MenuUtil.showQuestionDialog("Unsaved Format/-s", "The last edited format/-s contains unsaved data. Do you want to save?");
			if (saveFormat == true) {
				for (int i = 0; i < datachanged.length ; i++) {
					if (datachanged[i] == true)
						saveFormat ((Map)formats.elementAt(i), i);
				}
				return;
				
			}
		}
	}
	
	//check if string is "" or " "
	private static String checkIfStringEmpty (String toCheck) {

		
		// Returns null for a whitespace-only string and the untrimmed original otherwise. A null
		// argument throws NullPointerException at trim.
		String tmp = toCheck.trim();
		
		if (tmp.equals("")) {
			return null;
		}
		else {
			return toCheck;
		}
		
	}	
	
	private static void update_attribute_error (String message) {
		// Rebuilding the tables from activeFormat replaces the rejected cell value with the stored
		// one before the message appears.
		command_select_formattree(null);
		MenuUtil.stopWait(message);
	}
	
	//which table is editing (1 = general, 2 = properties, 0 = none)
	private static int isEditingMask () {
		
		// The general table is checked first, so it wins if both report editing.
		if (formats_general.isEditing())
			return 1;
		if (formats_properties.isEditing())
			return 2;
		
		return 0;
	}

	//stop editing
	private static void stopEditing (int mask) {
		
		// Mask 0 does nothing. stopCellEditing commits the editor's value into the table, while
		// cancelEditing below discards it.
		if (mask == 1)
			formats_general.getCellEditor(formats_general.getEditingRow(), formats_general.getEditingColumn()).stopCellEditing();
		
		if (mask == 2)
			formats_properties.getCellEditor(formats_properties.getEditingRow(), formats_properties.getEditingColumn()).stopCellEditing();
	}

	//cancel editing
	private static void cancelEditing (int mask) {
		
		if (mask == 1)
			formats_general.getCellEditor(formats_general.getEditingRow(), formats_general.getEditingColumn()).cancelCellEditing();
		
		if (mask == 2)
			formats_properties.getCellEditor(formats_properties.getEditingRow(), formats_properties.getEditingColumn()).cancelCellEditing();
	}
	
	//save format
	private static void saveFormat (Map m, int selectedFormat) throws AdminException {
		
		// The Session list is treated as the saved formats in the same order as the working list.
		// An index past its end means the format has never been saved.
		Vector sessionFormats = Session.getAllFormats(false);
		Vector sessionFormatNames = getAllFormatNames(sessionFormats);
		
		// Example: three saved formats and selectedFormat 3 is a new format, so it is saved and
		// appended to the Session list.
		if (selectedFormat > sessionFormatNames.size()-1) {
			Session.saveFormat(m);
			sessionFormats.add(m);
			formats.setElementAt(m, selectedFormat);
			
		}
		else {
			// If the extension was renamed since the last save, the old saved name is deleted
			// before saving, so the store does not keep both names.
			if (!(m.get(ATTR_EXTENSION).equals(sessionFormatNames.elementAt(selectedFormat)))) {
				Session.deleteFormat((String)sessionFormatNames.elementAt(selectedFormat));
				Session.saveFormat(m);
				sessionFormats.setElementAt(m,selectedFormat);
				formats.setElementAt(m, selectedFormat);
			}
			else {
				Session.saveFormat(m);
				sessionFormats.setElementAt(m,selectedFormat);
				formats.setElementAt(m, selectedFormat);
			}	
		}
		
	}

	//renumber the upload nodes after deleting one of them
	private static void updateAfterDeleteUploadNodes (DefaultMutableTreeNode dmt, int index) {
		
		// Renumbers the children at positions index and later to their 0-based position. Example:
		// children 1, 2, 3, 4 and deleting 2 (index 1) relabels positions 1, 2, 3 as 1, 2, 3. The
		// deleted node itself is still present here, and the caller removes it right after.
		DefaultMutableTreeNode child = null;
		String treeNodeAddition;
		String newTreeNodeName;
		
		for (int i = 0; i < dmt.getChildCount(); i++) {
			if ((i+1) > index) {
				child = (DefaultMutableTreeNode)dmt.getChildAt(i);
				
				treeNodeAddition = DataUtil.getFilteredAdditionalName((String)child.getUserObject());
				
				newTreeNodeName = DataUtil.setTreeNodeName ( String.valueOf(i), treeNodeAddition);
				
				child.setUserObject(newTreeNodeName);
			}
		}
	}


	//node move up
	private static void nodeMoveUp () {
		
		// Swaps the numbers in the two labels while each keeps its own additional part, so the
		// numbers stay in position order after the nodes trade places.
		DefaultTreeModel dtm = (DefaultTreeModel)formats_tree.getModel();
		
		DefaultMutableTreeNode node = SwingUtil.getTreeSelectionNode(formats_tree);
		int[] indices = new int[2];
		indices[0] = node.getParent().getIndex(node);
		indices[1] = indices[0]-1;
		DefaultMutableTreeNode upNode = (DefaultMutableTreeNode)node.getParent().getChildAt(indices[1]);
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode)node.getParent();
		
		String firstNodeName = DataUtil.getFilteredTreeNodeName ((String)node.getUserObject());
		String secondNodeName = DataUtil.getFilteredTreeNodeName ((String)upNode.getUserObject());
		String firstNodeAddition = DataUtil.getFilteredAdditionalName ((String)node.getUserObject());
		String secondNodeAddition = DataUtil.getFilteredAdditionalName ((String)upNode.getUserObject());
		
		String newFirstNodeName = DataUtil.setTreeNodeName (secondNodeName, firstNodeAddition);
		String newSecondNodeName = DataUtil.setTreeNodeName (firstNodeName, secondNodeAddition);
		
		node.setUserObject(newFirstNodeName);
		upNode.setUserObject(newSecondNodeName);
		
		// insert detaches a child that already has a parent, so node leaves indices[0] and lands
		// at indices[1]. That pushes upNode to indices[0], where the second insert keeps it.
		parent.insert(node, indices[1]);
		parent.insert(upNode, indices[0]);
		
		// reload makes the tree redraw the reordered children, after which the selection is set
		// back onto the moved node.
		dtm.reload(node.getParent());
		
		SwingUtil.setTreeSelectionRow(formats_tree, node);
	}
	
	//node move down
	private static void nodeMoveDown () {
		
		DefaultTreeModel dtm = (DefaultTreeModel)formats_tree.getModel();
		
		DefaultMutableTreeNode node = SwingUtil.getTreeSelectionNode(formats_tree);
		int[] indices = new int[2];
		indices[0] = node.getParent().getIndex(node);
		indices[1] = indices[0]+1;
		DefaultMutableTreeNode downNode = (DefaultMutableTreeNode)node.getParent().getChildAt(indices[1]);
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode)node.getParent();
		
		String firstNodeName = DataUtil.getFilteredTreeNodeName ((String)node.getUserObject());
		String secondNodeName = DataUtil.getFilteredTreeNodeName ((String)downNode.getUserObject());
		String firstNodeAddition = DataUtil.getFilteredAdditionalName ((String)node.getUserObject());
		String secondNodeAddition = DataUtil.getFilteredAdditionalName ((String)downNode.getUserObject());
		
		String newFirstNodeName = DataUtil.setTreeNodeName (secondNodeName, firstNodeAddition);
		String newSecondNodeName = DataUtil.setTreeNodeName (firstNodeName, secondNodeAddition);
		
		node.setUserObject(newFirstNodeName);
		downNode.setUserObject(newSecondNodeName);
		
		// Removing node from index i shifts downNode to i, so node goes in after it at i+1. The
		// second insert takes downNode out and puts it back at i, leaving downNode at i and node
		// at i+1.
		parent.insert(node, indices[1]);
		parent.insert(downNode, indices[0]);
		
		dtm.reload(parent);
		
		SwingUtil.setTreeSelectionRow(formats_tree, node);
		
	}
	
	
	//do refresh of all formats
	public static void command_refresh_formats(EventObject e) {
		
		try {
			//start waiting
			MenuUtil.startWait("loading formats");
			
			// Skipped on the very first load, when there are no flags to check.
			if (datachanged != null)
				processRefreshQuestion(); 
			
			init ();
			
			// The working list is the DataUtil.copyMap result rather than the Session list object,
			// which saveFormat and command_delete_format read separately.
			formats = Session.getAllFormats(true);
			formats = DataUtil.copyMap(formats);
			
			// Every flag starts false because the list was just reloaded from Session.
			initSaveStatus(null);
			
			formats_list.setListData(getAllFormatNames(formats));
			
			//set done
			MenuUtil.stopWait(formats.size() + " formats loaded");
			
		}
		catch (Exception ex) {
			
			//stop waiting
			MenuUtil.stopWait("unable to load formats");
			
		}
	}
	
	//select format
	public static void command_select_format(EventObject e) {
	
		// Throws away an unfinished cell edit of the previous selection rather than applying it to
		// the newly selected format.
		cancelEditing (isEditingMask());
		
		initLabel ();
		initTable ();
		initPopupMenu ();
		
		String name = SwingUtil.getSelectionListName(formats_list);
		
		try {
			
			//start waiting
			MenuUtil.startWait("loading format: " + name);
			
			// With no list selection the index is -1, and datachanged[-1] throws
			// ArrayIndexOutOfBoundsException, which clears the views in the catch below.
			enable_disable_savebutton(datachanged[SwingUtil.getSelectionList(formats_list)], SwingUtil.getSelectionList(formats_list));
			
			// The same list index addresses both datachanged and formats, relying on the two
			// staying parallel.
			activeFormat = (Map)formats.get(SwingUtil.getSelectionList(formats_list));
			
			buildTree();
			// Row 0 is the format's root node.
			formats_tree.setSelectionRow(0);
			
			//set done
			MenuUtil.stopWait("format: " + name + " loaded");
			
		}
		catch (Exception ex) {
			
			initTree ();
			initPanel ();
			initTable ();
			
			//stop waiting
			MenuUtil.stopWait("unable to load format");
			
		}
		
	}
	
	//select tree
	public static void command_select_formattree(EventObject e) {
		
		cancelEditing (isEditingMask());
		
		initPopupMenu ();
		
		// Switches the card before loading data, so the table filled below belongs to the visible
		// card.
		manageTabbedPane ();
		
		try {
			
			MenuUtil.startWait("loading attributes");
			
			SwingUtil.setLabelTreePath(formats_label, SwingUtil.getTreeSelectionPath(formats_tree));
			
			// Depth 1 fills the general table, depth 3 the properties table of one upload, and a
			// phase group clears both.
			if (isGeneralSelected()) {
				Vector v = buildGeneralVector();
				SwingUtil.setTableData (formats_general, v);
			}
			
			else
				if (isExtendedSelected()) {
					Vector v = buildExtendedVector();
					SwingUtil.setTableData (formats_properties, v);
				}
			else {
			    initTable();
			    initPanel ();
			}
			MenuUtil.stopWait("attributes loaded");
		}
		catch (Exception ex) {
			MenuUtil.stopWait("unable to load attributes");
			ex.printStackTrace();
		}
	}
	
	//create (empty)format
	public static void command_create_format(EventObject e) {

		// A selected format with unsaved flags gets the save question; otherwise an open cell edit
		// is simply discarded.
		if (SwingUtil.getSelectionList(formats_list) >= 0) {
		    if (!(datachanged[SwingUtil.getSelectionList(formats_list)]) ) {
			cancelEditing (isEditingMask());
		    }
		    else
			processPropertiesQuestion(2);
		}

		Vector formatnames = getAllFormatNames (formats);
		boolean doublevalue = false;
		// The comparison is lower-cased on the existing name only, so one placeholder can exist at
		// a time and has to be renamed before another is created.
		for (int i = 0; i < formatnames.size(); i++) {
			if (formatnames.elementAt(i).toString().toLowerCase().equals(ATTR_UNNAMED_FORMAT)) {
				doublevalue = true;
			}
		}
		
		if (doublevalue == true) {	
			MenuUtil.stopWait("formatt allready exists");
			return;
		}
		
		try {	
			MenuUtil.startWait("creating new format");
			// The new format carries only the placeholder extension.
			Map newFormat = new Map ();	
			newFormat.put(ATTR_EXTENSION,ATTR_UNNAMED_FORMAT);
			
			formats.add(newFormat);
			
			init ();
			
			initSaveStatus(datachanged);
			
			formats_list.setListData(getAllFormatNames(formats));
			// lastElement is the placeholder just appended, so the new format becomes the
			// selection.
			formats_list.setSelectedValue(getAllFormatNames(formats).lastElement(), true);
			enable_disable_savebutton(true, SwingUtil.getSelectionList(formats_list));
			
			MenuUtil.stopWait("new format created");
		}
		catch (Exception ex) {
			initTree();
			initTable();
			MenuUtil.stopWait("unable to create new format");
		}
	}
	
	//save format
	public static void command_save_format(EventObject e) {
		
		// Reports the missing selection through stopWait without a matching startWait.
		if (SwingUtil.getSelectionList(formats_list) < 0) {
			MenuUtil.stopWait("no format selected");
			return;
		}
		
		stopEditing (isEditingMask());
		
		String name = SwingUtil.getSelectionListName(formats_list);
		
		try {
			MenuUtil.startWait("saving format: "+name);
			
			// Saved by list index, which saveFormat uses to decide between a new and an existing
			// format.
			int selectedtosave = SwingUtil.getSelectionList(formats_list);
			
			saveFormat (activeFormat, selectedtosave);
			
			enable_disable_savebutton(false, selectedtosave);
			
			// Captured after this format's flag was cleared, because the refresh below rebuilds
			// datachanged with all flags false.
			boolean[] tmpDatachanged = datachanged;
			
			// With the root selected, extension or description may have changed, so the whole list
			// is reloaded and the same row reselected. Otherwise the current node is re-expanded
			// and reselected.
			if (SwingUtil.getTreeSelectionLength(formats_tree) == 1) {
				command_refresh_formats(null);
				SwingUtil.setSelectionList(formats_list, selectedtosave);
			}
			else {
				SwingUtil.expandRow(formats_tree, SwingUtil.getTreeSelectionNode(formats_tree));
				SwingUtil.setTreeSelectionRow(formats_tree, SwingUtil.getTreeSelectionNode(formats_tree));
			}
			
			// Restores the flags of the other formats that the refresh reset.
			initSaveStatus(tmpDatachanged);
			
			MenuUtil.stopWait("format: "+name+" saved");
		}
		catch (Exception ex) {
			initTree();
			initTable();
			MenuUtil.stopWait("unable to save format");
		}

	}
	
	//delete format
	public static void command_delete_format(EventObject e) {

		if (SwingUtil.getSelectionList(formats_list) < 0) {
			MenuUtil.stopWait("no format selected");
			return;
		}
		
		stopEditing (isEditingMask());
		
		String name = SwingUtil.getSelectionListName(formats_list);
		
		boolean deleteFormat = MenuUtil.showQuestionDialog("Deleting format", "Do you realy want to delete format: " + name + " ?");
		
		if (deleteFormat == false) {
			MenuUtil.stopWait("deleting format: "+name+" aborted");
			return;
		}
		
		try {
			MenuUtil.startWait("deleting format: "+name);
			
			// The working list and the Session list share indexes for saved formats, as in
			// saveFormat.
			int selectedtodel = SwingUtil.getSelectionList(formats_list);
			
			Vector sessionFormats = Session.getAllFormats(false);
			Vector sessionFormatNames = getAllFormatNames(sessionFormats);
			
			// An index past the end of the Session list is a never-saved format; it exists only in
			// the working list.
			if (sessionFormats.size() < selectedtodel+1) {
				formats.removeElementAt(selectedtodel);
			}
			else {
				// The name deleted from Session is always the one the Session list holds at this
				// index, which differs from the shown name after an unsaved rename.
				if (!(name.equals((String)sessionFormatNames.elementAt(selectedtodel)))) {
					Session.deleteFormat((String)sessionFormatNames.elementAt(selectedtodel));
					sessionFormats.removeElementAt(selectedtodel);
					formats.removeElementAt(selectedtodel);
				}
				else {
					Session.deleteFormat(name);
					sessionFormats.removeElementAt(selectedtodel);
					formats.removeElementAt(selectedtodel);
				}
			}
			
			// Drops the flag at the deleted index and shifts later ones down. Example: flags [a,
			// b, c, d] with index 1 deleted become [a, c, d].
			boolean[] tmpDatachanged =  new boolean[datachanged.length-1];
			for (int i = 0; i < tmpDatachanged.length; i++) {
				if (i < selectedtodel)
					tmpDatachanged[i] = datachanged[i];
				else
					tmpDatachanged[i] = datachanged[i+1];
			}
			
			formats_list.setListData(getAllFormatNames(formats));
			
			initSaveStatus(tmpDatachanged);
			
			// Reselecting the same index now shows the format that followed the deleted one.
			SwingUtil.setSelectionList(formats_list, selectedtodel);
			
			MenuUtil.stopWait("format: " + name + " deleted");
		}
		catch (Exception ex) {
			initTree();
			initTable();
			MenuUtil.stopWait("unable to delete format");
			
		}
	}
	
	//add upload to tree nodes
	public static void command_add_upload () {
		
		cancelEditing (isEditingMask());
		
		
		try {
			MenuUtil.startWait("adding new upload");
			
			// Path component 1 is the phase group, so this works whether the group or one of its
			// uploads is selected.
			DefaultMutableTreeNode selectedRootValue = (DefaultMutableTreeNode)SwingUtil.getTreeSelectionComponent(formats_tree, 1);
			
			String selectedValueString = selectedRootValue.getUserObject().toString();
			
			// Creates the phase vector on first use, since buildTree and command_delete_upload let
			// a phase exist without a key.
			if (activeFormat.get(selectedValueString) == null ) {
				Vector v = new Vector(0);
				activeFormat.put(selectedValueString, v);
			}
			
			Map addThisMap = new Map ();
			
			// The selected format's list name decides the template: "itf" adds model_filter to the
			// four keys every new upload gets.
			if (SwingUtil.getSelectionListName(formats_list).equals("itf")) {
			    addThisMap.put(ATTR_SCRIPT,"");
			    addThisMap.put("service","");
			    addThisMap.put("model_filter","");
			    addThisMap.put("file_filter","");
			    addThisMap.put("user_filter","");
			}
			else{
				addThisMap.put(ATTR_SCRIPT,"");
			    addThisMap.put("service","");
			    addThisMap.put("file_filter","");
			    addThisMap.put("user_filter","");
			}
			
			Vector maps = (Vector)activeFormat.get(selectedValueString);
			maps.add(maps.size(), addThisMap);
			
			// The node label is the new 1-based count. Example: two existing uploads give node 3
			// for the appended map.
			SwingUtil.insertNode(formats_tree, selectedRootValue, String.valueOf(maps.size()));
			
			enable_disable_savebutton(true, SwingUtil.getSelectionList(formats_list));
			MenuUtil.stopWait("new upload added");
		}
		catch (Exception ex) {
			MenuUtil.stopWait("unable to add new upload");
		}

	}
	
	//delete selected upload
	public static void command_delete_upload () {
		
		cancelEditing (isEditingMask());
		
		String treeNodeName = DataUtil.getFilteredTreeNodeName (SwingUtil.getTreeSelectionLastComponent(formats_tree));
		
		try {
			MenuUtil.startWait("deleting upload: " + treeNodeName);
			
			DefaultMutableTreeNode selectedValue = (DefaultMutableTreeNode)SwingUtil.getTreeSelectionComponent(formats_tree, 1);
			Vector maps = (Vector)activeFormat.get(selectedValue.getUserObject().toString());
			
			// Labels are 1-based and the vector is 0-based, so upload 3 is element 2.
			int selectedNodeIndex = Integer.parseInt(treeNodeName)-1;
			
			maps.remove(selectedNodeIndex);
			
			// An emptied phase loses its key entirely; buildTree still shows the group because it
			// treats a missing key as empty.
			if (maps.size() == 0)
				activeFormat.remove(selectedValue.getUserObject().toString());
			
			// Renumbering runs while the deleted node is still a child, which is what its position
			// arithmetic expects.
			updateAfterDeleteUploadNodes(selectedValue,selectedNodeIndex);
			
			SwingUtil.deleteNode(formats_tree, SwingUtil.getTreeSelectionNode(formats_tree));
			
			enable_disable_savebutton(true, SwingUtil.getSelectionList(formats_list));
			
			MenuUtil.stopWait("upload: " + treeNodeName+ " deleted");
		}
		catch (Exception ex) {
			MenuUtil.stopWait("unable to delete upload: " + treeNodeName);
		}
	}
	
	//move up selected upload
	public static void command_moveup_upload () {
		
		cancelEditing(isEditingMask());
		
		String treeNodeName = DataUtil.getFilteredTreeNodeName (SwingUtil.getTreeSelectionLastComponent(formats_tree));
		
		// Parsed outside the try, so a label without a number throws NumberFormatException to the
		// caller instead of showing the error message.
		int mapNumber = Integer.parseInt(treeNodeName);
		
		try {
			MenuUtil.startWait ("moving up upload");
			
			DefaultMutableTreeNode selectedValue = (DefaultMutableTreeNode)SwingUtil.getTreeSelectionComponent(formats_tree, 1);
			
			Vector maps = (Vector)activeFormat.get(selectedValue.getUserObject().toString());
			
			// Swaps vector elements mapNumber-2 and mapNumber-1. Example: upload 3 trades places
			// with upload 2 at indexes 1 and 2. nodeMoveUp then applies the same swap to the tree.
			Map tmpMap = (Map)maps.get(mapNumber-2);
			maps.setElementAt(maps.get(mapNumber-1), mapNumber-2);
			maps.setElementAt(tmpMap,mapNumber-1);
			
			nodeMoveUp ();
			
			enable_disable_savebutton(true, SwingUtil.getSelectionList(formats_list));
			
			MenuUtil.stopWait ("upload moved up");
		}
		catch (Exception ex) {
			MenuUtil.stopWait("unable to move up upload");
			
		}
	}
	
	//move down selected upload
	public static void command_movedown_upload () {
		
		cancelEditing(isEditingMask());
		
		String treeNodeName = DataUtil.getFilteredTreeNodeName (SwingUtil.getTreeSelectionLastComponent(formats_tree));
		int mapNumber = Integer.parseInt(treeNodeName);

		try {
			MenuUtil.startWait ("moving down upload");
			
			DefaultMutableTreeNode selectedValue = (DefaultMutableTreeNode)SwingUtil.getTreeSelectionComponent(formats_tree, 1);
			Vector maps = (Vector)activeFormat.get(selectedValue.getUserObject().toString());
			
			// Swaps vector elements mapNumber-1 and mapNumber. Example: upload 1 trades places
			// with upload 2 at indexes 0 and 1.
			Map tmpMap = (Map)maps.get(mapNumber);
			maps.setElementAt(maps.get(mapNumber-1), mapNumber);
			maps.setElementAt(tmpMap,mapNumber-1);
			
			nodeMoveDown ();
			
			enable_disable_savebutton(true, SwingUtil.getSelectionList(formats_list));
			
			MenuUtil.stopWait ("upload moved down");
		}
		catch (Exception ex) {
			MenuUtil.stopWait("unable to move down upload");
			
		}
		
	}
	
	//update general table value
	public static void command_update_general(EventObject e) {
		
		// Read before removeEditor, which resets the editing row to -1.
		int row = formats_general.getEditingRow();

		if (formats_general.isEditing()) {
			formats_general.removeEditor();
		}
		
		if (SwingUtil.getTreeSelectionPath(formats_tree) == null) {
			MenuUtil.stopWait("nothing in tree selected");
			return;
		}
		
		String key = (String)formats_general.getValueAt(row,0); 
		String value = (String)formats_general.getValueAt(row,1);
		
		try {	
			MenuUtil.startWait("updating format");
			
			//extension is changed
			if (key.equals(ATTR_EXTENSION)) {
				Vector formatNames = getAllFormatNames (formats);
				int selectedFormat = SwingUtil.getSelectionList(formats_list);
				
				// Exact, case-sensitive match against every other format's extension. The format's
				// own index is skipped, so re-entering the current name passes.
				for (int i = 0; i < formatNames.size(); i++) {
					if (((String)formatNames.elementAt(i)).equals(value) && (i != selectedFormat)) {
						update_attribute_error ("format allready exists");
						return;
					}
				}
				
				// activeFormat is still unchanged at this point, so reselecting the format
				// redisplays the old extension.
				if (checkIfStringEmpty(value) == null) {
					
					//reload the selected format to restore the old value
					command_select_format(null);
					formats_tree.setSelectionRow(0);
					MenuUtil.stopWait("format-extension can't be empty");
					return;
				}
				
				//constraint check
				boolean stringconvetionex = DataUtil.checkStringConvention (value); 
				
				if (stringconvetionex == true) {
					update_attribute_error ("extension: "+value+" doesn't match convention: (A-Z, a-z, 0-9, _) ");
					return;
				}
				
				// activeFormat is the formats element, so the getAllFormatNames call below already
				// sees the new extension.
				activeFormat.put(key, value);
			}
			else {
			
				// A blank value removes the key instead of storing "", and buildGeneralVector then
				// shows "" for it.
				if (checkIfStringEmpty(value) == null ) {
					activeFormat.remove(key);
				}
				else {
					activeFormat.put(key, value);
				}
			}
			
			
			//update list and selection, if extension is changed
			if (key.equals(ATTR_EXTENSION)) {
				// The rebuilt list is reselected by the new name, since the old one is gone from
				// it.
				formats_list.setListData(getAllFormatNames(formats));
				formats_list.setSelectedValue(value, true);
			}
			else
				command_select_format(null);
			
			
			formats_tree.setSelectionRow(0);
			
			enable_disable_savebutton(true, SwingUtil.getSelectionList(formats_list));
			
			MenuUtil.stopWait("format updated");
			
		}
		catch (Exception ex) {
			MenuUtil.stopWait("unable to update format");
		}
			

	}
	
	//update attribute table value
	public static void command_update_property(EventObject e) {
		
		// Read before removeEditor, which resets the editing row to -1.
		int row = formats_properties.getEditingRow();

		if (formats_properties.isEditing()) {
			formats_properties.removeEditor();
		}
		
		if (SwingUtil.getTreeSelectionPath(formats_tree) == null) {
			MenuUtil.stopWait("no value in tree selected");
			return;
		}
		
		String key = (String)formats_properties.getValueAt(row,0); 
		Object value = formats_properties.getValueAt(row,1);
		
		try {	
			MenuUtil.startWait("updating attribute");
			
			Vector attributes = SwingUtil.getTableData(formats_properties);

			int count = 0;
			String thisKey = null;

			Enumeration en = attributes.elements();

			while (en.hasMoreElements()) {
				Vector inAttribute = (Vector)en.nextElement();
				thisKey = (String)inAttribute.elementAt(0);

				// Example: rows script (0) and service (1), with row 1 renamed to script, matches
				// row 0 and is rejected. Each row's match with itself is skipped through row !=
				// count.
				if (thisKey.equals(key) && row != count ) {
					update_attribute_error("attribute with same name allready exists");
					return;
				}
				count++;
			}
			
			DefaultMutableTreeNode selectedValue = (DefaultMutableTreeNode)SwingUtil.getTreeSelectionComponent(formats_tree, 1);
			
			String treeNodeName = DataUtil.getFilteredTreeNodeName (SwingUtil.getTreeSelectionLastComponent(formats_tree));
			int mapNumber = Integer.parseInt(treeNodeName);
			
			Vector maps =(Vector) activeFormat.get(selectedValue.getUserObject().toString());
			
			for (int i = 0; i < maps.size(); i++) {
				if ((i+1) == mapNumber) {
					// The whole upload map is rebuilt from the table rows, so renamed or removed
					// keys disappear from the map instead of lingering.
					Map updatedTableData = DataUtil.convertSimpleVectortoMap(attributes);
					maps.setElementAt(updatedTableData,i);
					
					// Only the script value appears in the tree label, so only its change needs a
					// node update.
					if (key.equals(ATTR_SCRIPT))
						SwingUtil.nodeChanged(formats_tree, (String)value);
				}
			}
			
			enable_disable_savebutton(true, SwingUtil.getSelectionList(formats_list));
			
			MenuUtil.stopWait("attribute updated");
			
		}
		catch (Exception ex) {
			MenuUtil.stopWait("unable to update attribute");
			ex.printStackTrace();
		}
		
		
	}
	
	//add new attribute on selected tree property node
    public static void command_add_property(EventObject e) {
    	
    	// Commits an open cell edit so it is not lost when the table is rebuilt below.
    	stopEditing(isEditingMask());
    	
    	if (SwingUtil.getTreeSelectionPath(formats_tree) == null) {
    		MenuUtil.stopWait("no value in tree selected");
    		return;
    	}
	    
    	try {
    		MenuUtil.startWait("adding new attribute");
    		
    		Vector attributes = SwingUtil.getTableData(formats_properties);

    		String thisKey = null;
    		
    		Enumeration en = attributes.elements();


    		while (en.hasMoreElements()) {
    			Vector inAttribute = (Vector)en.nextElement();
    			thisKey = (String)inAttribute.elementAt(0);

    			if (thisKey.equals(ATTR_UNNAMED_ATTRIBUTE)) {
    				update_attribute_error("attribute with same name allready exists");
    				return;
    			}
    		}

    		DefaultMutableTreeNode selectedValue = (DefaultMutableTreeNode)SwingUtil.getTreeSelectionComponent(formats_tree, 1);
    		// With a phase group selected, the label has no number and parseInt throws, which ends
    		// in the "unable to add new attribute" message.
    		int selectedMap = Integer.parseInt(DataUtil.getFilteredTreeNodeName(SwingUtil.getTreeSelectionLastComponent(formats_tree)));

    		Vector maps =(Vector) activeFormat.get(selectedValue.getUserObject().toString());

    		if (maps == null) {
    			activeFormat.put(selectedValue, new Vector(0));
    		}

    		for (int i = 0; i < maps.size(); i++) {
    			if ((i+1) == selectedMap) {
    				Map thisMap = (Map)maps.elementAt(i);
    				// The new key starts with an empty value and is shown after the table is
    				// rebuilt below.
    				thisMap.put(ATTR_UNNAMED_ATTRIBUTE,"");
    			}
    		}

    		command_select_formattree(null);

    		enable_disable_savebutton(true, SwingUtil.getSelectionList(formats_list));

    		MenuUtil.stopWait("new attribute added");
    	}
    	catch (Exception ex) {
    		MenuUtil.stopWait("unable to add new attribute");
    	}
    }
	    
    // remove attribute on selected tree property node
    public static void command_delete_property(EventObject e) {
    	
    	cancelEditing (isEditingMask());
    	
    	if (SwingUtil.getTreeSelectionPath(formats_tree) == null) {
    		MenuUtil.stopWait("no value in tree selected");
    		return;
    	}
    	
    	// Uses the selected row, not the editing row, since any edit was cancelled above.
    	int row = formats_properties.getSelectedRow();

    	if (row < 0) {
    		MenuUtil.stopWait("no attribute selected");
    		return;
    	}
    	
    	String key = (String)formats_properties.getValueAt(row,0); 
	    
		try {
			MenuUtil.startWait("deleting attribute: " + key);

			DefaultMutableTreeNode selectedValue = (DefaultMutableTreeNode)SwingUtil.getTreeSelectionComponent(formats_tree, 1);

			int selectedMap = Integer.parseInt(DataUtil.getFilteredTreeNodeName(SwingUtil.getTreeSelectionLastComponent(formats_tree)));

			Vector maps =(Vector) activeFormat.get(selectedValue.getUserObject().toString());

			for (int i = 0; i < maps.size(); i++) {
				if ((i+1) == selectedMap) {
					Map thisMap = (Map)maps.elementAt(i);
					// Removes the key from the stored map; the table is then rebuilt from it, so
					// the row disappears.
					thisMap.remove(key);
				}
			}

			command_select_formattree(null);

			enable_disable_savebutton(true, SwingUtil.getSelectionList(formats_list));

			MenuUtil.stopWait("attribute: " + key + " deleted");

		}
		catch (Exception ex) {
			ex.printStackTrace();
			MenuUtil.stopWait("unable to delete attribute: " +key);
		}
	    
    }
	   
  
}
