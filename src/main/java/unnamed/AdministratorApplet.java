/*
 * Starts the administrator GUI as an applet or, through main, as a desktop window. init builds the
 * widgets with SwixML from XML, hands them to MenuUtil for lookup by id, sets the server parameter
 * and initialises the menu and login controllers. start then copies server, user and password
 * parameters from Session into the login fields and shows the root panel. main runs both itself
 * and moves the applet's menu bar and content into the root frame.
 */
package unnamed;

import com.sun.java.swing.plaf.windows.WindowsTreeUI;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Locale;

import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.swixml.SwingEngine;
import org.swixml.SwingTagLibrary;
import org.swixml.component.JSortTable;

public class AdministratorApplet extends JApplet {
	public String getAppletInfo() {
		return 	"Name: tormeLia GeoShop Administrator\r\n" +
				"Author: Alex Sample, Jordan Example, Casey Placeholder";

	}


	/**
	 * Needs init to have run first, because the login fields are found through MenuUtil.
	 * "password" is read after "passwd", so when both are set the second one ends up in the field.
	 */
	public void start()
	{
		try
		{
			String server = Session.getParam("server");
			if( server != null )
			{
				JTextField tLoginServer = (JTextField)MenuUtil.find("login_server");
				tLoginServer.setText(server);
			}
			String user = Session.getParam("user");
			if( user != null )
			{
				JTextField tLoginUser = (JTextField)MenuUtil.find("login_user");
				tLoginUser.setText(user);
			}
			String passwd = Session.getParam("passwd");
			if( passwd != null )
			{
				JPasswordField 	tPwd = (JPasswordField)MenuUtil.find("login_password");
				tPwd.setText(passwd);
			}
			String password = Session.getParam("password");
			if( password != null )
			{
				JPasswordField 	tPwd = (JPasswordField)MenuUtil.find("login_password");
				tPwd.setText(password);
			}
			MenuUtil.getRootPanel().show();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void main(String[] args)
	{
		Session.initParams(args);
		AdministratorApplet applet = new AdministratorApplet();
		applet.init();
		applet.start();
		JFrame root_frame = MenuUtil.getRootFrame();
		root_frame.setJMenuBar(applet.getJMenuBar());
		root_frame.setContentPane(applet.getContentPane());
		root_frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				MenuControler.command_exit(e);
			}
		});
		root_frame.setVisible(true);
	}

	public void stop()
	{
	}

	public void destroy()
	{
		Session.disconnect();
		MenuControler.command_exit( null );
	}

	public void init() {
		this.setLayout(new BorderLayout());
		UIManager.put("Tree.expandedIcon", new WindowsTreeUI.ExpandedIcon());
		UIManager.put("Tree.collapsedIcon",new WindowsTreeUI.CollapsedIcon());
		// Registered before any XML is parsed, so the layout files can use a sorttable tag for
		// JSortTable.
		SwingTagLibrary.getInstance().registerTag("sorttable", JSortTable.class);
		SwingEngine.setDefaultLocale(Locale.ENGLISH);
		SwingEngine root = new SwingEngine("gui/xml/root.xml");
		// The ids from about.xml are merged into the root map, so MenuUtil.find resolves widgets
		// of both files.
		root.getIdMap().putAll(new SwingEngine("gui/xml/about.xml").getIdMap());

		MenuUtil.init( root );
		JFrame root_frame = (JFrame)root.getRootComponent();

		JMenuBar menu_bar = (JMenuBar)MenuUtil.find("menu_bar");
		this.setJMenuBar( menu_bar );

		// Outside a browser there is no applet stub, so getCodeBase throws and a server given on
		// the command line stays. In a browser the server becomes the code base cut before its
		// last "/geoshop"; a code base without that part makes substring throw, which leaves the
		// parameter unchanged.
		try
		{
			String codeBase = this.getCodeBase().toString();
			Session.setParam("server", codeBase.substring(0, codeBase.lastIndexOf("/geoshop")));
		}
		catch (Exception e)
		{}

		MenuControler.init();
		LoginControler.init();

		JTabbedPane tabPane = (JTabbedPane)MenuUtil.find("main_panel");
		tabPane.setSelectedIndex(0);
		add("Center",root_frame.getContentPane() );
	}
}
