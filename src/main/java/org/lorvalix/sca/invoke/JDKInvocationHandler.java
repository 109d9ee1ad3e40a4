/*
 * Converts a proxied method call into a message carrying the arguments and both ends of the wire.
 * A wire with a from port sends the call through that port's invoker for its first binding type,
 * or null when none is listed. Otherwise the to port's invoker runs it with the operation matched
 * against its interface. A wire with neither end raises SystemException, and the reply body is
 * returned.
 */
package org.lorvalix.sca.invoke;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.List;

import org.lorvalix.next.core.SystemException;
import org.lorvalix.next.sca.Messages;
import org.lorvalix.sca.api.Message;
import org.lorvalix.sca.api.Port;
import org.lorvalix.sca.api.Wire;
import org.lorvalix.sca.impl.InterfaceUtil;
import org.lorvalix.sca.impl.JavaOperationImpl;
import org.lorvalix.sca.impl.MessageImpl;

/**
 * 在调用servcie的时候，本invoker不做任何处理，直接交给实现类的invoker调用。
 * 
 * 在调用本服务reference的时候，找到reference对应的绑定类型，把调用交给对应绑定类型的invoker，由invoker执行。
 */
public class JDKInvocationHandler implements InvocationHandler {
	private Wire wire;
	
	public JDKInvocationHandler(Wire wire) {
		this.wire = wire;
	}

	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		Message msg = new MessageImpl();
		
		Port from = wire.getFrom();

		Port to = wire.getTo();
		
		msg.setBody(args);
		msg.setFrom(from);
		msg.setTo(to);
		Object ret = null;
		if(from != null){
			List<String> list = from.getBindingType();
			String bingdingType = null;
			if(list.size() > 0){
				bingdingType = from.getBindingType().get(0);
			}
			// No interface matching happens on this path; a binding invoker such as
			// Axis2BindingInvoker matches against the target itself.
			msg.setOperation(new JavaOperationImpl(method));
			ret = from.getInvoker(bingdingType).invoke(msg).getBody();
		}else if(to != null){
		 	msg.setOperation(InterfaceUtil.getMacthedOpration(to.getInterface(), new JavaOperationImpl(method)));
			msg = to.getInvoker(null).invoke(msg);
			
			ret = msg.getBody();
		}
		else {
			throw new SystemException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.SCA.058", "引用对应的服务不存在！"));
		}

		return ret;
	}

}
