/*
 * Data access for Fact entities. The inherited EntityDao operations act on the class that
 * getEntityClass returns.
 */
package org.lorvalix.demo.fact;

import org.lorvalix.next.dao.EntityDao;

public class FactDao extends EntityDao<Fact> implements IFactDao {
	
public FactDao() throws Exception{
		
		
	}
	/**
	 * @see org.lorvalix.next.dao.EntityDao#getEntityClass()
	 */
	@Override
	public Class getEntityClass() {
		return Fact.class;
	}

}
