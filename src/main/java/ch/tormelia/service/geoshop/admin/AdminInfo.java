/*
 * Static read-only queries for server information and module versions, each delegated to the
 * active AdminSession.
 */
package ch.tormelia.service.geoshop.admin;

import java.util.Hashtable;
import java.util.Vector;

public class AdminInfo
{
	private AdminInfo ()
	{
		// not exportable
	}

	public static Vector getInfo () throws AdminException
	{
		return AdminSession.getActiveSession().getInfo();
	}

	public static Hashtable getModuleVersions () throws AdminException
	{
		return AdminSession.getActiveSession().getModuleVersions();
	}
}
