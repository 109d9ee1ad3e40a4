/*
 * Ajax command for User records with an optional linked UserNet. insert and update write the User
 * first, then write a posted "userNetBean" only if one exists, after copying the user's id onto
 * it. delete passes the same id array to both DAOs.
 */
package org.lorvalix.demo.user;

import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.web.cmd.BaseAjaxCommand;

public class UserCommand extends BaseAjaxCommand {

	private UserDao userDao = (UserDao)DaoFactory.getDao(UserDao.class);
	private UserNetDao userNetDao = (UserNetDao)DaoFactory.getDao(UserNetDao.class);

	public void insert()  {
		User user = (User) getParameter("userBean");
		UserNet userNet = (UserNet) getParameter("userNetBean");
		
		userDao.insert(user);
		if(userNet != null){
			userNet.setUserId(user.getUserId());
			userNetDao.insert(userNet);
		}
		
	}
	
	public void update(){
		User user = (User) getParameter("userBean");
		UserNet userNet = (UserNet) getParameter("userNetBean");
		
		userDao.update(user);
		if(userNet != null){
			userNet.setUserId(user.getUserId());
			userNetDao.update(userNet);
		}
	}
	
	public void delete(){
		String[] userIds = (String[])getParameter("userIds");
		
		userDao.batchDelete(userIds);
		userNetDao.batchDelete(userIds);
	}
}
