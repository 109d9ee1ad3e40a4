/*
 * Runs the request's parameter set through UserDao.query and returns the DataSet unchanged;
 * UserDatasetCommand is the variant that also sets the id property.
 */
package org.lorvalix.demo.user;

import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.dao.EntityDao;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.web.cmd.BaseQueryCommand;

public class UserQueryCommand extends BaseQueryCommand {
	public DataSet execute() {
		ParameterSet ps = getParameterSet();
		EntityDao dao = (EntityDao)DaoFactory.getDao(UserDao.class);
		return dao.query(ps);
	}
}
