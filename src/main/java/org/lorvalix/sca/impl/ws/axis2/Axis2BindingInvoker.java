/*
 * Sends a calling component's message either over Axis2 RPC to a web service endpoint or straight
 * to a locally registered service when the port URI carries the LSRR: prefix. invokeReference
 * resolves an LSRR target once and caches it in the fields to and jsondata, asking the remote
 * lookup in getInfoFromEsb only when ScaComponentFactory has no such service. The shared
 * RPCServiceClient is reconfigured for each call, and its transport is cleaned up afterwards. On
 * the service side, the message goes directly to the component implementation.
 */
package org.lorvalix.sca.impl.ws.axis2;

import javax.xml.namespace.QName;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONException;
import org.json.JSONObject;
import org.lorvalix.next.commons.prefs.Preferences;
import org.lorvalix.next.core.SystemException;
import org.lorvalix.next.sca.Messages;
import org.lorvalix.next.web.ApplicationContextHolder;
import org.lorvalix.sca.ScaComponentFactory;
import org.lorvalix.sca.api.Message;
import org.lorvalix.sca.api.Operation;
import org.lorvalix.sca.api.Port;
import org.lorvalix.sca.impl.InterfaceUtil;
import org.lorvalix.sca.invoke.AbstractBindingInvoker;
import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.Options;
import org.apache.axis2.rpc.client.RPCServiceClient;

public class Axis2BindingInvoker extends AbstractBindingInvoker{
	private static Log log = LogFactory.getLog(Axis2BindingInvoker.class);
	protected RPCServiceClient service = null;
	/**
	 * Holds the remote lookup result; once either this or to is set, later calls reuse it and no
	 * further resolution happens.
	 */
	private JSONObject jsondata = null;
	private Port to = null;
	
	public Axis2BindingInvoker(Port port) {
		super(port);
		try {
			service = new RPCServiceClient();
		} catch (AxisFault e) {
			log.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.SCA.007","创建RPCServiceClient客户端出错。"),e);
		}
	}

	/**
	 * Reads esbaddress from the root system preferences node, calls queryByName on that endpoint
	 * with the target name, and parses the first returned string as JSON. A missing or blank
	 * address, an Axis fault or unparsable JSON all surface as SystemException. The result is also
	 * stored in jsondata.
	 */
	private JSONObject getInfoFromEsb(String uri){
		Preferences node = ApplicationContextHolder.getApplicationContext().getSystemPreferences().node("/");
		String url = node.get("esbaddress",null);
		if(url == null||url.trim().equals("")){
			throw new SystemException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.SCA.008","没有在属性文件中定义esb的地址。"));
		}
		RPCServiceClient serv = null;
		try {
			serv = new RPCServiceClient();
			Options opts = serv.getOptions();
			opts.setTo(new EndpointReference(url));
			QName opQName = new QName("http://lorvalix.ws","queryByName");
			Object[] objs = (Object[]) serv.invokeBlocking(opQName, new Object[]{uri}, new Class[]{String.class});
			jsondata = new JSONObject((String)objs[0]);
			return jsondata;
		} catch (AxisFault e) {
			throw new SystemException(e);
		} catch (JSONException e) {
			throw new SystemException(e);
		}finally{
			try {
				serv.cleanupTransport();
			} catch (AxisFault e) {
				throw new SystemException(e);
			}
		}
	}
	
	public Message invokeReference(Message msg) {
		String uri = port.getUri("binding.ws");
		String url = "";
		Operation operation = msg.getOperation();
		QName opQName = new QName("http://lorvalix.ws",operation.getName());
		if(uri.startsWith("LSRR:")){
			// For LSRR:orderSvc, the name orderSvc is looked up in ScaComponentFactory first, and
			// the remote lookup is used only if that returns null.
			if(to == null && jsondata == null){
				String turi = uri.substring(5);
				to = ScaComponentFactory.getService(turi);
				if(to == null && jsondata == null)
					jsondata = getInfoFromEsb(turi);
			}
			if(to != null){
				msg.setTo(to);
				// The caller's operation is swapped for the matching one on the target interface;
				// a missing match raises SystemException naming both ends and the operation.
				Operation op = InterfaceUtil.getMacthedOpration(to.getInterface(), operation);
				if(op==null){
					throw new SystemException(Messages.getClientBundle()
								.getLocaleMsg("FRAMEWORK.SCA.009", "{0}调用{1}时候找不到{2}匹配的方法",
								new Object[]{msg.getTo().getName(), msg.getFrom().getName(), operation.getName()}));
				}
				msg.setOperation(op);
				// A local target bypasses SOAP entirely, and its invoker's reply message is
				// returned as is.
				Message ms = to.getInvoker(null).invoke(msg);
				return ms;
			}else if(jsondata != null){
				opQName = new QName("http://lorvalix.ws",operation.getName());
				// The url value from the lookup becomes the SOAP endpoint for this call.
				url = jsondata.getString("url");
				if(log.isDebugEnabled())
					log.debug(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.SCA.010", "webservice address :") + url);
			}
		}else{
			// Any URI without the LSRR: prefix is used verbatim as the endpoint address.
			url = uri;
		}
		// The options belong to the shared client, so each call overwrites the previous target and
		// action; the action is urn: plus the operation name, e.g. urn:getOrder.
		Options opts = service.getOptions();
		opts.setTo(new EndpointReference(url));
		opts.setTransportInProtocol("SOAP");
		opts.setAction("urn:" + operation.getName());
		Object ret = null;
		try {
			Class cls = operation.getOutputType().getPhysical();
			// A void output goes through invokeRobust, which returns nothing, so the reply body
			// becomes null. Otherwise the first element of the response, read as the declared
			// output class, is the result.
			if(cls == void.class){
				service.invokeRobust(opQName, (Object[]) msg.getBody());
			}else{
				Object[] objs = (Object[]) service.invokeBlocking(opQName, (Object[]) msg.getBody(), new Class[]{cls});
				ret = objs[0];
			}
		} catch (AxisFault e) {
			throw new SystemException(e);
		}finally{

			try {
				// Transport is released after every call, whether it succeeded or faulted.
				service.cleanupTransport();
			} catch (AxisFault e) {
				throw new SystemException(e);
			}
		}
		// The same message object is returned, with its argument array replaced by the result.
		msg.setBody(ret);
		return msg;
	}

	@Override
	public Message invokeService(Message msg) {
		return port.getComponent().getImplementation().invoke(msg);
	}
}
