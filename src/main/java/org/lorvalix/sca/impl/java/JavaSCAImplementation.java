/*
 * Holds one component's Java implementation. The constructor scans the class for references,
 * create builds and wires the single instance, and invoke dispatches each message to the matching
 * method on that instance. create must run once before invoke; a second create fails, and invoke
 * before it throws. The method resolved for each operation is cached in a concurrent map.
 */
package org.lorvalix.sca.impl.java;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedExceptionAction;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.lorvalix.next.core.BusinessException;
import org.lorvalix.next.core.SystemException;
import org.lorvalix.next.sca.Messages;
import org.lorvalix.persistent.util.InitializingBean;
import org.lorvalix.sca.api.Component;
import org.lorvalix.sca.api.Message;
import org.lorvalix.sca.api.Operation;
import org.lorvalix.sca.api.Property;
import org.lorvalix.sca.api.Reference;
import org.lorvalix.sca.api.ReferenceWrapper;
import org.lorvalix.sca.api.Wire;
import org.lorvalix.sca.impl.AbstractImplementation;
import org.lorvalix.sca.impl.InterfaceUtil;
import org.lorvalix.sca.impl.ReferenceSet;
import org.lorvalix.sca.impl.WireImpl;

/**
 * <pre>
 * 
 * JavaSCAImplementation类
 * </pre>
 */
public class JavaSCAImplementation extends AbstractImplementation{
	
	//实现类
	private Class<? extends Object> implClass;
	//实现实例
	private Object impl;
	//引用列表
	private Map<String,ReferenceWrapper> foundReferences = new HashMap<String,ReferenceWrapper>();
	/**
	 * @param parent Component 
	 * @param implClass 
	 * @throws Exception
	 */
	public JavaSCAImplementation(Component parent,Class<? extends Object> implClass) throws Exception{
		super();
		setComponent(parent);
		this.implClass = implClass;
		scanReferences();
	}
	
	/**
	 * 解析类获取引用
	 * @throws Exception
	 */
	private void scanReferences() throws Exception{
		// Scanning calls setAccessible, so it runs as a privileged action; checked exceptions from
		// the scan come out wrapped in PrivilegedActionException.
		AccessController.doPrivileged(new PrivilegedExceptionAction<Object>(){
			public Object run() throws Exception{
			    JavaSCAHelper.scanReferences(implClass,foundReferences);
				return null;
			}		
		});	
	}
	
	/**
	 * 创建实现类的实例
	 */
	public void create() throws Exception {
		if(impl == null){
			impl = doCreate();
		}else{
			throw  new IllegalStateException(
	                new StringBuilder().append(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.SCA.035","Already created ")).append(implClass).toString());
		}
	}
	
	/**
	 * 进一步创建实现类的实例，引用值赋值及处理参数注入与@Init注解的方法
	 * @return 实现类的实例
	 * @throws Exception
	 */
	private Object doCreate() throws Exception {
		// Properties and the component name are set before references are wired, and
		// afterPropertiesSet and the @Init method run last, so they see a fully injected instance.
		Object impl = JavaSCAHelper.newInstance(implClass,foundReferences);
		List<Property> pros = getComponent().getProperties();
		if(pros.size() >0){
			JavaSCAHelper.setProperties(impl,implClass,pros);
		}
		Field f = JavaSCAHelper.findComponentNameField(impl.getClass());
		if(f != null){
			String compName = getComponent().getName();
			f.setAccessible(true);
			f.set(impl,compName);
		}
		Set keys = foundReferences.keySet();
		Iterator it = keys.iterator();
		List<Reference> list = getComponent().getReferences();
		String key = null;
		Reference rf = null;
		String isStrict = getComponent().getIsStrict();
		int length = list.size();
		while(it.hasNext()) {
			key = (String)it.next();
			rf = null;
			for(int i = 0; i < length; i++ ){
				// Reference names are compared ignoring case, so a field named orderService
				// matches a configured OrderService.
				if(list.get(i).getName().equalsIgnoreCase(key)){
					rf = list.get(i);
					break;
				}
			}
			if(rf == null){
				// With no strict flag configured, a reference found in the class but missing from
				// the configuration aborts creation.
				if(isStrict == null || isStrict == "false")
				    throw new SystemException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.SCA.036","没有配置对应的:{0}引用！",new Object[]{key}));
			}else{		
				// A ReferenceSet adds one wire per member through the same wrapper, so an array or
				// collection field collects every target, while a plain field keeps only the last
				// one.
				if(rf instanceof ReferenceSet){					
					List<Reference> refs = ((ReferenceSet)rf).getReferences();
					int l = refs.size();
					Reference tmp = null;
					Wire wire = null;
					for(int i = 0; i < l; i++){
						tmp = refs.get(i);
						wire = new WireImpl(tmp);
						foundReferences.get(key).add(impl,wire);
					}
				}else{
					Wire wire = new WireImpl(rf);
					foundReferences.get(key).add(impl,wire);
				}
			}
		}
		 // 后置注入
	    if (impl instanceof InitializingBean) {
	    	((InitializingBean)impl).afterPropertiesSet();
	    }
		Method m = JavaSCAHelper.findInit(impl.getClass());
		if(m != null){
			m.invoke(impl,JavaSCAHelper.EMPTY_ARGS);
		}
		return impl;
	}

	
    private Map<Operation,Method> mapping = new ConcurrentHashMap<Operation,Method>();
    
	/**
	 * 引用实现方法调用
	 */
	public Message invoke(Message msg) {
		if(impl == null)throw new SystemException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.SCA.037","名称为{0}组件实现没有创建成功！",new Object[]{getComponent().getName()}));
		// The Operation is the cache key; on a miss, the method is resolved on the implementation
		// class through InterfaceUtil and stored.
		Method method = mapping.get(msg.getOperation()); 
		if(method == null){     	
			try {
				method = InterfaceUtil.findMethod(implClass, msg.getOperation());
			} catch (NoSuchMethodException e) {
				throw new SystemException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.SCA.038",
				"组件实现中不存在服务接口中声明的{0}方法！",new Object[]{msg.getOperation().getName()}));
			}
			mapping.put(msg.getOperation(), method);
		}
		Object payload = msg.getBody();
		Object ret = null;
		try {  
			// A non-array body is passed as the single argument, an array body is spread out as
			// the arguments, and a null body means no arguments; e.g. an Object[]{a, b} body calls
			// method(a, b).
			if (payload != null && !payload.getClass().isArray()) {
				ret = method.invoke(impl, payload);
			}else{
				ret = method.invoke(impl, (Object[])payload);
			}
		}catch(InvocationTargetException e){//方法所抛出的异常 
			// Business and system exceptions from the implementation pass through unchanged, and
			// other runtime exceptions become a SystemException with the original message. Checked
			// exceptions get a generic invocation error, and reflection failures such as wrong
			// arguments fall to the outer catch.
			Throwable t = e.getTargetException();
			if(t instanceof BusinessException){
				throw(BusinessException)t;
			}else if(t instanceof SystemException){    			   
				throw (SystemException)t;
			}else if(t instanceof RuntimeException){               
				throw new SystemException(t.getMessage(),e);
			}else{
				throw new SystemException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.SCA.039","方法调用出错"),e);
			}
		}catch(Exception e){
			throw new SystemException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.SCA.039","方法调用出错"),e);
		}
		// The result replaces the body of the same message object, which is returned as the reply.
		msg.setBody(ret);
		return msg;
	}
}
