/*
 * Answers an order-line query by looking up the CoDomain service by name on each call and passing
 * it the request's parameter set unchanged.
 */
package org.lorvalix.demo.co;

import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.web.cmd.BaseQueryCommand;
import org.lorvalix.sca.ScaComponentFactory;

public class CoLineQueryCommand extends BaseQueryCommand {

	public DataSet execute() {
		ICoDomain coDomain=ScaComponentFactory.getService(ICoDomain.class,"CoDomain/CoDomain");
		return coDomain.queryCoLine(this.getParameterSet());
	}

}
