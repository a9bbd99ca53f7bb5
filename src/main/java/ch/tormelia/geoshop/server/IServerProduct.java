/*
 * Holds one product's description: its name and display name, an optional bounding box, its models
 * with their topics, parameter and service tables, a file list, and the names of server-side
 * functions tied to the product. Models are kept unique by name, because addModel and addTopic
 * replace or reuse a model that has the same name. writeTo writes the product as a "PRODUCT"
 * object, and readFrom reads it back by matching each token to a field. The four bounds are null
 * until setRange or readFrom sets them, and the primitive getters for the bounds need them to be
 * set.
 */
package ch.tormelia.geoshop.server;

import ch.tormelia.io.Serial;
import ch.tormelia.io.SerialInputStream;
import ch.tormelia.io.SerialOutputStream;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class IServerProduct implements Serial {


       // ATTRIBUTES

    /**
     * Produktname
     */
    private String name;
    /**
     * Displayname des Produktes
     */
    private String display_name;
    /**
     * Die minimale X-Koordinate
     */
    private Double minX  = null;
    /**
     * Die minimale Y-Koordinate
     */
    private Double minY  = null;
    /**
     * Die maximale X-Koordinate
     */
    private Double maxX  = null;
    /**
     * Die maximale Y-Koordinate
     */
    private Double maxY  = null;
    /**
     * Liste mit den Models des Produktes
     */
    private Vector models;
    /**
     * Erweiterte Parameter für externes Plotting
     */
    private Hashtable params;
    /**
     * Server-Services
     */
    private Hashtable services;
    /**
     * Dateiliste bei reinen Downloadprodukten
     */
    private Vector files;
    /**
     * Der Name des Server-Preisf-Funktion
     */
    private String price_function = null;
    /**
     * Serverseitige Funktion die nach dem Sende des Auftrages aus
     * dem Client ausgeführt wird
     */
    private String on_sendorder   = null;
    /**
     * Der Name des zum Produkt gehörenden serverseitigen Vorverarbeitungs-Funktion
     */
    private String pre_execute    = null;
    /**
     * Der Name des zum Produkt gehörenden serverseitigen Nachverarbeitungs-Funktion
     */
    private String post_execute   = null;
    /**
     * Der Name des zum Produkt gehörenden serverseitigen Download-Funktion
     */
    private String post_download  = null;
    /**
     * Client des Produktes
     */
    private String client;

       // CONSTRUCTORS

    /**
     * Konstruktor
     */
    public IServerProduct() {
        // The bounds, display_name and client stay null here, so writeTo skips the range and
        // client, getDisplayName returns "" and getClient returns "all".
        name     = "";
        models   = new Vector(5);
        params   = new Hashtable(50);
        services = new Hashtable(5);
        files    = new Vector(10);
    }

    /**
     * Konstruktor
     */
    public IServerProduct(IServerProduct p) {
        // p must not be null, and its models, params and services must be non-null, because their
        // sizes are read here.
        name         = p.getName();
    	// getDisplayName falls back to the name, so a source with no display name gives a copy
    	// whose display_name equals p's name.
    	display_name = p.getDisplayName();
        // Reads the field directly instead of calling getClient, so an unset client stays null in
        // the copy instead of becoming "all" and later being written by writeTo.
        client       = p.client;
        // The Double objects are immutable, so sharing them is harmless, and a source with no
        // range gives a copy with null bounds.
        minX         = p.getMinXDouble();
        minY         = p.getMinYDouble();
        maxX         = p.getMaxXDouble();
        maxY         = p.getMaxYDouble();
        // Each model is passed to the IServerModel copy constructor, so the copy holds its own
        // model objects rather than p's references.
        models       = new Vector(p.getModels().size());
        Enumeration e = p.getModels().elements();
        while (e.hasMoreElements())
            models.addElement(new IServerModel((IServerModel)e.nextElement()));
        // This is a new table with the same keys and values, so adding keys to one product does
        // not affect the other, but the value objects are shared. Any key that is not a String
        // makes the cast fail with ClassCastException.
        params       = new Hashtable(p.getParams().size());
        Enumeration e1 = p.getParams().keys();
        while (e1.hasMoreElements()) {
           String key = (String)e1.nextElement();
           params.put(key,p.getParams().get(key));
        }
        services     = new Hashtable(p.getServices().size());
        Enumeration e2 = p.getServices().keys();
        while (e2.hasMoreElements()) {
           String key = (String)e2.nextElement();
           services.put(key,p.getServices().get(key));
        }
        // The files Vector itself is shared rather than copied, so adding a file through either
        // product shows up in both.
        files        = p.getFiles();
        price_function = p.getPriceFunction();
        on_sendorder   = p.getOnSendOrder();
        pre_execute    = p.getPreExecute();
        post_execute   = p.getPostExecute();
        post_download  = p.getPostDownload();
    }

       // PUBLIC METHODS

    /**
     * Setzt den Produktnamen
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returniert den Produktnamen
     */
    public String getName() {
        return name;
    }

    /**
     * Setzt den Displaynamen für das Produkt
     */
    public void setDisplayName(String display_name) {
    	this.display_name = display_name;
    }
    
    /**
     * Returniert den Displaynamen für das Produkt
     */
    public String getDisplayName() {
    	// A product without a display name shows its technical name instead.
    	if(display_name!=null)
    		return display_name;
    	else
    		return name;
    	
    }
    public void setClient(String client) {
    	this.client = client;
    }
    public String getClient() {
        // An unset client is reported as "all". writeTo still checks the raw field, so "all" is
        // never written for it.
        if(client == null)   return "all";
        else                 return client;
    }
    
    /**
     * Setzt die Boundary des Produktes
     */
    public void setRange(double minx, double miny, double maxx, double maxy) {
    	// Orders each axis so that min never exceeds max, whatever order the corners come in.
    	// Example: setRange(10, 5, 2, 8) takes the else branch for X, giving minX=2 and maxX=10,
    	// and the if branch for Y, giving minY=5 and maxY=8. Equal values take the else branch and
    	// give the same result.
    	if (minx<maxx) {
    		minX = new Double(minx); 
    		maxX = new Double(maxx);
    	}
    	else {
    		minX = new Double(maxx); 
    		maxX = new Double(minx);			
    	}
    	if (miny<maxy) {
    		minY = new Double(miny);
    		maxY = new Double(maxy);
    	}
    	else {
    		minY = new Double(maxy);
    		maxY = new Double(miny);			
    	}
    }

    /**
     * Returniert die minimale X-Koordinate des Produktes
     */
    public double getMinX() {
        // Unboxes the stored Double, so calling this before any range is set throws
        // NullPointerException. This holds for getMinY, getMaxX and getMaxY too.
        return minX.doubleValue();
    }
    /**
     * Returns the possibly null object, which lets the copy constructor carry over the "no range"
     * state.
     */
    public Double getMinXDouble() {
        return minX;
    }
    /**
     * Returniert die minimale Y-Koordinate des Produktes
     */
    public double getMinY() {
        return minY.doubleValue();
    }
    public Double getMinYDouble() {
        return minY;
    }
    /**
     * Returniert die maximale X-Koordinate des Produktes
     */
    public double getMaxX() {
        return maxX.doubleValue();
    }
    public Double getMaxXDouble() {
        return maxX;
    }
    /**
     * Returniert die maximale Y-Koordinate des Produktes
     */
    public double getMaxY() {
        return maxY.doubleValue();
    }
    public Double getMaxYDouble() {
        return maxY;
    }

    /**
     * Setzt die erweiterte Parameter-Liste
     */
    public void setParams(Hashtable params) {
        // The table is stored by reference, so later changes the caller makes to it are seen here.
        this.params = params;
    }
    /**
     * Returniert die erweiterte Parameter-Liste
     */
    public Hashtable getParams() {
        return params;
    }
    /**
     * Setzt die Server-Services
     */
    public void setServices(Hashtable services) {
        this.services = services;
    }
    /**
     * Returniert die Server-Services
     */
    public Hashtable getServices() {
        return services;
    }

    /**
     * Setzt die Dateiliste für reine Downloadprodukte
     */
    public void setFiles(Vector files) {
        this.files = files;
    }
    /**
     * Returniert die Dateiliste für reine Downloadprodukte
     */
    public Vector getFiles() {
        return files;
    }

    /**
     * Entfernt alle Modelle
     */
    public void clearModels() {
        // Replaces the Vector instead of clearing it, so a list obtained earlier from getModels
        // keeps its old contents.
        models = new Vector(5);
    }

    /**
     * Entfernt das gegebene Modell aus dem Produkt
     */
    public void removeModel(IServerModel model) {
        // Vector.removeElement removes only the first element that is equal to the argument.
        models.removeElement(model);
    }

    /**
     * Entfernt das Modell mit dem gegebenen Namen aus dem Produkt
     */
    public void removeModel(String mname) {
        // Only the first model whose name matches is removed. Breaking out right after the removal
        // avoids going on with the enumeration of a Vector that has just changed. A null name or
        // model name throws NullPointerException.
        Enumeration e = models.elements();
        while (e.hasMoreElements()) {
            IServerModel m = (IServerModel)e.nextElement();
            if (m.getModelName().compareTo(mname)==0) {
                removeModel(m);
                break;
            }
        }
    }

    /**
     * Fügt das gegebene Modell dem Produkt hinzu
     */
    public void addModel(IServerModel model) {
        // Dropping any model with the same name first keeps names unique, so the new model
        // replaces the old one and is placed at the end of the list.
        removeModel(model.getModelName());
        models.addElement(model);
    }

    /**
     * Setzt die Preisfunktion
     */
    public void setPriceFunction(String price_function) {
        this.price_function = price_function;
    }
    /**
     * Returniert die Preisfunktion
     */
    public String getPriceFunction() {
        return price_function;
    }
    /**
     * Setzt die Vorverarbeitung-Funktion
     */
    public void setPreExecute(String pre_execute) {
        this.pre_execute = pre_execute;
    }
    /**
     * Returniert die On-SendOrder-Funktion
     */
    public String getOnSendOrder() {
        return on_sendorder;
    }
    /**
     * Setzt die On-SendOrder-Funktion
     */
    public void setOnSendOrder(String on_sendorder) {
        this.on_sendorder = on_sendorder;
    }
    /**
     * Returniert die Vorverarbeitung-Funktion
     */
    public String getPreExecute() {
        return pre_execute;
    }
    /**
     * Setzt die Nachverarbeitung-Funktion
     */
    public void setPostExecute(String post_execute) {
        this.post_execute = post_execute;
    }
    /**
     * Returniert die Nachverarbeitung-Funktion
     */
    public String getPostExecute() {
        return post_execute;
    }
    /**
     * Setzt die Download-Funktion
     */
    public void setPostDownload(String post_download) {
        this.post_download = post_download;
    }
    /**
     * Returniert die Download-Funktion
     */
    public String getPostDownload() {
        return post_download;
    }

    /**
     * Setzt die Modelle im Produkt
     */
    public void setModels(Vector models) {
        this.models = models;
    }
    /**
     * Returniert die Modelle im Produkt
     */
    public Vector getModels() {
        return models;
    }

    /**
     * Displayt den Inhalt des Objekts
     */
    public void display() {
        // Prints the bounds (null when unset), each model with its topic names, and all parameters
        // to standard output.
        System.out.println("Product");
        System.out.println("   range "+minX+"/"+minY+" .. "+maxX+"/"+maxY);
        Vector mods = getModels();
        Enumeration e = mods.elements();
        while (e.hasMoreElements()) {
            IServerModel m = (IServerModel)e.nextElement();
            System.out.println("   "+m.getModelName());
            Enumeration e2 = m.getTopicNames();
            while (e2.hasMoreElements()) {
                String t = (String)e2.nextElement();
                System.out.println("      "+t);
            }
        }
        System.out.println("   params");
        Enumeration e2 = params.keys();
        while (e2.hasMoreElements()) {
            String p = (String)e2.nextElement();
            System.out.println("      "+p+" "+params.get(p));
        }
        System.out.println("end Product");
    }

    /**
     * Liefert true, wenn der Topic und das Model im Produkt selektiert sind
     */
    public boolean topicIsSelected(String model,String topic) {
    	// Checks every model with the given name, because setModels or readFrom can bring in
    	// duplicates. It returns true on the first topic that matches.
    	Enumeration modelEnum = models.elements();
    	while(modelEnum.hasMoreElements() ) {
    		IServerModel m = (IServerModel)modelEnum.nextElement();
    		if(!m.getModelName().equals(model))
    			continue;
    		Enumeration topicEnum = m.getTopicNames();
    		while(topicEnum.hasMoreElements()) {
    			String topicName = (String)topicEnum.nextElement();
    			if(topicName.equals(topic))
    				return true;
    		}
    	}
    	return false;
	}
	
    /**
     * Adds the topic to the first model with that name. If no such model exists, it creates one
     * through addModel.
     */
    public void addTopic(String model,String topic) {
        Enumeration e = models.elements();
        while (e.hasMoreElements()) {
            IServerModel m = (IServerModel)e.nextElement();
            if (m.getModelName().equals(model)) {
                m.addTopic(topic);
                return;
            }
        }
        IServerModel m = new IServerModel(model);
        m.addTopic(topic);
        addModel(m);
    }

	 /**
	  * Changes only the first model with that name and, unlike addTopic, creates nothing when the
	  * model is missing.
	  */
	 public void removeTopic(String model,String topic) {
        Enumeration e = models.elements();
        while (e.hasMoreElements()) {
            IServerModel m = (IServerModel)e.nextElement();
            if (m.getModelName().equals(model)) {
                m.removeTopic(topic);
                break;
            }
        }
    }

       // Serial

    public void writeTo(SerialOutputStream o) {

		o.openComplexObject("PRODUCT");
        o.write2("name",getName());
        // Writes the effective display name, so a product without one reads back with display_name
        // set to its name.
        o.write2("display_name",getDisplayName());
        // Left out when unset, so reading the product back keeps client null and getClient keeps
        // answering "all".
        if (client!=null) o.write2("client",getClient());
        // Only minX is checked. It stands for the whole box, since setRange always sets all four
        // bounds together.
        if (minX!=null) {
        	o.write2("minX",new Double(getMinX()));
        	o.write2("minY",new Double(getMinY()));
        	o.write2("maxX",new Double(getMaxX()));
        	o.write2("maxY",new Double(getMaxY()));
        }
        o.write2("models",getModels());
        o.write2("params",getParams());
        o.write2("services",getServices());
        // Left out when empty. getFiles must not return null here, or this line throws
        // NullPointerException.
        if(getFiles().size()>0) o.write2("files",getFiles());
        o.write2("price_function",getPriceFunction());
        o.write2("on_sendorder",getOnSendOrder());
        o.write2("pre_execute",getPreExecute());
        o.write2("post_execute",getPostExecute());
        o.write2("post_download",getPostDownload());
        o.closeComplexObject();
    }

    public Object readFrom(SerialInputStream i) {

       while(true) {

          // Each field appears as a name token followed by its value, which i.read() then
          // consumes. A null token or "}" ends the object.
          String t = i.readNextToken();
          if((t==null)||(t.compareTo("}")==0))
             break;

          // A field missing from the stream keeps its current value, such as the defaults from the
          // constructor.
          if(t.compareTo("name")==0) {
             name = (String)i.read();
             continue;
          }
          if(t.compareTo("display_name")==0) {
          	 display_name = (String)i.read();
          	 continue;
          }
          if(t.compareTo("client")==0) {
             client = (String)i.read();
             continue;
          }
          if(t.compareTo("minX")==0) {
             // The stream must give a Double here, or the cast throws ClassCastException.
             minX = (Double)i.read();
             continue;
          }
          if(t.compareTo("minY")==0) {
             minY = (Double)i.read();
             continue;
          }
          if(t.compareTo("maxX")==0) {
             maxX = (Double)i.read();
             continue;
          }
          if(t.compareTo("maxY")==0) {
             maxY = (Double)i.read();
             continue;
          }
          if(t.compareTo("models")==0) {
             models = (Vector)i.read();
             continue;
          }
          if(t.compareTo("params")==0) {
             params = (Hashtable)i.read();
             continue;
          }
          if(t.compareTo("services")==0) {
             services = (Hashtable)i.read();
             continue;
          }
          if(t.compareTo("files")==0) {
             files = (Vector)i.read();
             continue;
          }
          if(t.compareTo("price_function")==0) {
             price_function = (String)i.read();
             continue;
          }
          if(t.compareTo("on_sendorder")==0) {
             on_sendorder = (String)i.read();
             continue;
          }
          if(t.compareTo("pre_execute")==0) {
             pre_execute = (String)i.read();
             continue;
          }
          if(t.compareTo("post_execute")==0) {
             post_execute = (String)i.read();
             continue;
          }
          if(t.compareTo("post_download")==0) {
             post_download = (String)i.read();
             continue;
          }
          // An unknown name still has its value consumed, so the next token read is again a field
          // name.
          i.read();
       }

        // Only minX is tested, so a stream that has minX but lacks another bound fails on
        // unboxing. Running the values through setRange reorders swapped bounds: a stored minX of
        // 10 and maxX of 2 become 2 and 10.
        if(minX!=null)
       	setRange(minX.doubleValue(),minY.doubleValue(),maxX.doubleValue(),maxY.doubleValue());

        // Returns this same object with its fields filled in, not a new instance.
        return this;
    }

} // IServerProduct
