/*
 * Binds, unbinds and looks up remote objects in RMI registries, turning each checked RMI or URL
 * exception into a RuntimeException. Registries used for binding are resolved per port and cached,
 * so registerService and unregisterService on the same port share one registry object. The URI
 * overloads run parseURL to get a name and port, then call the name-and-port overloads.
 * findService goes straight to the target host or URL without the cache.
 */
package org.lorvalix.sca.impl.rmi;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.rmi.Naming;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DefaultRMIHost implements RMIHost
{
	
	/**
	 * Keyed by the port as a decimal string, e.g. 1099 becomes "1099".
	 */
	private Map<String, Registry> rmiRegistries = new ConcurrentHashMap<String, Registry>();

	
	public void registerService(String serviceName, int port, Remote serviceObject)
    {
		try
		{
			// locate or create the registry for internal service endpoints
			Registry registry = rmiRegistries.get(Integer.toString(port));
			if (registry == null)
			{
				// getRegistry only builds a stub without contacting the port, so list() is the
				// real probe; if no registry answers, one is created in this JVM on that port.
				try
				{
					// try to locate an existing registry
					registry = LocateRegistry.getRegistry(port);
					// specifically see if things are working at this port
					registry.list();     // will throw exception on failure
				}
				catch (RemoteException e)
				{
					// create if one cannot be found
					registry = LocateRegistry.createRegistry(port);
				}
				rmiRegistries.put(Integer.toString(port), registry);
			}
		    // bind, not rebind: a name already taken fails with AlreadyBoundException, which is
		    // kept as the cause below.
		    registry.bind(serviceName, serviceObject);
		}
		catch (java.rmi.AlreadyBoundException are)
		{
			throw new RuntimeException(are);
		}
		catch (java.rmi.RemoteException re)
		{

			// Only the message and stack trace of the RemoteException are copied; it is not kept
			// as the cause.
			RuntimeException rmiExec = 
				new RuntimeException(re.getMessage());
				rmiExec.setStackTrace(re.getStackTrace());
			throw rmiExec;
		}
    }
	
	public void registerService(String serviceName, Remote serviceObject)
    {
		registerService(serviceName, Registry.REGISTRY_PORT, serviceObject);
    }

	
	public void unregisterService(String serviceName, int port)
	{
	   try
	   {
		   Registry registry = rmiRegistries.get(Integer.toString(port));
		   if (registry == null)
		   {
		      // No probe or creation here: the stub is cached as is, and any failure surfaces from
		      // unbind.
		      registry = LocateRegistry.getRegistry(port);
		      rmiRegistries.put(Integer.toString(port), registry);
		   }
		   registry.unbind(serviceName);
	   }
	   catch (java.rmi.RemoteException re)
	   {
	      RuntimeException rmiExec = 
	          new RuntimeException(re.getMessage());
	      rmiExec.setStackTrace(re.getStackTrace());
	      throw rmiExec;
	   }
	   catch (java.rmi.NotBoundException nbe)
	   {
	      throw new RuntimeException(nbe.getMessage());
	   }
	}
	
	public void unregisterService(String serviceName)
	{
		unregisterService(serviceName, Registry.REGISTRY_PORT);
	}
	

	 public Remote findService(String host, String port, String svcName)
	 {
	   Remote remoteService = null;
	   
	   // A null or empty host means localhost, and a null or empty port means RMI_DEFAULT_PORT.
	   // Integer.decode also takes hex or octal, e.g. "0x44B" gives 1099; a non-numeric port
	   // throws NumberFormatException.
	   host = ((host == null) || (host.length() <= 0) ? "localhost" : host);
	   int portNumber = 
	       ((port == null) || (port.length() <= 0) ? RMI_DEFAULT_PORT : Integer.decode(port));
	   try
	   {
	      Registry registry = LocateRegistry.getRegistry(host, portNumber);
	      if (registry != null)
	      {
	         remoteService = registry.lookup(svcName);
	      }
	   }
	   catch (java.rmi.RemoteException re)
	   {
	      RuntimeException rmiExec = 
	            new RuntimeException(re.getMessage());
	            rmiExec.setStackTrace(re.getStackTrace());
	      throw rmiExec;
	   }
	   catch (java.rmi.NotBoundException nbe)
	   {
	      throw new RuntimeException(nbe.getMessage());
	   }

	   return (remoteService);
	 }

	 public Remote findService(String uri)
	 {
	   Remote ret = null;
	   try
	   {
	      ret = Naming.lookup(uri);
	   }
	   catch (java.net.MalformedURLException mue)
	   {
	      throw new RuntimeException(mue.getMessage());
	   }
	   catch (java.rmi.RemoteException re)
	   {
	      RuntimeException rmiExec = 
	          new RuntimeException(re.getMessage());
	      rmiExec.setStackTrace(re.getStackTrace());
	      throw rmiExec;
	   }
	   catch (java.rmi.NotBoundException nbe)
	   {
	      throw new RuntimeException(nbe.getMessage());
	   }
	   return (ret);
	 }
	 
	 private static class ParsedNamingURL
	 {
	   String host;
	   int    port;
	   String name;
	    
	   ParsedNamingURL(String host, int port, String name)
	   {
	      this.host = host;
	      this.port = port;
	      this.name = name;
	   }
	 }

	 private static ParsedNamingURL parseURL(URI uri)
	     throws MalformedURLException
	 {
	   try
	   {
	      if ( uri.getFragment() != null )
	      {
	         throw new MalformedURLException(org.lorvalix.next.sca.Messages
				.getLocaleBundle().getLocaleMsg(
				"FRAMEWORK.SCA.040","invalid character, '#', in URL name: ")
				+ uri.getRawPath());
	      }

	      if ( uri.getQuery() != null )
	      {
	         throw new MalformedURLException(org.lorvalix.next.sca.Messages
		    			.getLocaleBundle().getLocaleMsg(
		    			"FRAMEWORK.SCA.041","invalid character, '?', in URL name: ")
		    			+ uri.getRawPath());
	      }

	      if ( uri.getUserInfo() != null )
	      {
	         throw new MalformedURLException(org.lorvalix.next.sca.Messages
		    			.getLocaleBundle().getLocaleMsg(
		    			"FRAMEWORK.SCA.042","invalid character, '@', in URL host: ")
		    			+ uri.getRawPath());
	      }

	      String scheme = uri.getScheme();
	      if ( scheme != null && !scheme.equals("rmi") )
	      {
	         throw new MalformedURLException(org.lorvalix.next.sca.Messages
	    			.getLocaleBundle().getLocaleMsg(
	    			"FRAMEWORK.SCA.043","invalid URL scheme: ")
	    			+ uri.getRawPath());
	      }

	      String name = uri.getPath();
	      if ( name != null )
	      {
	         if ( name.startsWith("/") )
	         {
	            name = name.substring(1);
	         }
	         if ( name.length() == 0 )
	         {
	            name = null;
	         }
	      }

	      String host = uri.getHost();
	      if ( host == null )
	      {
	         host = "";
	         // With no host and no parsed port, an authority such as ":2000" is rebuilt as
	         // "localhost:2000" so the URI can report its port; the returned host stays empty.
	         if ( uri.getPort() == -1 )
	         {
	            String authority = uri.getAuthority();
	            if ( authority != null && authority.startsWith(":") )
	            {
	               authority = "localhost" + authority;
	               uri = new URI(null, authority, null, null, null);
	            }
	         }
	      }

	      int port = uri.getPort();
	      if ( port == -1 )
	      {
	         port = Registry.REGISTRY_PORT;
	      }

	      return ( new ParsedNamingURL(host, port, name) );

	   }
	   catch (URISyntaxException e)
	   {
	      // Reached only when rebuilding the URI above fails.
	      throw (MalformedURLException) new MalformedURLException("invalid URL string: "
	    			+ uri.getRawPath()).initCause(e);
	   }
	 }

	 public void registerService(URI uri, Remote serviceObject)
	 {
	   ParsedNamingURL urlparse;
	   try
	   {
	      urlparse = parseURL(uri);
	   }
	   catch (MalformedURLException mue)
	   {
	      throw new RuntimeException(mue);
	   }
	   // An explicit port 0 is also mapped to 1099; a null name from an empty path is passed on
	   // unchanged.
	   registerService(urlparse.name, 
	                             (urlparse.port == 0 ? Registry.REGISTRY_PORT : urlparse.port), 
	                              serviceObject);
	 }

	 public void unregisterService(URI uri)
	 {
	   ParsedNamingURL urlparse;
	   try
	   {
	      urlparse = parseURL(uri);
	   }
	   catch (java.net.MalformedURLException mue)
	   {
	      throw new RuntimeException(mue);
	   }
	   unregisterService(urlparse.name,
	                               (urlparse.port == 0 ? Registry.REGISTRY_PORT : urlparse.port));
	 }


}
