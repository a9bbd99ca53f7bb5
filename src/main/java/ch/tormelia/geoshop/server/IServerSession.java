/*
 * Holds a session id, its user and an age value, and serializes them as a SESSION complex object
 * of id, user and age entries, which readFrom reads back by key in any order.
 */
package ch.tormelia.geoshop.server;

import ch.tormelia.io.Serial;
import ch.tormelia.io.SerialInputStream;
import ch.tormelia.io.SerialOutputStream;

public class IServerSession implements Serial {

   // ATTRIBUTES
   private long id = 0;
	private IServerUser user = null;
	private long age;

   // CONSTRUCTOR
	public IServerSession(long id, IServerUser user, long age) {
		this.id = id;
		this.user = user;
		this.age = age;
	}
	
   // GET-METHODS
	public long getID() {
		return id;
	}
	
	public IServerUser getUser() {
		return user;
	}

	public long getAge() {
		return age;
	}
	
   // SERIAL
    public IServerSession() {
    }
    
    public void writeTo(SerialOutputStream o) {
    	o.openComplexObject("SESSION");
        // id and age are boxed as Long because readFrom casts the values it reads for these keys
        // to Long.
        o.write2("id",new Long(id));
        o.write2("user",user);
        o.write2("age",new Long(age));
        o.closeComplexObject();
    }

    public Object readFrom(SerialInputStream i) {

       for(;;) {
          String t;
          t = i.readNextToken();

          if((t==null)||(t.compareTo("}")==0))
             break;

          if(t.compareTo("id")==0) {
             id = ((Long)i.read()).longValue();
             continue;
          }
          if(t.compareTo("user")==0) {
          	user = (IServerUser)i.read();
             continue;
          }
          if(t.compareTo("age")==0) {
             age = ((Long)i.read()).longValue();
             continue;
          }
          // An unknown key has its value read and discarded; a field whose key is missing keeps
          // its current value, which is 0 or null on an object made by the no-argument
          // constructor.
          i.read();
       }
       return this;
    }
}
