package ch.tormelia.net;

/**
 * An error of a call to the server: the server's own error code, or
 * NETWORK_ERROR when the server can't be reached or answers nonsense.
 */
public class HTTPCallException extends Exception
{
	public static final int NETWORK_ERROR = 2;

	private int errorcode;

	public HTTPCallException(int errorcode, String message)
	{
		super(message);
		this.errorcode = errorcode;
	}

	public int getErrorCode()
	{
		return errorcode;
	}
}
