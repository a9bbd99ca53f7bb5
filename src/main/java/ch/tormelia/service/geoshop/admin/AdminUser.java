/*
 * Static user administration through the session from AdminSession.getActiveSession(). It covers
 * the login switch, logged-in users, user accounts, privileges, views, queries and the ending of
 * user sessions. Every method forwards its arguments unchanged and lets AdminException propagate.
 * An active session must exist first, and the private constructor prevents instances.
 */
package ch.tormelia.service.geoshop.admin;

import ch.tormelia.geoshop.server.IServerUser;

import java.util.Hashtable;
import java.util.Vector;

public class AdminUser
{
	private AdminUser ()
	{
		// not exportable
	}

	/**
	 * Both login switches call enableLogin, differing only in the true or false flag.
	 */
	public static void enableLogin () throws AdminException
	{
		AdminSession.getActiveSession().enableLogin(true);
	}

	public static void disableLogin () throws AdminException
	{
		AdminSession.getActiveSession().enableLogin(false);
	}

	public static Vector getLoggedInUsers () throws AdminException
	{
		return AdminSession.getActiveSession().getLoggedInUsers();
	}

	/**
	 * Returns the IServerUser built by the session, the same type updateUser takes.
	 */
	public static IServerUser createUser (String user, String password) throws AdminException
	{
		return AdminSession.getActiveSession().createUser(user, password);
	}

	public static void updateUser (IServerUser u) throws AdminException
	{
		AdminSession.getActiveSession().updateUser(u);
	}

	public static void deleteUser (String user) throws AdminException
	{
		AdminSession.getActiveSession().deleteUser(user);
	}

	public static Vector getUsers () throws AdminException
	{
		return AdminSession.getActiveSession().getUsers();
	}

	public static Vector getAllPrivileges () throws AdminException
	{
		return AdminSession.getActiveSession().getAllPrivileges();
	}

	public static Vector getAllViews () throws AdminException
	{
		return AdminSession.getActiveSession().getAllViews();
	}

	/**
	 * Views are saved as a Hashtable but deleted by name alone.
	 */
	public static void saveView (Hashtable view) throws AdminException
	{
		AdminSession.getActiveSession().saveView(view);
	}

	public static void deleteView (String name) throws AdminException
	{
		AdminSession.getActiveSession().deleteView(name);
	}

	public static Vector getAllQueries () throws AdminException
	{
		return AdminSession.getActiveSession().getAllQueries();
	}

	public static Vector getAllQueryNames () throws AdminException
	{
		return AdminSession.getActiveSession().getAllQueryNames();
	}

	/**
	 * Sessions are addressed by a long id, unlike users, which are addressed by name.
	 */
	public static void killUserSession (long sessionid) throws AdminException
	{
		AdminSession.getActiveSession().killUserSession(sessionid);
	}
}
