/*
 * Registry failure with an integer code and an optional message, whose default text is chosen by
 * the code.
 */
package ch.tormelia.service.appserver.registry;

public class RegistryException extends Exception
{
	public final static int UNKNOWN_ERROR    = 1;
	public final static int NETWORK_ERROR    = 2;
	public final static int INTERFACE_ERROR  = 3;

	private int     errorcode;
	private String  message;

	private RegistryException()
	{
	}

	/**
	 * Codes 100 to 999 are folded into INTERFACE_ERROR, so 404 is stored as 3; all other values,
	 * including 0 or negatives, are kept as given.
	 */
	RegistryException(int errorcode)
	{
		if ( errorcode >= 100 && errorcode <= 999 )
		{
			this.errorcode = INTERFACE_ERROR;
		}
		else
		{
			this.errorcode = errorcode;
		}
	}

	RegistryException(int errorcode, String message)
	{
		if ( errorcode >= 100 && errorcode <= 999 )
		{
			this.errorcode = INTERFACE_ERROR;
		}
		else
		{
			this.errorcode = errorcode;
		}
		this.message   = message;
	}

	public String getMessage()
	{
		if ( message != null )
		{
			return message;
		}
		// The chosen text is cached in message, so later calls return it directly.
		switch(errorcode)
		{
			case NETWORK_ERROR   : message = "network error";   break;
			case INTERFACE_ERROR : message = "interface error"; break;
			default              : message = "unknown error";   break;
		}
		return message;
	}

	public int getErrorCode()
	{
		return errorcode;
	}
}
