/*
 * Service contract for querying Fact rows and for saving a list of them.
 */
package org.lorvalix.demo.fact;

import java.util.List;

import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.sca.transaction.Trans;

/**
 * LS_FACT表管理服务编程模型接口
 *
 */
public interface IFactDomain {
	
	/**
	 * 查询方法
	 * @param params 传入ParameterSet，返回DataSet
	 * @return DataSet
	 */
	public DataSet query(ParameterSet params) ;
	

	@Trans
	public void save(List<Fact> list);
}
