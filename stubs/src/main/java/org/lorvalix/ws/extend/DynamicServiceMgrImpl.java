/*
 * Stand-in for the outside DynamicServiceMgrImpl, which is not served by any registry: a small
 * replacement written from its callers. It hands the work on to Axis2: each service becomes a POJO
 * service of the AxisServlet's configuration, whose object is the one handed in.
 */
package org.lorvalix.ws.extend;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletContextAttributeEvent;
import javax.servlet.ServletContextAttributeListener;

import org.apache.axis2.AxisFault;
import org.apache.axis2.Constants;
import org.apache.axis2.ServiceObjectSupplier;
import org.apache.axis2.context.ConfigurationContext;
import org.apache.axis2.description.AxisService;
import org.apache.axis2.description.WSDL2Constants;
import org.apache.axis2.engine.AxisConfiguration;
import org.apache.axis2.engine.MessageReceiver;
import org.apache.axis2.rpc.receivers.RPCInOnlyMessageReceiver;
import org.apache.axis2.rpc.receivers.RPCMessageReceiver;
import org.apache.axis2.transport.http.AxisServlet;

/**
 * Registered as a listener in web.xml: when the AxisServlet publishes its configuration context,
 * the services cached so far are deployed into it.
 */
public class DynamicServiceMgrImpl implements DynamicServiceMgr, ServletContextAttributeListener {

	private static final DynamicServiceMgrImpl instance = new DynamicServiceMgrImpl();

	/** the namespace in which the callers (Axis2BindingInvoker) name the operations */
	private static final String NAMESPACE = "http://lorvalix.ws";

	/** service name to interface name, and service name to the object that serves it */
	private static final Map<String, String> interfaces = new ConcurrentHashMap<String, String>();
	private static final Map<String, Object> objects = new ConcurrentHashMap<String, Object>();

	private static volatile AxisConfiguration axisConfiguration;

	public static DynamicServiceMgr getInstance() {
		return instance;
	}

	public void addService2Cache(String serviceName, String interfaceName, Object serviceObject) {
		interfaces.put(serviceName, interfaceName);
		objects.put(serviceName, serviceObject);
		AxisConfiguration config = axisConfiguration;
		if (config != null) {
			deploy(config, serviceName);
		}
	}

	public void removeService(String serviceName) {
		interfaces.remove(serviceName);
		objects.remove(serviceName);
		AxisConfiguration config = axisConfiguration;
		try {
			if (config != null && config.getService(serviceName) != null) {
				config.removeService(serviceName);
			}
		} catch (AxisFault e) {
			throw new IllegalStateException(e);
		}
	}

	private static void deploy(AxisConfiguration config, String serviceName) {
		try {
			Map<String, MessageReceiver> receivers = new HashMap<String, MessageReceiver>();
			receivers.put(WSDL2Constants.MEP_URI_IN_ONLY, new RPCInOnlyMessageReceiver());
			receivers.put(WSDL2Constants.MEP_URI_IN_OUT, new RPCMessageReceiver());
			AxisService service = AxisService.createService(interfaces.get(serviceName), config, receivers, NAMESPACE,
					NAMESPACE, Thread.currentThread().getContextClassLoader());
			service.setName(serviceName);
			service.addParameter(Constants.SERVICE_OBJECT_SUPPLIER, CachedObjectSupplier.class.getName());
			config.addService(service);
		} catch (AxisFault e) {
			throw new IllegalStateException(e);
		}
	}

	public void attributeAdded(ServletContextAttributeEvent event) {
		if (AxisServlet.CONFIGURATION_CONTEXT.equals(event.getName())) {
			axisConfiguration = ((ConfigurationContext) event.getValue()).getAxisConfiguration();
			for (String serviceName : interfaces.keySet()) {
				deploy(axisConfiguration, serviceName);
			}
		}
	}

	public void attributeReplaced(ServletContextAttributeEvent event) {
		attributeAdded(event);
	}

	public void attributeRemoved(ServletContextAttributeEvent event) {
		if (AxisServlet.CONFIGURATION_CONTEXT.equals(event.getName())) {
			axisConfiguration = null;
		}
	}

	/**
	 * Gives Axis2 the object handed in for a service.
	 */
	public static class CachedObjectSupplier implements ServiceObjectSupplier {
		public Object getServiceObject(AxisService service) {
			return objects.get(service.getName());
		}
	}
}
