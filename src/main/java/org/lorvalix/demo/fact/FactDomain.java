/*
 * Service component that passes Fact queries and list saves to an IFactDao injected through the
 * @Reference setter. setFactDao must run before query or save is called.
 */
package org.lorvalix.demo.fact;

import java.util.List;

import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.osoa.sca.annotations.Reference;

/**
 * LS_FACT表管理服务编程模型组件
 *
 */
public class FactDomain implements IFactDomain {

	private IFactDao factDao;
	
	@Reference
	public void setFactDao(IFactDao factDao){
		this.factDao = factDao;
	}
	
	public DataSet query(ParameterSet params) {
		return factDao.query(params);
	}

	public void save(List<Fact> list) {
	    factDao.save(list);
	}

}
