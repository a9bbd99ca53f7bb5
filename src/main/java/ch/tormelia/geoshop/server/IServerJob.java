/*
 * Holds one server job as an id, an info text and a state code, and writes it as a single line
 * tagged JOB with the three values separated by spaces; readFrom restores the fields in the same
 * order writeTo emits them.
 */
package ch.tormelia.geoshop.server;

import ch.tormelia.io.Serial;
import ch.tormelia.io.SerialInputStream;
import ch.tormelia.io.SerialOutputStream;

public class IServerJob implements Serial {
	

   /**
    * The state codes run from 1 to 4, but the constructor stores any int without checking it.
    */
   public static final int STATE_STOPPED   = 1;
   public static final int STATE_WAITING   = 2;
   public static final int STATE_EXECUTING = 3;
   public static final int STATE_FINISHED  = 4;

	private int id;
	private String info;
	private int state;

	
	public IServerJob(int id, String info, int state) {
		this.id = id;
		this.info = info;
		this.state = state;
	}
	
	public int getId() {
		return id;
	}

	public String getInfo() {
		return info;
	}

   public int getState() {
      return state;
   }
	
	
	public IServerJob() {
    }
    
    public void writeTo(SerialOutputStream o) {
    	o.writeBuffer("JOB");
    	o.writeBuffer(" ");
    	o.writeBuffer(new Integer(id).toString());
    	o.writeBuffer(" ");
    	o.writeStringValue(info);
    	o.writeBuffer(" ");
    	o.writeBuffer(new Integer(state).toString());
        o.writeln();
    }

    public Object readFrom(SerialInputStream i) {
    	id = i.readInt();
    	info = i.readString();
    	state = i.readInt();
        return this;
    }
}
