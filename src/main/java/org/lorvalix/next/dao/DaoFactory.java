package org.lorvalix.next.dao;

import java.util.HashMap;
import java.util.Map;

import org.lorvalix.next.core.SystemException;
import org.lorvalix.next.mvc.Messages;
import org.lorvalix.next.utils.ClassUtil;
import org.lorvalix.persistent.jdbc.datasource.DataSourceFactory;
import org.lorvalix.persistent.util.domain.BaseJdbcDao;

/**
 * Keeps one DAO per class name for the life of the class; later calls with that name return the
 * same instance whatever the other arguments.
 */
public class DaoFactory {
	private static Map cached = new HashMap();
	/**
	 * A new DAO is cached only after afterPropertiesSet succeeds, so a failed creation is
	 * attempted again on the next call.
	 */
	public static BaseJdbcDao getDao(String clazz){
		if(cached.containsKey(clazz)){
			return (BaseJdbcDao)cached.get(clazz);
		} else {
			try {
				BaseJdbcDao dao = (BaseJdbcDao)ClassUtil.findClass(clazz).newInstance();
				dao.afterPropertiesSet();
				cached.put(clazz, dao);
				return dao;
			} catch (Exception e) {
				throw new SystemException(Messages.getClientBundle().getLocaleMsg(
						"FRAMEWORK.MVC.150", "创建Dao失败({0})", new Object[]{clazz}), e);
			}
		}
	}
	
	/**
	 * Uses the same cache as the String overloads, keyed by class name.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends BaseJdbcDao> T getDao(Class<T> clazz){
		if(cached.containsKey(clazz.getName())){
			return (T)cached.get(clazz.getName());
		} else {
			try {
				T dao = clazz.newInstance();
				dao.afterPropertiesSet();
				cached.put(clazz.getName(), dao);
				return dao;
			} catch (Exception e) {
				throw new SystemException(Messages.getClientBundle().getLocaleMsg(
						"FRAMEWORK.MVC.150", "创建Dao失败({0})", new Object[]{clazz.getName()}), e);
			}
		}
	}
	
	/**
	 * The data source applies only on first creation; a DAO already cached under that name, from
	 * any overload, is returned with its existing data source. As in the other overloads, the DAO is
	 * cached only once its data source is set and its initialisation has succeeded.
	 */
	public static BaseJdbcDao getDao(String dataSource, String clazz){
		if(cached.containsKey(clazz)){
			return (BaseJdbcDao)cached.get(clazz);
		} else {
			try {				
				BaseJdbcDao dao = (BaseJdbcDao)ClassUtil.findClass(clazz).newInstance();
				dao.setDataSource(DataSourceFactory.defaultFactory.getDataSource(dataSource));
				dao.afterPropertiesSet();				
				cached.put(clazz, dao);
				return dao;
			} catch (Exception e) {
				throw new SystemException(Messages.getClientBundle().getLocaleMsg(
						"FRAMEWORK.MVC.150", "创建Dao失败({0})", new Object[]{clazz}), e);
			}
		}
		
	}
	
}
