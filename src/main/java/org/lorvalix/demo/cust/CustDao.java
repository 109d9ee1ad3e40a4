/*
 * Entity DAO for Cust; getEntityClass reports Cust.class as its entity type.
 */
package org.lorvalix.demo.cust;

import org.lorvalix.next.dao.EntityDao;

public class CustDao extends EntityDao<Cust> {
	@Override
	public Class getEntityClass() {
		return Cust.class;
	}
}
