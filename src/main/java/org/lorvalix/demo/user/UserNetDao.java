/*
 * DAO binding UserNet to the generic EntityDao; every operation is inherited.
 */
package org.lorvalix.demo.user;

import org.lorvalix.next.dao.EntityDao;

public class UserNetDao extends EntityDao<UserNet> {
    
	@Override
	public Class getEntityClass() {
		return UserNet.class;
	}
}
