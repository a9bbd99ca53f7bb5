/*
 * Reads and writes options through the active AdminSession, either as a whole Hashtable or one at
 * a time.
 */
package ch.tormelia.service.geoshop.admin;

import java.util.Hashtable;

public class AdminOption
{
	private AdminOption ()
	{
		// not exportable
	}

	public static Hashtable getOptions () throws AdminException
	{
		return AdminSession.getActiveSession().getOptions();
	}

	public static void setOptions (Hashtable options) throws AdminException
	{
		AdminSession.getActiveSession().setOptions(options);
	}

	/**
	 * Sets a single value, addressed by module and option name, rather than passing a whole table.
	 */
	public static void setOption (String module, String option, String value) throws AdminException
	{
		AdminSession.getActiveSession().setOption(module, option, value);
	}
}
