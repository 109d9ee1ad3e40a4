/*
 * Stream-level serializer exception whose constructors only forward to XMLSerializerException,
 * with a plain message, a cause, or a message looked up by bundle key with a default and
 * arguments.
 */
package org.lorvalix.next.xml.io;

import org.lorvalix.next.i18n.ResourceBundle;
import org.lorvalix.next.xml.XMLSerializerException;

public class StreamException extends XMLSerializerException {
	private static final long serialVersionUID = 8457454636303691051L;
	public StreamException(Throwable cause) {
		super(cause);
	}
	public StreamException(String msg) {
		super(msg);
	}
	public StreamException(ResourceBundle bundle, String key,String defaultMsg,Object[] args){
		super(bundle,key,defaultMsg,args);
    }
	public StreamException(ResourceBundle bundle, String key,String defaultMsg,Object[] args,Throwable t){
    	super(bundle,key,defaultMsg,args,t);
    }
}
