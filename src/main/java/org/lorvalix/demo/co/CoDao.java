/*
 * Data access object for Co rows, which runs the inherited EntityDao setup as soon as it is
 * constructed.
 */
package org.lorvalix.demo.co;

import org.lorvalix.next.dao.EntityDao;

public class CoDao extends EntityDao<Co> implements ICoDao {
	
	public CoDao() throws Exception{
		afterPropertiesSet();
	}
	
	@Override
	public Class getEntityClass() {
		return Co.class;
	}
}
