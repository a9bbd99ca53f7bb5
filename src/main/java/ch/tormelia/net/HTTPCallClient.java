package ch.tormelia.net;

import ch.tormelia.io.SerialInputStream;
import ch.tormelia.io.SerialOutputStream;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

/**
 * One call of a server's service port: a POST to the server's URL naming the
 * service, port, call and session, with the serialised arguments as body.
 * The reply is OK followed by the Vector of results, or ERROR code "message".
 */
public class HTTPCallClient
{
	private String url;

	public HTTPCallClient(String server, String service, String port, int call, long session)
	{
		url = server + "/?service=" + URLEncoder.encode(service, StandardCharsets.UTF_8)
			+ "&port=" + URLEncoder.encode(port, StandardCharsets.UTF_8)
			+ "&call=" + call + "&session=" + session;
	}

	public Vector execute(Vector args) throws HTTPCallException
	{
		try
		{
			HttpURLConnection c = (HttpURLConnection)new URL(url).openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			SerialOutputStream out = new SerialOutputStream(c.getOutputStream());
			out.write(args == null ? new Vector(0) : args);
			out.flush();
			c.getOutputStream().close();
			InputStream body = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
			SerialInputStream in = new SerialInputStream(body);
			String status = in.readNextToken();
			if ("ERROR".equals(status))
				throw new HTTPCallException(in.readInt(), in.readString());
			if (!"OK".equals(status))
				throw new HTTPCallException(HTTPCallException.NETWORK_ERROR, "no valid reply from " + url);
			Vector results = (Vector)in.read();
			body.close();
			return results;
		}
		catch (HTTPCallException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new HTTPCallException(HTTPCallException.NETWORK_ERROR, e.toString());
		}
	}

}
