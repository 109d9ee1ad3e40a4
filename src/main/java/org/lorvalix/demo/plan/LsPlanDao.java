/*
 * LsPlan data access. The inherited EntityDao operations act on the class that getEntityClass
 * returns.
 */
package org.lorvalix.demo.plan;

import org.lorvalix.next.dao.EntityDao;

/**
 * <p>Title:管理实体表操作 </p>
 *
 */
public class LsPlanDao extends EntityDao<LsPlan> {

	@Override
	protected Class getEntityClass() {
		return LsPlan.class;
	}

}
