package ch.tormelia.io;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Writes values in the text form that SerialInputStream reads back:
 * "text", 12 (Integer), 12L (Long), 1.5D (Double), true, null, [ values ],
 * { key value ... }, #base64 (byte[]) and Serial objects under their type word.
 */
public class SerialOutputStream
{
	private Writer out;

	public SerialOutputStream(OutputStream out)
	{
		this.out = new OutputStreamWriter(out, StandardCharsets.UTF_8);
	}

	public void openComplexObject(String type)
	{
		writeBuffer(type + " {");
		writeln();
	}

	public void closeComplexObject()
	{
		writeBuffer("}");
		writeln();
	}

	public void write2(String key, Object value)
	{
		writeBuffer(key + " ");
		write(value);
	}

	public void write(Object value)
	{
		if (value instanceof Serial)
		{
			((Serial)value).writeTo(this);
			return;
		}
		if (value instanceof Vector)
		{
			writeBuffer("[");
			writeln();
			for (Enumeration e = ((Vector)value).elements(); e.hasMoreElements();)
				write(e.nextElement());
			writeBuffer("]");
		}
		else if (value instanceof Hashtable)
		{
			writeBuffer("{");
			writeln();
			Hashtable table = (Hashtable)value;
			for (Enumeration e = table.keys(); e.hasMoreElements();)
			{
				Object key = e.nextElement();
				writeStringValue(key.toString());
				writeBuffer(" ");
				write(table.get(key));
			}
			writeBuffer("}");
		}
		else if (value instanceof String)
			writeStringValue((String)value);
		else if (value instanceof Long)
			writeBuffer(value + "L");
		else if (value instanceof Double)
			writeBuffer(value + "D");
		else if (value instanceof byte[])
			writeBuffer("#" + Base64.getEncoder().encodeToString((byte[])value));
		else if (value == null || value instanceof Integer || value instanceof Boolean)
			writeBuffer(String.valueOf(value));
		else
			throw new IllegalArgumentException("not serialisable: " + value.getClass().getName());
		writeln();
	}

	public void writeStringValue(String s)
	{
		if (s == null)
		{
			writeBuffer("null");
			return;
		}
		StringBuffer b = new StringBuffer(s.length() + 2);
		b.append('"');
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
				case '"':  b.append("\\\""); break;
				case '\\': b.append("\\\\"); break;
				case '\n': b.append("\\n"); break;
				case '\r': b.append("\\r"); break;
				case '\t': b.append("\\t"); break;
				default:   b.append(c);
			}
		}
		b.append('"');
		writeBuffer(b.toString());
	}

	public void writeBuffer(String raw)
	{
		try
		{
			out.write(raw);
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	public void writeln()
	{
		writeBuffer("\n");
	}

	public void flush()
	{
		try
		{
			out.flush();
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}
}
