/*
 * National data access. EntityDao works on the class that getEntityClass returns.
 */
package org.lorvalix.demo.national;

import org.lorvalix.next.dao.EntityDao;

public class NationalDao extends EntityDao<National>{

	@Override
	public Class getEntityClass() {
		return National.class;
	}

}
