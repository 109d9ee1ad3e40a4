/*
 * Builds the inherited in-memory component registry from the database through one shared
 * ComponentDao, then starts an RMI binding listener for each RMI-bound service that resolves with
 * a URI. refreshComponent later reloads a single component by id into the same registry.
 */
package org.lorvalix.sca.assembly.db;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;

import org.lorvalix.sca.api.BindingListener;
import org.lorvalix.sca.api.Component;
import org.lorvalix.sca.api.ComponentFactory;
import org.lorvalix.sca.api.Service;
import org.lorvalix.sca.impl.AbstractComponentFactory;
import org.lorvalix.sca.impl.rmi.RmiBindingListener;

public class DbComponentFactory extends AbstractComponentFactory {

	private static AbstractComponentFactory instance;

	public static final ComponentDao dao = new ComponentDao();

	public DbComponentFactory(){
	}
	
	/**
	 * 初始化所有的组件
	 */
	@Override
	public void init(ServletContext sc) {
		// Registry entries are keyed by component name, matching the map from getAllComponent.
		components.putAll(dao.getAllComponent());
		List list = dao.getAllListenerService("binding.rmi");
		Iterator it = list.iterator();
		String componentName = null;
		String serviceName = null;
		Map map = null;
		while (it.hasNext()) {
			map = (Map) it.next();
			componentName = (String) map.get("COM_NAME");
			serviceName = (String) map.get("SERVICE_NAME");
			Service sr = getService(componentName, serviceName);
			// 跳过找不到或未配置RMI地址的服务
			if (null==sr||sr.getUri("binding.rmi").trim().equals(""))
				continue;
			BindingListener bl = new RmiBindingListener(sr);
			listeners.add(bl);
			bl.start();
		}
	}
	
	/**
	 * Lazily creates one instance on first call; init must still be invoked separately to load
	 * components.
	 */
	public static ComponentFactory getInstance() {
		if (instance == null) {
			instance = new DbComponentFactory();			
		}
		return instance;
	}

	@Override
	public void refreshComponent(String id) {
		if(null==id||id.trim().equals(""))return ;
		Component comnew=dao.getComponentByComId(id);
		if(comnew==null)return;		
		String name=comnew.getName();
		Component com=components.get(name);
		// Lookup is by name, so a renamed component is added under its new name while the old
		// entry stays.
		if(com==null){
			components.put(name,comnew);
		}else{
			//刷新组件内容	
			com.setImplDesc(comnew.getImplDesc());
			com.setImplType(comnew.getImplType());
			com.setMoudleId(comnew.getMoudleId());
			com.refresh();
		}
	}

}
