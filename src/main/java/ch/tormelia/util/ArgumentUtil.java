package ch.tormelia.util;

import java.util.Hashtable;

/**
 * Reads start parameters given as name=value.
 */
public class ArgumentUtil
{
	public static Hashtable getArguments(String[] args)
	{
		Hashtable params = new Hashtable(10);
		for (int i = 0; args != null && i < args.length; i++)
		{
			int index = args[i].indexOf("=");
			if (index > 0)
				params.put(args[i].substring(0, index).trim(), args[i].substring(index + 1).trim());
		}
		return params;
	}

	public static void setProxy(Hashtable params)
	{
		String host = (String)params.get("proxyHost");
		String port = (String)params.get("proxyPort");
		if (host != null)
			System.setProperty("http.proxyHost", host);
		if (port != null)
			System.setProperty("http.proxyPort", port);
	}
}
