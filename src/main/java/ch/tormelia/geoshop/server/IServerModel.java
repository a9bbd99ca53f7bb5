/*
 * Keeps a model name, an optional display name and an ordered list of unique topic names, and
 * writes or reads them as a MODEL complex object with name, display_name and topics entries.
 * readFrom adds topics through addTopic, so duplicate names in the input are dropped. writeTo
 * emits the display name's fallback to the model name, so a model read back always has a display
 * name set.
 */
package ch.tormelia.geoshop.server;

import ch.tormelia.io.Serial;
import ch.tormelia.io.SerialInputStream;
import ch.tormelia.io.SerialOutputStream;

import java.util.Enumeration;
import java.util.Vector;

public class IServerModel implements Serial {

       // ATTRIBUTES

    /**
     * Der Name des Modells
     */
    private String modelname;

    /**
     * Der  Displayname
     */
    private String displayname;

    /**
     * Die Topicnamen des Models
     */
    private Vector topicnames;

       // CONSTRUCTORS

    /**
     * Konstruktor
     */
    public IServerModel() {
    	topicnames = new Vector(20);
    }

    /**
     * Konstruktor
     */
    public IServerModel(String modelname) {
        this.modelname = modelname;
        topicnames     = new Vector(20);
    }

    /**
     * Konstruktor
     */
    public IServerModel(IServerModel m) {
        modelname     = m.modelname;
        displayname   = m.displayname;

        // The topics are copied into a new Vector, so adding or removing topics on the copy leaves
        // the source model unchanged.
        topicnames    = new Vector(20);
        Enumeration e = m.getTopicNames();
        while (e.hasMoreElements())
            topicnames.addElement((String)e.nextElement());
    }

       // PUBLIC METHODS

    /**
     * Setzt den Modellnamen
     */
    public void setModelName(String modelname) {
        this.modelname = modelname;
    }

    /**
     * Returniert den Modellnamen
     */
    public String getModelName() {
        return modelname;
    }
    
    /**
     * Setzt den Displayname
     */
    public void setDisplayName(String displayname) {
    	this.displayname = displayname;
    }
    
    /**
     * Returniert den Displaynamen, ohne Displaynamen den Modellnamen
     */
    public String getDisplayName() {
    	// Only null counts as unset; an empty string, as readFrom sets when the entry is missing,
    	// is returned as is.
    	if(displayname==null)
    	   return modelname;
    	else   
    	   return displayname;
    }
    
    /**
     * Returniert die Topicnamen
     */
    public Enumeration getTopicNames() {
        // The enumeration walks the live Vector; clearTopics swaps in a new Vector, so
        // enumerations taken earlier keep walking the old list.
        return topicnames.elements();
    }

	 /**
	 * Überprüft ob der Topicnamen existiert
	 */
	 public boolean isTopic(String topicname) {
		Enumeration e = getTopicNames();
		while (e.hasMoreElements()) {
			String name = (String)e.nextElement();
			if( name.equals(topicname) )
				return true;
		}
		return false;
	 }


    /**
     * Fügt den Topicnamen hinzu
     */
    public void addTopic(String topicname) {
        Enumeration e = topicnames.elements();
        while (e.hasMoreElements()) {
            String s = (String)e.nextElement();
            // The comparison is exact and case-sensitive; a name already present returns early,
            // which keeps the list free of duplicates.
            if (s.compareTo(topicname)==0)
                return;
        }
        topicnames.addElement(topicname);
    }

    /**
     * Entfernt den Topicnamen
     */
    public void removeTopic(String topicname) {
        Enumeration e = topicnames.elements();
        while (e.hasMoreElements()) {
            String s = (String)e.nextElement();
            if (s.compareTo(topicname)==0) {
                topicnames.removeElement(s);
                return;
            }
        }
    }

    /**
     * Entfernt alle Topicnamen
     */
    public void clearTopics() {
        topicnames = new Vector(20);
    }

    /**
     * Displayt den Inhalt des Objekts
     */
    public void display() {
        System.out.println("model "+getModelName());
        Enumeration e = topicnames.elements();
        while (e.hasMoreElements()) {
            String s = (String)e.nextElement();
            System.out.println("   topic "+s);
        }
        System.out.println("end_model "+getModelName());
    }

       // Serial

    public void writeTo(SerialOutputStream o) {

        // Topics are gathered into a fresh Vector so that a snapshot of the list is written.
        Vector topics = new Vector(20);

    	o.openComplexObject("MODEL");

        o.writeBuffer("name ");
    	o.write(getModelName());

    	o.writeBuffer("display_name ");
        // A model with no display name writes its model name here, e.g. name "roads" gives
        // display_name "roads".
        o.write(getDisplayName());
        
        Enumeration e = getTopicNames();
        while(e.hasMoreElements())
           topics.addElement(e.nextElement());
    	o.writeBuffer("topics ");
    	o.write(topics);

        o.closeComplexObject();
    }

    public Object readFrom(SerialInputStream i) {

       // An entry missing from the stream leaves its default, so a model without name or
       // display_name gets the empty string for both.
       String name = "";
       String dname = "";
       Vector topics = new Vector(20);

       while(true) {

          String t = i.readNextToken();
          // Reading stops at the object's closing brace or at the end of input.
          if((t==null)||(t.compareTo("}")==0))
             break;

          if(t.compareTo("name")==0) {
             name = (String)i.read();
             continue;
          }
          if(t.compareTo("display_name")==0) {
             dname = (String)i.read();
             continue;
          }
          if(t.compareTo("topics")==0) {
             topics = (Vector)i.read();
             continue;
          }
          // An unknown key still has its value read and discarded, so the next token read is again
          // a key.
          i.read();
       }

       setModelName(name);
       setDisplayName(dname);

       // A repeated name in the input keeps only its first occurrence.
       Enumeration e = topics.elements();
       while(e.hasMoreElements())
          addTopic((String)e.nextElement());

       return this;
    }

} // IServerModel
