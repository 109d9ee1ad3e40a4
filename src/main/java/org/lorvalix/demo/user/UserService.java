/*
 * Saves User and UserNet lists inside one transaction from the "dataSource" template. A null list
 * is skipped. Users are saved first, then userNetList is saved.
 */
package org.lorvalix.demo.user;

import java.util.List;

import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.persistent.transaction.TransactionStatus;
import org.lorvalix.persistent.transaction.support.TransactionCallbackWithoutResult;
import org.lorvalix.sca.transaction.TransactionFactory;

public class UserService {
	public static void save(final List<User> userList, final List<UserNet> userNetList){
		TransactionFactory.getTransactionTemplate("dataSource").execute(new TransactionCallbackWithoutResult() {
			@Override
			protected void doInTransactionWithoutResult(TransactionStatus status) {
				UserNetDao userNetDao = (UserNetDao)DaoFactory.getDao(UserNetDao.class);
				if(userList != null){
					UserDao userDao = (UserDao)DaoFactory.getDao(UserDao.class);
					userDao.save(userList);
					
					// Only the first user's state is checked, and isEmpty guards get(0). When that
					// state is 2, userNetDao.delete runs with each user's id before userNetList is
					// saved.
					if(!userList.isEmpty() && userList.get(0).getState() == 2){
						for(int i=0; i<userList.size(); i++){
							userNetDao.delete(userList.get(i).getUserId());
						}
					}
				}
				if(userNetList != null){
					userNetDao.save(userNetList);
				}
			}
		});
	}
}
