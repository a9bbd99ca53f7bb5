/*
 * Static log access delegated to the active AdminSession. readLog and readLogTail take six boolean
 * flags, which are passed through in the same order. The job variants select one job's log by its
 * integer id, and clear empties the log through clearLog. No instances can be created.
 */
package ch.tormelia.service.geoshop.admin;

import java.util.Vector;

public class AdminLog
{
	static private boolean debug;
	static private boolean message;
	static private boolean warning;
	static private boolean error;
	static private boolean syserror;
	static private boolean security;

	private AdminLog ()
	{
		// not exportable
	}

	public static Vector readLog (boolean debug, boolean message, boolean warning, boolean error, boolean syserror, boolean security) throws AdminException
	{
		return AdminSession.getActiveSession().readLog(debug, message, warning, error, syserror, security);
	}

	/**
	 * Same flags and order as readLog; only the session method called differs.
	 */
	public static Vector readLogTail (boolean debug, boolean message, boolean warning, boolean error, boolean syserror, boolean security) throws AdminException
	{
		return AdminSession.getActiveSession().readLogTail(debug, message, warning, error, syserror, security);
	}

	public static Vector readJobLog (int jobid) throws AdminException
	{
		return AdminSession.getActiveSession().readJobLog(jobid);
	}

	public static Vector readJobLogTail (int jobid) throws AdminException
	{
		return AdminSession.getActiveSession().readJobLogTail(jobid);
	}

	public static void clear () throws AdminException
	{
		AdminSession.getActiveSession().clearLog();
	}
}
