/*
 * Holds one server user account: identity, privilege set, download directory, views, queries,
 * products, preferences and a few optional settings, and moves it through the Serial stream
 * format. Privileges live as keys of a Hashtable with empty-string values, so every check is a key
 * lookup, and the admin key satisfies any hasPrivilege call and canUpload. writeTo emits a "USER"
 * complex object of named entries, and readFrom consumes those same names until "}" and routes
 * each value to its setter, so a key added to one method must be added to the other.
 */
package ch.tormelia.geoshop.server;

import ch.tormelia.io.Serial;
import ch.tormelia.io.SerialInputStream;
import ch.tormelia.io.SerialOutputStream;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class IServerUser implements Serial
{
	/**
	 * Privilege keys checked by hasPrivilege; UPLOAD is not checked as a key itself but as the
	 * prefix "upload_" in canUpload.
	 */
	public static final String ADMIN           = "admin";
	public static final String ORDER           = "order";
	public static final String CLIENT          = "client";
	public static final String MULTI           = "multi";
	public static final String UPLOAD          = "upload";
	public static final String CHANGE_PASSWORD = "change_password";
	public static final String INFO            = "info";
	public static final String PRINT           = "print";
	public static final String PLOT            = "plot";
	public static final String MEASURE         = "measure";
	public static final String MAGNIFIER       = "magnifier";
	public static final String INSTALL_MODEL   = "install_model";
	public static final String INSTALL_SCRIPT  = "install_script";
	public static final String INSTALL_PRODUCT = "install_product";

	/**
	 * Name and password start as empty strings, while base, download_dir, prefix, file_filter and
	 * data_server stay null unless set or read from a stream.
	 */
	private String     name            = "";
	private String     password        = "";
	private String     base            = null;
	private Hashtable  privs           = null;
	private String     download_dir    = null;
	private Vector     views           = null;
	private Vector     products        = null;
	private Hashtable  preferences     = null;
	private String     prefix          = null;
	private Hashtable  file_filter     = null;
	private Vector     queries         = null;
	private Hashtable  data_server     = null;

	/**
	 * Creates the five collections with capacity 5, so a new user has no privileges and empty
	 * views, products, preferences and queries.
	 */
	public IServerUser()
	{
		views           = new Vector(5);
		products        = new Vector(5);
		privs           = new Hashtable(5);
		preferences     = new Hashtable(5);
		queries         = new Vector(5);
	}

	/**
	 * Keeps the caller's Vector itself, so later changes to it show here; passing null replaces
	 * the empty vector from the constructor.
	 */
	public void setViews(Vector views)
	{
		this.views = views;
	}

	public Vector getViews()
	{
		return views;
	}

	public void setQueries(Vector queries)
	{
		this.queries = queries;
	}

	public Vector getQueries()
	{
		return queries;
	}

	public void setProducts(Vector products)
	{
		this.products = products;
	}

	public Vector getProducts()
	{
		return products;
	}

	public void setPreferences(Hashtable preferences)
	{
		this.preferences = preferences;
	}

	public Hashtable getPreferences()
	{
		return preferences;
	}

	/**
	 * Returns null both when the preferences table is null and when the key is absent, so callers
	 * cannot tell the two apart.
	 */
	public Object getPreference(String name)
	{
		Hashtable prefs = getPreferences();
		if ( prefs != null )
		{
			return preferences.get(name);
		}
		return null;
	}

	public void setPrefix(String prefix)
	{
		this.prefix = prefix;
	}

	public String getPrefix()
	{
		return prefix;
	}

	public void setFileFilter(Hashtable file_filter)
	{
		this.file_filter = file_filter;
	}

	public Hashtable getFileFilter()
	{
		return file_filter;
	}

	public void setDataServer(Hashtable data_server)
	{
		this.data_server = data_server;
	}

	public Hashtable getDataServer()
	{
		return data_server;
	}

	/**
	 * Normalizes the corners into min and max per axis, e.g. setRange(10, 5, 2, 8) stores minX=2,
	 * maxX=10, minY=5, maxY=8; equal values take the else branch with the same result. Needs a
	 * non-null preferences table.
	 */
	public void setRange(double x1, double y1, double x2, double y2)
	{
		if ( x1 < x2 )
		{
			preferences.put("range.minX", new Double(x1));
			preferences.put("range.maxX", new Double(x2));
		}
		else
		{
			preferences.put("range.minX", new Double(x2));
			preferences.put("range.maxX", new Double(x1));
		}
		if ( y1 < y2 )
		{
			preferences.put("range.minY", new Double(y1));
			preferences.put("range.maxY", new Double(y2));
		}
		else
		{
			preferences.put("range.minY", new Double(y2));
			preferences.put("range.maxY", new Double(y1));
		}
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public String getPassword()
	{
		return password;
	}

	public void setBase(String base)
	{
		this.base = base;
	}

	public String getBase()
	{
		return base;
	}

	/**
	 * Adding a name twice leaves one entry; Hashtable rejects a null key, so priv must not be
	 * null.
	 */
	public void setPrivilege(String priv)
	{
		privs.put(priv, "");
	}

	/**
	 * Clears first, so the vector replaces the whole set rather than adding to privileges from
	 * earlier calls.
	 */
	public void setPrivileges(Vector p)
	{
		privs.clear();
		Enumeration e = p.elements();
		while ( e.hasMoreElements() )
		{
			privs.put(e.nextElement(),"");
		}
	}

	public void setDownloadDir(String dir)
	{
		download_dir = dir;
	}

	public String getDownloadDir()
	{
		return download_dir;
	}

	/**
	 * Download is allowed exactly when a directory has been set.
	 */
	public boolean canDownload()
	{
		return ( download_dir != null );
	}

	/**
	 * Builds a new Vector from the keys, so changing it does not change the user's privileges; its
	 * order follows Hashtable enumeration, not insertion.
	 */
	public Vector getPrivileges()
	{
		Vector p = new Vector(privs.size());
		Enumeration e = privs.keys();
		while ( e.hasMoreElements() )
		{
			p.addElement(e.nextElement());
		}
		return p;
	}

	/**
	 * Any user holding ADMIN passes every privilege check.
	 */
	public boolean hasPrivilege(String priv)
	{
		return ( privs.get(priv) != null ||
		         privs.get(ADMIN) != null );
	}

	/**
	 * Matches keys case-insensitively on the prefix, e.g. "UPLOAD_maps" counts but plain "upload"
	 * does not; the loop runs to the end even after a match.
	 */
	public boolean canUpload()
	{
		boolean canupload = false;
		Enumeration e = privs.keys();
		while ( e.hasMoreElements() )
		{
			String p = (String)e.nextElement();
			if ( p.toLowerCase().startsWith(UPLOAD+"_") )
			{
				canupload = true;
			}
		}
		return( canupload || hasAdminPrivilege() );
	}

	public boolean hasAdminPrivilege()
	{
		return hasPrivilege(ADMIN);
	}

	public boolean hasOrderManagerPrivilege()
	{
		return hasPrivilege(ORDER);
	}

	public boolean hasClientPrivilege()
	{
		return hasPrivilege(CLIENT);
	}

	public boolean hasMultiSessionPrivilege()
	{
		return hasPrivilege(MULTI);
	}

	/**
	 * Writes a readable dump to standard output, masking the password.
	 */
	public void display()
	{
		System.out.println("user");
		System.out.println("   name = "+name);
		// never print the password itself
		System.out.println("   password = "+(password != null ? "****" : null));
		System.out.println("   prefix = "+prefix);
		System.out.println("   privileges");
		Enumeration e = getPrivileges().elements();
		while ( e.hasMoreElements() )
		{
			System.out.println("      priv="+e.nextElement());
		}
		System.out.println("   views");
		Enumeration e1 = getViews().elements();
		while ( e1.hasMoreElements() )
		{
			System.out.println("      view="+e1.nextElement());
		}
		System.out.println("   queries");
		Enumeration e2 = getQueries().elements();
		while ( e2.hasMoreElements() )
		{
			System.out.println("      query="+e2.nextElement());
		}
		System.out.println("   products");
		Enumeration e3 = getProducts().elements();
		while ( e3.hasMoreElements() )
		{
			System.out.println("      prod="+e3.nextElement());
		}
		System.out.println("   preferences");
		// Each preference key is cast to String, so a non-string key throws ClassCastException
		// here.
		Enumeration e4 = getPreferences().keys();
		while ( e4.hasMoreElements() )
		{
			String k = (String)e4.nextElement();
			System.out.println("      "+k+" = "+getPreferences().get(k));
		}
		// Only file_filter is guarded, because it has no default table from the constructor.
		if ( getFileFilter() != null )
		{
			System.out.println("   file_filter");
			Enumeration e5 = getFileFilter().keys();
			while ( e5.hasMoreElements() )
			{
				System.out.println("      filter="+e5.nextElement());
			}
		}
		System.out.println("end_user");
	}

	/**
	 * Entries are written in a fixed order under names that readFrom must match exactly; null
	 * fields are passed to write2 as they are.
	 */
	public void writeTo(SerialOutputStream o)
	{
		o.openComplexObject("USER");
		o.write2("name",getName());
		o.write2("password",getPassword());
		o.write2("based_on",getBase());
		o.write2("privileges",getPrivileges());
		o.write2("download_dir",getDownloadDir());
		o.write2("views",getViews());
		o.write2("queries",getQueries());
		o.write2("products",getProducts());
		o.write2("preferences",getPreferences());
		o.write2("prefix",getPrefix());
		o.write2("file_filter",getFileFilter());
		o.write2("data_server",getDataServer());
		o.closeComplexObject();
	}

	/**
	 * Reads name tokens until "}" or the end of input; each known name reads one value, casts it
	 * and calls the setter, and names missing from the stream leave the current values untouched.
	 * Returns this instance so callers can use it as the read object.
	 */
	public Object readFrom(SerialInputStream i)
	{
		while(true)
		{
			String t = i.readNextToken();
			if ( t == null || t.compareTo("}") == 0 )
			{
				break;
			}
			else
			if ( t.compareTo("name") == 0 )
			{
				setName((String)i.read());
			}
			else
			if ( t.compareTo("password") == 0 )
			{
				setPassword((String)i.read());
			}
			else
			if ( t.compareTo("based_on") == 0 )
			{
				setBase((String)i.read());
			}
			else
			if ( t.compareTo("privileges") == 0 )
			{
				// Goes through setPrivileges, so the stream's list replaces the whole privilege
				// set built by the constructor or earlier reads.
				setPrivileges((Vector)i.read());
			}
			else
			if ( t.compareTo("download_dir") == 0 )
			{
				setDownloadDir((String)i.read());
			}
			else
			if ( t.compareTo("views") == 0 )
			{
				setViews((Vector)i.read());
			}
			else
			if ( t.compareTo("queries") == 0 )
			{
				setQueries((Vector)i.read());
			}
			else
			if ( t.compareTo("products") == 0 )
			{
				setProducts((Vector)i.read());
			}
			else
			if ( t.compareTo("preferences") == 0 )
			{
				setPreferences((Hashtable)i.read());
			}
			else
			if ( t.compareTo("prefix") == 0 )
			{
				setPrefix((String)i.read());
			}
			else
			if ( t.compareTo("file_filter") == 0 )
			{
				setFileFilter((Hashtable)i.read());
			}
			else
			if ( t.compareTo("data_server") == 0 )
			{
				setDataServer((Hashtable)i.read());
			}
			else
			{
				// skip the value of an unknown token
				i.read();
			}
		}
		return this;
	}
}
