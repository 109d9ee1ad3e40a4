/*
 * Builds a one-record DataSet of sample bill data. Text fields hold fixed Chinese labels, the date
 * is split into year, month and day strings, and each amount is the integer 100. Its keys match
 * ActfareBillDetail property names, except Year, Month and Day.
 */
package org.lorvalix.demo.billprint;

import java.util.Date;

import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.web.cmd.BaseQueryCommand;

/**
 * 费用清单查询命令（返回示例数据）
 *
 */
public class ActFareBillDetailQueryCmd extends BaseQueryCommand {

	@Override
	public DataSet query() {
		return null;
	}
	
	@Override
	public DataSet execute() {
		DataSet result = new DataSet();

		// 初始费用清单
		Record record = new Record();
		record.set("billNum", "缴费单编号");
		record.set("payPerson", "缴费人");
		record.set("accountNameJF", "开户银行");
		record.set("accountIdJF", "银行帐号");
		record.set("orgName", "执收单位");
		record.set("orgCode", "执收单位");
		record.set("accountSF", "银行帐号");
		record.set("billVerifyCode", "票据验证码");
		record.set("otherBillNum", "其他系统票据号");
		record.set("reMark", "备注说明");

		record.set("Year", "2010");
		record.set("Month", "09");
		record.set("Day", "11");

		// jkLimit is the only value that differs between calls, since it takes the current time on
		// each execute.
		record.set("jkLimit", new Date());
		record.set("standAmount", 100);
		record.set("faredDerate", 100);
		record.set("mustFaredAccount", 100);
		record.set("everPaidSum", 100);
		record.set("delayPaySum", 100);
		record.set("curPaySum", 100);
		
		result.add(record);
	
		return result;
	}
}
