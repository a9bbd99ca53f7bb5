/*
 * Static access to formats, delegated unchanged to the active AdminSession; no instances can be
 * created.
 */
package ch.tormelia.service.geoshop.admin;

import java.util.Hashtable;
import java.util.Vector;

//
// class providing for manipulation of formats
//

public class AdminFormat
{
	private AdminFormat ()
	{
		// not exportable
	}

	// get all formats
	
	public static Vector getAllFormats () throws AdminException
	{
		return AdminSession.getActiveSession().getAllFormats();
	}

	public static void saveFormat (Hashtable format) throws AdminException
	{
		AdminSession.getActiveSession().saveFormat(format);
	}

	/**
	 * Deletion takes only the extension, whereas saving takes a whole Hashtable.
	 */
	public static void deleteFormat (String extension) throws AdminException
	{
		AdminSession.getActiveSession().deleteFormat(extension);
	}

}
