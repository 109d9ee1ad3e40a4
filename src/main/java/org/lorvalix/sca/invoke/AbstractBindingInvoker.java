/*
 * Base for binding invokers: whether the port is a Service is fixed at construction, and invoke
 * sends each message to invokeService for service ports or to invokeReference otherwise, returning
 * that method's result.
 */
package org.lorvalix.sca.invoke;

import org.lorvalix.sca.api.Message;
import org.lorvalix.sca.api.Port;
import org.lorvalix.sca.api.Service;

public abstract class AbstractBindingInvoker implements Invoker {
	protected String bindingType;
	protected String uri;
	private boolean isService;
	protected Port port;

	public AbstractBindingInvoker(Port port){
		// This is checked once, so the dispatch choice never changes for this invoker.
		this.isService = port instanceof Service;
		this.port = port;
	}
	public Message invoke(Message msg){
		Message ms = null;
		if(isService){
			msg = this.invokeService(msg);
		}else{
			msg = this.invokeReference(msg);
		}
		return msg;
	}
	public abstract Message invokeService(Message msg);
	public abstract Message invokeReference(Message msg);

}
