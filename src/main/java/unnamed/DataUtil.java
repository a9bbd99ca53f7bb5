/*
 * Converts between the data shapes the editors use: it deep-copies nested Hashtables, Vectors of
 * Maps and product lists, and turns Maps and Hashtables into lists of rows and back. Rows are
 * Vectors such as [name, type tag, value] or [name, value], with the tags taken from getTypes.
 * Also holds in-place case-insensitive sorts, name checks and helpers that build and split tree
 * node names of the form name(extra).
 */
package unnamed;

import ch.tormelia.geoshop.server.IServerProduct;
import ch.tormelia.util.Map;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class DataUtil
{

//************************************************************************

public static Vector copyIServerProduct (Vector input)
	{
	Vector output = new Vector(input.size());
	for (Enumeration en = input.elements(); en.hasMoreElements();)
		{
		IServerProduct cloneProduct = new IServerProduct((IServerProduct)en.nextElement());
		
		// The copy constructor's depth is not relied on. params and services are replaced by
		// tables from copyHashtable, so nested tables can be edited without touching the input
		// products.
		Hashtable params = copyHashtable(cloneProduct.getParams());
		Hashtable services = copyHashtable(cloneProduct.getServices());
		
		cloneProduct.setParams(params);
		cloneProduct.setServices(services);
			
		output.add(cloneProduct);
		}
	return output;
	}
	
//************************************************************************

public static Hashtable copyHashtable (Hashtable input)
	{
	Hashtable output = new Hashtable(input.size());
	for (Enumeration en= input.keys(); en.hasMoreElements();)
		{
		String key = (String)en.nextElement();
		try
			{
			// Recurses when the value is itself a Hashtable. For any other value the cast throws
			// and the catch stores the same object, so only the table structure is duplicated, not
			// the leaf values.
			Hashtable inHashtable = copyHashtable((Hashtable)input.get(key));
			output.put(key, inHashtable); 
			}
		catch (Exception e)
			{ output.put(key,input.get(key)); }
		}			
	return output;
	}

//************************************************************************

public static Vector copyMap (Vector input)
	{
	Vector output = new Vector(input.size());
	for (Enumeration en = input.elements(); en.hasMoreElements();)
		{
		Map inputTable = (Map)en.nextElement();
		Map tmp = new Map();
		for (Enumeration en2 = inputTable.keys(); en2.hasMoreElements();)
			{
			String key = (String)en2.nextElement();
			try
				{
				// A Vector value is copied as a list of Maps. If it holds anything else, the cast
				// inside the recursive call throws and the original Vector is stored as is.
				Vector inVector = copyMap((Vector)inputTable.get(key));
				tmp.put(key, inVector);
				}
			catch (Exception e)
				{ tmp.put(key,inputTable.get(key)); }
			}
		output.add(tmp);
		}
		
	return output;
	}
//************************************************************************

public static Vector convertMaptoVector (Map input)
	{
	// Builds rows of [name, type tag, value] in the Map's key order. For example, scale=2.5
	// becomes ["scale", "REAL", "2.5"] and an Integer gets "INT"; any other value keeps its own
	// object with the "STRING" tag.
	Vector output = new Vector(0);
	String[] types = DataUtil.getTypes();
	for (Enumeration en = input.keys(); en.hasMoreElements();)
		{
		Vector inVector = new Vector(0);
		String key = (String)en.nextElement();
		// The "layers" entry is left out of the rows, so a round trip through convertVectortoMap
		// drops it.
		if (key.equals("layers")) {continue;}
		inVector.add(key);
		if (input.get(key) instanceof Double)
			{
			inVector.add(types[2]);
			inVector.add(input.get(key).toString());
			}
		else if (input.get(key) instanceof Integer)
			{
			inVector.add(types[3]);
			inVector.add(input.get(key).toString());
			}
		else
			{
			inVector.add(types[1]);
			inVector.add(input.get(key));
			}
		output.add(inVector);
		}
	return output;
	}
	
//************************************************************************

public static Vector convertSimpleMaptoVector (Map input)
	{
	// A null map yields null rather than an empty list. Each value is stored as its toString text.
	if (input == null) { return null; }
	Vector output = new Vector(0);
	for (Enumeration en = input.keys(); en.hasMoreElements();)
		{
		Vector inVector = new Vector(0);
		String key = (String)en.nextElement();
		inVector.add(key);
		inVector.add(input.get(key).toString());
		output.add(inVector);
		}
	return output;
	}

//************************************************************************
	
	public static Map convertVectortoMap (Vector input)
	{
	// Reverses convertMaptoVector, so each row must hold three Strings. REAL and INT values are
	// parsed, and a bad number throws NumberFormatException out of the method; any other tag keeps
	// the text. For a duplicate name, the last row wins.
	Map output = new Map();
	for (int i=0; i<input.size(); i++)
		{
		String tempname = "";
		String temptype = "";
		String tempvalue = "";
		Vector inpref = (Vector)input.elementAt(i);
		tempname = (String)inpref.elementAt(0);
		temptype = (String)inpref.elementAt(1);
		tempvalue = (String)inpref.elementAt(2);
		if (temptype.equals(DataUtil.getTypes()[2]))
			{
			output.put(tempname, Double.valueOf(tempvalue));
			}
		else if (temptype.equals(DataUtil.getTypes()[3]))
			{
			output.put(tempname, Integer.valueOf(tempvalue));
			}
		else
			{
			output.put(tempname, tempvalue);
			}
		}
	return output;
	}

//************************************************************************
	
	public static Map convertSimpleVectortoMap (Vector input)
	{
	// Rows are [name, value] pairs of Strings; a later duplicate name overwrites an earlier one.
	Map output = new Map();
	for (int i=0; i<input.size(); i++)
		{
		String tempname = "";
		String tempvalue = "";
		Vector inpref = (Vector)input.elementAt(i);
		tempname = (String)inpref.elementAt(0);
		tempvalue = (String)inpref.elementAt(1);
		output.put(tempname, tempvalue);
		}
	return output;
	}

//************************************************************************

public static Hashtable convertVectortoHashtable (Vector input)
	{
	Hashtable output = new Hashtable();
	for (int i=0; i<input.size(); i++)
			{
			Vector inpref = (Vector)input.elementAt(i);
			String key = (String)inpref.elementAt(0);
			String value = (String)inpref.elementAt(1);
			output.put(key,value);
			}
	return output;
	}

//************************************************************************

public static Vector convertHashtabletoVector (Hashtable input)
	{
	Vector output = new Vector(0);
	for (Enumeration en = input.keys(); en.hasMoreElements();)
		{
		Vector inVector = new Vector(0);
		String key = (String)en.nextElement();
		inVector.add(key);
		inVector.add(input.get(key));
		output.add(inVector);
		}
	return output;
	}
//************************************************************************

public static String[] getTypes()
	{
	// The tags at 1, 2 and 3 are compared with equals by the converters. A new array per call
	// keeps one caller from changing them for another.
	String[] types = new String[]{"", "STRING" , "REAL" , "INT" };
	return types;
	}

//************************************************************************

public static boolean checkStringConvention (String value)
	{
	// Returns true as soon as a character falls outside 0-9, A-Z, a-z and '_', so true means the
	// name breaks the convention. An empty string gives false.
	boolean stringconvetionex = false;
	for (int i=0; i<value.length(); i++)
		{
		char tmp = value.charAt(i);
		if ( ( (tmp > 47) && (tmp < 58) ) || ( (tmp > 64) && (tmp < 91) ) || ( (tmp > 96) && (tmp < 123) ) || (tmp == 95) )
			{
			}
		else
			{
			return true;
			}
		}
	return stringconvetionex;
	}

//************************************************************************	

public static boolean checkStringConvention2 (String value)
	{
	// Same test as checkStringConvention, but here '_' also counts as a breaking character.
	boolean stringconvetionex = false;
	for (int i=0; i<value.length(); i++)
		{
		char tmp = value.charAt(i);
		if ( ( (tmp > 47) && (tmp < 58) ) || ( (tmp > 64) && (tmp < 91) ) || ( (tmp > 96) && (tmp < 123) ) )
			{
			}
		else
			{
			return true;
			}
		}
	return stringconvetionex;
	}

//************************************************************************	

public static Vector sortSimpleVector (Vector input)
	{
	// Bubble sort in place, comparing lower-cased text so case is ignored. Equal items are never
	// swapped, so their order stays. For example, [b, A, c] becomes [A, b, c]. The same Vector is
	// returned.
	for (int i=0; i< (input.size() -1); i++)
		{
		int len = input.size()-i-1;
		for (int j=0; j < len; j++)
			{
			String first = (String)input.elementAt(j);
			String second = (String)input.elementAt(j+1);
			if (first.toLowerCase().compareTo(second.toLowerCase()) > 0)
				{
				input.setElementAt(first, j+1);
				input.setElementAt(second, j);
				}
			}
		}
	return input;
	}

//************************************************************************

public static Vector sortSimpleVectorHashtable (Vector input,String key)
	{
	for (int i=0; i< (input.size() -1); i++)
		{
		int len = input.size()-i-1;
		for (int j=0; j < len; j++)
			{
			// Orders the maps by the String stored under key. Every map must hold that key, or
			// toLowerCase is called on null.
			Hashtable firstHash = (Hashtable)input.elementAt(j);
			Hashtable secondHash = (Hashtable)input.elementAt(j+1);
			String first = (String)firstHash.get(key);
			String second = (String)secondHash.get(key);
			if (first.toLowerCase().compareTo(second.toLowerCase()) > 0)
				{
				input.setElementAt(firstHash, j+1);
				input.setElementAt(secondHash, j);
				}
			}
		}
	return input;
	}

//************************************************************************

public static Vector sortComplexVector (Vector input)
	{
	for (int i=0; i< (input.size() -1); i++)
		{
		int len = input.size()-i-1;
		for (int j=0; j < len; j++)
			{
			// Orders rows by their first element, ignoring case as in sortSimpleVector.
			Vector first = (Vector)input.elementAt(j);
			Vector second = (Vector)input.elementAt(j+1);
			String firstString = (String)first.elementAt(0);
			String secondString = (String)second.elementAt(0);
			if (firstString.toLowerCase().compareTo(secondString.toLowerCase()) > 0)
				{
				input.setElementAt(first, j+1);
				input.setElementAt(second, j);
				}
			}
		}
	return input;
	}
	
//************************************************************************

private static final String ATTR_FIRST_ADD = "(";
/**
 * Tree node names carry extra text in parentheses, for example "roads(3)". setTreeNodeName builds
 * them and the two getFiltered methods split them.
 */
private static final String ATTR_LAST_ADD = ")";

//************************************************************************

public static String getFilteredTreeNodeName (String input)
	{
	// Returns the text before the first "(", so "roads(3)" gives "roads". Leading "(" are skipped
	// as delimiters, and an empty or all-"(" input throws NoSuchElementException.
	StringTokenizer st = new StringTokenizer(input,DataUtil.ATTR_FIRST_ADD);
	return st.nextToken();	
	}
	
//************************************************************************	
	
public static String getFilteredAdditionalName (String input)
	{
	// Takes the text from the first "(" to the last ")", so "a(b(c))" gives "b(c)". Without either
	// mark it returns an empty result; a ")" placed before the "(" makes substring throw.
	int attrFirstInt = input.indexOf(DataUtil.ATTR_FIRST_ADD);
	int attrLastInt = input.lastIndexOf(DataUtil.ATTR_LAST_ADD);
	if (attrFirstInt == -1 || attrLastInt == -1) { return ""; }
	return input.substring (attrFirstInt + 1, attrLastInt);
	}
	
//************************************************************************	

public static String setTreeNodeName (String treeNodeName, String addition)
	{
	// A null addition still appends "()", so the name keeps the form the getFiltered methods
	// split.
	if (addition == null)
		{ return treeNodeName + ATTR_FIRST_ADD + ATTR_LAST_ADD; }
	else
		return treeNodeName + ATTR_FIRST_ADD + addition + ATTR_LAST_ADD;
	}

}



//************************************************************************
