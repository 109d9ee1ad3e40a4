/*
 * Order domain service that delegates saving, querying and deleting orders and their lines to the
 * two injected DAOs, combining them only in save and delete.
 */
package org.lorvalix.demo.co;

import java.util.ArrayList;
import java.util.List;

import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.osoa.sca.annotations.Reference;

/**
 * 这个CoDomain是用来演示domain不使用DaoFactory以及Service的用法
 */
public class CoDomain implements ICoDomain {
	
	//通过字段上的@Reference注入dao实例
	@Reference
	private ICoDao coDao;	
	
	//通过setter上的@Reference注入dao实例
	@Reference
	public void setCoLineDao(ICoLineDao coLineDao) {
		this.coLineDao = coLineDao;
	}

	private ICoLineDao coLineDao;	
	
	public void saveCo(List<Co> coList) {
		coDao.save(coList);
	}
	
	public void saveCoLine(List<CoLine> coLineList) {
		coLineDao.save(coLineList);
	}

	public DataSet queryCo(ParameterSet ps) {
		return coDao.query(ps);
	}

	public DataSet queryCoLine(ParameterSet ps) {
		return coLineDao.query(ps);		
	}
	
	/**
	 * The header is wrapped in a one-element list to fit the list-based DAO save. Lines are saved
	 * only when the list is non-null and non-empty, so callers may pass null.
	 */
	public void save(Co co, List<CoLine> coLineList) {
		List<Co> coList=new ArrayList<Co>();
		coList.add(co);
		coDao.save(coList);
		if(coLineList != null && !coLineList.isEmpty()) {
			coLineDao.save(coLineList);
		}
	}
	
	public void delete(List<String> coIds) {
		// A null or empty id list does nothing; otherwise the headers are batch-deleted first,
		// then their lines by the same ids.
		if(coIds != null && !coIds.isEmpty()) {
			String[] ids=coIds.toArray(new String[coIds.size()]);
			this.coDao.batchDelete(ids);
			this.coLineDao.batchDeleteByCo(ids);
		}
	}
	
}
