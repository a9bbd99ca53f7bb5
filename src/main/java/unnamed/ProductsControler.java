/*
 * Drives a Swing editor for products: it loads the product list through Session, shows the
 * selected product as a tree (root, then the models, params and services groups), and fills one of
 * four attribute tables chosen by the tree selection through a CardLayout. Edits change the
 * objects held in allProducts, and a per-product flag in datachanged, parallel by index to
 * allProducts and the list rows, marks unsaved work until saveProduct writes a product back
 * through Session. All state is static and shared by every command method.
 * command_refresh_products must run before the other commands, because it fills allProducts and
 * sizes datachanged, which initLogin sets to null. On each models or services selection the
 * context popup is rebuilt and attached to the tree as a mouse listener, and initPopupMenu
 * detaches it again.
 */
package unnamed;

import ch.tormelia.geoshop.server.IServerModel;
import ch.tormelia.geoshop.server.IServerProduct;
import ch.tormelia.service.geoshop.admin.AdminException;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.swixml.component.JSortTable;

/**
 * Every field and method is static, so there is a single shared editing state, and the widget
 * fields are looked up by name through MenuUtil.find once, when the class is first initialized.
 */
public class ProductsControler {
	
	/**
	* vector with all the products
	*/
	private static Vector allProducts = new Vector();
	
	/**
	* unsaved-changes flag of each product
	*/
	private static boolean[] datachanged = null;

	/**
	* jlist to display all products
	*/
	private static JList prod_list 												= (JList)MenuUtil.find("prod_list");
	
	/**
	* jlist to display all topics
	*/
	private static JList prod_topics 									= (JList)MenuUtil.find("prod_topics");
	
	/**
	* jtree to display a single product
	*/
	private static JTree prod_tree 												= (JTree)MenuUtil.find("prod_tree");
	
	/**
	* jpanel for tabbedpane
	*/
	private static JPanel products_panel 									= (JPanel)MenuUtil.find("products_panel");
	
	/**
	* jsorttable to display the product attributes of product
	*/
	private static JSortTable product_attributes_product 	= (JSortTable)MenuUtil.find("product_attributes_product");
	
	/**
	* jsorttable to display the product attributes of models 
	*/
	private static JSortTable product_attributes_models 	= (JSortTable)MenuUtil.find("product_attributes_models");
	
	/**
	* jsorttable to display the product attributes of params
	*/
	private static JSortTable product_attributes_params 	= (JSortTable)MenuUtil.find("product_attributes_params");
	
	/**
	* jsorttable to display the product attributes of services
	*/
	private static JSortTable product_attributes_services 			= (JSortTable)MenuUtil.find("product_attributes_services");
	
	/**
	* jtabbedpane to display all informations corresponding to product
	*/
	private static JTabbedPane prod_tp 										= (JTabbedPane)MenuUtil.find("prod_tp");
	
	/**
	* jpopupmenu to display possible models which can be added
	*/
	private static JPopupMenu prod_popupmenu_models 			= (JPopupMenu)MenuUtil.find("prod_popupmenu_models");
	
	/**
	* jpopupmenu to display possible services which can be added
	*/
	private static JPopupMenu prod_popupmenu_services 			= (JPopupMenu)MenuUtil.find("prod_popupmenu_services");
	
	/**
	* jbutton to create attribute for services
	*/
	private static JButton prod_attributes_create 										= (JButton)MenuUtil.find("prod_attributes_create");
	
	/**
	* jbutton to delete attribute for services
	*/
	private static JButton prod_attributes_delete 										= (JButton)MenuUtil.find("prod_attributes_delete");
	
	/**
	* label to display the attributes of product
	*/
	private static JLabel prod_label 													= (JLabel)MenuUtil.find("prod_label");
	
	/**
	* jbutton to user to save a single product
	*/
	private static JButton product_savebutton 										= (JButton)MenuUtil.find("product_savebutton");
	
	/**
	* constant for attribute for empty
	*/
	private final static String ATTR_EMPTY = "empty";
	
	/**
	* constant for attribute for general
	*/
	private final static String ATTR_GENERAL = "general";
	
	/**
	* constant for attribute for models
	*/
	private final static String ATTR_MODELS = "models";
	
	/**
	* constant for attribute for services
	*/
	private final static String ATTR_SERVICES = "services";
	
	/**
	* constant for attribute for params
	*/
	private final static String ATTR_PARAMS = "params";
	
	/**
	* constant for attribute for name
	*/
	private final static String ATTR_NAME = "name";
	
	/**
	* constant for attribute for display name
	*/
	private final static String ATTR_DISPLAY_NAME = "display_name";
	
	/**
	* constant for attribute for price function
	*/
	private final static String ATTR_PRICE_FUNCTION = "price_function";
	
	/**
	* constant for attribute for onSendOrder
	*/
	private final static String ATTR_ON_SENDORDER = "on_sendorder";
	
	/**
	* constant for attribute for preExecute
	*/
	private final static String ATTR_PRE_EXECUTE = "pre_execute";
	
	/**
	* constant for attribute for postExecute
	*/
	private final static String ATTR_POST_EXECUTE = "post_execute";
	
	/**
	* constant for attribute for postDownload
	*/
	private final static String ATTR_POST_DOWNLOAD = "post_download";
	
	/**
	* constant for attribute for all services
	*/
	private final static String ATTR_ALL_SERVICES = "*";
	
	/**
	* constant for attribute for add service
	*/
	private final static String ATTR_ADD_SERVICE = "add service ";
	
	/**
	* constant for attribute for service type download
	*/
	private final static String ATTR_SERVICE_DOWNLOAD = "download";
	
	/**
	* constant for deleting service
	*/
	private final static String ATTR_DELETE_SERVICE = "delete service";
	
	/**
	* script part of the service
	*/
	private final static String ATTR_SERVICE_SCRIPT = "script";
	
	/**
	* service part of the service
	*/
	private final static String ATTR_SERVICE_SERVICE = "service";
	
	/**
	* add model in menu
	*/
	private final static String ATTR_ADD_MODEL = "add model ";
	
	/**
	* delete model in menu
	*/
	private final static String ATTR_DELETE_MODEL = "delete model";
	
	/**
	* select all models
	*/
	private final static int ATTR_ALL_MODELS = 0;
	
	/**
	* user has selected product model
	*/
	private final static int ATTR_PRODUCT_MODELS = 1;
	
	/**
	* constant for non selected
	*/
	private final static String ATTR_NOTHING = "";
	
	/**
	* constant for unnamed product
	*/
	private final static String ATTR_UNNAMED_PRODUCT = "unnamed product";
	
	
	/**
	* constant for unnamed model
	*/
	private final static String ATTR_UNNAMED_MODEL = "unnamed model";
	
	/**
	* constant for unnamed service attribute
	*/
	private final static String ATTR_UNNAMED_ATTRIBUTE = "unnamed attribute";
	
	/**
	* listener
	*/
	private static SwingUtil.Listener listener;
	
	/**
	* active Product
	*/
	private static IServerProduct activeProduct = null;
	
	/**
	* inner class add Service
	*/
	static class addServiceListener implements ActionListener {
  	/**
  	 * Key passed to command_add_service when the item fires: a product model name, or the wildcard
  	 * "*" offered when the product has no services yet.
  	 */
  	String name;
  		
  	public addServiceListener(String name) {
  		super();
  		this.name = name;
  	}
  		
  	public void actionPerformed(ActionEvent e) {
  		// The new service is stored under name in the active product and inserted below the tree's
  		// group node at path index 1.
  		command_add_service(name);
  	}
  }
	
	/**
	* inner class delete Service
	*/
	static class deleteServiceListener implements ActionListener {
  	
  	public deleteServiceListener() {
  		super();
  	}
  		
  	public void actionPerformed(ActionEvent e) {
  		// Binds no name; command_delete_service acts on whatever tree node is selected at the
  		// moment the item fires.
  		command_delete_service();
  	}
  }
	
	/**
	* inner class add Model
	*/
	static class addModelListener implements ActionListener {
  	/**
  	 * A model name taken from Session's model list, for a model the active product did not yet
  	 * contain when the popup was built.
  	 */
  	String name;
  		
  	public addModelListener(String name) {
  		super();
  		this.name = name;
  	}
  		
  	public void actionPerformed(ActionEvent e) {
  		command_add_model(name);
  	}
  }
	
	/**
	* inner class delete Model
	*/
	static class deleteModelListener implements ActionListener {
  	
  	public deleteModelListener() {
  		super();
  	}
  		
  	public void actionPerformed(ActionEvent e) {
  		// Like the service variant, this deletes whatever model node is selected in the tree when
  		// the item fires.
  		command_delete_model();
  	}
  }
	
	/**
	* initializes static variables
	*/
	public static void initLogin() {
		// Nulls rather than empties the shared state, so the next command_refresh_products sees
		// datachanged == null and skips the unsaved-changes question; any method that indexes
		// datachanged or reads allProducts needs that refresh first.
		allProducts = null;
		activeProduct = null;
		datachanged = null;
	}
	
	/**
	* initializes jcomponents new
	*/
	public static void init() {
		
		// Resets every view to empty; initLabel sets the heading text, but initPanel runs later
		// and sets the label to "" while it switches to the empty card, so the label ends up blank
		// after init.
		initList();
		initTree();
		initTable();
		initListTopics();
		initLabel();
		// initPopupMenu only detaches the current popup listener; the menus themselves are rebuilt
		// later by manageTabbedPane when a models or services node is selected.
		initPopupMenu();
		initPanel();
	}
	
	
	/**
	* initializes jlist
	*/
	private static void initList() {
		// An empty Vector clears the list; once products are loaded, list row i names allProducts
		// element i.
		prod_list.setListData(new Vector(0));	
	}
	
	/**
	* initializes jtree
	*/
	private static void initTree() {
	  DefaultTreeModel dtm = (DefaultTreeModel)prod_tree.getModel();
	  // With a null root the tree shows no rows until buildTree installs a new one.
	  dtm.setRoot(null);
	}
	
	/**
	* initializes jtable
	*/
	private static void initTable() {
		// Row count zero drops every row of all four attribute tables; each table model has to be
		// a DefaultTableModel or the cast throws.
		DefaultTableModel product = (DefaultTableModel)product_attributes_product.getModel();
		product.setRowCount(0);
		DefaultTableModel model = (DefaultTableModel)product_attributes_models.getModel();
		model.setRowCount(0);
		DefaultTableModel param = (DefaultTableModel)product_attributes_params.getModel();
		param.setRowCount(0);
		DefaultTableModel service = (DefaultTableModel)product_attributes_services.getModel();
		service.setRowCount(0);
	}
	
	/**
	* initializes jpanel
	*/
	private static void initPanel() {
		// products_panel's cards are named by the ATTR_ constants, and "empty" is the card shown
		// when no specific node is selected.
		CardLayout cl = (CardLayout)(products_panel.getLayout());
		cl.show(products_panel, ATTR_EMPTY);
		prod_label.setText(ATTR_NOTHING);
	}
	
	/**
	* initializes jlistTopics
	*/
	private static void initListTopics() {
		prod_topics.setListData(new Vector(0));	
	}
	
	/**
	* initializes jlabel
	*/
	private static void initLabel() {
		prod_label.setText("Products Properties");
	}
	
	/**
	* initializes jpopupmenu models
	*/
	private static void initPopupMenuModels() {
		// Rebuilt on each model selection; removeAll drops the items from the previous build so
		// entries are not repeated.
		prod_popupmenu_models.removeAll();
		JMenuItem deleteModel = new JMenuItem();
  	deleteModel.setText(ATTR_DELETE_MODEL);
  	deleteModel.addActionListener(new deleteModelListener());
  	// An "add model" item is made for every Session model the product lacks; for Session models A,
  	// B, C and product models B, the menu gets "add model A" and "add model C".
  	Vector allModels = Session.getModels();
  	Vector activeModels = getAllModelNames();
  	Enumeration en = allModels.elements();
  	while(en.hasMoreElements()) {
  		IServerModel model = (IServerModel)en.nextElement();
  		String modelName = model.getModelName();
  		boolean addMenuItem = true;
  		Enumeration en2 = activeModels.elements();
  		// The inner scan runs through all product model names even after a match; the flag simply
  		// ends up false.
  		while(en2.hasMoreElements()) {
  			String activeModelName = (String)en2.nextElement();
  			if(activeModelName.equals(modelName)) {
  				addMenuItem = false;
  			}
  		}
  		if(addMenuItem) {
  			JMenuItem newModel = new JMenuItem();
  			newModel.setText(ATTR_ADD_MODEL+modelName);
  			newModel.addActionListener(new addModelListener(modelName));
  			prod_popupmenu_models.add(newModel);
  		}
  	}
  	// A path longer than 2 (root, models, a model) means a concrete model is selected, so delete
  	// is offered only then, never for the models group node itself.
  	if(SwingUtil.getTreeSelectionLength(prod_tree)>2) {
  		prod_popupmenu_models.add(deleteModel);
  	}
  	
  	// With no items there is nothing to pop up, so no listener is attached and the tree keeps none
  	// after initPopupMenu removed the last one.
  	if(prod_popupmenu_models.getComponentCount() == 0) {
			return;
		}
  	
  	// The listener field is overwritten here, and initPopupMenu removes only the most recent one,
  	// so initPopupMenu must run before every rebuild or older listeners stay on the tree.
  	listener = new SwingUtil.Listener(prod_popupmenu_models, prod_tree);
  	prod_tree.addMouseListener(listener);
	}
	
	/**
	* initializes jpopupmenu services
	*/
	private static void initPopupMenuServices() {
		prod_popupmenu_services.removeAll();
		// activeProduct must be set; its services Hashtable maps service names to inner Hashtables
		// of attributes.
		Hashtable services = activeProduct.getServices();
  	JMenuItem allService = new JMenuItem();
  	allService.setText(ATTR_ADD_SERVICE+ATTR_ALL_SERVICES);
  	allService.addActionListener(new addServiceListener(ATTR_ALL_SERVICES));
  	JMenuItem deleteService = new JMenuItem();
  	deleteService.setText(ATTR_DELETE_SERVICE);
  	deleteService.addActionListener(new deleteServiceListener());
  	
  	// Once a "*" service exists no add item is offered at all; only the delete item may follow.
  	if(!services.containsKey(ATTR_ALL_SERVICES)) {
  		// With no services yet, the wildcard and one item per model are offered; once any service
  		// exists only models without their own service are listed, e.g. models A, B with services
  		// {A} give just "add service B".
  		if(services.size()==0) {
  			prod_popupmenu_services.add(allService);
  			Enumeration en = getAllModelNames().elements();
  			while(en.hasMoreElements()) {
  				String modelName = (String)en.nextElement();
  				JMenuItem newService = new JMenuItem();
  				newService.setText(ATTR_ADD_SERVICE+modelName);
  				newService.addActionListener(new addServiceListener(modelName));
  				prod_popupmenu_services.add(newService);
  			}
  		} else if(services.size()>0) {		
  			Enumeration en = getAllModelNames().elements();
  			while(en.hasMoreElements()) {
  				String modelName = (String)en.nextElement();
  				if(!services.containsKey(modelName)) {
  					JMenuItem newService = new JMenuItem();
  					newService.setText(ATTR_ADD_SERVICE+modelName);
  					newService.addActionListener(new addServiceListener(modelName));
  					prod_popupmenu_services.add(newService);
  				}
  			}
  		}
  	}
  	
  	// Same depth rule as for models: delete appears only when a concrete service below the
  	// services group is selected.
  	if(SwingUtil.getTreeSelectionLength(prod_tree)>2) {
  		prod_popupmenu_services.add(deleteService);
  	}
  	
  	if(prod_popupmenu_services.getComponentCount() == 0) {
  		return;
  	}
  	
  	// Replaces the shared listener field, which initPopupMenu detaches before the next rebuild.
  	listener = new SwingUtil.Listener(prod_popupmenu_services, prod_tree);
  	prod_tree.addMouseListener(listener);
	}

	/**
	* initializes jpopupmenu
	*/
	private static void initPopupMenu() {
		// Component.removeMouseListener ignores null, so this is harmless before any popup has
		// been built.
		prod_tree.removeMouseListener(listener);
	}
	
	/**
	* initializes datachanged structure
	*/
	private static void initSaveStatus(boolean[] tmp) {
		// Resizes the flags to allProducts' length, copying old flags by index and filling the
		// rest with false; old {true,false} with 3 products gives {true,false,false}, which is how
		// an appended product gets its slot.
		datachanged = new boolean[allProducts.size()];
		for(int i = 0; i<allProducts.size();i++) {
			if(tmp == null || i>=tmp.length) {
				datachanged[i] = false;
			} else {
				datachanged[i] = tmp[i];
			}
	  }
	}
	
	/**
	* shows the panel card matching the tree selection
	*/
	private static void manageTabbedPane() {
		// A root-only selection shows the general card; otherwise the group name at path index 1
		// picks the card, and the models and services cases also rebuild their popup menus.
		CardLayout cl = (CardLayout)(products_panel.getLayout());
		if(isProductSelected()) {
			cl.show(products_panel, ATTR_GENERAL);		
		} else if(isModelSelected()) {
			cl.show(products_panel, ATTR_MODELS);
			initPopupMenuModels();
		} else if (isServiceSelected()) {
			cl.show(products_panel, ATTR_SERVICES);
			initPopupMenuServices();
 		} else if(isParamsSelected()) {
 			cl.show(products_panel, ATTR_PARAMS);
	  } else {
	  	initPanel();
		}
		// validate lays out the newly shown card.
		products_panel.validate();
	}
	
	/**
	* activates or desactivates the savebutton
	*/
	private static void enable_disable_savebutton(boolean sw, int productindex) {
		// Keeps the stored flag and the save button in step; the button always shows the flag of
		// the index passed in, which callers take from the list selection.
		datachanged[productindex] = sw;
		product_savebutton.setEnabled(sw);
	}
	
	/**
	* returns true if user has selected a single product
	*/
	private static boolean isProductSelected() {
		// A path of length one holds only the root node, which stands for the product itself.
		if(SwingUtil.getTreeSelectionLength(prod_tree)==1) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	* returns true if model has been selected
	*/
	private static boolean isModelSelected() {
		// Compares the node at path index 1 with the group names buildTree uses; manageTabbedPane
		// asks this only after ruling out a root-only selection.
		if(SwingUtil.getTreeSelectionComponent(prod_tree, 1).toString().equals(ATTR_MODELS)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	* returns true if params has been selected
	*/
	private static boolean isParamsSelected() {
		if(SwingUtil.getTreeSelectionComponent(prod_tree, 1).toString().equals(ATTR_PARAMS)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	* returns true if services has been selected
	*/
	private static boolean isServiceSelected() {
		if(SwingUtil.getTreeSelectionComponent(prod_tree, 1).toString().equals(ATTR_SERVICES)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	* returns the names of the given products
	*/
	private static Vector getAllProductNames(Vector input) {
  	// Names keep the order of input, so name i belongs to product i; saveProduct and
  	// command_delete_product compare products by that position.
  	Vector names = new Vector(input.size());
  	Enumeration en = input.elements();
  	while (en.hasMoreElements()) {
  		IServerProduct p = (IServerProduct)en.nextElement();
  		names.addElement(p.getName());
  	}
  	return names;
	}
	
	/**
	* returns a vector with all models
	*/
	private static Vector getAllModelNames() {
		// Result order follows the active product's model Vector, and activeProduct must not be
		// null.
		Vector names = new Vector(activeProduct.getModels().size());
		Enumeration en = activeProduct.getModels().elements();
		while(en.hasMoreElements()) {
			IServerModel model = (IServerModel)en.nextElement();
			names.addElement(model.getModelName());
		}
		return names;
	}
	
	/**
	* generates a jtree and shows it on gui
	*/
	private static void buildTree(IServerProduct p) {
    // The root is labelled with the product name, so row 0 is always the product, and the groups
    // follow in the order models, params, services.
    String rootname = p.getName();
    DefaultMutableTreeNode root = new DefaultMutableTreeNode(rootname);
    DefaultMutableTreeNode models = new DefaultMutableTreeNode(ATTR_MODELS);
    DefaultMutableTreeNode services = new DefaultMutableTreeNode(ATTR_SERVICES);
    Enumeration en = p.getModels().elements();
    
    while (en.hasMoreElements()) {
    	IServerModel pm = (IServerModel)en.nextElement();
    	models.add(new DefaultMutableTreeNode(pm.getModelName()));
    }
    
    // Service node labels are the services Hashtable keys, so their order follows Hashtable
    // enumeration, which is unspecified.
    Enumeration en2 = p.getServices().keys();
    
    while (en2.hasMoreElements()) {
    	services.add(new DefaultMutableTreeNode(en2.nextElement()));
    }
    
    root.add(models);
    // params gets no child nodes; its entries are shown only as rows of the params table.
    root.add(new DefaultMutableTreeNode(ATTR_PARAMS));
    root.add(services);

    DefaultTreeModel dtm = (DefaultTreeModel)prod_tree.getModel();
    // Replacing the root fires a structure change, so the tree redraws entirely from the new
    // nodes.
    dtm.setRoot(root);

	}
	
	/**
	* builds a vector for Layout
	*/
	private static Vector buildProductVector() {
		// Each row is a [key, value] Vector, and the keys are the same ATTR_ strings
		// command_update_attribute_product matches to pick a setter, so the two places must use
		// identical labels.
		Vector output = new Vector(0);
		
		Vector vname = new Vector(0);
		vname.add(ATTR_NAME);
		vname.add(activeProduct.getName());
		
		Vector vdisplayname = new Vector(0);
		vdisplayname.add(ATTR_DISPLAY_NAME);
		vdisplayname.add(activeProduct.getDisplayName());
		
		Vector vpricefunction = new Vector(0);
		vpricefunction.add(ATTR_PRICE_FUNCTION);
		vpricefunction.add(activeProduct.getPriceFunction());
		
		Vector vonsendorder = new Vector(0);
		vonsendorder.add(ATTR_ON_SENDORDER);
		vonsendorder.add(activeProduct.getOnSendOrder());
		
		Vector vpreexecute = new Vector(0);
		vpreexecute.add(ATTR_PRE_EXECUTE);
		vpreexecute.add(activeProduct.getPreExecute());
		
		Vector vpostexecute = new Vector(0);
		vpostexecute.add(ATTR_POST_EXECUTE);
		vpostexecute.add(activeProduct.getPostExecute());
		
		Vector vpostdownload = new Vector(0);
		vpostdownload.add(ATTR_POST_DOWNLOAD);
		vpostdownload.add(activeProduct.getPostDownload());
		
		// Row order is fixed: name, display_name, price_function, on_sendorder, pre_execute,
		// post_execute, post_download.
		output.add(vname);
		output.add(vdisplayname);
		output.add(vpricefunction);
		output.add(vonsendorder);
		output.add(vpreexecute);
		output.add(vpostexecute);
		output.add(vpostdownload);
		
		return output;
	}
	
	/**
	* builds a vector for Layout of model 
	*/
	private static Vector buildModelVector(String name) {
		// Finds the product model whose name equals name; the table then gets a single
		// display_name row for it, and no match yields an empty table.
		Vector output = new Vector(0);
		Enumeration en = activeProduct.getModels().elements();
		while(en.hasMoreElements()) {
			IServerModel pm = (IServerModel)en.nextElement();
			if(pm.getModelName().equals(name)) {
				String model_name = pm.getModelName();
				String model_display_name = pm.getDisplayName();
		
				Vector vname = new Vector(0);
				vname.add(ATTR_NAME);
				vname.add(model_name);
				
				Vector vdisplayname = new Vector(0);
				vdisplayname.add(ATTR_DISPLAY_NAME);
				vdisplayname.add(model_display_name);
				
				output.add(vdisplayname);
			}
		}
		return output;
	}  
	
	/**
	* builds a vector for Layout
	*/
	private static Vector buildParamsVector(String name) {
		// Every entry of the product's params table becomes a [key, value text] row, in Hashtable
		// enumeration order.
		Vector output = new Vector(0);
		Enumeration en = activeProduct.getParams().keys();
  	while(en.hasMoreElements()) {
  		String key = en.nextElement().toString();
  		String value = activeProduct.getParams().get(key).toString();
  		
  		Vector v = new Vector(0);
  		v.add(key);
  		v.add(value);
  		
  		output.add(v);
  	}
  	
		return output;
  } 
	
	/**
	* builds a vector for Layout of services 
	*/
	private static Vector buildServiceVector(String name) {
		// Turns the inner attribute table stored under service name into [key, value] rows; a
		// freshly added service yields rows script="" and service="download".
		Vector output = new Vector(0);
		Enumeration en = activeProduct.getServices().keys();
  	while(en.hasMoreElements()) {
  		String key = en.nextElement().toString();
  		if(key.equals(name)) {
  			Hashtable params = (Hashtable)(activeProduct.getServices().get(key));
  			Enumeration en2 = params.keys();
  			while(en2.hasMoreElements()) {
  				String key2 = en2.nextElement().toString();
  				String value = params.get(key2).toString();
  				
  				Vector v = new Vector(0);
  				v.add(key2);
  				v.add(value);
  				
  				output.add(v);
  			}
  		}
  	}
		return output;
  } 
	
	/**
	* builds a (model)vector for Layout of model topics 
	*/
	private static Vector buildVectorForModelTopics(int i, String name) {
		// ATTR_ALL_MODELS lists every topic of the Session model called name; ATTR_PRODUCT_MODELS
		// lists only the topics of the product's own model of that name for which isTopic holds.
		// Any other mode returns an empty Vector.
		Vector output = new Vector(0);
		if(i==ATTR_ALL_MODELS) {
			Enumeration en = Session.getModels().elements();
	  	while(en.hasMoreElements()) {
	  		IServerModel pm = (IServerModel)en.nextElement();
	  		if(pm.getModelName().equals(name)) {
	  			Enumeration en2 = pm.getTopicNames();
	  			while(en2.hasMoreElements()) {
	  				output.add(en2.nextElement());
	  			}
	  		}
	  	}
		} else if(i==ATTR_PRODUCT_MODELS) {
			Enumeration en = activeProduct.getModels().elements();
	  	while(en.hasMoreElements()) {
	  		IServerModel pm = (IServerModel)en.nextElement();
	  		if(pm.getModelName().equals(name)) {
	  			Enumeration en2 = pm.getTopicNames();
	  			while(en2.hasMoreElements()) {
	  				String topicname = en2.nextElement().toString();
	  				if(pm.isTopic(topicname)) {
	  					output.add(topicname);
	  				}
	  			}
	  		}
	  	}
		}
		return output;
  } 

	/**
	* processes the question about save product
	*/
	private static void processPropertiesQuestion(int sw) {
		// Mode 1 asks only while a table cell is being edited: yes commits the edit and saves, no
		// cancels it. Mode 2 always asks and saves on yes.
		if(sw == 1) {
  		int editing = isEditingMask();
			if(editing >0) {
				boolean saveProduct = MenuUtil.showQuestionDialog("Unsaved Product", "The last edited product contains unsaved data. "+
						"Do you want to save?");
				if(saveProduct) {
					// The edit is committed first so the typed value is in the table before
					// command_save_product runs, which itself cancels any edit still open.
					stopEditing(editing);
					command_save_product(null);
					return;
				} else {
					cancelEditing(editing);
				}
			}
		} else if(sw == 2) {
			boolean saveProduct = MenuUtil.showQuestionDialog("Unsaved Product", "The last edited product contains unsaved data. "+
			"Do you want to save?");
			if(!saveProduct) {
				return;
			} else {
				command_save_product(null);
			}
		}
	}
	
	/**
	* processes the question about refresh product
	*/
	private static void processRefreshQuestion() throws AdminException {
		// Commits any open edit, then asks once if any flag is set and saves each flagged product
		// by its index; declining saves nothing, and the caller goes on to reload from Session,
		// dropping those edits.
		stopEditing(isEditingMask());
		boolean changeState = false;
		for(int i=0; i< datachanged.length; i++) {
			if(datachanged[i]) {
				changeState = true;
			}
		}
		if(changeState) {
			boolean saveProduct = MenuUtil.showQuestionDialog("Unsaved Product/-s", "The last edited product/-s contains unsaved data. "+
					"Do you want to save?");
			if(saveProduct) {
				for(int i=0; i<datachanged.length; i++) {
					if(datachanged[i]) {
						IServerProduct p = (IServerProduct)allProducts.elementAt(i);
						saveProduct(p, i);
					}
				}
				return;
			}
		}
	}
	
	/**
	* checks of string is empty
	*/
	private static String checkIfStringEmpty(String toCheck) {
		// Returns null for blank or whitespace-only text but the untrimmed original otherwise: "
		// " gives null, " x " gives " x "; a null argument throws.
		String tmp = toCheck.trim();
		if(tmp.equals("")) {
			return null;
		} else {
			return toCheck;
		}
	}
	
	/**
	* error occurs while updating table, calls method to load product again
	*/
	private static void update_attribute_error(String message) {
		// Redraws the tables from the unchanged product so the rejected edit disappears, then
		// passes message to MenuUtil.stopWait.
		command_select_productmps(null);
		MenuUtil.stopWait(message);
	}
	
	/**
	* returns which table is in editing mode (0 if none)
	*/
	private static int isEditingMask() {
		// Returns a code from 1 to 4 for the first table found editing, checked in the order
		// product, models, params, services; stopEditing and cancelEditing take this code, and 0
		// makes them do nothing.
		if(product_attributes_product.isEditing()) {
			return 1;
		}
		if(product_attributes_models.isEditing()) {
				return 2;
		}
		if(product_attributes_params.isEditing()) {
			return 3;
		}
		if(product_attributes_services.isEditing()) {
			return 4;
		}
		return 0;
	}
	
	/**
	* stops editing in table
	*/
	private static void stopEditing(int mask) {
		// Committing writes the editor's value into the table model; only the table named by mask
		// is touched.
		if(mask == 1) {
			product_attributes_product.getCellEditor(product_attributes_product.getEditingRow(),
          product_attributes_product.getEditingColumn()).stopCellEditing();
		} 
		if(mask == 2) {
			product_attributes_models.getCellEditor(product_attributes_models.getEditingRow(),
          product_attributes_models.getEditingColumn()).stopCellEditing();
		} 
		if(mask == 3) {
			product_attributes_params.getCellEditor(product_attributes_params.getEditingRow(),
	        product_attributes_params.getEditingColumn()).stopCellEditing();
		}
		if(mask == 4) {
			product_attributes_services.getCellEditor(product_attributes_services.getEditingRow(),
            product_attributes_services.getEditingColumn()).stopCellEditing();
		} 
	}
	
	/**
	* cancels editing in table
	*/
	private static void cancelEditing(int mask) {
		// Cancelling drops the typed value and leaves the table model unchanged.
		if(mask == 1) {
			product_attributes_product.getCellEditor(product_attributes_product.getEditingRow(),
          product_attributes_product.getEditingColumn()).cancelCellEditing();
		} 
		if(mask == 2) {
			product_attributes_models.getCellEditor(product_attributes_models.getEditingRow(),
          product_attributes_models.getEditingColumn()).cancelCellEditing();
		} 
		if(mask == 3) {
			product_attributes_params.getCellEditor(product_attributes_params.getEditingRow(),
	        product_attributes_params.getEditingColumn()).cancelCellEditing();
		}
		if(mask == 4) {
			product_attributes_services.getCellEditor(product_attributes_services.getEditingRow(),
            product_attributes_services.getEditingColumn()).cancelCellEditing();
		} 
	}
	
	/**
	* save the product
	*/
	private static void saveProduct(IServerProduct p, int selectedProduct) throws AdminException {
		// Matches products by position: loaded products share indexes with Session's list, and new
		// products sit past its end. With 3 Session products, index 3 is saved as new; the same
		// index with another name is a rename, so the old stored name is deleted before saving;
		// otherwise the stored product is overwritten.
		Vector sessionProducts = Session.getAllProducts(false);
  	Vector sessionProductNames = getAllProductNames(sessionProducts);
  	if(selectedProduct>sessionProductNames.size()-1) { /* new Product */
  		Session.saveProduct(p);
  		// The local sessionProducts vector is updated the same way in each branch so its positions
  		// stay aligned with allProducts.
  		sessionProducts.add(p);
  		allProducts.setElementAt(p, selectedProduct);
  	} else if(!p.getName().equals(((String)sessionProductNames.elementAt(selectedProduct)))){ /* renamed product */
  		Session.deleteProduct((String)sessionProductNames.elementAt(selectedProduct));
  		Session.saveProduct(p);
  		sessionProducts.setElementAt(p, selectedProduct);
  		allProducts.setElementAt(p, selectedProduct);
  	} else { /* overwrite it */
  		Session.saveProduct(p);
  		sessionProducts.setElementAt(p, selectedProduct);
  		allProducts.setElementAt(p, selectedProduct);
  	}
	}
	
	
	/**
	* method to load all products
	*/
	public static void command_refresh_products(EventObject e) {
		try {
			MenuUtil.startWait("loading products");
			// The question is asked only when flags exist, so the first load after initLogin goes
			// straight to loading.
			if(datachanged!=null) {
  			processRefreshQuestion();
  		}
  		// init clears every view before the new list is loaded.
  		init();
  		// The returned vector becomes the editable list; all later edits change its elements until
  		// saveProduct writes them back.
  		allProducts = DataUtil.copyIServerProduct(Session.getAllProducts(true));
  		Vector productnames = getAllProductNames(allProducts);
  		// All flags start false because nothing has been edited since this load.
  		initSaveStatus(null);
  		prod_list.setListData(productnames);
  		MenuUtil.stopWait(productnames.size()+" products loaded");
	  } catch (Exception ex) {
	   	MenuUtil.stopWait("unable to load products");
	  }
	}
	
	/**
	* method to select a single product
	*/
	public static void command_select_product(EventObject e) {
		// Switching products discards an open edit rather than saving it.
		cancelEditing(isEditingMask());
		initLabel();
		initTable();
		initPopupMenu();
		String name = SwingUtil.getSelectionListName(prod_list);
		try {
  		MenuUtil.startWait("loading product: "+name);
  		// The save button follows the newly selected product's own flag; if the list index lies
  		// outside datachanged the access throws and the catch resets the tree, panel and tables.
  		enable_disable_savebutton(datachanged[SwingUtil.getSelectionList(prod_list)], SwingUtil.getSelectionList(prod_list));
  		activeProduct = (IServerProduct)allProducts.elementAt(SwingUtil.getSelectionList(prod_list));
  		buildTree(activeProduct);
  		// Row 0 is the product root, so the general attributes are the first node selected.
  		prod_tree.setSelectionRow(0);
  		MenuUtil.stopWait("product: "+name+" loaded");
	  } catch (Exception ex) {
	  	initTree();
	  	initPanel();
	  	initTable();
	  	MenuUtil.stopWait("unable to load product");
	  }
	}
	
	/**
	* method to select a product,model,params or service
	*/
	public static void command_select_productmps(EventObject e) {
		// Used both for tree selection and after edits to redraw the current node;
		// manageTabbedPane switches the card and rebuilds the popup before the tables are filled.
		cancelEditing(isEditingMask()); 
		initPopupMenu();
		manageTabbedPane();
		try {
			MenuUtil.startWait("loading attributes");
			SwingUtil.setLabelTreePath(prod_label, SwingUtil.getTreeSelectionPath(prod_tree));
			if(isProductSelected()) {
				Vector v = buildProductVector();
				SwingUtil.setTableData(product_attributes_product, v);
			} else if(SwingUtil.getTreeSelectionLength(prod_tree)>2) {
				if(isModelSelected()) {
  				// The flag is saved before the table and topic list are refilled and written back
  				// afterwards, so nothing that runs during refilling can leave the product marked
  				// as changed.
  				boolean tmpdataChanged = datachanged[SwingUtil.getSelectionList(prod_list)];
  				Vector v = buildModelVector(SwingUtil.getTreeSelectionLastComponent(prod_tree));
  				SwingUtil.setTableData(product_attributes_models, v);
  				
  				// Session's topics give the full choice, and the product model's active topics
  				// give the preselected subset.
  				Vector alltopics = buildVectorForModelTopics(ATTR_ALL_MODELS, 
  						SwingUtil.getTreeSelectionLastComponent(prod_tree));
  				Vector usertopics = buildVectorForModelTopics(ATTR_PRODUCT_MODELS, 
						SwingUtil.getTreeSelectionLastComponent(prod_tree));
  				SwingUtil.setListDataAndSelection(prod_topics, alltopics, usertopics);
  				enable_disable_savebutton(tmpdataChanged, SwingUtil.getSelectionList(prod_list));
				} else if (isServiceSelected()) {
					Vector v = buildServiceVector(SwingUtil.getTreeSelectionLastComponent(prod_tree));
					SwingUtil.setTableData(product_attributes_services, v);
				}
			} else if(isParamsSelected()) {
				Vector v = buildParamsVector(SwingUtil.getTreeSelectionLastComponent(prod_tree));
				SwingUtil.setTableData(product_attributes_params, v);
		  } else {
		  	// Any other selection, such as the models or services group node, clears the tables,
		  	// panel and topic list.
		  	initTable();
		  	initPanel();
		  	initListTopics();
				}
			MenuUtil.stopWait("attributes loaded");
  	} catch (Exception ex) {
  		MenuUtil.stopWait("unable to load attributes");
	  }
	}
	
	/**
	* method to update a product
	*/
	public static void command_update_attribute_product(EventObject e) {
		// The row is read before removeEditor, since JTable.getEditingRow returns -1 once no
		// editor is active; removeEditor does not commit, so the values read next come from the
		// table model.
		int row = product_attributes_product.getEditingRow();
		if(product_attributes_product.isEditing()) {
			product_attributes_product.removeEditor();
		}
		if(SwingUtil.getTreeSelectionPath(prod_tree) == null) {
			MenuUtil.stopWait("nothing in tree selected");
			return;
		}
	
	  String key = (String)(product_attributes_product.getValueAt(row, 0));
	  String value = (String)(product_attributes_product.getValueAt(row, 1));
	  try {
	  	MenuUtil.startWait("updating product");
	  	if(key.equals(ATTR_NAME)) {
  			Vector productNames = getAllProductNames(allProducts);
  			for(int i = 0; i<productNames.size(); i++) {
  				// Another product with the same name at a different index is a clash; a match at
  				// the product's own index is just its unchanged name.
  				if (((String)productNames.elementAt(i)).equals(value) && i != SwingUtil.getSelectionList(prod_list)) {
  					update_attribute_error("product allready exists");
  					return;
  				}
  			}
  			
  			// A blank name is refused, and the product view is redrawn from the unchanged product.
  			if(checkIfStringEmpty(value) == null) {
			  	command_select_product(null);
		  		prod_tree.setSelectionRow(0);
			  	MenuUtil.stopWait("product-name can't be empty");
			  	return;
			  }
			
			  // checkStringConvention returns true when the value breaks the naming rule, so true
			  // means rejection here.
			  boolean stringconvetionex = DataUtil.checkStringConvention(value);
			  if(stringconvetionex) {
				  update_attribute_error("value: "+value+" doesn't match convention: (A-Z, a-z, 0-9, _) ");
				  return;
			  }
  			
  			activeProduct.setName(value); 
	  	} else if(key.equals(ATTR_DISPLAY_NAME)) {
	  		// Blank optional attributes are stored as null through checkIfStringEmpty.
	  		activeProduct.setDisplayName(checkIfStringEmpty(value));
	  	} else if(key.equals(ATTR_PRICE_FUNCTION)) {
	  		activeProduct.setPriceFunction(checkIfStringEmpty(value));
	  	} else if(key.equals(ATTR_ON_SENDORDER)) {
	  		activeProduct.setOnSendOrder(checkIfStringEmpty(value));
	  	} else if(key.equals(ATTR_POST_DOWNLOAD)) {
	  		activeProduct.setPostDownload(checkIfStringEmpty(value));
	  	} else if(key.equals(ATTR_POST_EXECUTE)) {
	  		activeProduct.setPostExecute(checkIfStringEmpty(value));
	  	} else if(key.equals(ATTR_PRE_EXECUTE)) {
	  		activeProduct.setPreExecute(checkIfStringEmpty(value));
	  	} 
	  	// A rename changes the list text, so the list is reloaded and reselected by the new name;
	  	// other keys only redraw the product view.
	  	if(key.equals(ATTR_NAME)) {
	  		prod_list.setListData(getAllProductNames(allProducts));
	  		prod_list.setSelectedValue(value, true);
	  	} else {
	  		command_select_product(null);
	  	}
	  	prod_tree.setSelectionRow(0);
  		// Every accepted edit marks the selected product as unsaved.
  		enable_disable_savebutton(true, SwingUtil.getSelectionList(prod_list));
  		MenuUtil.stopWait("product updated");
	  } catch (Exception ex) {
	  	MenuUtil.stopWait("unable to update product");
	  }
	}
	
	/**
	* method to update model of a product
	*/
	public static void command_update_attribute_model(EventObject e) {
		// As for products, the row is read before removeEditor and the key and value come from the
		// table model.
		int row = product_attributes_models.getEditingRow();
		if(product_attributes_models.isEditing()) {
			product_attributes_models.removeEditor();
		}
		if(SwingUtil.getTreeSelectionPath(prod_tree) == null) {
			MenuUtil.stopWait("no model in tree selected");
			return;
		}
		String selectedItem = SwingUtil.getTreeSelectionLastComponent(prod_tree);
  	
  	String key = (String)(product_attributes_models.getValueAt(row, 0));
  	String value = (String)(product_attributes_models.getValueAt(row, 1));
  	try {
  		MenuUtil.startWait("updating model: "+selectedItem);
	  	Vector models = activeProduct.getModels();
	  	Enumeration en = models.elements();
	  	while(en.hasMoreElements()) {
	  		IServerModel model = (IServerModel) en.nextElement();
	  		if(model.getModelName().equals(selectedItem)) {
	  			// The new name is checked against all model names of the product, including this
	  			// model's current one, so entering the current name again is also reported as a
	  			// clash.
	  			if(key.equals(ATTR_NAME)) {
	  				Vector modelNames = getAllModelNames();
	  				for(int i = 0; i<modelNames.size(); i++) {
				  		if (((String)modelNames.elementAt(i)).equals(value)) {
				  			update_attribute_error("model allready exists");
				  			return;
				  		}
	  				}
	  				model.setModelName(value);
	  			} else if(key.equals(ATTR_DISPLAY_NAME)) {
	  				model.setDisplayName(value);
	  			}
	  		}
	  	}
			// The edited node is expanded and selected again through SwingUtil, then the product
			// is flagged as unsaved.
			SwingUtil.expandRow(prod_tree, SwingUtil.getTreeSelectionNode(prod_tree));
	    SwingUtil.setTreeSelectionRow(prod_tree, SwingUtil.getTreeSelectionNode(prod_tree));
	    enable_disable_savebutton(true, SwingUtil.getSelectionList(prod_list));
	    MenuUtil.stopWait("model: "+selectedItem+" updated");
  	} catch (Exception ex) {
  		MenuUtil.stopWait("unable to update model");
  	}
	}
	
	/**
	* method to update param of a product
	*/
	public static void command_update_attribute_param(EventObject e) {
  	// Row index is taken before removeEditor for the duplicate check below.
  	int row = product_attributes_params.getEditingRow();
  	if(product_attributes_params.isEditing()) {
			product_attributes_params.removeEditor();
		}
  	if(SwingUtil.getTreeSelectionPath(prod_tree) == null) {
  		MenuUtil.stopWait("no param in tree selected");
			return;
		}
  	
  	String key = (String)(product_attributes_params.getValueAt(row, 0));
  	try {
  		MenuUtil.startWait("updating params");
	  	Vector attributes = SwingUtil.getTableData(product_attributes_params);
	  	int count = 0;
	  	Enumeration en = attributes.elements();
	  	while (en.hasMoreElements()) {
	  		Vector inAttribute = (Vector)en.nextElement();
	  		String thisKey = (String)inAttribute.elementAt(0);
	  		// A key equal to the edited row's key at another position is a clash; rows [a, b, a]
	  		// with row 2 edited find a at row 0 and are refused.
	  		if(thisKey.equals(key) && row != count) { /* an attribute with the same name allready exists*/
	  			update_attribute_error("attribute with same name allready exists");
	  			return;
	  		}
	  		count++;
	  	}
	  	// The whole table, converted by DataUtil, is set as the product's params in one step
	  	// rather than patching one key.
	  	Hashtable updatedParams = DataUtil.convertVectortoHashtable(attributes);
	  	activeProduct.setParams(updatedParams);
			SwingUtil.expandRow(prod_tree, SwingUtil.getTreeSelectionNode(prod_tree));
	    SwingUtil.setTreeSelectionRow(prod_tree, SwingUtil.getTreeSelectionNode(prod_tree));
	    enable_disable_savebutton(true, SwingUtil.getSelectionList(prod_list));
	    MenuUtil.stopWait("params updated");
	  } catch (Exception ex) {
	  	MenuUtil.stopWait("unable to update param");
	  }
	}
	
	/**
	* method to update service of a product
	*/
	public static void command_update_attribute_service(EventObject e) {
		int row = product_attributes_services.getEditingRow();
		if(product_attributes_services.isEditing()) {
			product_attributes_services.removeEditor();
		}
		if(SwingUtil.getTreeSelectionPath(prod_tree) == null) {
			MenuUtil.stopWait("no service in tree selected");
			return;
		}
		String selectedItem = SwingUtil.getTreeSelectionLastComponent(prod_tree);
		
		String key = (String)(product_attributes_services.getValueAt(row, 0));
	  try {
	  	MenuUtil.startWait("updating service: "+selectedItem);
	  	Hashtable services = activeProduct.getServices();
	  	// The selected leaf label is the key of this service in the services Hashtable.
	  	Hashtable thisService = (Hashtable)services.get(selectedItem);
	  	Vector attributes = SwingUtil.getTableData(product_attributes_services);
	  	int count = 0;
	  	Enumeration en = attributes.elements();
	  	while (en.hasMoreElements()) {
	  		Vector inAttribute = (Vector)en.nextElement();
	  		String thisKey = (String)inAttribute.elementAt(0);
	  		// Same positional duplicate check as for params.
	  		if(thisKey.equals(key) && row != count) { /* an attribute with the same name allready exists*/
	  			update_attribute_error("attribute with same name allready exists");
	  			return;
	  		}
	  		count++;
	  	}
	  	Hashtable updatedService = DataUtil.convertVectortoHashtable(attributes);
	  	// put replaces the inner attribute table stored under the same service name with the
	  	// converted table contents.
	  	services.put(selectedItem, updatedService);
			SwingUtil.expandRow(prod_tree, SwingUtil.getTreeSelectionNode(prod_tree));
	    SwingUtil.setTreeSelectionRow(prod_tree, SwingUtil.getTreeSelectionNode(prod_tree));
	    enable_disable_savebutton(true, SwingUtil.getSelectionList(prod_list));
	    MenuUtil.stopWait("service: "+selectedItem+" updated");
	  } catch (Exception ex) {
	  	MenuUtil.stopWait("unable to update service");
	  }
	}
	
	/**
	* method to update topics of a model
	*/
	public static void command_update_model_topics(EventObject e) {
		// An open edit is discarded, and nothing happens without a tree selection.
		cancelEditing(isEditingMask());
		if(prod_tree.isSelectionEmpty()) {
			return;
		}
		// The list selection is resolved against Session's topic names for the selected model
		// after DataUtil.sortSimpleVector sorts them.
		Vector allTopics = DataUtil.sortSimpleVector(buildVectorForModelTopics(ATTR_ALL_MODELS, 
				SwingUtil.getTreeSelectionLastComponent(prod_tree)));
		Vector selectedTopics = SwingUtil.getListSelection(prod_topics, allTopics);
		try {
			MenuUtil.startWait("updating topics");
			Vector models = activeProduct.getModels();
			Enumeration en = models.elements();
	  	while(en.hasMoreElements()) {
	  		IServerModel model = (IServerModel)en.nextElement();
	  		String modelName = model.getModelName();
	  		if(modelName.equals(SwingUtil.getTreeSelectionLastComponent(prod_tree))) {
	  			// Clearing first and then adding the selection makes the model's topics exactly
	  			// the selected set; deselected topics are dropped.
	  			model.clearTopics();
	  			Enumeration en2 = selectedTopics.elements();
	  			while(en2.hasMoreElements()) {
	  				String topicName = (String)en2.nextElement();
	  				model.addTopic(topicName);
	  			}
	  		}
  		}
  		SwingUtil.expandRow(prod_tree, SwingUtil.getTreeSelectionNode(prod_tree));
	    SwingUtil.setTreeSelectionRow(prod_tree, SwingUtil.getTreeSelectionNode(prod_tree));
  		enable_disable_savebutton(true, SwingUtil.getSelectionList(prod_list));
			MenuUtil.stopWait("topics updated");
			
		} catch (Exception ex) {
			MenuUtil.stopWait("unable to update topics");
		}
	}

	/**
	* method to add a model
	*/
	public static void command_add_model(String name) {
		cancelEditing(isEditingMask());
		try {
			MenuUtil.startWait("adding model "+name);
			// The new node goes under the group node at path index 1, which is the models group
			// when this is reached from the models popup.
			IServerModel newModel = new IServerModel(name);
		  activeProduct.addModel(newModel);
		  SwingUtil.insertNode(prod_tree, (DefaultMutableTreeNode)SwingUtil.getTreeSelectionComponent(prod_tree, 1), name);
	  	enable_disable_savebutton(true, SwingUtil.getSelectionList(prod_list));
		  MenuUtil.stopWait("model: "+name+" added");
		} catch (Exception ex) {
			MenuUtil.stopWait("unable to add model");
		}
	}
	
	/**
	* method to delete a model
	*/
	public static void command_delete_model() {
		cancelEditing(isEditingMask());
		try {
			MenuUtil.startWait("deleting model");
			String modelName = SwingUtil.getTreeSelectionLastComponent(prod_tree);
			// A service stored under the model's name goes together with the model, after
			// confirmation; declining leaves both unchanged.
			if(activeProduct.getServices().containsKey(modelName)) {
				boolean option = MenuUtil.showQuestionDialog("Deleting Model", "If you delete model: "+
	      		modelName+", service with same name will be deleted. Continue?");
				if(!option) {
					MenuUtil.stopWait("deleteting model: "+modelName+" aborted");
					return;
				}
				activeProduct.getServices().remove(modelName);
				// The service node is located by the name path services then modelName from the
				// root, so it can also be removed from the tree.
				Vector nameSequence = new Vector(2);
			  nameSequence.add(0, ATTR_SERVICES);
			  nameSequence.add(1, modelName);
			  DefaultMutableTreeNode root = (DefaultMutableTreeNode)prod_tree.getPathForRow(0).getLastPathComponent();
			  DefaultMutableTreeNode serviceNode = SwingUtil.findNodeInTree(root, nameSequence, 0);
			  DefaultTreeModel dtm = (DefaultTreeModel)prod_tree.getModel();
			  dtm.removeNodeFromParent(serviceNode);
			}
			// The model is removed from the product before its selected tree node is deleted.
			activeProduct.removeModel(modelName);
		  SwingUtil.deleteNode(prod_tree, SwingUtil.getTreeSelectionNode(prod_tree));
		  enable_disable_savebutton(true, SwingUtil.getSelectionList(prod_list));
		 	MenuUtil.stopWait("model: "+modelName+" deleted");
		} catch (Exception ex) {
			MenuUtil.stopWait("unable to delete model");
		}
	}

	/**
	* method to add a service
	*/
	public static void command_add_service(String name) {
		cancelEditing(isEditingMask());
		try {
			MenuUtil.startWait("adding service: "+name);
			Hashtable newService = new Hashtable();
			// Every new service starts with an empty script and service type "download";
			// Hashtable.put would replace an entry of the same name, though the popup offers only
			// names not yet present.
			newService.put(ATTR_SERVICE_SCRIPT, ATTR_NOTHING);
			newService.put(ATTR_SERVICE_SERVICE, ATTR_SERVICE_DOWNLOAD);
			activeProduct.getServices().put(name, newService);
			SwingUtil.insertNode(prod_tree, (DefaultMutableTreeNode)SwingUtil.getTreeSelectionComponent(prod_tree, 1), name);
			enable_disable_savebutton(true, SwingUtil.getSelectionList(prod_list));
			MenuUtil.stopWait("service: "+name+" added");
		} catch (Exception ex) {
			MenuUtil.stopWait("unable to add service");
		}
	}

	/**
	* method to delete service
	*/
	public static void command_delete_service() {
		cancelEditing(isEditingMask());
    // The selected leaf label is the services key, so the same string removes both the entry and
    // the node.
    String name = SwingUtil.getTreeSelectionLastComponent(prod_tree);
    try {
    	MenuUtil.startWait("deleting service: "+name);
    	activeProduct.getServices().remove(name);
			SwingUtil.deleteNode(prod_tree, SwingUtil.getTreeSelectionNode(prod_tree));
	    enable_disable_savebutton(true, SwingUtil.getSelectionList(prod_list));
	   	MenuUtil.stopWait("service: "+name+" deleted");
    } catch (Exception ex) {
    	MenuUtil.stopWait("unable to delete service");
    }
	}
	
	/**
	* method to add a new attribute
	*/
	public static void command_add_service_attribute(EventObject e) {
		cancelEditing(isEditingMask());
		if(SwingUtil.isTreeSelectionEmpty(prod_tree)) {
			MenuUtil.stopWait("no service selected");
			return;
		}
		String serviceName = SwingUtil.getTreeSelectionLastComponent(prod_tree);
		Hashtable services = activeProduct.getServices();
		try {
			MenuUtil.startWait("adding attribute");
			Hashtable service = (Hashtable)services.get(serviceName);
			// A fixed placeholder key is used, so adding twice before renaming still leaves one
			// placeholder row, since the Hashtable keeps one value per key.
			service.put(ATTR_UNNAMED_ATTRIBUTE, ATTR_NOTHING);
			// Redrawing the current node rebuilds the services table from the changed Hashtable.
			command_select_productmps(null);
			enable_disable_savebutton(true, SwingUtil.getSelectionList(prod_list));
			MenuUtil.stopWait("attribute added");
		} catch (Exception ex) {
			MenuUtil.stopWait("unable to add attribute");
		}
	}
	
	/**
	* method to delete attribute
	*/
	public static void command_delete_service_attribute(EventObject e) {
		cancelEditing(isEditingMask());
		if(SwingUtil.isTreeSelectionEmpty(prod_tree)) {
			MenuUtil.stopWait("no service selected");
			return;
		}
		// A selected row of -1 means no attribute is selected.
		int row = product_attributes_services.getSelectedRow();
		if(row<0) {
			MenuUtil.stopWait("no attribute selected");
  		return;
  	}
  	String serviceName = SwingUtil.getTreeSelectionLastComponent(prod_tree);
  	Hashtable services = activeProduct.getServices();
  	String attributeName = (String)product_attributes_services.getValueAt(row, 0);	
  	try{
  		MenuUtil.startWait("deleting attribute: "+attributeName);
  		Hashtable service = (Hashtable)services.get(serviceName);
  		service.remove(attributeName);
  		command_select_productmps(null);
  		enable_disable_savebutton(true, SwingUtil.getSelectionList(prod_list));
  		MenuUtil.stopWait("attribute: "+attributeName+" deleted");
  	} catch (Exception ex) {
  		MenuUtil.stopWait("unable to delete attribute");
  	}
	}
	
	/**
	* method to add param
	*/
	public static void command_add_param_attribute(EventObject e) {
		// Unlike the service variant, an open edit is committed rather than discarded before the
		// placeholder is added.
		stopEditing(isEditingMask());
		if(SwingUtil.isTreeSelectionEmpty(prod_tree)) {
			MenuUtil.stopWait("no service selected");
			return;
		}
		Hashtable params = activeProduct.getParams();
		try {
			MenuUtil.startWait("adding attribute");
			// Same placeholder key as for services, so a second add before renaming overwrites the
			// first.
			params.put(ATTR_UNNAMED_ATTRIBUTE, ATTR_NOTHING);
			command_select_productmps(null);
			enable_disable_savebutton(true, SwingUtil.getSelectionList(prod_list));
			MenuUtil.stopWait("attribute added");
		} catch (Exception ex) {
			MenuUtil.stopWait("unable to add attribute");
		}
	}
	
	/**
	* method to delete param
	*/
	public static void command_delete_param_attribute(EventObject e) {
		cancelEditing(isEditingMask());
		int row = product_attributes_params.getSelectedRow();
		if(row<0) {
			MenuUtil.stopWait("no attribute selected");
  		return;
  	}
  	// The key comes from the table's first column, and removing it from the Hashtable then
  	// redrawing drops the row.
  	Hashtable params = activeProduct.getParams();
  	String attributeName = (String)product_attributes_params.getValueAt(row, 0);	
  	try{
  		MenuUtil.startWait("deleting attribute: "+attributeName);
  		params.remove(attributeName);
  		command_select_productmps(null);
  		enable_disable_savebutton(true, SwingUtil.getSelectionList(prod_list));
  		MenuUtil.stopWait("attribute: "+attributeName+" deleted");
  	} catch (Exception ex) {
  		MenuUtil.stopWait("unable to delete attribute");
  	}
	}
	
	/**
	* method to create a new product
	*/
	public static void command_create_product(EventObject e) {
		// If the current product has unsaved changes the user is asked to save first (mode 2);
		// otherwise an open edit is discarded.
		if(SwingUtil.getSelectionList(prod_list)>=0) {
	  	if(!datachanged[SwingUtil.getSelectionList(prod_list)]) {
	  		cancelEditing(isEditingMask());
			} else {
				processPropertiesQuestion(2);
			}
		}
		Vector productnames = getAllProductNames(allProducts);
		boolean doublevalue = false;
		// Only one product named "unnamed product" in any letter case may exist, so a second
		// create is refused until the first is renamed.
		for(int i=0; i<productnames.size(); i++) {
			if(productnames.elementAt(i).toString().toLowerCase().equals(ATTR_UNNAMED_PRODUCT)) {
				doublevalue = true;
			}
		}
		if(doublevalue) {
			MenuUtil.stopWait("product allready exists");
			return;
		}
		
		try {
			MenuUtil.startWait("creating new product");
			IServerProduct newProduct = new IServerProduct();
			newProduct.setName(ATTR_UNNAMED_PRODUCT);
			// Appended at the end, so its index lies past every Session product and saveProduct
			// treats it as new.
			allProducts.add(newProduct);
			init();
			// After init, initSaveStatus grows datachanged by one false slot while keeping the
			// existing flags by index.
			initSaveStatus(datachanged);
			prod_list.setListData(getAllProductNames(allProducts));
			// Selecting the last name selects the new product, which is then flagged unsaved
			// because it was never saved.
			prod_list.setSelectedValue(getAllProductNames(allProducts).lastElement(), true);
			enable_disable_savebutton(true, SwingUtil.getSelectionList(prod_list));
			MenuUtil.stopWait("new product created");
		} catch (Exception ex) {
	  	initTree();
	  	initTable();
	  	MenuUtil.stopWait("unable to create new product");
		}
	}
	
	
	/**
	* method to delete a product
	*/
	public static void command_delete_product(EventObject e) {
		if(SwingUtil.getSelectionList(prod_list)<0) {
	  	MenuUtil.stopWait("no product selected");
	  	return;
	  }
	  cancelEditing(isEditingMask());
		String name = SwingUtil.getSelectionListName(prod_list);
		boolean deleteProduct = MenuUtil.showQuestionDialog("Deleting product", 
				"Do you realy want to delete product: "+name+" ?");
		if(!deleteProduct) {
			MenuUtil.stopWait("deleting product: "+name+" aborted");
			return;
		}
		try {
			MenuUtil.startWait("deleting product: "+name);
			int selectedtodel = SwingUtil.getSelectionList(prod_list);
			Vector sessionProducts = Session.getAllProducts(false);
    	Vector sessionProductNames = getAllProductNames(sessionProducts);
    	// An index past the Session list means a product that was never saved, so only the local
    	// entry is removed; the same index under another name means an unsaved rename, so the
    	// stored old name is deleted.
    	if(sessionProducts.size()<selectedtodel+1) {
  			allProducts.removeElementAt(selectedtodel);
    	} else if(!name.equals(((String)sessionProductNames.elementAt(selectedtodel)))){ /* renamed product */
    		Session.deleteProduct((String)sessionProductNames.elementAt(selectedtodel));
    		sessionProducts.removeElementAt(selectedtodel);
    		allProducts.removeElementAt(selectedtodel);
    	} else {
    		Session.deleteProduct(name);
    		sessionProducts.removeElementAt(selectedtodel);
    		allProducts.removeElementAt(selectedtodel);
    	}
    	/* now get back the datachanged array */
    	boolean tmpDatachanged[] = new boolean[datachanged.length-1];
    	for(int i = 0; i<tmpDatachanged.length; i++) {
    		if(i<selectedtodel) {
    			tmpDatachanged[i] = datachanged[i];
    		} else {
    			tmpDatachanged[i] = datachanged[i+1];
    		}
    	}
    	prod_list.setListData(getAllProductNames(allProducts));
    	initSaveStatus(tmpDatachanged);
    	// Selecting the same index again moves the selection to the product that followed the
    	// deleted one.
    	SwingUtil.setSelectionList(prod_list, selectedtodel);
    	MenuUtil.stopWait("product: "+name+" deleted");
		} catch (Exception ex) {
	  	initTree();
	  	initTable();
	  	MenuUtil.stopWait("unable to delete product");
		}
	}
	
	/**
	* method to save an existing product
	*/
	public static void command_save_product(EventObject e) {
		if(SwingUtil.getSelectionList(prod_list)<0) {
	  	MenuUtil.stopWait("no product selected");
	  	return;
		}
		cancelEditing(isEditingMask());
		String name = SwingUtil.getSelectionListName(prod_list);
		try {
			MenuUtil.startWait("saving product: "+name);
			int selectedtosave = SwingUtil.getSelectionList(prod_list);
    	// The active product is saved at the list's selected index, so the two must refer to the
    	// same product.
    	saveProduct(activeProduct, selectedtosave);
    	enable_disable_savebutton(false, selectedtosave);
    	// The flags are kept aside because a root-level save runs command_refresh_products, which
    	// resets every flag to false; restoring them keeps the other products' unsaved marks.
    	boolean[] tmpDatachanged = datachanged;
    	// With the root selected, everything is reloaded from Session and the same index is
    	// reselected; deeper selections only re-select the current node.
    	if(SwingUtil.getTreeSelectionLength(prod_tree)==1) {
    		command_refresh_products(null);
    		SwingUtil.setSelectionList(prod_list, selectedtosave);
    	} else {
    		SwingUtil.expandRow(prod_tree, SwingUtil.getTreeSelectionNode(prod_tree));
    		SwingUtil.setTreeSelectionRow(prod_tree, SwingUtil.getTreeSelectionNode(prod_tree));
    	}
    	initSaveStatus(tmpDatachanged);
    	MenuUtil.stopWait("product: "+name+" saved");
		} catch (Exception ex) {
			initTree();
	  	initTable();
	  	MenuUtil.stopWait("unable to save product");
		}
	}
}
