/*
 * Lists every print service the platform reports, as a DataSet with one string field "name" and
 * one record per service, in lookup order.
 */
package org.lorvalix.next.common.print;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.Field;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.web.cmd.BaseQueryCommand;

/**
 * 当前打印机查询命令，返回系统当前所有的打印机
 */
public class PrinterQueryCommand extends BaseQueryCommand{
	public DataSet execute(){
		// A null flavor and null attributes apply no filter, so all services are returned; with
		// none installed, the DataSet has the field but no records.
		PrintService[] printer = PrintServiceLookup.lookupPrintServices(null, null);
		DataSet dataset = new DataSet();
		Field field = new Field("name","string");
		dataset.addField(field);
		for(int i = 0 ; i < printer.length ; i++){
			Record record = new Record();
			record.set("name", printer[i].getName());
			dataset.add(record);
		}
		return dataset;
	}
}
