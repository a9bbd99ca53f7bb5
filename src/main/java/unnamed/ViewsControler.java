/*
 * Runs a Swing editor for map views, each held as a Map of attributes whose "layers" entry is a
 * Vector of layer Maps that can nest the same way. command_refresh_views loads the views from
 * Session into the static views Vector and lists their names. Selecting a view builds the tree
 * from its layer nesting, and selecting a tree node loads that node's attributes into the editable
 * table. Edits, layer adds, deletes and moves change the in-memory Maps and the tree together and
 * set a per-view changed flag. Only command_save_view, or the prompt on refresh or view creation,
 * writes views back through Session.
 */
package unnamed;

import ch.tormelia.service.geoshop.admin.AdminException;
import ch.tormelia.util.Map;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.swixml.component.JSortTable;

public class ViewsControler {

    /**
     * Popup-menu item handler that adds the layer whose name it was built with, by calling
     * command_create_layer.
     */
    static class addLayerListener implements ActionListener {
        String name;
        public addLayerListener(String name) {
            this.name = name;
        }
        public void actionPerformed(
                                    ActionEvent e) {
            command_create_layer(name);
        }
    }

    /**
     * Popup-menu item handler for deleting the layer selected in the tree. It and the two move
     * handlers below have no state and only forward to the matching static command.
     */
    static class deleteLayerListener implements ActionListener {
        public deleteLayerListener() {

        }
        public void actionPerformed(
                                    ActionEvent e) {
            command_delete_layer();
        }
    }
    static class moveUpLayerListener implements ActionListener {
        public moveUpLayerListener(){}
        public void actionPerformed(ActionEvent e) {
            command_moveup_layer();
        }
    }
    static class moveDownLayerListener implements ActionListener {
        public moveDownLayerListener(){}
        public void actionPerformed(ActionEvent e) {
            command_movedown_layer();
        }
    }
    /**
     * Working list of view Maps, in the order shown in views_viewlist. Indexes into
     * views_viewlist, views and datachanged refer to the same view.
     */
    private static Vector views = new Vector();
    /**
     * The view whose layers the tree shows, set in command_select_view. It is one of the Maps in
     * views, so changes made through views show up here too.
     */
    private static Map activeView = null;
    /**
     * Unsaved-change flag per view, one entry per element of views. A null value means no views
     * have been loaded since login, so there is nothing to ask about saving on refresh.
     */
    private static boolean[] datachanged = null;
    /**
     * Mouse listener that opens views_popupmenu on the tree. It is kept so initPopupMenu can
     * detach it before attaching a new one.
     */
    private static SwingUtil.Listener listener = null;

    //flag for enabling/disabling add layer in layer
    private static boolean layerInLayerEnabled = false;

    /**
     * Menu item labels. ATTR_ADD_LAYER ends in a space because the layer name is appended to it.
     */
    private static final String ATTR_ADD_LAYER = "add layer ";
    private static final String ATTR_MOVEUP_LAYER = "move up layer";
    private static final String ATTR_MOVEDOWN_LAYER = "move down layer";
    private static final String ATTR_DELETE_LAYER = "delete layer";

    /**
     * Components are looked up once through MenuUtil.find, when the class is initialized, and
     * every method below uses these references.
     */
    private static JList views_viewlist = (JList)MenuUtil.find("views_viewlist");
    private static JTree views_treeview = (JTree)MenuUtil.find("views_treeview");
    private static JPopupMenu views_popupmenu = (JPopupMenu)MenuUtil.find("views_popupmenu");
    private static JSortTable views_attributes = (JSortTable)MenuUtil.find("views_attributes");
    private static JLabel views_label = (JLabel)MenuUtil.find("views_label");
    private static JButton views_savebutton = (JButton)MenuUtil.find("views_savebutton");

    /**
     * Clears all loaded state for a new login. With datachanged null, the next refresh skips the
     * save prompt, and methods that read views must not run until command_refresh_views has loaded
     * it again.
     */
    public static void initLogin() {
        views = null;
        activeView = null;
        datachanged = null;
    }
    /**
     * initialization
     */
    public static void init() {

        // Resets the label, list, tree and table to empty without touching views or datachanged.
        // Callers reload or rebuild the UI afterwards.
        views_label.setText("View / Layer Properties");
        views_viewlist.setListData( new Vector(0));

        // With a null root the tree shows nothing until buildTree sets the active view's root.
        DefaultTreeModel dtm = (DefaultTreeModel)views_treeview.getModel();
        dtm.setRoot(null);

        DefaultTableModel dtm2 = (DefaultTableModel)views_attributes.getModel();
        dtm2.setRowCount(0);

    }
    /**
     * initialization of popup menu
     */
    private static void initPopupMenu() {
        // The menu is rebuilt from scratch on each tree selection, so its items always match the
        // current selection and the active view's layers.
        views_popupmenu.removeAll();

        JMenuItem deleteLayer = new JMenuItem();
        deleteLayer.setText(ATTR_DELETE_LAYER);
        deleteLayer.addActionListener(new deleteLayerListener());

        JMenuItem moveUpLayer = new JMenuItem();
        moveUpLayer.setText(ATTR_MOVEUP_LAYER);
        moveUpLayer.addActionListener(new moveUpLayerListener());

        JMenuItem moveDownLayer = new JMenuItem();
        moveDownLayer.setText(ATTR_MOVEDOWN_LAYER);
        moveDownLayer.addActionListener(new moveDownLayerListener());

        // A selection path of length 1 (the view root) or 2 (a top-level layer) gets "add layer"
        // items. Layers are always added under the view root unless layerInLayerEnabled is set.
        if (SwingUtil.getTreeSelectionLength(views_treeview) == 1 || SwingUtil.getTreeSelectionLength(views_treeview) == 2) {

            // Offers each session layer that is not already among the active view's top-level
            // layer names. For example, with session layers [a, b, c] and view layers [b], the
            // menu shows "add layer a" and "add layer c".
            Vector allLayers = Session.getAllLayers();
            Vector activeLayers = getAllLayerNames();

            Enumeration en = allLayers.elements();
            while (en.hasMoreElements()) {
                String layerName = (String)en.nextElement();
                boolean addMenuItem = true;

                // getAllLayerNames returns null when the view has no "layers" entry, and then
                // every session layer is offered.
                if (activeLayers != null) {
                    Enumeration en2 = activeLayers.elements();
                    while (en2.hasMoreElements()) {
                        String activeLayerName = (String)en2.nextElement();
                        if (activeLayerName.equals(layerName)) {
                            addMenuItem = false;
                        }
                    }
                }

                if (addMenuItem) {
                    JMenuItem newLayer = new JMenuItem();
                    newLayer.setText(ATTR_ADD_LAYER + layerName);
                    newLayer.addActionListener(new addLayerListener(layerName));
                    views_popupmenu.add(newLayer);
                }
            }
        }
        // A path longer than 1 is a layer, not the view itself, so only then are move and delete
        // offered. The move items appear only when SwingUtil reports that the move is possible.
        if (SwingUtil.getTreeSelectionLength(views_treeview) > 1) {
            if (SwingUtil.isMoveUpPossible(views_treeview)) {
                views_popupmenu.add(moveUpLayer);
            }
            if (SwingUtil.isMoveDownPossible(views_treeview)) {
                views_popupmenu.add(moveDownLayer);
            }
            views_popupmenu.add(deleteLayer);
        }
        // The old listener is removed before a new one is added. Otherwise each selection would
        // stack another listener and open the menu several times. On the first call listener is
        // null, and AWT ignores removing a null listener.
        views_treeview.removeMouseListener(listener);
        listener = new SwingUtil.Listener(views_popupmenu,views_treeview);
        views_treeview.addMouseListener(listener);
    }
    /**
     * helper functions
     */
    // logical flag (datachanged) init
    private static void initBoolean(boolean[] tmp) {

        // Resizes the flags to views.size() and keeps old flags at the same index. For example,
        // old flags [true, false] with 3 views give [true, false, false]. Passing null clears
        // every flag.
        datachanged = new boolean[views.size()];
        for (int i = 0; i < views.size(); i++)
            if (tmp != null && i < tmp.length)
                datachanged[i] = tmp[i];
            else datachanged[i] = false;

    }


    /**
     * Returns the row schema for the attribute table, as [key, type] Vectors. Type 0 is the view
     * schema and type 1 the layer schema. The layer schema has no "name" row, because a layer's
     * name comes from its tree node. Any other type returns an empty Vector.
     */
    private static Vector defaultViewLayer(int type) {
        Vector data = new Vector(0);
        if (type == 0){
            Vector name = new Vector(0);
            name.add(0, "name");
            name.add(1, "STRING");

            Vector display_name = new Vector(0);
            display_name.add(0, "display_name");
            display_name.add(1, "STRING");

            Vector print_url = new Vector(0);
            print_url.add(0, "print_url");
            print_url.add(1, "STRING");

            Vector legend_url = new Vector(0);
            legend_url.add(0, "legend_url");
            legend_url.add(1, "STRING");

            Vector background_color = new Vector(0);
            background_color.add(0, "background_color");
            background_color.add(1, "STRING");

            data.add(0, name);
            data.add(1, display_name);
            data.add(2, print_url);
            data.add(3, legend_url);
            data.add(4, background_color);

        } else if (type == 1) {
            Vector display_name = new Vector(0);
            display_name.add(0, "display_name");
            display_name.add(1, "STRING");

            Vector min_range = new Vector(0);
            min_range.add(0, "min_range");
            min_range.add(1, "REAL");

            Vector max_range = new Vector(0);
            max_range.add(0, "max_range");
            max_range.add(1, "REAL");

            Vector state = new Vector(0);
            state.add(0, "state");
            state.add(1, "STRING");

            Vector quality = new Vector(0);
            quality.add(0, "quality");
            quality.add(1, "STRING");

            Vector alpha = new Vector(0);
            alpha.add(0, "alpha");
            alpha.add(1, "REAL");

            data.add(0, display_name);
            data.add(1, min_range);
            data.add(2, max_range);
            data.add(3, state);
            data.add(4, quality);
            data.add(5, alpha);
        }
        return data;
    }
    // creating dummy for adding new view/layer
    private static Vector createDummyRow(int sw){

        // Builds a table row of [key, type, value] with the second entry of DataUtil.getTypes() as
        // the type. The capacity of 2 only sets the initial size; the Vector grows to hold all 3
        // elements.
        Vector dummyRow = new Vector(2);

        // sw 1 gives a row for a new view and sw 2 a row for a new layer. Any other value returns
        // an empty row.
        if(sw == 1) {
            String dummyvalue = "unnamed view";
            dummyRow.add(0, "name");
            dummyRow.add(1, DataUtil.getTypes()[1]);
            dummyRow.add(2, dummyvalue);
        } else if (sw == 2){
            String dummyvalue = "unnamed layer";
            dummyRow.add(0, "name");
            dummyRow.add(1, DataUtil.getTypes()[1]);
            dummyRow.add(2, dummyvalue);
        }
        return dummyRow;
    }

    // creating of vector vector map
    private static Map createDummyMap(int sw) {
        // Wraps the single name row in a one-row table and converts it to a Map, so a new view
        // starts with only its "name" set to "unnamed view".
        Vector dummyVec = createDummyRow(sw);
        Vector dummyRootVec = new Vector(0);
        dummyRootVec.add(dummyVec);
        return DataUtil.convertVectortoMap(dummyRootVec);

    }
    // returns all existing view names
    private static Vector getAllViewNames(Vector v) {
        // Collects the "name" value of each Map in v, in the same order, so list indexes line up
        // with v.
        Vector names = new Vector(v.size());
        for (Enumeration en = v.elements(); en.hasMoreElements(); ) {
            Map vMap = (Map)en.nextElement();
            names.addElement(vMap.get("name"));
        }
        return names;
    }

    private static Vector getAllLayerNames() {
        // Only the active view's top-level layers are read, not nested ones. activeView must be
        // set before this is called, because a null view throws here.
        if (activeView.get("layers") == null) {
            return null;
        }
        Vector layers = (Vector)activeView.get("layers");
        Vector names = new Vector(layers.size());
        for (Enumeration en = layers.elements();en.hasMoreElements(); ) {
            Map vMap = (Map)en.nextElement();
            names.addElement(vMap.get("name"));
        }

        return names;
    }

    // shows question to save changes after edits
    private static void processPropertiesQuestion(int sw){

        // sw 1 asks only when a table cell is being edited. Yes commits the edit and saves the
        // selected view; no discards the edit.
        if(sw == 1) {
            if (views_attributes.isEditing()) {
                boolean saveView = MenuUtil.showQuestionDialog("Unsaved View",
                                                               "The last edited view contains unsaved data. Do you want to save?");
                if (saveView) {
                    views_attributes.getCellEditor(views_attributes.getEditingRow(),
                                                   views_attributes.getEditingColumn()).stopCellEditing();
                    command_save_view(null);
                    return;
                } else
                    views_attributes.getCellEditor(views_attributes.getEditingRow(),
                                                   views_attributes.getEditingColumn()).cancelCellEditing();
            }
        } else if(sw == 2) {
            // sw 2 asks unconditionally and is used when the selected view already has unsaved
            // changes. Declining leaves the in-memory changes and their flag as they are.
            boolean saveView = MenuUtil.showQuestionDialog("Unsaved view",
                                                           "The last edited view contains unsaved data. Do you want to save?");
            if(saveView) {
                command_save_view(null);
            } else
                return;
        }
    }

    // shows question to save changes after refresh
    private static void processRefreshQuestion() throws AdminException {

        // Commits any open cell edit first, so the flags checked below include it.
        stopEditing();
        boolean changeState = false;

        for (int i = 0; i < datachanged.length; i++)
            if(datachanged[i])
                changeState = true;

        // One question covers all views. Yes saves every flagged view by its index; no saves
        // nothing, and the caller then reloads, which replaces the unsaved edits.
        if(changeState) {
            boolean saveView = MenuUtil.showQuestionDialog("Unsaved View/-s",
                                                           "The last edited view/-s contains unsaved data. Do you want to save?");
            if(saveView) {
                //Iterate through array
                for(int i = 0; i < datachanged.length; i++){
                    // The flag index equals the view index, and saveView uses that index to match
                    // the view with its session counterpart.
                    if(datachanged[i]) {
                        Map view = (Map)views.elementAt(i);
                        saveView(view, i);
                    }
                }
                return;
            } else
                return;
        }
    }

    // returns complete tree from Vector
    private static DefaultMutableTreeNode getTreeNode(Map tree)
    {
        // The root node's user object is the view's name string. Tree paths built from these nodes
        // are later matched against "name" values in views.
        String rootname = (String)tree.get("name");
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(rootname);
        // A view without a "layers" entry becomes a single root node with no children.
        if( tree.get("layers") != null ){
            Vector view = (Vector)tree.get("layers");
            setLayers(view, root);
        }
        return root;
    }

    // builds Tree after loading views
    private static void buildTree(){
        // Replaces the whole tree model root with a new tree for activeView. Any expansion state
        // is lost.
        DefaultTreeModel dtm = (DefaultTreeModel)views_treeview.getModel();
        dtm.setRoot(getTreeNode(activeView));
    }

    // build layer structure in tree
    private static void setLayers(Vector v, DefaultMutableTreeNode dmtn ) {
        // Adds one child node per layer Map, in Vector order, and recurses into each layer's own
        // "layers". Node order therefore matches the index order that the move commands rely on.
        DefaultMutableTreeNode parent = new DefaultMutableTreeNode();
        for(int i = 0; i < v.size(); i++) {
            Map ht = (Map)v.elementAt(i);
            String name = (String)ht.get("name");
            parent = new DefaultMutableTreeNode(name);
            // Sublayers are attached to the child before it is added to dmtn, so the whole subtree
            // goes in with it.
            if(ht.get("layers") != null)
            { Vector u = (Vector)ht.get("layers");
                setLayers(u, parent);
            }
            dmtn.add(parent);
        }
    }

    // build Map of selected features in layer from raw data
    private static Map getAttributes(Vector v, int level,  TreePath tp) {
        // Walks down views along the tree path. Level 0 matches a view name, and each deeper level
        // matches a name inside the previous match's "layers". The Map at the last path element is
        // returned, or null if nothing matches.
        Object[] path = tp.getPath();
        Map ht = null;
        for (int i=0; i< v.size(); i++){
            if (((Map)v.elementAt(i)).get("name") == path[level].toString() )
                if(level+1 != path.length) {
                    // Moves one level deeper before recursing into the matched entry's "layers"
                    // Vector.
                    level = level + 1;
                    Vector sub = (Vector)((Map)v.elementAt(i)).get("layers");
                    ht = getAttributes(sub, level, tp);
                } else
                if(level+1 == path.length) {
                    // The path ends here, so this Map holds the attributes of the selected node.
                    ht=(Map)v.elementAt(i);
                }
        }
        return ht;
    }
    // find correct layer name Vector
    private static Vector getLayerNames(Vector v, int level, TreePath tp, int type) {
        // Uses the same path walk as getAttributes. At the node the path ends on, the result
        // depends on type.
        Object[] path = tp.getPath();
        Vector layerNames = new Vector();

        for (int i=0; i< v.size(); i++){
            if (((Map)v.elementAt(i)).get("name") == path[level].toString() )
                if(level+1 != path.length) {
                    level = level + 1;
                    Vector sub = (Vector)((Map)v.elementAt(i)).get("layers");
                    layerNames = getLayerNames(sub, level, tp, type);
                } else
                if(level+1 == path.length) {
                    // Type 1 returns the names of the node's child layers. Type 2 returns the
                    // names of its siblings without the node itself. Types 5 and 6, and any other
                    // type, return an empty Vector.
                    switch(type){
                    case 1:
                        if(((Map)v.elementAt(i)).get("layers") != null) {
                            Vector tmpnames = (Vector)((Map)v.elementAt(i)).get("layers");
                            for (int j = 0; j < tmpnames.size(); j++)
                                layerNames.add(((Map)tmpnames.elementAt(j)).get("name"));
                        }
                        break;
                    case 2:
                        for(int j = 0; j < v.size(); j++){
                            if(((Map)v.elementAt(j)).get("name")!=path[level].toString())
                                layerNames.add(((Map)v.elementAt(j)).get("name"));
                        }
                        break;
                    case 5:
                        break;
                    case 6:
                        break;
                    }
                }
        }
        return layerNames;
    }
    // run thru Vector to manipulate with views data
    private static void manipulateViews(Vector v, int level, Map upTableMap, int type, TreePath tp) {
        // Edits the data at the Map the tree path ends on, walking down the same way as
        // getAttributes. The tree node is read only for its position among its siblings in the
        // move cases.
        Object[] path = tp.getPath();
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)tp.getLastPathComponent();

        for (int i=0; i< v.size(); i++){
            if (((Map)v.elementAt(i)).get("name") == path[level].toString() )
                if(level+1 != path.length) {
                    level = level + 1;
                    Vector sub = (Vector)((Map)v.elementAt(i)).get("layers");
                    manipulateViews(sub, level, upTableMap, type, tp);
                } else
                if(level+1 == path.length) {
                    switch(type){
                    // Type 1 replaces the selected Map with upTableMap. The existing "layers"
                    // Vector is moved over first, so editing a node's attributes keeps its
                    // sublayers.
                    case 1:
                        if(((Map)v.elementAt(i)).get("layers") != null)
                            upTableMap.put("layers",(Vector)((Map)v.elementAt(i)).get("layers"));
                        v.setElementAt(upTableMap, i);
                        break;
                    // Type 2 appends upTableMap as the last child of the selected node. It creates
                    // the "layers" Vector when there is none, which matches the way setLayers and
                    // SwingUtil.insertNode add the tree child at the end.
                    case 2:
                        if(((Map)v.elementAt(i)).get("layers") == null) {
                            Vector tmp = new Vector(0);
                            tmp.add(upTableMap);
                            ((Map)v.elementAt(i)).put("layers", tmp);
                        } else {
                            Vector addingVector = (Vector)((Map)v.elementAt(i)).get("layers");
                            addingVector.add(addingVector.size(), upTableMap);
                        }
                        break;
                    // Type 3 removes the selected Map from its parent's Vector.
                    case 3:
                        v.remove(i);
                        // When the last child is removed, the path without its last element is
                        // walked again from the root with type 4, which deletes the parent's
                        // now-empty "layers" entry. Code that reads "layers" treats only a missing
                        // entry as "no layers".
                        if(v.size() == 0) {
                            Object[] pathbefore = new Object[path.length - 1];
                            for(int x = 0; x < pathbefore.length; x++)
                                pathbefore[x] = path[x];
                            TreePath newPath = new TreePath(pathbefore);
                            manipulateViews(views, 0, null, 4, newPath);
                        }
                        break;
                    // Type 4 drops the "layers" key from the selected Map. Type 3 uses it to clean
                    // up an empty layer list.
                    case 4:
                        ((Map)v.elementAt(i)).remove("layers");
                        break;
                    // Type 5 swaps the entry with the one before it. For example, layers [a, b, c]
                    // with b selected become [b, a, c].
                    case 5:
                        // The swap is made only at the index that matches the node's own position
                        // among its tree siblings. This keeps the data in step with
                        // SwingUtil.nodeMoveUp, which the command calls afterwards.
                        if(node.getParent().getIndex(node) != i)
                            break;
                        int iminus = i-1;
                        Map temp = (Map)v.elementAt(i);
                        v.setElementAt((Map)v.elementAt(iminus), i);
                        v.setElementAt(temp, iminus);
                        break;
                    // Type 6 mirrors type 5 and swaps the entry with the one after it. For
                    // example, [a, b, c] with b selected become [a, c, b].
                    case 6:
                        if(node.getParent().getIndex(node) != i)
                            break;
                        int iplus = i+1;
                        Map temptemp = (Map)v.elementAt(i);
                        v.setElementAt((Map)v.elementAt(iplus), i);
                        v.setElementAt(temptemp, iplus);
                        break;
                    }

                }
        }
    }

    // update error for attribute update
    private static void update_attribute_error(String message) {
        // Reloads the table from the unchanged data for the selected node, which throws away the
        // rejected value, then shows the message.
        command_select_viewlayer(null);
        MenuUtil.stopWait(message);
        return;
    }
    // stereotyp to enable/disable save button for every view
    private static void enable_disable_savebutton(boolean sw, int viewindex){
        // viewindex must be a valid index into datachanged. The button state follows the flag of
        // the view it was last set for.
        datachanged[viewindex] = sw;
        views_savebutton.setEnabled(sw);
    }
    // stops editing text
    private static void stopEditing(){
        // Commits the value being typed, unlike cancelEditing below, which throws it away.
        if (views_attributes.isEditing())
            views_attributes.getCellEditor(views_attributes.getEditingRow(), views_attributes.getEditingColumn()).stopCellEditing();
    }
    // save one view
    private static void saveView(Map view, int selectedView) throws AdminException {
        // Matches the view with its session counterpart by position, so views and the session list
        // must be in the same order. An index past the end of the session list means the view is
        // new and is just saved and appended.
        Vector sessionViews = Session.getAllViews(false);
        Vector sessionViewNames = getAllViewNames(sessionViews);

        if(selectedView > sessionViewNames.size() -1 ) {
            Session.saveView(view);
            sessionViews.add(view);
        } else
            if( !views_viewlist.getModel().getElementAt(selectedView).
                equals((String)sessionViewNames.elementAt(selectedView)) ) {
                // When the name shown in the list at this index differs from the session name
                // there, the view was renamed. The old name is deleted from the session before
                // saving, so the old entry is not left next to the new one.
                Session.deleteView((String)sessionViewNames.elementAt(selectedView));
                Session.saveView(view);
                sessionViews.setElementAt(view ,selectedView);
            } else {
                // The name is unchanged, so saving it again updates the stored view.
                Session.saveView(view);
                sessionViews.setElementAt(view ,selectedView);
            }
    }
    // cancele editing process
    private static void cancelEditing(){
        // Discards the value being typed before a command changes the table or the data under it.
        if(views_attributes.isEditing())
            views_attributes.getCellEditor(views_attributes.getEditingRow(), views_attributes.getEditingColumn()).cancelCellEditing();
    }

    /**
     * commands for controller
     */
    /**
     * refresh command
     * @param e
     */
    public static void command_refresh_views(EventObject e) {
        // Any exception while loading ends in the "unable to load views" status, and views keeps
        // whatever value it had reached.
        try {
            MenuUtil.startWait("loading views");


            // Offers to save before reloading, because the reload replaces every in-memory view.
            // datachanged is null before the first load after login, and then no question is
            // asked.
            if(datachanged != null)
                processRefreshQuestion();

            // Clears the list, tree and table before the list is filled again.
            init();

            // views is replaced by the result of DataUtil.copyMap on the session's views. The
            // later edits act on this result.
            views = DataUtil.copyMap(Session.getAllViews(true));

            // Every reloaded view starts with its flag cleared.
            initBoolean(null);

            views_viewlist.setListData(getAllViewNames(views));
            MenuUtil.stopWait(views.size() + " views loaded");
        } catch (Exception ex) {

            MenuUtil.stopWait("unable to load views");
        }
    }
    /**
     * select Command for views_viewlist
     * @param e
     */
    public static void command_select_view(EventObject e) {

        // Resets the label before the new view's tree replaces the old one.
        views_label.setText("View / Layer Properties");

        cancelEditing();

        // Shows the save button state of the newly selected view. With no selection the index is
        // negative and the flag is not read.
        if(SwingUtil.getSelectionList(views_viewlist) >= 0)
            enable_disable_savebutton(
                                      datachanged[SwingUtil.getSelectionList(views_viewlist)],
                                      SwingUtil.getSelectionList(views_viewlist));

        ((DefaultTableModel)views_attributes.getModel()).setNumRows(0);

        try {
            MenuUtil.startWait("loading view");
            // With no list selection the index is negative, so Vector.get throws and the catch
            // clears the tree and table.
            activeView = (Map)views.get(SwingUtil.getSelectionList(views_viewlist));
            buildTree();
            // Selecting row 0 selects the view root node.
            views_treeview.setSelectionRow(0);

            MenuUtil.stopWait("view loaded");
        } catch (Exception ex) {
            // clean tree
            DefaultTreeModel dtm = (DefaultTreeModel)views_treeview.getModel();
            dtm.setRoot(null);

            // clean attribute table
            DefaultTableModel dtm2 = (DefaultTableModel)views_attributes.getModel();
            dtm2.setRowCount(0);
            MenuUtil.stopWait("unable to load view");
        }
    }
    /**
     * select command for variable type
     * @param e
     */
    public static void command_select_viewlayer(EventObject e) {

        //stop Editing when editing exists

        cancelEditing();

        // Loads the selected node's attributes, relabels from the tree path and rebuilds the popup
        // for this selection. Any failure, for example when nothing is selected, only shows an
        // error status.
        try{
            MenuUtil.startWait("loading attributes");
            Map toconvert = getAttributes(views, 0, SwingUtil.getTreeSelectionPath(views_treeview));
            Vector attributes = DataUtil.convertMaptoVector(toconvert);
            SwingUtil.setLabelTreePath(views_label, SwingUtil.getTreeSelectionPath(views_treeview));
            initPopupMenu();
            // Row 0 or a path of length 1 is the view itself, so the view schema is used. Any
            // deeper node gets the layer schema.
            if(views_treeview.getMinSelectionRow() == 0 || SwingUtil.getTreeSelectionLength(views_treeview) == 1){
                SwingUtil.setEditableTableData(views_attributes, attributes, defaultViewLayer(0));
            } else {
                SwingUtil.setEditableTableData(views_attributes, attributes, defaultViewLayer(1));
            }
            MenuUtil.stopWait("attributes loaded");
        }
        catch (Exception ex) {
            MenuUtil.stopWait("unable to load attributes");
        }
    }
    /**
     * update Command for table
     * @param e
     */
    public static void command_update_attribute(EventObject e){

        // treePathLast is set in the empty-table branch below but not read afterwards.
        String treePathLast = "";
        String selectedView = "";
        //stop Editing
        int row = views_attributes.getEditingRow();
        // The edited row is read first, because JTable.removeEditor resets the editing row to -1.
        if( views_attributes.isEditing() )
            views_attributes.removeEditor();

        // check if tree path is null
        if (SwingUtil.getTreeSelectionPath(views_treeview) == null) {
            update_attribute_error("no view/layer in tree selected");
            return;
        }

        // The table columns are key, type and value, the same order createDummyRow uses.
        String key = (String)views_attributes.getValueAt(row, 0);
        String type = (String)views_attributes.getValueAt(row, 1);
        String value = (String)views_attributes.getValueAt(row, 2);
        // When the view root's "name" row was edited, the new name is kept so the view list can be
        // rebuilt and the renamed view selected again.
        if(SwingUtil.getTreeSelectionLength(views_treeview) == 1 && key == "name")
            selectedView = value;

        // check if double value is greater or equal to zero
        if( type.equals(DataUtil.getTypes()[2]) && ! value.trim().equals("")) {
            // Values of the third type in DataUtil.getTypes() must parse as a double of at least
            // 0. For example, "-2" fails with "value: -2 < 0" and "abc" with a type mismatch.
            // Blank values skip the check.
            try {
                Double.parseDouble(value);
                if (Double.parseDouble(value) < 0) {
                    update_attribute_error("value: " + value + " < 0");
                    return;
                }
            } catch ( NumberFormatException nfe) {
                update_attribute_error("value: " + value + " doesn't match type: " + type);
                return;
            }
        }
        // check if integer value is greater or equal to zero
        else if( type.equals(DataUtil.getTypes()[3]) && ! value.trim().equals("")) {
            // Values of the fourth type in DataUtil.getTypes() get the same check, parsed as an
            // int.
            try {
                Integer.parseInt(value);
                if (Integer.parseInt(value) < 0) {
                    update_attribute_error("value: " + value + " < 0");
                    return;
                }
            } catch ( NumberFormatException nfe) {
                update_attribute_error("value: " + value + " doesn't match type: " + type);
                return;
            }
        }
        // check if min_..._value is <= max_..._value

        // check if min or max is inside currentEditedCellValue
        if( key.contains("min") || key.contains("max") ) {
            // A key containing "min" is paired with the key that gives the same rest once "max" is
            // removed, and the other way round. croc holds the direction that is rejected.
            String destpattern = new String();
            String sourcepattern = new String();
            String croc = new String();
            String destValue = new String();
            String destkey = new String();
            boolean checker = false;

            // getTableData is read after the editor was removed, so the row values are the ones
            // shown in the table.
            Vector upTableVec = SwingUtil.getTableData(views_attributes);
            if(key.contains("min")){
                destpattern = "max";
                sourcepattern = "min";
                croc = ">";
            } else {
                destpattern = "min";
                sourcepattern = "max";
                croc = "<";
            }
            // get destvalue; sourcevalue; key for destvalue
            for(int i = 0; i < upTableVec.size(); i++) {
                // Example: editing min_range gives restkey "_range", and the max_range row gives
                // restVec "_range", so they pair. The min_range row gives restVec "min_range" and
                // does not pair with itself.
                Vector inVec = (Vector)upTableVec.elementAt(i);
                // The last matching row wins if more than one pairs with the key.
                String restkey = key.replaceAll(sourcepattern, "").trim().toLowerCase();
                String restVec = ((String)inVec.elementAt(0)).replaceAll(destpattern, "").trim().toLowerCase();
                if(restkey.equals(restVec)) {
                    checker = true;
                    destValue = (String)inVec.elementAt(2);
                    destkey = (String)inVec.elementAt(0);
                }
            } if(checker && ! value.equals("") && ! destValue.equals("")) {
                // With min_range at 5 and max_range at 3, editing min_range fails with "value of:
                // min_range is > than max_range". The check runs only when both values are
                // non-blank.
                if(croc.equals(">")) {
                    if (Double.parseDouble(value) > Double.parseDouble(destValue)) {
                        update_attribute_error("value of: " + key + " is " + croc + " than " + destkey);
                        return;
                    }
                } else
                    if (Double.parseDouble(value) < Double.parseDouble(destValue)) {
                        update_attribute_error("value of: " + key + " is " + croc + " than " + destkey);
                        return;
                    }
            }
        }

        try {
            MenuUtil.startWait("updating attributes");

            // An empty table would produce an empty Map. A default name row is added so the node
            // still has a name.
            Vector upTableVec = SwingUtil.getEditableTableData(views_attributes);
            // A path of length 1 is a view and gets the "unnamed view" row. Deeper nodes get the
            // "unnamed layer" row.
            if(upTableVec.size() == 0) {
                if(SwingUtil.getTreeSelectionLength(views_treeview) == 1){
                    upTableVec.add(0,createDummyRow(1));
                    treePathLast = (String)createDummyRow(1).elementAt(2);
                }
                else {
                    upTableVec.add(0,createDummyRow(2));
                    treePathLast = (String)createDummyRow(2).elementAt(2);
                }
            }

            // The layer schema has no "name" row, so a layer's name is taken from its tree node,
            // which keeps the data name equal to what the tree path matches.
            Map upTableMap = DataUtil.convertVectortoMap(upTableVec);
            if(SwingUtil.getTreeSelectionLength(views_treeview) > 1) {
                String upName = (String)SwingUtil.getTreeSelectionNode(views_treeview).getUserObject();
                upTableMap.put("name", upName);
            }

            // Type 1 replaces the node's Map with the table contents and keeps its sublayers.
            manipulateViews(views, 0, upTableMap, 1, SwingUtil.getTreeSelectionPath(views_treeview));
            DefaultMutableTreeNode selectedNode = SwingUtil.getTreeSelectionNode(views_treeview);

            // A renamed view needs a new list model, because the list shows names. Otherwise the
            // edited node is expanded and selected again, which reloads the table from the updated
            // data.
            if( selectedView != "") {
                views_viewlist.setListData(getAllViewNames(views));
                views_viewlist.setSelectedValue(selectedView, true);
            } else {
                SwingUtil.expandRow(views_treeview, selectedNode);
                SwingUtil.setTreeSelectionRow(views_treeview, selectedNode);
            }

            // Flags the selected view as changed and enables saving.
            enable_disable_savebutton(true, SwingUtil.getSelectionList(views_viewlist));

            MenuUtil.stopWait("attributes updated");
        }
        catch (Exception ex) {
            MenuUtil.stopWait("unable to update attributes");
        }
    }

    /**
     * create layer command for adding a new layer
     * @param name
     */
    public static void command_create_layer(String name){
        // cancele edit
        cancelEditing();

        try {

            MenuUtil.startWait("creating layer: " + name);

            // Layers are added under row 0, the view root, unless layerInLayerEnabled allows
            // adding under the selected node.
            TreePath tp = views_treeview.getPathForRow(0);
            // The flag is never changed in this class, so new layers always go under the view
            // root.
            if (layerInLayerEnabled) {
                tp = SwingUtil.getTreeSelectionPath(views_treeview);
            }

            // The new layer starts with only a name row, typed with the second entry of
            // DataUtil.getTypes(), as createDummyRow does.
            Vector newLayer = new Vector(2);
            newLayer.add(0, "name");
            newLayer.add(1, DataUtil.getTypes()[1]);
            newLayer.add(2, name);
            Vector newLayerRoot = new Vector(0);
            newLayerRoot.add(newLayerRoot.size(), newLayer);
            Map newLayerMap = DataUtil.convertVectortoMap(newLayerRoot);
            // Type 2 appends the layer to the data under the root path. insertNode then adds the
            // matching tree child under the same node, so the data and the tree stay in step.
            manipulateViews(views, 0, newLayerMap, 2, tp);
            SwingUtil.insertNode(views_treeview, (DefaultMutableTreeNode)tp.getLastPathComponent(),name);

            enable_disable_savebutton(true, SwingUtil.getSelectionList(views_viewlist));

            MenuUtil.stopWait("layer: " + name +  " created");
        }
        catch (Exception ex) {
            MenuUtil.stopWait("unable to create layer: " + name);
            ex.printStackTrace();
        }
    }
    /**
     * delete Command for deleting selected layers
     */
    public static void command_delete_layer() {
        //stop Editing
        cancelEditing();

        // Both checks use MenuUtil.stopWait only to show a status message before returning.
        if(SwingUtil.isTreeSelectionEmpty(views_treeview)) {
            MenuUtil.stopWait("please select a layer to delete");
            return;
        }
        // When the lowest visible selected row is 0, the view root is the only selection, and
        // views are deleted through command_delete_view instead.
        if( views_treeview.getMaxSelectionRow() == 0) {
            MenuUtil.stopWait("you can't delete a view, please select a layer");
            return;
        }
        try {
            MenuUtil.startWait("deleting view/layer");

            TreePath tp = SwingUtil.getTreeSelectionPath(views_treeview);
            // The data is removed first, while the selection path is still valid. The tree node is
            // removed after, then the table is cleared because its node is gone.
            manipulateViews(views, 0, null, 3, tp);
            SwingUtil.deleteNode(views_treeview, SwingUtil.getTreeSelectionNode(views_treeview));
            ((DefaultTableModel)views_attributes.getModel()).setNumRows(0);

            enable_disable_savebutton(true, SwingUtil.getSelectionList(views_viewlist));

            MenuUtil.stopWait("view/layer deleted");
        }
        catch (Exception ex) {
            MenuUtil.stopWait("unable to delete view/layer");
        }
    }
    /**
     * move up command for selected layers
     */
    public static void command_moveup_layer() {
        //stop editting
        cancelEditing();

        // The path is read before the move. The tree node is moved only after the data, using the
        // node's position from before the move.
        TreePath tp = SwingUtil.getTreeSelectionPath(views_treeview);
        try {
            MenuUtil.startWait("moving up layer");

            // Type 5 swaps the data entry with the one before it. isMoveUpPossible decides whether
            // the menu offers this move at all.
            manipulateViews(views, 0, null, 5, tp);
            SwingUtil.nodeMoveUp(views_treeview);

            enable_disable_savebutton(true, SwingUtil.getSelectionList(views_viewlist));

            MenuUtil.stopWait("layer moved up");
        }
        catch(Exception ex) {
            ex.printStackTrace();
            MenuUtil.stopWait("unable to move up layer");
        }
    }
    /**
     * move down command for selected layers
     */
    public static void command_movedown_layer() {
        // stop editting
        cancelEditing();

        // Mirrors command_moveup_layer, with type 6 and nodeMoveDown.
        TreePath tp = SwingUtil.getTreeSelectionPath(views_treeview);
        try {
            MenuUtil.startWait("moving down layer");

            // Type 6 swaps the data entry with the one after it.
            manipulateViews(views, 0, null, 6, tp);
            SwingUtil.nodeMoveDown(views_treeview);

            enable_disable_savebutton(true, SwingUtil.getSelectionList(views_viewlist));

            MenuUtil.stopWait("layer moved down");
        }
        catch (Exception ex) {
            ex.printStackTrace();
            MenuUtil.stopWait("unable to move down layer");
        }
    }
    /**
     * create command for a new view
     * @param e
     */
    public static void command_create_view(EventObject e){
        // Every new view is named "unnamed view". A second new view is refused, with a
        // case-insensitive check, until the first is renamed.
        Vector viewnames = getAllViewNames(views);
        boolean doublevalue = false;
        for(int i=0; i < viewnames.size(); i++)
            if(viewnames.elementAt(i).toString().toLowerCase().equals(createDummyRow(1).elementAt(2).toString().toLowerCase()))
                doublevalue = true;
        if(doublevalue) {
            MenuUtil.stopWait("view allready exists");
            return;
        }
        // detect changes
        if(SwingUtil.getSelectionList(views_viewlist) >= 0) {
            // If the current view has unsaved changes, the user is asked whether to save it.
            // Otherwise the open edit is just discarded.
            if(!datachanged[SwingUtil.getSelectionList(views_viewlist)])
                cancelEditing();
            else {
                processPropertiesQuestion(2);
            }
        }
        try {
            MenuUtil.startWait( "creating view");
            // The new view is appended, so it becomes the last index in views and in the list.
            views.add(createDummyMap(1));

            // set elements empty
            init();

            // save datachanged from before in new array
            initBoolean(datachanged);

            // refresh viewlist
            views_viewlist.setListData(getAllViewNames(views));
            // Selects the new view, which is last in the list.
            views_viewlist.setSelectedValue(getAllViewNames(views).lastElement(), true);

            // select first treenode
            views_treeview.setSelectionRow(0);

            // The new view exists only in memory, so it is flagged as changed until it is saved.
            enable_disable_savebutton(true, SwingUtil.getSelectionList(views_viewlist));

            MenuUtil.stopWait("view created");
        }
        catch (Exception ex) {
            MenuUtil.stopWait("unable to create view");
        }
    }
    /**
     * save command for selected view
     * @param e
     */
    public static void command_save_view(EventObject e){
        // stop editing
        cancelEditing();
        // With no view selected there is nothing to save.
        if(SwingUtil.getSelectionList(views_viewlist)<0) {
            MenuUtil.stopWait("no view selected");
            return;
        }
        String name = SwingUtil.getSelectionListName(views_viewlist);
        try{
            MenuUtil.startWait("saving view: " + name);

            // The list index chooses both the Map in views and its session counterpart in
            // saveView.
            int selectedtosave = SwingUtil.getSelectionList(views_viewlist);
            Map view = (Map)views.get(SwingUtil.getSelectionList(views_viewlist));
            saveView(view, selectedtosave);
            enable_disable_savebutton(false, selectedtosave);
            // Keeps the flags, because command_refresh_views below resets every flag. They are
            // restored afterwards, so other views' unsaved flags survive a save.
            boolean[] tmpDatachanged = datachanged;

            // When the view root is selected its name may have changed, so views are reloaded and
            // the same index selected again. The flag was cleared first, so the reload does not
            // ask about this view.
            if(SwingUtil.getTreeSelectionLength(views_treeview) == 1) {
                command_refresh_views(null);
                SwingUtil.setSelectionList(views_viewlist, selectedtosave);
            }
            else {
                //refreshTree
                SwingUtil.expandRow(views_treeview, SwingUtil.getTreeSelectionNode(views_treeview));
                SwingUtil.setTreeSelectionRow(views_treeview, SwingUtil.getTreeSelectionNode(views_treeview));
            }
            // Restores the flags kept before a possible reload.
            initBoolean(tmpDatachanged);
            MenuUtil.stopWait("view: " + name + " saved");
        }
        catch (Exception ex) {
            MenuUtil.stopWait("unable to save view: "+ name);
        }
    }
    /**
     * delete command for the selected view
     * @param e
     */
    public static void command_delete_view(EventObject e){
        // stop editing
        cancelEditing();
        // check if selected
        if(SwingUtil.getSelectionList(views_viewlist)<0) {
            MenuUtil.stopWait("no view selected");
            return;
        }
        String name = SwingUtil.getSelectionListName(views_viewlist);

        // A no answer aborts before anything is removed from views or the session.
        boolean  deleteView = MenuUtil.showQuestionDialog("Deleting view",
                                                          "Do you realy want to delete view: " + name + " ?");

        if(!deleteView) {
            MenuUtil.stopWait("deleting aborted");
            return;
        }

        // deletes view not in Session or view in Session
        try {
            MenuUtil.startWait(  "deleting view: " + name);

            int selectedtodel = SwingUtil.getSelectionList(views_viewlist);
            Vector sessionViews = Session.getAllViews(false);
            Vector sessionViewNames = getAllViewNames(sessionViews);

            // An index past the end of the session list is a view that was never saved, so it is
            // only removed from views.
            if(sessionViews.size() < selectedtodel +1) {
                views.removeElementAt(selectedtodel);
            } else
                if( ! name.equals((String)sessionViewNames.elementAt(selectedtodel)) ) {
                    // A renamed view is deleted from the session under its stored name, not the
                    // edited name shown in the list.
                    Session.deleteView((String)sessionViewNames.elementAt(selectedtodel));
                    sessionViews.removeElementAt(selectedtodel);
                    views.removeElementAt(selectedtodel);
                } else {
                    Session.deleteView(name);
                    sessionViews.removeElementAt(selectedtodel);
                    views.removeElementAt(selectedtodel);
                }

            // initialize tmpVector Boolean
            boolean[] tmpDatachanged = new boolean[datachanged.length -1];
            // Removes the deleted view's flag and shifts later flags down one place. For example,
            // flags [a, b, c] with index 1 deleted become [a, c].
            for(int i = 0; i < tmpDatachanged.length; i++){
                if( i < selectedtodel)
                    tmpDatachanged[i] = datachanged[i];
                else
                    tmpDatachanged[i] = datachanged[i+1];
            }
            // refresh viewlist
            views_viewlist.setListData(getAllViewNames(views));

            // initialize datachanged
            initBoolean(tmpDatachanged);

            // selected viewlist
            SwingUtil.setSelectionList(views_viewlist, selectedtodel-1);

            // The view before the deleted one is selected afterwards. Deleting index 0 passes -1.
            MenuUtil.stopWait("view: "+ name + " deleted");
        }
        catch(Exception ex) {
            MenuUtil.stopWait("unable to delete view: "+ name);
        }
    }

}// ViewsControler
