/*
 * Carries Java-binding messages in two directions. invokeReference resolves the called operation
 * against the target port's interface and forwards the message to that port's own invoker.
 * invokeService runs the component implementation directly, inside a transaction when the
 * operation carries a TransactionTemplate.
 */
package org.lorvalix.sca.impl.java;

import org.lorvalix.next.core.SystemException;
import org.lorvalix.next.sca.Messages;
import org.lorvalix.persistent.transaction.TransactionDefinition;
import org.lorvalix.persistent.transaction.TransactionStatus;
import org.lorvalix.persistent.transaction.support.TransactionCallback;
import org.lorvalix.persistent.transaction.support.TransactionTemplate;
import org.lorvalix.sca.api.Component;
import org.lorvalix.sca.api.Message;
import org.lorvalix.sca.api.Operation;
import org.lorvalix.sca.api.Port;
import org.lorvalix.sca.impl.InterfaceUtil;
import org.lorvalix.sca.invoke.AbstractBindingInvoker;

/**
 * JavaBinding调用类
 * <pre>
 * 将Java绑定与SCA容器中其他绑定连接起来, 
 * 完成从Reference到Service调用的消息转换和传输
 * </pre>       
 * @see         AbstractBindingInvoker
 */
public class JavaBindingInvoker extends AbstractBindingInvoker{
	
	public JavaBindingInvoker(Port p){
		super(p);
	}

	/**
	 * 实现引用调用, 消息发上层到底层为 invokeReference
	 */
	public Message invokeReference(Message msg) {
		Port port =   msg.getTo();
		// The message's operation is matched against the target port's interface, and the matched
		// operation is put into the message before forwarding, so the service side receives an
		// operation from its own interface.
		Operation op = InterfaceUtil.getMacthedOpration(port.getInterface(), msg.getOperation());
		if(op ==  null)
			throw new SystemException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.SCA.030",
					"{0}调用{1}时候找不到{2}对应的方法",
					new Object[]{msg.getTo().getName(),msg.getFrom().getName(),msg.getOperation().getName()}));
		msg.setOperation(op);
		Message ms = port.getInvoker(null).invoke(msg);
		return ms;     
	}

	/**
	 * 实现服务调用, 消息发上层到底层为 invokeService
	 */
	public Message invokeService(final Message msg) {
		final Operation op = msg.getOperation();
		TransactionDefinition td = op.getTransactionDefinition();
		// Only a TransactionTemplate can run the callback; any other definition, or none, falls
		// through to the plain call below.
		if (td != null && td instanceof TransactionTemplate) {
			// 基于事务的调用
			final Component com = port.getComponent();
			return (Message)((TransactionTemplate)td).execute(new TransactionCallback(){
				public Object doInTransaction (TransactionStatus status) {
					return (Message)com.getImplementation().invoke(msg);
				}
			});
		}
		// 非事务的调用
		return port.getComponent().getImplementation().invoke(msg);
	}
}
