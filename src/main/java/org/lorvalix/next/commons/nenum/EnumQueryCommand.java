/*
 * Turns a named enum into a two-column DataSet for the client. Values and descriptions come from
 * the Enum/EnumService component and are paired by index into value/text records. The value column
 * is marked as the record id.
 */
package org.lorvalix.next.commons.nenum;

import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.Field;
import org.lorvalix.next.data.FieldSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.web.cmd.BaseQueryCommand;
import org.lorvalix.sca.ScaComponentFactory;

/**
 * 功能: 封装枚举类型Value/Text数据集的查询命令
 * 
 */
public class EnumQueryCommand extends BaseQueryCommand {
	/**
	 * Built once in the static block and shared by every result: two string fields, value and
	 * text.
	 */
	private static FieldSet fieldSet = null;
	static {
		fieldSet = new FieldSet();
		Field field1 = new Field();
		field1.setName("value");
		field1.setType("string");
		fieldSet.add(field1);
		Field field2 = new Field();
		field2.setName("text");
		field2.setType("string");
		fieldSet.add(field2);
	}
	public DataSet execute(){
		String enumName = (String)getParameter("enumName");
		//调用Enum模块中EnumService获取枚举类型
		EnumService service = getEnumService();
		String[] vals = service.getValues(enumName);
		String[] descs = service.getDescs(enumName);
		//封装成DataSet并回传客户端
		DataSet ds = new DataSet();
		ds.setFieldSet(fieldSet);
		// Pairs by position, so descs must be at least as long as vals; EnumServiceSupport fills
		// both lists from the same tokens.
		for(int i=0;i<vals.length;i++){
			Record record = new Record();
			record.set("value", vals[i]);
			record.set("text", descs[i]);
			ds.add(record);
		}
		ds.getMetaData().setIdProperty("value");
		return ds;
	}
	/**
	 * 获取枚举服务
	 * @return
	 */
	public EnumService getEnumService(){
		return (EnumService)ScaComponentFactory.getService(EnumService.class,"Enum/EnumService");
	}
}
