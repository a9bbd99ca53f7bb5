/*
 * Static timer operations that each forward to whichever admin session is active at call time; the
 * private constructor blocks instances.
 */
package ch.tormelia.service.geoshop.admin;

import java.util.Hashtable;
import java.util.Vector;

//
// class providing for manipulation of timers
//

public class AdminTimer
{
	private AdminTimer ()
	{
		// not exportable
	}

	// get all timers
	
	public static Vector getAllTimers () throws AdminException
	{
		// The session is looked up on each call, not cached.
		return AdminSession.getActiveSession().getAllTimers();
	}

	public static void saveTimer (Hashtable timer) throws AdminException
	{
		AdminSession.getActiveSession().saveTimer(timer);
	}

	public static void deleteTimer (String name) throws AdminException
	{
		AdminSession.getActiveSession().deleteTimer(name);
	}

}
