package ch.tormelia.util;

import java.util.Hashtable;

/**
 * The table of keys and values that every table read from the server comes as.
 */
public class Map extends Hashtable
{
	public Map()
	{
		super();
	}

	public Map(int capacity)
	{
		super(capacity);
	}
}
