/*
 * Static facade for file administration. Each method forwards its arguments unchanged to the
 * session from AdminSession.getActiveSession() and lets its AdminException propagate, so an active
 * session must exist before any call. Files are always addressed by model and file name. The
 * private constructor prevents instances.
 */
package ch.tormelia.service.geoshop.admin;

import java.util.Vector;

//
// class providing static methods for file administration
//

public class AdminFile
{
	private AdminFile ()
	{
		// not exportable
	}

	public static Vector getFiles () throws AdminException
	{
		return AdminSession.getActiveSession().getFiles();
	}

	//
	//	functions for mounting/dismounting files
	//
	public static void mountFile (String model, String file) throws AdminException
	{
		AdminSession.getActiveSession().mountFile(model, file);
	}

	public static void dismountFile (String model, String file) throws AdminException
	{
		AdminSession.getActiveSession().dismountFile(model, file);
	}

	public static void deleteFile (String model, String file) throws AdminException
	{
		AdminSession.getActiveSession().deleteFile(model, file);
	}

	//
	// upload file
	//
	public static void uploadFile (String model, String file) throws AdminException
	{
		AdminSession.getActiveSession().uploadFile(model, file);
	}
}
