/*
 * Returns fixed demo rows with "name" and "size" fields, chosen by the "type" request parameter,
 * without touching any data source.
 */
package org.lorvalix.demo.redgreenlight;

import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.web.cmd.BaseQueryCommand;

public class RedGreenLightQueryCommand extends BaseQueryCommand {

	/**
	 * 自定义查询
	 * 执行结果放到数据集返回
	 */
	public DataSet execute() {
		ParameterSet ps = this.getParameterSet();
		String type = (String) ps.get("type");
		DataSet ds = new DataSet();
		// "red" gives one record and "yellow" gives seven; any other value, including a missing
		// one, gives an empty DataSet.
		if ("red".equals(type)) {
			for(int i=0; i<1; i++) {
				Record rd = new Record();
				rd.set("name", "工商局");
				rd.set("size", "39");
				ds.addRecord(rd);
			}
		} else if("yellow".equals(type)) {
			String[] names = new String[]{"工商局","环保局","质监局","地税局","国税局","建设局","检察院"};
			// sizes runs parallel to names by index, so both arrays must keep the same length;
			// each size is stored as a string.
			int[] sizes = new int[] { 128, 20, 12, 2, 4, 6, 20 };
			for(int i=0; i<names.length; i++) {	
				Record rd = new Record();
				rd.set("name", names[i]);
				rd.set("size", sizes[i]+"");
				ds.addRecord(rd);
			}			
		}
		return ds;
	}
}
