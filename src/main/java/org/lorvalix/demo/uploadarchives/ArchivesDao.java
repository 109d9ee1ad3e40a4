/*
 * DAO for Archives: save inserts one bean, and saveBigData passes a whole list to the inherited
 * batchInsert.
 */
package org.lorvalix.demo.uploadarchives;

import java.util.List;

import org.lorvalix.next.dao.EntityDao;

public class ArchivesDao extends EntityDao<Archives>{
	@Override
	public Class getEntityClass() {
		return Archives.class;
	}
	public void save(Archives bean) {
		this.insert(bean);
	}
		
	public void saveBigData(List list) {
		this.batchInsert(list);
	}
	
}
