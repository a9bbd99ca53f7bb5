/*
 * Lists models by forwarding to the active AdminSession; the class cannot be instantiated.
 */
package ch.tormelia.service.geoshop.admin;

import java.util.Vector;

public class AdminModel
{
	private AdminModel ()
	{
		// not exportable
	}

	public static Vector getModels () throws AdminException
	{
		return AdminSession.getActiveSession().getModels();
	}
}
