/*
 * Ties three checkboxes to server switches for user login, the job queue and the loader.
 * setStatusGeoShop reads the server's options into the boxes. Each command sends an enable or
 * disable request that matches the box's current state and reports through MenuUtil status texts.
 */
package unnamed;

import java.util.EventObject;

import javax.swing.JCheckBox;

public class GeoShopControler {

	/**
	 * Looked up once at class initialisation, so MenuUtil must be set up before this class is
	 * first used.
	 */
	private static JCheckBox userlogin_status = (JCheckBox)MenuUtil.find("userlogin_status");
	private static JCheckBox jobqueue_status = (JCheckBox)MenuUtil.find("jobqueue_status");
	private static JCheckBox loader_status = (JCheckBox)MenuUtil.find("loader_status");
	
//************************************************************************

	public static void setStatusGeoShop ()
		{
		// A box is checked only when its option reads exactly "ON"; a null or any other value
		// unchecks it. An exception silently stops the remaining updates, while earlier boxes keep
		// their new state.
		try
			{
			userlogin_status.setSelected("ON".equals(Session.getOption("GeoShopServer","USER_LOGIN")));
			jobqueue_status.setSelected("ON".equals(Session.getOption("GeoShopServer","JOBQUEUE")));
			loader_status.setSelected("ON".equals(Session.getOption("GeoShopServer","LOADER")));
			}
		catch (Exception e)
			{}
		}

//************************************************************************

	public static void command_status_userlogin( EventObject e )
		{
		try {

			// The box's state at call time is taken as the wanted one, and on failure the box is
			// not reset.
			if (userlogin_status.isSelected())
			{
			MenuUtil.startWait("enabling user login");
			Session.enableLogin();
			MenuUtil.stopWait("user login enabled");
			}
			else
			{
			MenuUtil.startWait("disabling user login");
			Session.disableLogin();
			MenuUtil.stopWait("user login disabled");
			}
		}
		catch( Exception ex )
		{
			MenuUtil.stopWait("unable to enable/disable user login");
		}
	}

//************************************************************************

public static void command_status_jobqueue( EventObject e )
	{
	try {

		if (jobqueue_status.isSelected())
		{
		MenuUtil.startWait("enabling job queue");
		Session.enableJobQueue();
		MenuUtil.stopWait("job queue enabled");
		}
		else
		{
		MenuUtil.startWait("disabling job queue");
		Session.disableJobQueue();
		MenuUtil.stopWait("job queue disabled");
		}
	}
	catch( Exception ex )
	{
		MenuUtil.stopWait("unable to enable/disable job queue");
	}
}

//************************************************************************

public static void command_status_loader( EventObject e )
	{
	try {

		if (loader_status.isSelected())
		{
		MenuUtil.startWait("enabling loader");
		Session.enableLoader();
		MenuUtil.stopWait("loader enabled");
		}
		else
		{
		MenuUtil.startWait("disabling loader");
		Session.disableLoader();
		MenuUtil.stopWait("loader disabled");
		}
	}
	catch( Exception ex )
	{
		MenuUtil.stopWait("unable to enable/disable loader");
	}
}

//************************************************************************

}
