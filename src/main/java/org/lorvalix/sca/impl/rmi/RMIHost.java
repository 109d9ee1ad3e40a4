/*
 * Contract for binding, unbinding and looking up RMI remote objects, addressed by name with an
 * optional port, by URI, or by host, port and name.
 */
package org.lorvalix.sca.impl.rmi;

import java.net.URI;
import java.rmi.Remote;

public interface RMIHost
{

	  public static final int RMI_DEFAULT_PORT = 1099;
	  
	  
	  public void registerService(String serviceName, int port, Remote serviceObject);
	  
	  public void registerService(String serviceName, Remote serviceObject);

	  public void registerService(URI uri, Remote serviceObject);

	 
	  public void unregisterService(String serviceName, int port);
	  
	  public void unregisterService(String serviceName);

	  public void unregisterService(URI uri);


	  public Remote findService(String host, String port, String svcName);
	  
	  public Remote findService(String uri);

}
