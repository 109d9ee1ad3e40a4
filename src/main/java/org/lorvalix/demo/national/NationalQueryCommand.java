/*
 * Queries National rows with the request's parameter set through a NationalDao from DaoFactory and
 * returns the resulting data set as it is.
 */
package org.lorvalix.demo.national;

import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.web.cmd.BaseQueryCommand;

public class NationalQueryCommand extends BaseQueryCommand {

	public DataSet execute() {
		ParameterSet params = this.getParameterSet();
		NationalDao dao = DaoFactory.getDao(NationalDao.class);
		DataSet ds = dao.query(params);
		return ds;
	}
}
