/*
 * Saves a batch of order lines after checking each line id against the stored lines. The first
 * duplicate throws a BusinessException before anything is written.
 */
package org.lorvalix.demo.co;

import java.util.ArrayList;
import java.util.List;

import org.lorvalix.next.core.BusinessException;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.web.cmd.BaseAjaxCommand;
import org.lorvalix.sca.ScaComponentFactory;

public class CoLineSaveCommand extends BaseAjaxCommand  {

	public void execute() {
		ICoDomain coDomain=ScaComponentFactory.getService(ICoDomain.class,"CoDomain/CoDomain");
			
		//保存前做主键重复判定
		Record[] colineRecords=(Record[]) this.getParameter("colineRecords");
		List<CoLine> coLineList=new ArrayList<CoLine>();
		// One parameter set is reused for every lookup and cleared at the end of each pass, so one
		// line's id filter never reaches the next query.
		ParameterSet ps=new ParameterSet();
		for(int i=0;i<colineRecords.length;i++) {
			ps.setParameter("CO_LINE_ID@=", colineRecords[i].get("coLineId"));
			DataSet ds=coDomain.queryCoLine(ps);
			// State 1 fails if any stored line has this id, state 3 fails only if more than one
			// does, and other states skip the check; a state-1 line whose id exists gives count 1
			// > 0 and throws.
			if(colineRecords[i].getState()==1) {
				if(ds.getCount()>0) {
					throw new BusinessException("订单明细编号："+colineRecords[i].get("coLineId")+"已存在！");
				}
			}
			else if(colineRecords[i].getState()==3) {
				if(ds.getCount()>1) {
					throw new BusinessException("订单明细编号："+colineRecords[i].get("coLineId")+"已存在！");
				}				
			}
			ps.clear();
			coLineList.add((CoLine)colineRecords[i].toBean(CoLine.class));
		}
		coDomain.saveCoLine(coLineList);
	}
	
	
}
