/*
 * Reads and writes the component-assembly tables through one DataSource: components with their
 * services, references and properties, plus interfaces and modules. Read methods either map each
 * result row into the Component, Service, Reference, Property and Interface implementation
 * objects, or return DataSet or raw row-map results. Save methods turn Record objects into INSERT,
 * UPDATE and DELETE strings, chosen by each record's state (1 insert, 2 delete, 3 update). The
 * whole list then goes to one JdbcTemplate update call run through a TransactionTemplate. Each
 * value this class splices into SQL passes through escape, and each column name in built INSERT
 * and UPDATE statements passes through columnName.
 */
package org.lorvalix.sca.assembly.db;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.sql.DataSource;

import org.lorvalix.next.dao.RecordQuery;
import org.lorvalix.next.dao.SqlCreator;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.persistent.jdbc.core.JdbcTemplate;
import org.lorvalix.persistent.jdbc.datasource.DataSourceFactory;
import org.lorvalix.persistent.jdbc.datasource.DataSourceTransactionManager;
import org.lorvalix.persistent.jdbc.object.Queryer;
import org.lorvalix.persistent.transaction.TransactionStatus;
import org.lorvalix.persistent.transaction.support.TransactionCallback;
import org.lorvalix.persistent.transaction.support.TransactionTemplate;
import org.lorvalix.sca.api.Component;
import org.lorvalix.sca.api.Interface;
import org.lorvalix.sca.api.Property;
import org.lorvalix.sca.api.Reference;
import org.lorvalix.sca.api.Service;
import org.lorvalix.sca.impl.ComponentImpl;
import org.lorvalix.sca.impl.InterfaceImpl;
import org.lorvalix.sca.impl.PropertyImpl;
import org.lorvalix.sca.impl.ReferenceImpl;
import org.lorvalix.sca.impl.ServiceImpl;

public class ComponentDao {

	/**
	 * Base query without a WHERE clause; both getAllComponent overloads start from it, and the
	 * ParameterSet overload lets SqlCreator extend it.
	 */
	private String componentAllSql = "SELECT COM_ID,COM_NAME,MODULE_ID,COM_IMP_TYPE,COM_IMP,NOTE FROM FRM_COMPONENT";

	private String interfaceSql = "SELECT INTERFACE_ID,INTERFACE_NAME,INTERFACE_TYPE,INTERFACE_CONTENT,NOTE FROM FRM_INTERFACE";

	/**
	 * The caller appends a quoted COM_ID. The LEFT OUTER JOIN keeps services whose INTERFACE_ID
	 * has no FRM_INTERFACE row; their INTERFACE_TYPE and INTERFACE_CONTENT come back null.
	 */
	private String serviceSql = "SELECT SERVICE_ID,COM_ID,SERVICE_NAME,a.INTERFACE_ID,b.INTERFACE_TYPE,b.INTERFACE_CONTENT,BINDING_TYPE,URI,a.NOTE FROM FRM_SERVICE a LEFT OUTER JOIN FRM_INTERFACE b on a.INTERFACE_ID=b.INTERFACE_ID WHERE COM_ID=";

	private String referenceSql = "SELECT REFERENCE_ID,COM_ID,REFERENCE_NAME,a.INTERFACE_ID,b.INTERFACE_TYPE,b.INTERFACE_CONTENT,BINDING_TYPE,URI,a.NOTE FROM FRM_REFERENCE a LEFT OUTER JOIN FRM_INTERFACE b on a.INTERFACE_ID=b.INTERFACE_ID WHERE COM_ID=";

	/**
	 * Inner join that yields one COM_NAME/SERVICE_NAME row per service with the given binding
	 * type; the caller appends the quoted type.
	 */
	private String serviceListenerSql = "SELECT COM_NAME,SERVICE_NAME FROM FRM_COMPONENT a,FRM_SERVICE b WHERE a.COM_ID = b.COM_ID AND BINDING_TYPE=";

	private String propertySql = "SELECT COM_ID,PROPERTY_ID,PROPERTY_NAME,PROPERTY_VALUE FROM FRM_COM_PROPERTY WHERE COM_ID=";

	private String componnetSql = "SELECT COM_ID,COM_NAME,MODULE_ID,COM_IMP_TYPE,COM_IMP,NOTE FROM FRM_COMPONENT WHERE COM_ID=";

	private DataSource ds;

	public ComponentDao(DataSource ds) {
		this.ds = ds;
	}

	/**
	 * Takes the source registered as "dataSource" in the default DataSourceFactory.
	 */
	public ComponentDao() {
		this.ds = DataSourceFactory.defaultFactory.getDataSource("dataSource");
	}

	/** 获取所有的组件 */
	public Map getAllComponent() {
		// Result map is keyed by component name, not id, so two rows with the same COM_NAME leave
		// only the later one. NOTE is selected but not copied into the component.
		Component com = null;
		Queryer queryer = new Queryer(this.ds, this.componentAllSql);
		List list = queryer.execute();
		Iterator it = list.iterator();
		Map maps = new HashMap();
		Map map = null;
		while (it.hasNext()) {
			map = (Map) it.next();
			com = new ComponentImpl();
			com.setId((String) map.get("COM_ID"));
			com.setName((String) map.get("COM_NAME"));
			com.setImplDesc((String) map.get("COM_IMP"));
			com.setImplType((String) map.get("COM_IMP_TYPE"));
			com.setMoudleId((String) map.get("MODULE_ID"));
			maps.put(com.getName(), com);
		}
		return maps;
	}
	
	
	/**根据组件id获取组件
	 */
	public Component getComponentByComId(String comId){
		// Quotes are doubled before splicing, so an id ab'c yields WHERE COM_ID='ab''c'. Returns
		// null when no row matches, and the last row read if several do.
		Queryer queryer = new Queryer(this.ds, componnetSql+"'"+escape(comId)+"'");
		List list = queryer.execute();
		Iterator it = list.iterator();
		Component com = null;
		Map map = null;
		while (it.hasNext()) {
			map = (Map) it.next();
			com = new ComponentImpl();
			com.setId((String) map.get("COM_ID"));
			com.setName((String) map.get("COM_NAME"));
			com.setImplDesc((String) map.get("COM_IMP"));
			com.setImplType((String) map.get("COM_IMP_TYPE"));
			com.setMoudleId((String) map.get("MODULE_ID"));
		}
		return com;
	}
	
	

	/** 获取所有的组件 */
	public DataSet getAllComponent(ParameterSet set) {
		DataSet dataSet = null;
		// Query text comes from SqlCreator applied to the base SQL and the parameter set, and the
		// same set is then handed to queryDataSet.
		String getComponentSql= SqlCreator.getSimpleQuerySql(set, this.componentAllSql);
		RecordQuery queryer = new RecordQuery(this.ds,getComponentSql);
		dataSet = queryer.queryDataSet(set);
		return dataSet;
	}

	/** 获取组件对应的服务 */
	public List<Service> getServiceByCom(Component component) {

		// 初始化数据集
		Queryer queryer = new Queryer(this.ds, this.serviceSql+"'"+ escape(component.getId())+"'");
		List list = queryer.execute();
		List services = new ArrayList();
		Iterator it = list.iterator();
		Service service = null;
		Map map = null;
		while (it.hasNext()) {
			map = (Map) it.next();
			service = new ServiceImpl();
			service.setId((String) map.get("SERVICE_ID"));
			service.setName((String) map.get("SERVICE_NAME"));
			service.setBindingType((String) map.get("BINDING_TYPE"));
			// The URI is stored under the row's own binding type, so a service bound as
			// binding.rmi is later read back with getUri("binding.rmi").
			service.setUri((String) map.get("BINDING_TYPE"), (String)map.get("URI"));
			Interface callInterface = new InterfaceImpl();
			callInterface.setType((String) map.get("INTERFACE_TYPE"));
			callInterface.setId((String) map.get("INTERFACE_ID"));
			callInterface.setInterfaceContent((String) map.get("INTERFACE_CONTENT"));
			service.setInterface(callInterface);
			// Each service points back to the very Component passed in, so the caller's object
			// becomes shared by all returned services.
			service.setComponent(component);
			services.add(service);

		}
		return services;
	}

	public DataSet getServiceByComId(String comdId) {
		DataSet dataSet=null;
		// Unlike getServiceByCom, this reads FRM_SERVICE alone, so the DataSet carries
		// INTERFACE_ID but no interface type or content, and no parameter set is applied.
		RecordQuery queryer = new RecordQuery(this.ds,"SELECT SERVICE_ID,COM_ID,SERVICE_NAME,INTERFACE_ID,BINDING_TYPE,URI,NOTE FROM FRM_SERVICE WHERE COM_ID='"+escape(comdId)+"'");
		dataSet= queryer.queryDataSet(null);
		
		return dataSet;
	}

	public DataSet getPropertyByComId(String comdId) {
		DataSet dataSet=null;
		RecordQuery queryer = new RecordQuery(this.ds,"SELECT COM_ID,PROPERTY_ID,PROPERTY_NAME,PROPERTY_VALUE FROM FRM_COM_PROPERTY WHERE COM_ID='"+escape(comdId)+"'");
		dataSet= queryer.queryDataSet(null);
		return dataSet;
	}

	public DataSet getReferenceByComId(String comdId) {
		DataSet dataSet=null;
		RecordQuery queryer = new RecordQuery(this.ds,"SELECT REFERENCE_ID,COM_ID,REFERENCE_NAME,INTERFACE_ID,BINDING_TYPE,URI,NOTE FROM FRM_REFERENCE WHERE COM_ID='"+escape(comdId)+"'");
		dataSet= queryer.queryDataSet(null);
		return dataSet;
	}

	/** 获取组件对应的引用 */
	public List<Reference> getReferenceByCom(Component component) {

		// 初始化数据集
		Queryer queryer = new Queryer(this.ds, this.referenceSql+"'"+ escape(component.getId())+"'");
		List list = queryer.execute();
		List<Reference> references = new ArrayList<Reference>();
		Iterator it = list.iterator();
		Reference reference = null;
		Map map = null;
		while (it.hasNext()) {
			map = (Map) it.next();
			reference = new ReferenceImpl();
			reference.setId((String) map.get("REFERENCE_ID"));
			reference.setName((String) map.get("REFERENCE_NAME"));
			reference.setBindingType((String) map.get("BINDING_TYPE"));
			// As for services, the URI is keyed by the row's binding type.
			reference.setUri((String) map.get("BINDING_TYPE"), (String)map.get("URI"));

			Interface callInterface = new InterfaceImpl();
			callInterface.setType((String) map.get("INTERFACE_TYPE"));
			callInterface.setId((String) map.get("INTERFACE_ID"));
			callInterface.setInterfaceContent((String) map.get("INTERFACE_CONTENT"));
			reference.setInterface(callInterface);

			reference.setComponent(component);

			references.add(reference);
		}
		return references;
	}

	/** 获取组件对应的属性 */
	public List<Property> getPropertyByCom(Component component) {

		// 初始化数据集
		Queryer queryer = new Queryer(this.ds, this.propertySql+"'"+ escape(component.getId())+"'");
		List list = queryer.execute();
		List<Property> properties = new ArrayList<Property>();
		Iterator it = list.iterator();
		Property property = null;
		Map map = null;
		while (it.hasNext()) {
			map = (Map) it.next();
			property = new PropertyImpl();
			property.setId((String) map.get("PROPERTY_ID"));
			property.setName((String) map.get("PROPERTY_NAME"));
			// The value is passed on as the raw column object, not cast to String, and no
			// back-link to the component is set.
			property.setValue(map.get("PROPERTY_VALUE"));
			properties.add(property);
		}
		return properties;
	}

	/**
	 * Returns raw row maps with COM_NAME and SERVICE_NAME keys rather than Service objects; the
	 * factory's init passes "binding.rmi".
	 */
	public List getAllListenerService(String type) {
		// 初始化数据集
		Queryer queryer = new Queryer(this.ds, this.serviceListenerSql +"'" + escape(type) + "'");
		List list = queryer.execute();

		return list;
	}

	public DataSet getAllInterface(ParameterSet set) {
		// Same SqlCreator pattern as the paged component query; the parameter set shapes the SQL
		// text and is passed again to queryDataSet.
		String getInterfaceSql=SqlCreator.getSimpleQuerySql(set,this.interfaceSql);
		RecordQuery queryer = new RecordQuery(this.ds, getInterfaceSql);
		return queryer.queryDataSet(set);
	}

	
	
	// 保存组件相关sql
	String componentInsertSql = "INSERT INTO FRM_COMPONENT";
	/**
	 * Prefixes only; getInsertSql and getUpdateSql supply the column lists, and delete callers
	 * append their own WHERE clause.
	 */
	String serviceInsertSql = "INSERT INTO FRM_SERVICE";
	String referenceInsertSql = "INSERT INTO FRM_REFERENCE";
	String propertyInsertSql = "INSERT INTO FRM_COM_PROPERTY";
	// 修改组件相关sql
	String componentUpdateSql = "UPDATE FRM_COMPONENT";
	String serviceUpdateSql = "UPDATE FRM_SERVICE";
	String referenceUpdateSql = "UPDATE FRM_REFERENCE";
	String propertyUpdateSql = "UPDATE FRM_COM_PROPERTY";
	// 删除组件相关sql
	String componentDeleteSql = "DELETE FROM  FRM_COMPONENT";
	String serviceDeleteSql = "DELETE FROM FRM_SERVICE";
	String referenceDeleteSql = "DELETE FROM FRM_REFERENCE";
	String propertyDeleteSql = "DELETE FROM FRM_COM_PROPERTY";

	/**
	 * 保存组件及相关对象
	 */
	public void saveComponent(Record component, Record[] services, Record[] references, Record[] properties) {
		// jt is captured by the anonymous callback below, so it must stay effectively final.
		JdbcTemplate jt = new JdbcTemplate(ds);
		 List<String> sqls=new ArrayList<String>();
		 final String[] sql;
		// State 1 inserts the component and all children, 3 updates it and then handles children,
		// 0 handles children only, and 2 deletes everything under the COM_ID. Any other state
		// queues nothing.
		switch (component.getState()) {
		// A fresh UUID replaces any COM_ID already in the record and is copied into each child.
		// The component INSERT is queued ahead of its children, and children are inserted whatever
		// their own state.
		case 1:// 新增
			//生成组件主键
			component.set("COM_ID", UUID.randomUUID().toString());
			//组装Component Insert SQL
			sqls.add(this.componentInsertSql + this.getInsertSql(component));
			//组装服务INSERT sql
			if (services != null)
				for (int i = 0; i < services.length; i++) {
					// 组建与服务的关联
					services[i].set("COM_ID", component.get("COM_ID"));
					
					//添加服务主键
					services[i].set("SERVICE_ID", UUID.randomUUID().toString());
					//组装服务INSERT sql
					sqls.add(this.serviceInsertSql + this.getInsertSql(services[i]));
				}
			//组装ReferenceSql
			if (references != null) {
				for (int i = 0; i < references.length; i++) {
					// 组建与引用的关联
					references[i].set("COM_ID", component.get("COM_ID"));
					// The reference and property loops mirror the service loop: link by COM_ID,
					// then assign a new UUID key.
					references[i].set("REFERENCE_ID", UUID.randomUUID().toString());
					sqls.add(this.referenceInsertSql + this.getInsertSql(references[i]));
				}
			}
			//组装PROPERTY
			if (properties != null) {
				for (int i = 0; i < properties.length; i++) {
					// 组建与属性的关联
					properties[i].set("COM_ID", component.get("COM_ID"));
					properties[i].set("PROPERTY_ID", UUID.randomUUID().toString());
					sqls.add(this.propertyInsertSql + this.getInsertSql(properties[i]));
				}
			}
			break;
			
		// No break here: after the component UPDATE is queued, control falls into case 0, so the
		// children are processed by their own states too.
		case 3:// 修改
			//组装修改组件SQL
			sqls.add(this.componentUpdateSql + this.getUpdateSql(component, "COM_ID"));
		// The component row itself is not touched here; its record must still hold COM_ID, because
		// that value is copied into every child.
		case 0://其他
			//组装服务修改的SQL
			if (services != null) {
				for (int i = 0; i < services.length; i++) {
					// COM_ID is set before the state check, so inserted and updated children both
					// carry the parent link, even when the record did not supply it.
					services[i].set("COM_ID", component.get("COM_ID"));
					// Child states other than 1, 2 and 3 add no statement. Deletes match on the
					// child's own key only, not on COM_ID.
					switch (services[i].getState()) {
					case 1:// 新增
						services[i].set("SERVICE_ID", UUID.randomUUID().toString());
						sqls.add(this.serviceInsertSql + this.getInsertSql(services[i]));
						break;
					case 2:// 删除
				
						// The record must already hold SERVICE_ID; a null value would be escaped
						// to the text null.
						sqls.add(this.serviceDeleteSql + " WHERE SERVICE_ID='" + escape(services[i].get("SERVICE_ID")) + "'");
						break;
					case 3:// 修改
					
						sqls.add(this.serviceUpdateSql + this.getUpdateSql(services[i], "SERVICE_ID"));
						break;
					}
				}
			}
			//组装引用修改的SQL
			if (references != null) {
				for (int i = 0; i < references.length; i++) {
					references[i].set("COM_ID", component.get("COM_ID"));
					switch (references[i].getState()) {
					case 1:// 新增
						references[i].set("REFERENCE_ID", UUID.randomUUID().toString());
						sqls.add(this.referenceInsertSql + this.getInsertSql(references[i]));
						break;
					case 2:// 删除
						sqls.add(this.referenceDeleteSql + " WHERE REFERENCE_ID='" + escape(references[i].get("REFERENCE_ID")) + "'");
						break;
					case 3:// 修改
						sqls.add(this.referenceUpdateSql + this.getUpdateSql(references[i], "REFERENCE_ID"));
						break;
					}
				}
			}
			// Same per-state handling for properties, keyed by PROPERTY_ID.
			if (properties != null) {
				for (int i = 0; i < properties.length; i++) {
					properties[i].set("COM_ID", component.get("COM_ID"));
					switch (properties[i].getState()) {
					case 1:// 新增
						properties[i].set("PROPERTY_ID", UUID.randomUUID().toString());
						sqls.add(this.propertyInsertSql + this.getInsertSql(properties[i]));
						break;
					case 2:// 删除
						sqls.add(this.propertyDeleteSql + " WHERE PROPERTY_ID='" + escape(properties[i].get("PROPERTY_ID")) + "'");
						break;
					case 3:// 修改
						sqls.add(this.propertyUpdateSql + this.getUpdateSql(properties[i], "PROPERTY_ID"));
						break;
					}
				}
			}
			break;
		// Children are deleted by COM_ID before the component row, and the child arrays and their
		// states are ignored in this branch.
		case 2:// 删除
			sqls.add(this.serviceDeleteSql + " WHERE COM_ID='" + escape(component.get("COM_ID")) + "'");
			sqls.add(this.referenceDeleteSql + " WHERE COM_ID='" + escape(component.get("COM_ID")) + "'");
			sqls.add(this.propertyDeleteSql + " WHERE COM_ID='" + escape(component.get("COM_ID")) + "'");
			sqls.add(this.componentDeleteSql + " WHERE COM_ID='" + escape(component.get("COM_ID")) + "'");
			break;
		}
		// The list is copied into a final array so the anonymous callback can capture it.
		sql=new String[sqls.size()];
		sqls.toArray(sql);
		// Nothing queued, such as an unknown component state, means no transaction is opened at
		// all.
		if(sql.length==0)return;
		// 开启事务
		getTransactionTemplate(this.ds).execute(
				new TransactionCallback() {

					// All queued statements go to jt.update as one array inside the template's
					// transaction; the returned result is discarded by the caller.
					public Object doInTransaction(TransactionStatus arg0) {
						return jt.update(sql);
					}
				});
	}

	String interfaceInsertSql = "INSERT INTO FRM_INTERFACE";
	String interfaceUpdateSql = "UPDATE FRM_INTERFACE";
	String interfaceDeleteSql = "DELETE FROM FRM_INTERFACE";

	/**
	 * Unlike saveComponent, no key is generated on insert, so the record must already carry
	 * INTERFACE_ID. A state outside 1 to 3 queues nothing and returns early.
	 */
	public void saveInterface(Record Interface) {
		JdbcTemplate jt = new JdbcTemplate(ds);
		List<String> sqls=new ArrayList<String>();
		final String[] sql;
		switch (Interface.getState()) {
		case 1:// 新增
			sqls.add(this.interfaceInsertSql + this.getInsertSql(Interface));
			break;
		case 2:// 删除
			sqls.add(this.interfaceDeleteSql + " WHERE INTERFACE_ID='" + escape(Interface.get("INTERFACE_ID")) + "'");
			break;
		case 3:// 修改
			sqls.add(this.interfaceUpdateSql + this.getUpdateSql(Interface, "INTERFACE_ID"));
			break;
		}
		sql=new String[sqls.size()];
		sqls.toArray(sql);
		if(sql.length==0)return;
		getTransactionTemplate(this.ds).execute(
				new TransactionCallback() {
					public Object doInTransaction(TransactionStatus arg0) {
						return jt.update(sql);
					}
		});
	}

	private String moduleSql = "SELECT MODULE_ID,MODULE_NAME,PARENT_ID,IS_PHYSICS,NOTE,YULIU FROM FRM_MODULE";

	/**
	 * Unlike the component and interface queries, the SQL is not rewritten by SqlCreator; the
	 * parameter set goes straight to queryDataSet.
	 */
	public DataSet getAllModule( ParameterSet set) {
		RecordQuery queryer = new RecordQuery(this.ds, moduleSql);
		return queryer.queryDataSet(set);
	}

	String moduleInsertSql = "INSERT INTO FRM_MODULE";
	String moduleUpdateSql = "UPDATE FRM_MODULE";
	String moduleDeleteSql = "DELETE FROM FRM_MODULE";

	/**
	 * modules must not be null, since the loop reads its length. As in saveInterface, MODULE_ID is
	 * not generated and must be present for inserts.
	 */
	public void saveModules(Record[] modules) {
		JdbcTemplate jt = new JdbcTemplate(ds);
		List<String> sqls=new ArrayList<String>();
		final String[] sql;
		Record module;
		for (int i = 0; i < modules.length; i++) {// 循环处理每个模块
			module = modules[i];
			switch (module.getState()) {// 判断每个模块的操作方式
			case 1:// 新增
				sqls.add(this.moduleInsertSql
						+ this.getInsertSql(module));
				break;
			case 2:// 删除
				sqls.add(this.moduleDeleteSql
						+ " WHERE MODULE_ID='"
						+ escape(module.get("MODULE_ID")) + "'");
				break;
			case 3:// 修改
				sqls.add(this.moduleUpdateSql + this.getUpdateSql(module, "MODULE_ID"));
				break;
			}
		}
		sql=new String[sqls.size()];
		sqls.toArray(sql);
		// All module statements go through the same single transactional update, so they commit or
		// roll back as one group.
		if(sql.length==0)return;
		getTransactionTemplate(this.ds).execute(new TransactionCallback() {
			public Object doInTransaction(TransactionStatus arg0) {
				return jt.update(sql);
			}
		});
	}

	/**
	 * A new manager and template are built for every call; nothing is cached between saves.
	 */
	private static TransactionTemplate getTransactionTemplate(DataSource ds) {
		DataSourceTransactionManager manager = new DataSourceTransactionManager();
		manager.setDataSource(ds);
		TransactionTemplate template = new TransactionTemplate();
		template.setTransactionManager(manager);
		return template;
	}

	/** 转义SQL字符串字面量中的单引号 */
	private static String escape(Object value) {
		// A null value becomes the literal text "null", so the INSERT and UPDATE builders write SQL
		// NULL for null values before calling this. For example, O'Brien becomes O''Brien.
		return String.valueOf(value).replace("'", "''");
	}

	/** 校验列名为合法的SQL标识符 */
	private static String columnName(String key) {
		// For example COM_ID passes, while COM ID or A;B throws before any SQL is built, which
		// aborts a save before its transaction starts.
		if (key == null || !key.matches("[A-Za-z_][A-Za-z0-9_]*")) {
			throw new IllegalArgumentException("Invalid column name: " + key);
		}
		return key;
	}

	/**
	 * 拼装INSERT语句
	 *
	 * @param record
	 * @return
	 */
	public static String getInsertSql(Record record) {
		// Columns follow the record's key order, and values are written as quoted strings, or NULL when null.
		// For keys A and B this gives (A,B) VALUES('a','b'). An empty record turns "(" into ")"
		// with no column list and fails as SQL.
		StringBuffer sb = new StringBuffer("(");
		StringBuffer sbValues = new StringBuffer(" VALUES(");
		Map map = record.getData();
		Set set = map.keySet();
		Iterator it = set.iterator();
		String key = null;
		while (it.hasNext()) {
			key = (String) it.next();
			sb.append(columnName(key) + ",");
			// Non-string values are quoted through String.valueOf, so an Integer 5 becomes '5'.
			sbValues.append((map.get(key) == null ? "NULL" : "'" + escape(map.get(key)) + "'") + ",");
		}
		// Drops the trailing comma left by the loop from both the column list and the values list.
		sb.deleteCharAt(sb.length() - 1);
		sb.append(")");
		sbValues.deleteCharAt(sbValues.length() - 1);
		sbValues.append(")");
		sb.append(sbValues);
		return sb.toString();
	}

	/**
	 * 拼装UPDATE语句
	 *
	 * @param record
	 * @param primaryKey
	 * @return
	 */
	public static String getUpdateSql(Record record, String primaryKey) {
		// For keys COM_ID and COM_NAME with primary key COM_ID this gives SET COM_NAME='x' WHERE
		// COM_ID='c1'.
		StringBuffer sb = new StringBuffer(" SET ");
		Map map = record.getData();

		Set set = map.keySet();
		Iterator it = set.iterator();
		String key = null;
		while (it.hasNext()) {
			key = (String) it.next();
			// The key is compared exactly, so case must match the record's key for it to stay out
			// of the SET list.
			if (!key.equals(primaryKey)) {//过滤主键
				sb.append(columnName(key) + "=" + (map.get(key) == null ? "NULL" : "'" + escape(map.get(key)) + "'") + ",");
			}
		}
		// Removes the trailing comma left by the last assignment.
		sb.deleteCharAt(sb.length() - 1);// 去掉语句最后的逗号
		sb.append(" WHERE " + columnName(primaryKey) + "='" + escape(map.get(primaryKey)) + "'");
		return sb.toString();
	}
}
