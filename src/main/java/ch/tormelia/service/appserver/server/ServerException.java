/*
 * Checked exception carrying a numeric error code and an optional message. Any code from 100 to
 * 999 is collapsed to INTERFACE_ERROR. A message not given at construction is filled in later by
 * getMessage from the stored code.
 */
package ch.tormelia.service.appserver.server;

public class ServerException extends Exception
{
	public static final int UNKNOWN_ERROR	=	1;
	public static final int NETWORK_ERROR	=	2;
	public static final int INTERFACE_ERROR	=	3;

	private int 	  errorcode;
	private String	  message;

	private ServerException ()
	{
		// not exportable
	}

	 ServerException (int errorcode)
	{

		// Example: 404 is stored as 3 (INTERFACE_ERROR), while 2 and 1000 are kept as given.
		if (errorcode >= 100 && errorcode <= 999)
			this.errorcode = INTERFACE_ERROR;
		else
			this.errorcode = errorcode;
	}

	 ServerException (int errorcode, String message)
	{

		if (errorcode >= 100 && errorcode <= 999)
			this.errorcode = INTERFACE_ERROR;
		else
			this.errorcode = errorcode;

		this.message = message;
	}

	public String getMessage ()
	{
		if (message != null)
			return message;

		//
		// init message on demand (message creation is not necessary in all cases)
		//
		switch (errorcode)
		{
			case NETWORK_ERROR:
				message = "network error";
				break;
			case INTERFACE_ERROR:
				message = "interface error";
				break;
			// Covers UNKNOWN_ERROR and any other stored code besides 2 and 3.
			default:
				message = "unknown error";
				break;
		}
		return message;
	}

	public int getErrorCode ()
	{
		return errorcode;
	}
}
