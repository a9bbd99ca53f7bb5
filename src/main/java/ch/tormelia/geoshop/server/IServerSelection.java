package ch.tormelia.geoshop.server;

import ch.tormelia.io.Serial;
import ch.tormelia.io.SerialInputStream;
import ch.tormelia.io.SerialOutputStream;

import java.util.Hashtable;
import java.util.Vector;

public class IServerSelection implements Serial {

       // ATTRIBUTES

    /**
     * Minimale X-Koordinate
     */
    private double minX   = 675500;
    /**
     * Minimale Y-Koordinate
     */
    private double minY   = 245200;
    /**
     * Maximale X-Koordinate
     */
    private double maxX   = 676200;
    /**
     * Maximale Y-Koordinate
     */
    private double maxY   = 245700;

    /**
     * Liste von Selektionsparametern
     */
    private Vector params = new Vector(5);

    /**
     * Liste von Selektionsparametern für erweitere File-Plotter
     */
    private Hashtable file_filter;

    /**
     * Prefix für Filenamen und Serialnummern
     */
    private String prefix = null;

    /**
     * Name des Views das geplottet werden soll
     */
    private String view;

    /**
     * Liste etwelcher zu importierenden Objekt-IDs
     */
    private Vector ids;

    /**
     * Abfrage
     */
    private Hashtable query;
    
    
       // PUBLIC METHODS

    /**
     * Setzt die Abfrage
     */
    public void setQuery(Hashtable query) {
        this.query = query;
    }
    /**
     * Liefert die Abfrage
     */
    public Hashtable getQuery() {
        return query;
    }

    public void setIds(Vector ids) {
        this.ids = ids;
    }
    public Vector getIds() {
        return ids;
    }

    public void setView(String view) {
        this.view = view;
    }
    public String getView() {
        return view;
    }

    /**
     * Setzt die Liste von Selektionsparametern
     */
    public void setParams(Vector params) {
        this.params = params;
    }
    /**
     * Liefert die Liste von Selektionsparametern
     */
    public Vector getParams() {
        return params;
    }

    /**
     * Setzt das Prefix der Selektion
     */
    public void setPrefix(String prefix) {
        if (prefix!=null) this.prefix = prefix.toLowerCase();
        else              this.prefix = null;
    }
    /**
     * Liefert das Prefix der Selektion
     */
    public String getPrefix() {
        return prefix;
    }

    /**
     * Setzt die Liste von erweitereten Selektionsparametern für File-Plotter
     */
    public void setFileFilter(Hashtable file_filter) {
        this.file_filter = file_filter;
    }
    /**
     * Liefert die Liste von erweitereten Selektionsparametern für File-Plotter
     */
    public Hashtable getFileFilter() {
        return file_filter;
    }

    /**
     * Setzt das Selektionsgebiet
     */
    public void setRange(double minx, double miny, double maxx, double maxy) {
    	if (minx < maxx) {
    		minX = minx;
    		maxX = maxx;
    	}
    	else {
    		minX = maxx;
    		maxX = minx;
    	}
    	if (miny < maxy) {
    		minY = miny;
    		maxY = maxy;
    	}
    	else {
    		minY = maxy;
    		maxY = miny;
    	}
    }

    /**
     * Liefert die minimale X-Koordinate der Selektion
     */
    public double getMinX() {
        return minX;
    }
    /**
     * Liefert die minimale Y-Koordinate der Selektion
     */
    public double getMinY() {
        return minY;
    }
    /**
     * Liefert die maximale X-Koordinate der Selektion
     */
    public double getMaxX() {
        return maxX;
    }
    /**
     * Liefert die maximale Y-Koordinate der Selektion
     */
    public double getMaxY() {
        return maxY;
    }

    /**
     * Liefert die Fläche der Selektion
     */
    public double getArea() {
        return (maxX - minX) * (maxY - minY);
    }

    /**
     * Displayt den Inhalt des Objekts
     */
    public void display() {
        System.out.println("Selection");
        System.out.println("   range  "+minX+"/"+minY+" .. "+maxX+"/"+maxY);
        System.out.println("   prefix "+prefix);
        System.out.println("   params "+params);
        System.out.println("end Selection");
    }

       // Serial

    public void writeTo(SerialOutputStream o) {
		o.openComplexObject("SELECTION");
        o.write2("minX",new Double(getMinX()));
        o.write2("minY",new Double(getMinY()));
        o.write2("maxX",new Double(getMaxX()));
        o.write2("maxY",new Double(getMaxY()));
        o.write2("params",getParams());
        o.write2("view",getView());
        o.write2("ids",getIds());
        o.write2("query",getQuery());
        o.write2("prefix",getPrefix());
        o.write2("file_filter",getFileFilter());
        o.closeComplexObject();
    }

    public Object readFrom(SerialInputStream i) {

       double minX = 0,minY = 0,maxX = 0,maxY = 0;

       while(true) {

          String t = i.readNextToken();
          if((t==null)||(t.compareTo("}")==0))
             break;

          if(t.compareTo("minX")==0) {
             minX = ((Double)i.read()).doubleValue();
             continue;
          }
          if(t.compareTo("minY")==0) {
             minY = ((Double)i.read()).doubleValue();
             continue;
          }
          if(t.compareTo("maxX")==0) {
             maxX = ((Double)i.read()).doubleValue();
             continue;
          }
          if(t.compareTo("maxY")==0) {
             maxY = ((Double)i.read()).doubleValue();
             continue;
          }
          if(t.compareTo("params")==0) {
             params = (Vector)i.read();
             continue;
          }
          if(t.compareTo("view")==0) {
             view = (String)i.read();
             continue;
          }
          if(t.compareTo("ids")==0) {
             ids = (Vector)i.read();
             continue;
          }
          if(t.compareTo("query")==0) {
             query = (Hashtable)i.read();
             continue;
          }
          if(t.compareTo("prefix")==0) {
             prefix = (String)i.read();
             continue;
          }
          if(t.compareTo("file_filter")==0) {
             file_filter = (Hashtable)i.read();
             continue;
          }
          i.read();
       }

       setRange(minX,minY,maxX,maxY);
       return this;
    }

} // IServerSelection
