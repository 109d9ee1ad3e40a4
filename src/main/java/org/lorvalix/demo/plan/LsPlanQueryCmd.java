/*
 * Offers two queries: plans matching the request's parameters, and the tasks belonging to one
 * plan.
 */
package org.lorvalix.demo.plan;

import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.web.cmd.BaseQueryCommand;

public class LsPlanQueryCmd extends BaseQueryCommand {
	
	private LsPlanDao planDao = DaoFactory.getDao(LsPlanDao.class);
	private LsTaskDao taskDao = DaoFactory.getDao(LsTaskDao.class);
	
	public DataSet queryPlan() {
		ParameterSet params = this.getParameterSet();
		return planDao.query(params);
	}
	
	public DataSet queryPlanTask() {
		ParameterSet params = this.getParameterSet();
		// The request's id parameter becomes a PLAN_ID@= filter before tasks are queried. For
		// example, id=P1 becomes PLAN_ID@=P1.
		String planID = (String) params.getParameter("id");
		params.remove("id");
		params.setParameter("PLAN_ID@=", planID);
		return taskDao.query(params);
	}

}
