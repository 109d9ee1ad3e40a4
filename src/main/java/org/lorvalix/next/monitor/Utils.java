/*
 * Gives out new IDs from one shared hex UUID generator, one caller at a time through the class
 * lock, and reports the local host's IP address as text.
 */
package org.lorvalix.next.monitor;

import java.net.InetAddress;

import org.lorvalix.persistent.id.UUIDGenerator;
import org.lorvalix.persistent.id.UUIDHexGenerator;

public class Utils {

	private static UUIDGenerator generator = new UUIDHexGenerator();

	public static synchronized String getNewID() {
		return String.valueOf(generator.generate());
	}
	
	public static String getHostIP(){
		String retVal = null;
		try{
			 InetAddress  address    = InetAddress.getLocalHost();
			 retVal = address.getHostAddress();
		}catch(Throwable e){
			retVal = null;
		}
		return retVal;
	}
}
