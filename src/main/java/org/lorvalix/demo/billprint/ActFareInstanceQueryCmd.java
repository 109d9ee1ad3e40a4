/*
 * Returns one page of generated sample fee rows. It reads the page start and limit from the
 * command's parameter set, then builds one Record for each index in that range. Numeric keys take
 * the index, text keys take fixed labels, and the total reported to the client is fixed.
 */
package org.lorvalix.demo.billprint;

import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.web.cmd.BaseQueryCommand;

public class ActFareInstanceQueryCmd extends BaseQueryCommand {
	
	@Override
	public DataSet execute() {
		// new DataSet
		DataSet result = new DataSet();
		int pageStart = this.getParameterSet().getPageStart();
		int pageLimit = this.getParameterSet().getPageLimit();
		// With pageStart 20 and pageLimit 10, i runs from 20 through 29 and yields ten records. A
		// pageLimit of 0 or below yields an empty DataSet.
		for(int i = pageStart; i < pageStart+pageLimit; i++){
			Record record = new Record();

			record.set("fareTypeName", "费用名称");
			record.set("fareStandTitle", "标准金额");
			record.set("faredAmount", i);
			record.set("faredNum", i);
			record.set("faredStandAccount", i);
			record.set("everPaidSum", i);
			record.set("faredDerate", 0);
			record.set("jmReson", "减免原因");
			record.set("mustFaredAccount", i);
			record.set("delayPaySum", 0);
			record.set("curPaySum", i);
			record.set("isPay", "0");
			record.set("favourableDis", "优惠政策");
			record.set("faredProperty", "faredProperty1");
			record.set("fareStandCode", "项目编码" + i);
			record.set("fareTypeName", "项目名称" + i);
			record.set("faredMeasure", "元");
			record.set("faredNum", 5);
			record.set("faredStand", 50);
			record.set("faredAccount", 12);			
			
			result.add(record);
		}
		// The total count is 100 whatever pageStart and pageLimit are.
		result.setTotalCount(100);
		return result;
	}
}
