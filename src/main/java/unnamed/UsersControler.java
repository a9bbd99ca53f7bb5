/*
 * Drives the user administration screen: Swing components are looked up by name once, and static
 * command_ handlers move data between them and the server user objects fetched through Session.
 * command_refresh_users loads the users Vector and fills the name list in the same order, so a
 * list index is also an index into users. Selecting a user fills the general fields and empties
 * every property list and table; command_update_properties refills one tab at a time when it is
 * shown. command_update_user then reads a still-empty list or table as an unvisited tab and keeps
 * the user's stored values for it. Preference and file-filter edits change only the tables until
 * command_update_user sends the whole user back.
 */
package unnamed;

import ch.tormelia.geoshop.server.IServerProduct;
import ch.tormelia.geoshop.server.IServerUser;
import ch.tormelia.util.Map;

import java.util.Enumeration;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultSingleSelectionModel;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import org.swixml.component.JSortTable;

public class UsersControler {

	/**
	 * Each component reference is resolved through MenuUtil.find when the class is first
	 * initialised; every method works on these cached references rather than looking them up
	 * again.
	 */
	private static JList  users_userlist       =  (JList)  MenuUtil.find("users_userlist");
	private static JTextField users_name       =	(JTextField)  MenuUtil.find("users_name");
	private static JTextField users_password   =  (JTextField)  MenuUtil.find("users_password");
	private static JTextField users_confirmpassword   =  (JTextField)  MenuUtil.find("users_confirmpassword");
	private static JList users_privileges=(JList)MenuUtil.find("users_privileges");
	private static JSortTable	users_preferences=(JSortTable)MenuUtil.find("users_preferences");
	private static JList users_products=(JList)MenuUtil.find("users_products");
	private static JList users_views=(JList)MenuUtil.find("users_views");
	private static JList users_queries=(JList)MenuUtil.find("users_queries");
	private static JTextField users_preference = (JTextField) MenuUtil.find("users_preference");
	private static JComboBox users_preferencetype     =  (JComboBox)  MenuUtil.find("users_preferencetype");
	private static JTextField users_preferencevalue = (JTextField) MenuUtil.find("users_preferencevalue");
	private static JTextField users_prefix  =  (JTextField)  MenuUtil.find("users_prefix");
	private static JComboBox users_basedon     =  (JComboBox)  MenuUtil.find("users_basedon");
	private static JTextField users_downloaddir  =  (JTextField)  MenuUtil.find("users_downloaddir");
	
	private static JSortTable	users_filefilter=(JSortTable)MenuUtil.find("users_filefilter");
	private static JComboBox users_filefiltermodel     =  (JComboBox)  MenuUtil.find("users_filefiltermodel");
	private static JTextField users_filefilterpattern = (JTextField) MenuUtil.find("users_filefilterpattern");
	private static JTabbedPane users_otherproperties=(JTabbedPane)MenuUtil.find("users_otherproperties");
	
	/**
	 * Holds the IServerUser objects from the last successful refresh, in list order; stays null
	 * until command_refresh_users has run, which getSelectedUser treats as no selection.
	 */
	private static Vector users=null;
	
//					Init methods
	
	public static void init(){
		// Clears the user list and the general fields, then empties the property tabs through
		// initOtherProperties, so the screen holds no user data at all.
		users_userlist.setListData(new Vector(0));
		users_name.setText("");
		users_password.setText("");
		users_confirmpassword.setText("");
		users_prefix.setText("");
		users_basedon.removeAllItems();
		users_downloaddir.setText("");
		
		// The outer panel is fetched by name here rather than held in a field, and is put back on
		// its first tab.
		JTabbedPane users_main_panel=(JTabbedPane)MenuUtil.find("config_panel");
		users_main_panel.setSelectedIndex(0);
		
		initOtherProperties();
	}
	
	/**
	 * Empties the privilege, view, query and product lists and both tables, and clears their
	 * editing fields. command_update_properties reads an empty model as not yet loaded, and
	 * command_update_user reads it as not edited, so this emptying is what makes both lazy steps
	 * work for a newly selected user.
	 */
	public static void initOtherProperties(){
		
		users_privileges.setListData(new Vector(0));
		users_views.setListData(new Vector(0));
		users_queries.setListData(new Vector(0));
		users_products.setListData(new Vector(0));
		users_preference.setText("");
		users_preferencetype.removeAllItems();
		users_preferencevalue.setText("");
		DefaultTableModel dtm=(DefaultTableModel)users_preferences.getModel();
		dtm.setRowCount(0);
		
		// filefilter attributes
		DefaultTableModel dtm2=(DefaultTableModel)users_filefilter.getModel();
		dtm2.setRowCount(0);
		users_filefiltermodel.removeAllItems();
		users_filefilterpattern.setText("");
		JTabbedPane users_main_panel=(JTabbedPane)MenuUtil.find("users_otherproperties");
		users_main_panel.setSelectedIndex(0);
	}
	
//	Useful methods
	
	/** Retrieves all product names. **/
	public static Vector getAllProductNames(){
		// Walks Session.getAllProducts(false), casting each element to IServerProduct, and keeps
		// the names in source order; command_update_user passes this Vector with the products list
		// to SwingUtil.getListSelection.
		Vector products=Session.getAllProducts(false);
		Vector names=new Vector(products.size());
		Enumeration en=products.elements();
		while(en.hasMoreElements()){
			IServerProduct p=(IServerProduct)en.nextElement();
			names.addElement(p.getName());
		}
		return names;
	}
	
	/** Retrieves all the view names. **/
	public static Vector getAllViewNames(){
		Vector views=Session.getAllViews(false);
		Vector names=new Vector(views.size());
		Enumeration en=views.elements();
		while(en.hasMoreElements()){
			// Each view is a Hashtable read under the key "name"; a view without that key adds a
			// null entry, because Hashtable.get returns null for an absent key.
			Hashtable v=(Hashtable)en.nextElement();
			names.addElement(v.get("name"));
		}
		return names;
	}
	
	/** Displays user informations. **/
	public static void displayUser(IServerUser u){
		//		Displays general user informations
		users_name.setText(u.getName());
		// The password goes into both fields, so an untouched form passes the confirmation check
		// in command_update_user.
		users_password.setText(u.getPassword());
		users_confirmpassword.setText(u.getPassword());
		users_prefix.setText(u.getPrefix());
		users_downloaddir.setText(u.getDownloadDir());
		users_basedon.removeAllItems();
		// The empty first item stands for no base user; create and update turn it back into null.
		users_basedon.addItem("");
		
		// users is non-null here because displayUser is only reached after getSelectedUser
		// returned a user. The shown user is offered as a choice too.
		Enumeration en = users.elements();
        while(en.hasMoreElements()){
            IServerUser temp = (IServerUser)en.nextElement();
            users_basedon.addItem(temp.getName());
        }
		// A null base selects the empty item. A name that is not in the combo leaves the selection
		// to JComboBox, which ignores items it does not contain.
		if (u.getBase() == null) {
			users_basedon.setSelectedItem("");
		} else {
			users_basedon.setSelectedItem(u.getBase());
		}
	}
	
	/** Retrieves the selected IServerUser. **/
	private static IServerUser getSelectedUser(int selection){
		int index=selection;
		// JList.getSelectedIndex returns -1 when nothing is selected, which gives null.
		if(index<0)return null;
		if(users!=null){
			// The index is valid only because command_refresh_users built the list in the same
			// order as users. For example, list row 2 maps to users.elementAt(2).
			return(IServerUser)users.elementAt(index);
		}else{
			return null;
		}
	}
	
//	Actions
	
	/** Refreshes the userlist. **/
	public static void command_refresh_users(EventObject e){
		try{
			MenuUtil.startWait("loading user information");
			// init runs before loading, so if Session.getUsers fails, the list and form stay
			// empty.
			init();
			users=Session.getUsers();
    	    Enumeration en=users.elements();
    	    Vector userlist=new Vector(users.size());
    	    IServerUser u=null;
    	    while(en.hasMoreElements()){
    	    	u=(IServerUser)en.nextElement();
    	    	userlist.add(u.getName());
    	    }
    	    users_userlist.setListData(userlist);
    	    MenuUtil.stopWait(userlist.size()+" users loaded");
		}catch(Exception ex){
			MenuUtil.stopWait("unable to load user information");
		}
	}
	
	/** Selects a user and displays informations about him. **/
	public static void command_select_user(EventObject e){
		IServerUser u=null;
		u=getSelectedUser(users_userlist.getSelectedIndex());
		// No selection, or no loaded users, returns quietly without starting a wait.
		if(u==null)return;
		try{
			MenuUtil.startWait("loading userdata for user: "+u.getName());
			displayUser(u);
			// This runs after displayUser so that the property tabs are emptied and are reloaded
			// lazily for this user, not kept from the previous one.
			initOtherProperties();
			MenuUtil.stopWait("userdata for user: "+u.getName()+" loaded");
		}catch(Exception ex){
			MenuUtil.stopWait("unable to load userdata for user: "+u.getName());
			ex.printStackTrace();
		}
	}
	
	/** Creates a new user based on the selected user. **/
	public static void command_create_user(EventObject e){
		MenuUtil.startWait("creating user");
		// global attributes
		IServerUser u=getSelectedUser(users_userlist.getSelectedIndex());
		// The selected user serves as the template whose privileges, products, views, queries,
		// preferences and file filters are copied.
		if(u==null){
			MenuUtil.stopWait("no user selected");
			return;
		}
		// attributes
		String user=users_name.getText();
		String password=users_password.getText();
		String confirm=users_confirmpassword.getText();
		// The checks run in order and stop at the first failure. For example, an empty name with
		// an empty password reports only the missing name.
		if(user.compareTo("")==0){
			MenuUtil.stopWait("enter a user name");
			return;
		}
		if(password.compareTo("")==0){
			MenuUtil.stopWait("enter a password");
			return;
		}
		if(password.compareTo(confirm)!=0){
			MenuUtil.stopWait("password and confirmation is not identical");
			return;
		}
		String prefix=users_prefix.getText();
		String basedon=(String)users_basedon.getSelectedItem();
		String downloaddir=users_downloaddir.getText();
		
		// A true result from checkStringConvention is treated as a rule violation and stops
		// creation before anything is sent.
		boolean stringconvetionex=DataUtil.checkStringConvention(prefix);
		if(stringconvetionex){
			MenuUtil.stopWait("prefix: "+prefix+" doesn't match convention: (A-Z, a-z, 0-9, _) ");
			return;
		}
		
		//		Creation
	    IServerUser newUser = null;
		try {
		    // Creates the user
			newUser=Session.createUser(user,password);
			// Modifies details
			if(prefix.equals(""))	newUser.setPrefix(null);
			else			newUser.setPrefix(prefix);
			// The empty combo item maps to a null base; any other text is stored as the base name.
			if(basedon.equals(""))	newUser.setBase(null);
			else			newUser.setBase(basedon);
			// Only the emptiness test trims: "   " is stored as null, while " dl " is stored as "
			// dl " with its spaces.
			if(downloaddir.trim().equals(""))
							newUser.setDownloadDir(null);
			else			newUser.setDownloadDir(downloaddir);
			// Data are copied from the selected user
			newUser.setPrivileges(u.getPrivileges());
			newUser.setProducts(u.getProducts());
			newUser.setViews(u.getViews());
			newUser.setQueries(u.getQueries());
			newUser.setPreferences(u.getPreferences());
	        newUser.setFileFilter(u.getFileFilter());			
			// createUser makes the account from name and password only; this call sends the
			// prefix, base, directory and copied data.
			Session.updateUser(newUser);
			users.addElement(newUser);
			// Reloads users from Session and rebuilds the list, which also clears the form through
			// init.
			command_refresh_users(null);
		    MenuUtil.stopWait("user "+user+" created");
		} catch (Exception ex) {
		    MenuUtil.stopWait("unable to create user "+user);
		}
	}
	
	/** Changes the userdata. **/
	public static void command_update_user(EventObject e){
		MenuUtil.startWait("updating user");
		IServerUser u=getSelectedUser(users_userlist.getSelectedIndex());
		if(u==null){
			MenuUtil.stopWait("no user selected");
			return;
		}
	    try{
	    	// retrieves the new values
			String password=users_password.getText();
			String confirm=users_confirmpassword.getText();
			// Only equality is checked here. Unlike creation, an empty password with an empty
			// confirmation is accepted.
			if(confirm.compareTo(password)!=0){
				MenuUtil.stopWait("password <> confirmed password");
				return;
			}
			u.setPassword(password);
			String prefix=users_prefix.getText();
			String basedon=(String)users_basedon.getSelectedItem();
			String downloaddir=users_downloaddir.getText();
			
			// The same prefix rule as in creation. A rejection returns before Session.updateUser
			// is called.
			boolean stringconvetionex=DataUtil.checkStringConvention(prefix);
			if(stringconvetionex){
				MenuUtil.stopWait("prefix: "+prefix+" doesn't match convention: (A-Z, a-z, 0-9, _) ");
				return;
			}
			
			// put informations into user
			if(prefix.equals(""))	u.setPrefix(null);
			else			u.setPrefix(prefix);
			if(basedon.equals(""))	u.setBase(null);
			else			u.setBase(basedon);
			if(downloaddir.trim().equals("")) u.setDownloadDir(null);
			else			u.setDownloadDir(downloaddir);
			
			// Products
			Vector allProducts=getAllProductNames();
			Vector finalyselectedproducts=SwingUtil.getListSelection(users_products,allProducts);
			// An empty products list means tab 4 was never opened for this user, so the stored
			// products are kept. For example, a user who only changes the password keeps all six
			// property sets, because all four lists and both tables are still empty.
			if(users_products.getModel().getSize()==0)finalyselectedproducts=u.getProducts();			
			
			//Privileges
			Vector finalyselectedprivileges=SwingUtil.getListSelection(users_privileges,Session.getAllPrivileges());			
			// Same rule for privileges: an unopened tab 1 keeps u.getPrivileges().
			if(users_privileges.getModel().getSize()==0)finalyselectedprivileges=u.getPrivileges();			
			
			// Views
			Vector allViews=getAllViewNames();
			Vector finalyselectedviews=SwingUtil.getListSelection(users_views,allViews);
			// Same rule for views and tab 2.
			if(users_views.getModel().getSize()==0)finalyselectedviews=u.getViews();			
			
			// Queries
			Vector finalyselectedquerys=SwingUtil.getListSelection(users_queries,Session.getAllQueryNames());
			// Same rule for queries and tab 3.
			if(users_queries.getModel().getSize()==0)finalyselectedquerys=u.getQueries();			
	
			// Preferences
			Vector preferences;
			Map finalypreferences;
			preferences=SwingUtil.getTableData(users_preferences);
			finalypreferences=DataUtil.convertVectortoMap(preferences);
			// An empty preferences table, whether never loaded or emptied by deletion, keeps the
			// user's stored preferences; the converted table data is used only when at least one
			// row exists.
			if(users_preferences.getRowCount()==0){
				finalypreferences=(Map)u.getPreferences();
			}
			
			// FileFilters
			Vector filefilter;
			Hashtable finalyfilefilter;
			filefilter=SwingUtil.getTableData(users_filefilter);
			finalyfilefilter=DataUtil.convertSimpleVectortoMap(filefilter);
			// The same rule applies to the file filter table and u.getFileFilter().
			if(users_filefilter.getRowCount()==0){
				// empty table keeps the user's current filters
				finalyfilefilter=u.getFileFilter();
			}
			
			// final update
			u.setPrivileges(finalyselectedprivileges);
			u.setProducts(finalyselectedproducts);
			u.setViews(finalyselectedviews);
			u.setQueries(finalyselectedquerys);
			u.setPreferences(finalypreferences);
			u.setFileFilter(finalyfilefilter);	
			Session.updateUser(u);
			MenuUtil.stopWait("user updated");
	    }catch (Exception ex) {
	        MenuUtil.stopWait("unable to update user");
	    }
	}
	
	/** Delete a user. **/
	public static void command_delete_user(EventObject e){
		MenuUtil.startWait("deleting user");
		int selecteduser=users_userlist.getSelectedIndex();
		IServerUser u=getSelectedUser(selecteduser);
		if(u==null){
			MenuUtil.stopWait("no user selected");
			return;
		}
		String user=u.getName();
		try {
			Session.deleteUser(user);	
			command_refresh_users(e);
		    MenuUtil.stopWait("user "+user+" deleted");
	    } catch (Exception ex) {
		    MenuUtil.stopWait("unable to delete user "+user);
	    }
	}
	
	// PREFERENCES
	
	/** Selects a property. **/
	public static void command_select_preference(EventObject e){
		// select the propertyrow		
		int selectedrow=users_preferences.getSelectedRow();
		// Table rows are name, type, value; the row is looked up in SwingUtil.getTableData by the
		// selected index, so a negative selection makes elementAt throw.
		Vector row=(Vector)SwingUtil.getTableData(users_preferences).elementAt(selectedrow);		
		// jtextfield of name
		users_preference.setText((String)row.elementAt(0));
		// jcombobox of type
		users_preferencetype.setSelectedItem((String)row.elementAt(1));
		// jtextfield of value
		users_preferencevalue.setText((String)row.elementAt(2));
	}
	
	/** Creates a new property. **/
	public static void command_create_preference(EventObject e){
		//global attributes
		String preferencename=users_preference.getText().trim();
		String preferencevalue=users_preferencevalue.getText().trim();
		String preferencetype=users_preferencetype.getSelectedItem().toString();
		Vector rows=SwingUtil.getTableData(users_preferences);
		// Checks for goodness
		if(preferencename.equals("")){
			MenuUtil.stopWait("property name has to be defined");
			return;
		}
		// Combo item 0 counts as no type chosen; case 5 of command_update_properties fills this
		// combo from SwingUtil.getTypes.
		if(users_preferencetype.getSelectedIndex()<1){
			MenuUtil.stopWait("no valuetype defined");
			return;
		}
		// Types at index 2 and 3 of DataUtil.getTypes must parse as Double and Integer. For
		// example, "3.5" passes the Double check, while "abc" raises NumberFormatException and
		// stops with the mismatch message.
		if(preferencetype.equals(DataUtil.getTypes()[2])){
			try{
				Double.valueOf(preferencevalue);	
			}catch(NumberFormatException nfe){
				MenuUtil.stopWait("value: "+preferencevalue+" doesn't match type: "+preferencetype);
				return;
			}
		}else if(preferencetype.equals(DataUtil.getTypes()[3])){
			try{
				Integer.valueOf(preferencevalue);	
			}catch(NumberFormatException nfe){
				MenuUtil.stopWait("value: "+preferencevalue+" doesn't match type: "+preferencetype);
				return;
			}
		}
		// checks if property already exists
		int index_found=-1;
		// Names are matched exactly and the first match wins, so each name keeps at most one row.
		for(int i=0;i<rows.size();i++){
			Vector row=(Vector)rows.elementAt(i);
			if(row.elementAt(0).equals(preferencename)){
				index_found=i;
				break;
			}
		}
		// updates the the table
		Vector thisobject=new Vector(0);
		thisobject.add(preferencename);
		thisobject.add(preferencetype);
		thisobject.add(preferencevalue);
		// Creation overwrites a row with the same name. For example, with rows [[a, t, 1]],
		// creating "a" with value 2 replaces row 0 instead of adding a second row.
		if(index_found<0){
			rows.add(thisobject);
		}else{
			rows.setElementAt(thisobject,index_found);
		}
		// The whole row set is written back into the table, then the editing fields are reset.
		SwingUtil.setTableData(users_preferences,rows);
		// cleans up
		users_preference.setText("");
		users_preferencevalue.setText("");
		users_preferencetype.setSelectedIndex(0);		
		MenuUtil.stopWait("preference: "+preferencename+" created");		
	}
	
	/** Updates a property. **/
	public static void command_update_preference(EventObject e){
		// Runs the same validation as creation, but changes only a row that already exists.
		MenuUtil.startWait("updating preference");
		//global attributes
		String preferencename=users_preference.getText().trim();
		String preferencevalue=users_preferencevalue.getText().trim();
		String preferencetype=users_preferencetype.getSelectedItem().toString();
		Vector rows=SwingUtil.getTableData(users_preferences);
		// Checks for goodness
		if(preferencename.equals("")){
			MenuUtil.stopWait("property name has to be defined");
			return;
		}
		if(users_preferencetype.getSelectedIndex()<1){
			MenuUtil.stopWait("no valuetype defined");
			return;
		}
		if(preferencetype.equals(DataUtil.getTypes()[2])){
			try{
				Double.valueOf(preferencevalue);	
			}catch(NumberFormatException nfe){
				MenuUtil.stopWait("value: "+preferencevalue+" doesn't match type: "+preferencetype);
				return;
			}
		}else if(preferencetype.equals(DataUtil.getTypes()[3])){
			try{
				Integer.valueOf(preferencevalue);	
			}catch(NumberFormatException nfe){
				MenuUtil.stopWait("value: "+preferencevalue+" doesn't match type: "+preferencetype);
				return;
			}
		}
		// checks if property already exists
		int index_found=-1;
		for(int i=0;i<rows.size();i++){
			Vector row=(Vector)rows.elementAt(i);
			if(row.elementAt(0).equals(preferencename)){
				index_found=i;
				break;
			}
		}
		// updates the table
		if(index_found<0){
			MenuUtil.stopWait("property doesn't exist");
		}else{
			Vector thisobject=new Vector(0);
			thisobject.add(preferencename);
			thisobject.add(preferencetype);
			thisobject.add(preferencevalue);
			rows.setElementAt(thisobject,index_found);
			SwingUtil.setTableData(users_preferences,rows);
			// cleans up
			users_preference.setText("");
			users_preferencevalue.setText("");
			users_preferencetype.setSelectedIndex(0);		
			MenuUtil.stopWait("preference: "+preferencename+" updated");
		}
	}
	
	/** Delete a property. **/
	public static void command_delete_preference(EventObject e){
		MenuUtil.startWait("deleting preference");
		Vector rows=SwingUtil.getTableData(users_preferences);
		// gets the selected index
		int selectedpreference=users_preferences.getSelectedRow();
		// JTable.getSelectedRow returns -1 without a selection; the index is applied to the data
		// read from SwingUtil.getTableData.
		if(selectedpreference<0){
			MenuUtil.stopWait("no preference selected");
			return;
		}
		rows.removeElementAt(selectedpreference);
		SwingUtil.setTableData(users_preferences,rows);
		users_preference.setText("");
		users_preferencevalue.setText("");
		users_preferencetype.setSelectedIndex(0);		
		MenuUtil.stopWait("preference deleted");
	}

//FILEFILTERS	
	
	/** Selects a file filter. **/
	public static void command_select_filefilter(EventObject e){
		// select the filefilter row		
		int selectedrow=users_filefilter.getSelectedRow();
		// File filter rows are model, pattern; like the preference selection, this has no guard
		// for a negative row.
		Vector row=(Vector)SwingUtil.getTableData(users_filefilter).elementAt(selectedrow);		
		// jcombobox of model
		users_filefiltermodel.setSelectedItem((String)row.elementAt(0));
		// jtextfield of value
		users_filefilterpattern.setText((String)row.elementAt(1));
	}
	
	/** Creates a new filefilter. **/
	public static void command_create_filefilter(EventObject e){
		MenuUtil.startWait("creating filefilter");
		//global attributes
		String filefiltermodel=(String)users_filefiltermodel.getSelectedItem();
		String filefilterpattern=users_filefilterpattern.getText().trim();
		Vector rows=SwingUtil.getTableData(users_filefilter);
		
		// Checks for goodness
		if(filefilterpattern.equals("")){
			MenuUtil.stopWait("filepattern has to be defined");
			return;
		}
		// checks if a filter for this model already exists
		int index_found=-1;
		// The model is the key: one row per model, matched by equals.
		for(int i=0;i<rows.size();i++){
			Vector row=(Vector)rows.elementAt(i);
			if(row.elementAt(0).equals(filefiltermodel)){
				index_found=i;
				break;
			}
		}
		// updates the table
		Vector thisobject=new Vector(0);
		thisobject.add(filefiltermodel);
		thisobject.add(filefilterpattern);
		// An existing row for the model is replaced, otherwise the row is appended; the combo then
		// goes back to item 0.
		if(index_found<0){
			rows.add(thisobject);
		}else{
			rows.setElementAt(thisobject,index_found);
		}
		SwingUtil.setTableData(users_filefilter,rows);
		// cleans up
		users_filefiltermodel.setSelectedIndex(0);
		users_filefilterpattern.setText("");		
		MenuUtil.stopWait("filefilter: "+filefiltermodel+" created");		
	}
	
	/** Updates an existing filefilter. **/
	public static void command_update_filefilter(EventObject e){
		MenuUtil.startWait("updating filefilter");
		//global attributes
		String filefiltermodel=(String)users_filefiltermodel.getSelectedItem();
		String filefilterpattern=users_filefilterpattern.getText().trim();
		Vector rows=SwingUtil.getTableData(users_filefilter);
		
		// Checks for goodness
		if(filefilterpattern.equals("")){
			MenuUtil.stopWait("filepattern has to be defined");
			return;
		}
		// checks if a filter for this model already exists
		int index_found=-1;
		for(int i=0;i<rows.size();i++){
			Vector row=(Vector)rows.elementAt(i);
			if(row.elementAt(0).equals(filefiltermodel)){
				index_found=i;
				break;
			}
		}
		// updates the the table
		if(index_found<0){
			MenuUtil.stopWait("filefilter doesn't exist");
		}else{
			Vector thisobject=new Vector(0);
			thisobject.add(filefiltermodel);
			thisobject.add(filefilterpattern);
			rows.setElementAt(thisobject,index_found);
			SwingUtil.setTableData(users_filefilter,rows);

			// cleans up
			users_filefiltermodel.setSelectedIndex(0);
			users_filefilterpattern.setText("");		
			MenuUtil.stopWait("filefilter: "+filefiltermodel+" updated");
		}
	}
	
	/** Delete a filefilter. **/
	public static void command_delete_filefilter(EventObject e){
		MenuUtil.startWait("deleting filefilter");
		Vector rows=SwingUtil.getTableData(users_filefilter);
		// gets the selected index
		int selectedfilefilter=users_filefilter.getSelectedRow();
		// -1 means no row selected; otherwise the row at that index is removed and the table
		// rewritten.
		if(selectedfilefilter<0){
			MenuUtil.stopWait("no filefilter selected");
			return;
		}
		rows.removeElementAt(selectedfilefilter);
		SwingUtil.setTableData(users_filefilter,rows);
		users_filefiltermodel.setSelectedIndex(0);
		users_filefilterpattern.setText("");		
		MenuUtil.stopWait("filefilter deleted");
	}
	
		
	/** Fills the selected properties tab of the user, if not yet filled. **/
	public static void command_update_properties(EventObject e){
		
		try{
		    // Every return below, including those inside the switch, still reaches the finally
		    // block, so this wait is always ended.
		    MenuUtil.startWait();
			// gets the curent user
			IServerUser u=null;
			u=getSelectedUser(users_userlist.getSelectedIndex());
			// The tab index is read from the tabbed pane's selection model; -1 means no tab is
			// selected.
			int selectedTab = ((DefaultSingleSelectionModel)users_otherproperties.getModel()).getSelectedIndex();
			
			if (u==null||selectedTab<0) return;
			
			// Tab indexes map to 1 privileges, 2 views, 3 queries, 4 products, 5 preferences and 6
			// file filters; tab 0 has nothing to load here.
			switch (selectedTab) {
			  case 0:
			    break;
			  case 1:
			  {
			      // A non-empty list means this tab was already filled for the current user, so
			      // coming back to it keeps any selection edits made since.
			      if (users_privileges.getModel().getSize()>0) return;
				  Vector privileges=u.getPrivileges();
				  // Fills the list from the full privilege set and passes the user's privileges as
				  // the selection.
				  SwingUtil.setListDataAndSelection(users_privileges,Session.getAllPrivileges(),privileges);
				  break;
			  }
			  case 2:
			    if (users_views.getModel().getSize()>0) return; 
				Vector views=u.getViews();
				SwingUtil.setListDataAndSelection(users_views,Session.getAllViewNames(),views);
			    break;
			  case 3:
			    if (users_queries.getModel().getSize()>0) return; 
				Vector queries=u.getQueries();
				SwingUtil.setListDataAndSelection(users_queries,Session.getAllQueryNames(),queries);
				break;
			  case 4:
			    if (users_products.getModel().getSize()>0) return; 
				Vector products=u.getProducts();
				SwingUtil.setListDataAndSelection(users_products,Session.getAllProductNames(),products);
				break;
			  
			  case 5:
			  {
			      // Rows already present mean the table was loaded or edited, so it is left alone.
			      if (users_preferences.getRowCount()>0) return; 
					// fills the property table
					Map preferences=(Map)u.getPreferences();
					Vector preferencesVector=DataUtil.convertMaptoVector(preferences);
					SwingUtil.setTableData(users_preferences,preferencesVector);
					
					// put empty string into text fields
					users_preference.setText("");
					users_preferencevalue.setText("");
					// Refills the type combo from SwingUtil.getTypes; its item 0 is what the
					// preference handlers treat as no type.
					users_preferencetype.removeAllItems();
						String[] types = SwingUtil.getTypes();
						for (int i=0;i<types.length;i++) {
							users_preferencetype.addItem(types[i]);
						 }					
					break;
			  }
				
			  case 6:
			  {
			      // Same guard for the file filter table; the model combo is filled from
			      // Session.getModelNames after the table is set.
			      if( users_filefilter.getRowCount()>0) return; 
			      
			    	// fill the table
					Hashtable filefilter=u.getFileFilter();
					Vector filefilterVector=DataUtil.convertSimpleMaptoVector((Map)filefilter);							
					SwingUtil.setTableData(users_filefilter,filefilterVector);
					
					// put empty string into text fields
					users_filefilterpattern.setText("");
					users_filefiltermodel.removeAllItems();
						Vector models=Session.getModelNames();
						Enumeration en=models.elements();
						while(en.hasMoreElements()){
							users_filefiltermodel.addItem(en.nextElement());
						}
					break;
			  }
				default:
			    break;
			}
		  
			
	    }catch(Exception ex){
	    	// Failures are only printed; the finally block still ends the wait.
	    	ex.printStackTrace();
	    }finally{
		    MenuUtil.stopWait();
	    }
	}
}
