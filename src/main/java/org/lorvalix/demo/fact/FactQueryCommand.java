/*
 * Runs a Fact query with the request's parameter set through the FactDomain/FactService component.
 */
package org.lorvalix.demo.fact;

import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.web.cmd.BaseQueryCommand;
import org.lorvalix.sca.ScaComponentFactory;

public class FactQueryCommand extends BaseQueryCommand {

	/* (non-Javadoc)
	 * @see org.lorvalix.next.web.cmd.QueryCommand#execute()
	 */
	public DataSet execute() {
		ParameterSet params = this.getParameterSet();
		IFactDomain service = ScaComponentFactory.getService(IFactDomain.class,"FactDomain/FactService");
		DataSet ds = service.query(params);
		// Names id as the data set's id property before the set is returned to the caller.
		ds.getMetaData().setIdProperty("id");
		return ds;
	}
}
