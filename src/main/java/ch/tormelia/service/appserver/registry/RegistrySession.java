/*
 * Client for a remote registry on one server, where each operation is a numbered call under
 * service "Internal" and port "Registry" with its own HTTPCallClient built in the constructor.
 * Each method packs its parameters into the arguments field, executes the call, and, except
 * isAlive, turns any exception into a RegistryException with UNKNOWN_ERROR and the exception's
 * text.
 */
package ch.tormelia.service.appserver.registry;

import ch.tormelia.net.HTTPCallClient;

import java.util.Vector;

public class RegistrySession
{
  static final String service = "Internal";
  static final String port    = "Registry";

  private HTTPCallClient         isAliveCall;
  private HTTPCallClient         registerServerCall;
  private HTTPCallClient         unregisterServerCall;
  private HTTPCallClient         getServersCall;
  private HTTPCallClient         getServicesCall;
  private HTTPCallClient         updateServicesCall;

  private Vector                 arguments;
  private Vector                 results;
  
  public RegistrySession(String server)
  {
    // The clients differ only in the fourth argument, 1 to 6, which selects the remote call.
    isAliveCall          = new HTTPCallClient(server,service,port,1,0);
    registerServerCall   = new HTTPCallClient(server,service,port,2,0);
    unregisterServerCall = new HTTPCallClient(server,service,port,3,0);
    getServersCall       = new HTTPCallClient(server,service,port,4,0);
    getServicesCall      = new HTTPCallClient(server,service,port,5,0);
    updateServicesCall   = new HTTPCallClient(server,service,port,6,0);
  }

  public boolean isAlive()
  {
    try
    {
      arguments = new Vector(0);
      isAliveCall.execute(arguments);
    }
    catch(Exception e)
    {
      // Any exception from executing the call counts as not alive; the reply itself is never
      // examined.
      return false;
    }
    return true;
  }

  public void registerServer(String name, String url, String path_map) 
    throws RegistryException
  {
    try
    {
      // Order is positional: name, url and path_map become arguments 0, 1 and 2.
      arguments = new Vector(3);
      arguments.addElement(name);
      arguments.addElement(url);
      arguments.addElement(path_map);
      registerServerCall.execute(arguments);
    }
    catch(Exception e)
    {
      // Passing e.toString() as the message makes getMessage return that text instead of "unknown
      // error".
      throw new RegistryException(RegistryException.UNKNOWN_ERROR,e.toString());
    }
  }

  public void unregisterServer(String name) throws RegistryException
  {
    try
    {
      arguments = new Vector(1);
      arguments.addElement(name);
      unregisterServerCall.execute(arguments);
    }
    catch(Exception e)
    {
      throw new RegistryException(RegistryException.UNKNOWN_ERROR,e.toString());
    }
  }

  public Vector getServers() throws RegistryException
  {
    try
    {
      arguments = new Vector(0);
      results   = getServersCall.execute(arguments);
      // The reply's first element holds the list; an empty reply or a non-Vector element throws
      // inside the try and is reported as a RegistryException.
      return (Vector)results.elementAt(0);
    }
    catch(Exception e)
    {
      throw new RegistryException(RegistryException.UNKNOWN_ERROR,e.toString());
    }
  }

  public Vector getServices() throws RegistryException
  {
    try
    {
      arguments = new Vector(0);
      results   = getServicesCall.execute(arguments);
      return (Vector)results.elementAt(0);
    }
    catch(Exception e)
    {
      throw new RegistryException(RegistryException.UNKNOWN_ERROR,e.toString());
    }
  }

  public void updateServices(Vector services) throws RegistryException
  {
    try
    {
      arguments = new Vector(1);
      // The whole services Vector travels as one argument rather than being spread out.
      arguments.addElement(services);
      results   = updateServicesCall.execute(arguments);
    }
    catch(Exception e)
    {
      throw new RegistryException(RegistryException.UNKNOWN_ERROR,e.toString());
    }
  }
}
