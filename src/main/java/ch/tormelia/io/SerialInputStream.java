package ch.tormelia.io;

import ch.tormelia.geoshop.server.IServerJob;
import ch.tormelia.geoshop.server.IServerModel;
import ch.tormelia.geoshop.server.IServerProduct;
import ch.tormelia.geoshop.server.IServerSelection;
import ch.tormelia.geoshop.server.IServerSession;
import ch.tormelia.geoshop.server.IServerUser;
import ch.tormelia.util.Map;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Vector;

/**
 * Reads back what SerialOutputStream writes; every table comes back as a Map.
 */
public class SerialInputStream
{
	private PushbackReader in;
	private String  peeked;
	private boolean peekedQuoted;
	private boolean quoted;

	public SerialInputStream(InputStream in)
	{
		this.in = new PushbackReader(new InputStreamReader(in, StandardCharsets.UTF_8));
	}

	/** The next key of an object, "}" at its end, null at the end of input. */
	public String readNextToken()
	{
		return token();
	}

	public int readInt()
	{
		return Integer.parseInt(token());
	}

	public String readString()
	{
		return (String)read();
	}

	/** The next value, of the type it was written with. */
	public Object read()
	{
		String t = token();
		if (t == null)
			throw new IllegalStateException("unexpected end of input");
		if (quoted)
			return t;
		if (t.equals("null"))
			return null;
		if (t.equals("true") || t.equals("false"))
			return Boolean.valueOf(t);
		if (t.equals("["))
		{
			Vector v = new Vector();
			while (!peekIs("]"))
				v.addElement(read());
			token();
			return v;
		}
		if (t.equals("{"))
		{
			Map m = new Map();
			while (!peekIs("}"))
			{
				Object key = read();
				m.put(key, read());
			}
			token();
			return m;
		}
		if (t.startsWith("#"))
			return Base64.getDecoder().decode(t.substring(1));
		char first = t.charAt(0);
		if (Character.isDigit(first) || first == '-')
		{
			if (t.endsWith("L"))
				return Long.valueOf(t.substring(0, t.length() - 1));
			if (t.endsWith("D"))
				return Double.valueOf(t.substring(0, t.length() - 1));
			return Integer.valueOf(t);
		}
		Serial object = newObject(t);
		if (peekIs("{"))
			token();
		return object.readFrom(this);
	}

	private static Serial newObject(String type)
	{
		if (type.equals("USER"))      return new IServerUser();
		if (type.equals("PRODUCT"))   return new IServerProduct();
		if (type.equals("MODEL"))     return new IServerModel();
		if (type.equals("SESSION"))   return new IServerSession();
		if (type.equals("SELECTION")) return new IServerSelection();
		if (type.equals("JOB"))       return new IServerJob();
		throw new IllegalStateException("unknown type: " + type);
	}

	private boolean peekIs(String s)
	{
		if (peeked == null)
		{
			peeked = token();
			peekedQuoted = quoted;
			if (peeked == null)
				throw new IllegalStateException("unexpected end of input");
		}
		return !peekedQuoted && peeked.equals(s);
	}

	private String token()
	{
		if (peeked != null)
		{
			String t = peeked;
			quoted = peekedQuoted;
			peeked = null;
			return t;
		}
		try
		{
			int c = in.read();
			while (c != -1 && Character.isWhitespace(c))
				c = in.read();
			if (c == -1)
				return null;
			quoted = (c == '"');
			StringBuffer b = new StringBuffer();
			if (quoted)
			{
				for (c = in.read(); c != '"'; c = in.read())
				{
					if (c == -1)
						throw new IllegalStateException("unterminated string");
					if (c == '\\')
					{
						c = in.read();
						c = (c == 'n') ? '\n' : (c == 'r') ? '\r' : (c == 't') ? '\t' : c;
					}
					b.append((char)c);
				}
				return b.toString();
			}
			while (c != -1 && !Character.isWhitespace(c))
			{
				b.append((char)c);
				c = in.read();
			}
			return b.toString().intern();
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}
}
