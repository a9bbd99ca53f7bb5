/*
 * Static job and loader control, forwarded to the session from AdminSession.getActiveSession(),
 * whose AdminException passes through unchanged. The job calls address a job by integer id and
 * return the session's boolean result. shutdown travels the same route. An active session must be
 * set up before any call.
 */
package ch.tormelia.service.geoshop.admin;

import java.util.Vector;

//
// class providing for manipulation of jobs
//
public class AdminJob
{
	private AdminJob ()
	{
		// not exportable
	}
	
	/**
	 * Each enable/disable pair below calls the same session method, with true or false as the only
	 * difference.
	 */
	public static void enableJobQueue () throws AdminException
	{
		AdminSession.getActiveSession().enableJobQueue(true);
	}

	public static void disableJobQueue () throws AdminException
	{
		AdminSession.getActiveSession().enableJobQueue(false);
	}

	public static void enableLoader () throws AdminException
	{
		AdminSession.getActiveSession().enableLoader(true);
	}

	public static void disableLoader () throws AdminException
	{
		AdminSession.getActiveSession().enableLoader(false);
	}

	public static void enableDMLoader () throws AdminException
	{
		AdminSession.getActiveSession().enableDMLoader(true);
	}

	public static void disableDMLoader () throws AdminException
	{
		AdminSession.getActiveSession().enableDMLoader(false);
	}

	public static void enableGeoShopLoader () throws AdminException
	{
		AdminSession.getActiveSession().enableGeoShopLoader(true);
	}

	public static void disableGeoShopLoader () throws AdminException
	{
		AdminSession.getActiveSession().enableGeoShopLoader(false);
	}
	
	public static Vector getJobs () throws AdminException
	{
		return AdminSession.getActiveSession().getJobs();
	}

	/**
	 * The returned boolean comes straight from the session, with no checking of the id here.
	 */
	public static boolean startJob (int jobid) throws AdminException
	{
		return AdminSession.getActiveSession().startJob(jobid);
	}

	public static boolean stopJob (int jobid) throws AdminException
	{
		return AdminSession.getActiveSession().stopJob(jobid);
	}

	public static boolean deleteJob (int jobid) throws AdminException
	{
		return AdminSession.getActiveSession().deleteJob(jobid);
	}

	/**
	 * No instance is needed; shutdown is reached through the same active session as every other
	 * call.
	 */
	public static boolean shutdown () throws AdminException
	{
		return AdminSession.getActiveSession().shutdown();
	}
}
