/*
 * Admin failures as a numeric error code plus a readable message; the code-only constructor
 * derives the message, while the two-argument one takes both as given.
 */
package ch.tormelia.service.geoshop.admin;

public class AdminException extends Exception
{
	public static final int UNKNOWN_ERROR		=	1;
	public static final int NETWORK_ERROR		=	2;
	public static final int INTERFACE_ERROR		=	3;

	public static final int INVALID_USER_PASSWORD		=	1000;
	public static final int INSUFFICIENT_PRIVILEGE		=	1001;
	public static final int NO_ACTIVE_SESSION			=	1002;
	public static final int INVALID_USER				=	1003;
	public static final int INVALID_USER_SESSION		=	1004;

	private int 	  errorcode;
	private String	  message;

	private AdminException ()
	{
		// not exportable
	}

	public AdminException (int errorcode)
	{

		// Codes 100 to 999 fold into INTERFACE_ERROR, so 404 is stored as 3 with message
		// "interface error".
		if (errorcode >= 100 && errorcode <= 999)
			this.errorcode = INTERFACE_ERROR;
		else
			this.errorcode = errorcode;

		switch (this.errorcode)
		{
			case NETWORK_ERROR:
				message = "network error";
				break;
			case INTERFACE_ERROR:
				message = "interface error";
				break;
			case INVALID_USER_PASSWORD:
				message = "invalid user/password";
				break;
			case INSUFFICIENT_PRIVILEGE:
				message = "insufficient privilege";
				break;
			case NO_ACTIVE_SESSION:
				message = "no active session";
				break;
			case INVALID_USER:
				message = "invalid user";
				break;
			case INVALID_USER_SESSION:
				message = "invalid user session";
				break;
			// UNKNOWN_ERROR and any unlisted code, such as 5, get this text while the code itself
			// is kept.
			default:
				message = "unknown exception";
				break;
		}

	}

	/**
	 * No folding here: 404 stays 404.
	 */
	public AdminException (int errorcode, String message)
	{
		this.errorcode = errorcode;
		this.message = message;
	}

	/**
	 * Returns this class's own field, not the message held by Throwable.
	 */
	public String getMessage ()
	{
		return message;
	}
}
