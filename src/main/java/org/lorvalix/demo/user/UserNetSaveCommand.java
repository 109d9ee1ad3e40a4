/*
 * Converts every posted record into a UserNet bean and passes the whole list to a single
 * UserNetDao.save call.
 */
package org.lorvalix.demo.user;

import java.util.ArrayList;
import java.util.List;

import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.web.cmd.BaseAjaxCommand;

public class UserNetSaveCommand extends BaseAjaxCommand {

	@SuppressWarnings("unchecked")
	public void execute()  {
		Record[] records = (Record[]) getParameter("records");
		
		List<UserNet> beans = new ArrayList<UserNet>();
		
		// A null "records" array makes records.length throw NullPointerException, while an empty
		// array reaches save with an empty list.
		for(int i=0; i<records.length; i++){
			UserNet bean = (UserNet) records[i].toBean(UserNet.class);
			
			beans.add(bean);
		}
		UserNetDao userNetDao = (UserNetDao)DaoFactory.getDao(UserNetDao.class);
		userNetDao.save(beans);
	}
}
