/*
 * Chooses and instantiates the DataSourceFactory implementation: getDefault scans every classpath
 * copy of a service resource, reads each first line through getString, and reflectively creates
 * the named class.
 */
package org.lorvalix.persistent.jdbc.datasource;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Enumeration;

import org.lorvalix.next.core.SystemException;
import org.lorvalix.next.jdbc.Messages;

public class DataSourceFactoryBuilder {
	// Reads the factory class name from the first line of each matching
	// META-INF/services resource; the last one found wins, otherwise
	// PropertyDataSourceFactoryImpl is used.
	public static DataSourceFactory getDefault(){
		String file="META-INF/services/org.lorvalix.persistent.jdbc.datasource.DataSourceFactory.properties";
		String className=PropertyDataSourceFactoryImpl.class.getName();
		try {
			Enumeration<URL> enumeration=DataSourceFactoryBuilder.class.getClassLoader().getResources(file);
			while(enumeration.hasMoreElements()){
				String str=getString(enumeration.nextElement());
				if(str!=null){
					className=str;
				}
				
			}
		} catch (IOException e1) {
			// A read failure is only printed, so the last name found so far or the fallback is
			// still used.
			e1.printStackTrace();
		}
		try {
			// The class needs a public no-argument constructor; a lookup, instantiation or cast
			// failure becomes a SystemException.
			Object factory=Class.forName(className).newInstance();
			return (DataSourceFactory)factory;
		} catch(Exception e){
			throw new SystemException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.JDBC.303", "创建DataSourceFactory对象出错:")+className,e);
		}
	}
	private static String getString(URL url) throws IOException{
		 InputStream istr = url.openStream();
		try{
			 BufferedReader rd=new BufferedReader(new InputStreamReader(istr));
			 // Only the first line is read, untrimmed; an empty resource yields null, so the loop
			 // keeps the earlier name.
			 return rd.readLine();
		}finally{
			 if(istr!=null){
				 istr.close();
			 }
		}
	}
}
