/*
 * Answers an order query by passing the request's parameter set straight to the CoDomain service,
 * which is looked up by name on each call.
 */
package org.lorvalix.demo.co;

import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.web.cmd.BaseQueryCommand;
import org.lorvalix.sca.ScaComponentFactory;

public class CoQueryCommand extends BaseQueryCommand  {

    public DataSet execute() {
	ParameterSet ps=this.getParameterSet();
		ICoDomain coDomain=ScaComponentFactory.getService(ICoDomain.class,"CoDomain/CoDomain");
		return coDomain.queryCo(ps);
    }
}
