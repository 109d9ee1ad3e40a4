/*
 * DAO binding User to the generic EntityDao; every operation is inherited.
 */
package org.lorvalix.demo.user;

import org.lorvalix.next.dao.EntityDao;

public class UserDao extends EntityDao<User> {
    
	@Override
	public Class getEntityClass() {
		return User.class;
	}
}
