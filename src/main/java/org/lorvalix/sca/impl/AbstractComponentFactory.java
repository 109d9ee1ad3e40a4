/*
 * Keeps a name-keyed registry of components and resolves service and reference lookups against it.
 * Names of the form "component/port" or "component.port" are split by parseServiceName, then
 * matched against the component's services by name or its references by id. A local service lookup
 * wraps the found Service in a WireImpl and a ServiceReferenceImpl. A remote lookup instead builds
 * a bare ReferenceImpl carrying a binding type and URI. Components enter the registry through
 * addComponent, which rejects a duplicate name unless the current thread's reload flag is TRUE.
 */
package org.lorvalix.sca.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.next.core.SystemException;
import org.lorvalix.next.sca.Messages;
import org.lorvalix.sca.api.BindingListener;
import org.lorvalix.sca.api.Component;
import org.lorvalix.sca.api.ComponentFactory;
import org.lorvalix.sca.api.Reference;
import org.lorvalix.sca.api.Service;
import org.lorvalix.sca.api.Wire;
import org.osoa.sca.ServiceReference;

/**
 * 组件工厂抽象类，所有组件工厂需要继承此类
 * 
 */
public abstract class AbstractComponentFactory implements ComponentFactory {

	protected Log log = LogFactory.getLog(this.getClass());

	/**
	 * Shared registry keyed by component name. ConcurrentHashMap lets lookups run while components
	 * are added or removed, and getComponents hands out this same live map.
	 */
	protected Map<String, Component> components = new ConcurrentHashMap<String, Component>();

	/**
	 * Within this class the list is only read, by destroy, which stops each listener.
	 */
	protected List<BindingListener> listeners = new ArrayList<BindingListener>();

	/**
	 * Per-thread Boolean. Only when it holds TRUE for the calling thread does addComponent
	 * overwrite an existing component of the same name instead of throwing.
	 */
	protected ThreadLocal reloadFlag = new ThreadLocal();

	// 组件工厂的名称
	private String name = null;

	private String id;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void destroy() {
		// Each stop call is tried separately and its failure is only logged, so one failing
		// listener does not keep the rest from being stopped.
		for (int i = 0; i < listeners.size(); i++) {
			try {
				listeners.get(i).stop();
			} catch (Throwable t) {
				log.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.SCA.012", "停止sca的侦听服务时出错!"), t);
			}
		}
	}

	/**
	 * 根据服务名称获得服务代理
	 * 
	 * @param serviceName
	 * @return
	 */
	public <B> B getService(Class<B> callInterface, String serviceName) {
		ServiceReference<B> serviceReference = getServiceReference(callInterface, serviceName);
		// The base getServiceReference throws for both a missing component and a missing service,
		// so this null branch matters only when that method is overridden.
		if (serviceReference == null) {
			throw new RuntimeException(Messages.getLocaleBundle().getLocaleMsg(
				"FRAMEWORK.SCA.048", "Service not found: ")
				+ serviceName);
		}
		return serviceReference.getService();
	}

	/**
	 * 根据服务名称获得服务代理
	 * 
	 * @param name
	 * @return
	 */
	public <B> ServiceReference<B> getServiceReference(Class<B> callInterface, String name) {
		// names[0] is the component name. names[1] is the service name, or null when the input has
		// no separator.
		String[] names = parseServiceName(name);
		Component component = (Component) components.get(names[0]);
		if (component == null) {
			throw new SystemException(Messages.getClientBundle().getLocaleMsg(
				"FRAMEWORK.SCA.013", "找不到名称为{0}的组件。", new Object[] { names[0] }));
		}
		List<Service> services = component.getServices();
		int length = services.size();
		Service service = null;
		// Without a separator no service is searched and the lookup fails below. For example,
		// "orders" alone throws, while "orders/create" finds the service named create.
		if (names[1] != null) {
			for (int i = 0; i < length; i++) {
				if (services.get(i).getName().equals(names[1])) {
					service = services.get(i);
					break;
				}
			}
		}

		if (service == null) {
			// Reuses the missing-component message key, but fills it with the full input name so
			// the message shows both parts.
			throw new SystemException(Messages.getClientBundle().getLocaleMsg(
				"FRAMEWORK.SCA.013", "找不到名称为{0}的组件。", new Object[] { name }));
		}
		// The wire's reference side is null because the caller is not a declared reference; only
		// the target service is known.
		Wire wire = new WireImpl(null, service);
		ServiceReference sr = new ServiceReferenceImpl<B>(callInterface, wire);
		return sr;
	}

	/**
	 * 根据引入名称得到引入代理
	 * 
	 * @param comidreferenceId
	 * @return
	 */
	public Reference getReference(String comidreferenceId) {

		// A null name returns null here, which keeps parseServiceName from calling indexOf on
		// null.
		if (comidreferenceId == null) {
			return null;
		}
		String[] names = parseServiceName(comidreferenceId);
		return getReference(names[0], names[1]);

	}

	/**
	 * 根据引入名称得到引入代理
	 * 
	 * @param comId
	 * @param referenceId
	 * @return
	 */
	public Reference getReference(String comId, String referenceId) {
		// Unlike getServiceReference, a missing component yields null here rather than an
		// exception.
		Component component = (Component) components.get(comId);
		if (component == null) {
			return null;
		}
		List list = component.getReferences();
		int i;
		Reference reference = null;
		Reference referencereturn = null;
		// References are matched by id, not by name, and the first match wins. A null referenceId
		// or no match returns null.
		if (referenceId != null) {
			for (i = 0; i < list.size(); i++) {
				reference = (Reference) list.get(i);
				if (((Reference) reference).getId().equals(referenceId)) {
					referencereturn = reference;
					return referencereturn;
				}
			}
			return referencereturn;
		}
		else {
			return referencereturn;
		}
	}

	/**
	 * 根据组件名称和服务名称得到服务
	 * 
	 * @param comName
	 * @param serviceName
	 * @return
	 */
	public Service getService(String comName, String serviceName) {
		// Null arguments and unknown components return null rather than throwing. Services are
		// matched by name, and the first match is returned.
		if (serviceName == null || comName == null) {
			return null;
		}
		Component component = (Component) components.get(comName);
		if (component == null) {
			return null;
		}
		List list = component.getServices();
		Service service = null;
		Service servicereturn = null;
		for (int i = 0; i < list.size(); i++) {
			service = (Service) list.get(i);
			if (((Service) service).getName().equals(serviceName)) {
				servicereturn = service;
				break;
			}
		}
		return servicereturn;
	}

	/**
	 * 根据组件serviceID(comID/serviceID)得到服务
	 * 
	 * @param comIdserviceID
	 * @return
	 */
	public Service getService(String comIdserviceID) {
		String[] names = parseServiceName(comIdserviceID);
		// For example, "orders.create" splits into component "orders" and service "create". A name
		// without a separator gives a null service name, so the result is null.
		return getService(names[0], names[1]);
	}

	public Map<String, Component> getComponents() {
		return components;
	}

	public void addComponent(Component com) {
		String name = com.getName();
		// The flag is per thread. Only an explicit TRUE permits replacing an existing entry; both
		// null and FALSE make a duplicate name throw.
		Boolean isreload = ((Boolean) reloadFlag.get());
		if ((components.get(name) != null)
			&& ((isreload == null) || (isreload != null && (!isreload.booleanValue())))) {
			throw new SystemException(Messages.getClientBundle().getLocaleMsg(
				"FRAMEWORK.SCA.014", "重复注册名称为{0}的组件。", new Object[] { name }));
		}

		components.put(name, com);
	}

	/**
	 * 获得远程服务代理
	 */
	@SuppressWarnings("unchecked")
	public <B> B getService(Class<B> callInterface, String serviceName, String type) {
		// No registered component is consulted. A fresh ReferenceImpl carries the binding type,
		// with the service name stored as that binding's URI.
		Reference ref = new ReferenceImpl();
		ref.setBindingType(type);
		ref.setUri(type, serviceName);

		// This wire has only a reference side and no local target service, the reverse of the wire
		// built in getServiceReference.
		Wire wire = new WireImpl(ref, null);
		@SuppressWarnings("rawtypes")
		ServiceReference sr = new ServiceReferenceImpl<B>(callInterface, wire);
		return (B) sr.getService();
	}

	/**
	 * 解析服务名称 组件名称.服务名称 或者 组件名称/服务名称
	 * 
	 * @param serviceName
	 * @return
	 */
	private String[] parseServiceName(String serviceName) {
		String[] rets = new String[2];
		// A slash takes precedence over a dot wherever each appears, and only the first occurrence
		// splits. For example, "a.b/c" gives ["a.b", "c"] and "a.b.c" gives ["a", "b.c"]. A
		// trailing separator gives an empty second part, not null.
		int i = serviceName.indexOf('/');
		int j = serviceName.indexOf('.');
		if (i != -1) {
			rets[0] = serviceName.substring(0, i);
			rets[1] = serviceName.substring(i + 1);
		}
		else if (j != -1) {
			rets[0] = serviceName.substring(0, j);
			rets[1] = serviceName.substring(j + 1);
		}
		else {
			rets[0] = serviceName;
			rets[1] = null;
		}
		return rets;
	}
}
