/*
 * Queries User rows with the request's parameters. Before returning the DataSet, it sets USER_ID
 * as the id property in its metadata, which UserQueryCommand does not do.
 */
package org.lorvalix.demo.user;

import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.dao.EntityDao;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.web.cmd.BaseQueryCommand;

public class UserDatasetCommand extends BaseQueryCommand {
	public DataSet execute() {
		ParameterSet ps = getParameterSet();
		EntityDao dao = (EntityDao)DaoFactory.getDao(UserDao.class);
		DataSet ds = dao.query(ps);
		ds.getMetaData().setIdProperty("USER_ID");
		return ds;
	}
}
