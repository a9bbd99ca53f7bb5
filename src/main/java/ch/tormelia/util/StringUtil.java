/*
 * Converts between comma-separated strings and vectors of strings, and tests whether a value is an
 * item of such a list.
 */
package ch.tormelia.util;

import java.util.Vector;

public class StringUtil
{
	public static Vector toVector(String list)
	{
		Vector result = new Vector(5);
		int i;
		String value = "";

		while (list.compareTo("") != 0)
		{
			i = list.indexOf(",");
			if (i == -1)
			{
				value = list;
				list = "";
			}
			else
			{
				value = list.substring(0, i);
				// Only the text after each comma is trimmed: "a, b" gives a and b, and a trailing
				// comma adds no item.
				list = list.substring(i+1).trim();
			}
			result.addElement(value);
		}
		return result;
	}

	public static String toString(Vector vector)
	{
		String list = "";
		for (int i=0; i<vector.size(); i++)
		{
			String value = (String)vector.elementAt(i);
			// An empty first value keeps list empty, so the next value starts it without a leading
			// comma.
			if (list.equals(""))
				list = value;
			else
				list += ("," + value);
		}
		return list;
	}

	public static boolean isInStringList(String value, String list)
	{
		String l = list;
		String elem = null;
		int index = -1;

		while (true) {
			index = l.indexOf(",");
			if (index < 0) {
				if (l.compareTo(value) == 0)
					return true;
				else
					return false;
			}
			elem = l.substring(0, index);
			if (elem.compareTo(value) == 0)
				return true;
			// Items are not trimmed here, so "b" is not found in "a, b".
			l = l.substring(index+1);
		}
	}
}
