/*
 * Client-side wrapper for two remote calls on the Internal service's Server port. The constructor
 * builds one HTTPCallClient per call; the two differ only in their fourth constructor argument.
 * Each method packs its arguments into a Vector in a fixed order and executes the call. Any
 * exception becomes a ServerException with UNKNOWN_ERROR and the exception's text.
 */
package ch.tormelia.service.appserver.server;

import ch.tormelia.net.HTTPCallClient;

import java.util.Vector;

// service: Internal	port: Server

public class ServerSession
{
	static final String service = "Internal";
	static final String port    = "Server";

	private HTTPCallClient restartServerCall;
	private HTTPCallClient sendEMailCall;

	/**
	 * Both fields are shared by the two methods and overwritten on every call.
	 */
	private Vector arguments;
	private Vector results;

	public ServerSession (String server)
	{
		restartServerCall = new HTTPCallClient (server, service, port, 1, 0);
		sendEMailCall = new HTTPCallClient (server, service, port, 2, 0);
	}

	public void restartServer (String server, String user, String password) throws ServerException
	{
		try
		{
			arguments = new Vector (3);
			// The position order user, password, server is what the remote call receives.
			arguments.addElement (user);
			arguments.addElement (password);
			arguments.addElement (server);
			restartServerCall.execute(arguments);
		}
		catch (Exception e)
		{
			throw new ServerException (ServerException.UNKNOWN_ERROR, e.toString());
		}

		return;
	}

	public boolean sendEMail (String password, String destination, String subject, byte [] content) throws ServerException
	{
		try
		{
			arguments = new Vector (4);
			arguments.addElement (password);
			arguments.addElement (destination);
			arguments.addElement (subject);
			arguments.addElement (content);

			results = sendEMailCall.execute(arguments);

			// An empty result, null results or a non-Boolean first element also ends in the catch
			// below.
			return ((Boolean) results.elementAt (0)).booleanValue();
		}
		catch (Exception e)
		{
			throw new ServerException (ServerException.UNKNOWN_ERROR, e.toString());
		}
	}
}
