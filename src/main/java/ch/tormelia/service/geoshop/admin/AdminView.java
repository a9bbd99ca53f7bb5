/*
 * Fetches all layer names through the active AdminSession; no instances can be created.
 */
package ch.tormelia.service.geoshop.admin;

import java.util.Vector;

public class AdminView
{
	private AdminView ()
	{
		// not exportable
	}

	public static Vector getAllLayerNames () throws AdminException
	{
		return AdminSession.getActiveSession().getAllLayerNames();
	}
}
