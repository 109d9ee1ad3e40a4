/*
 * Maps query rows onto the property names of a table definition instead of raw column names.
 * Columns the table does not define are dropped. A Blob is parsed as a stored file and replaced by
 * a "table,column,id,file name" string.
 */
package org.lorvalix.next.dao;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.next.data.Record;
import org.lorvalix.persistent.jdbc.core.RowMapperUtil;

/**
 * 用于公有Query查询的辅助类
 * 
 *
 */
public class RecordQueryInner extends RecordQuery {
	protected final Log logger = LogFactory.getLog(getClass());
	
	/**
	 * Used for every column lookup and for the table name and ids written into Blob references.
	 */
	private DBTable table;//表定义
	
	public RecordQueryInner(DataSource ds, String sql, DBTable table){
		super(ds, sql);
		this.table = table;
	}
	
	@Override
	protected Object mapRow(ResultSet rs, int rowNum, Object[] parameters, Map context)
			throws SQLException {
		Record record = new Record();//一行记录
		ResultSetMetaData meta = rs.getMetaData();
		DBField field = null;
		for (int i = 1; i <= meta.getColumnCount(); i++) {
			String name = meta.getColumnName(i);
			// Lookup is by the column name as the driver reports it; when it returns null the
			// value is skipped further down.
			field = table.getField(name);
			Object tmp;
			if (meta.getColumnType(i) == Types.TIMESTAMP ) {
				tmp = rs.getTimestamp(i);
			}else {
				tmp = rs.getObject(i);
			}
			if (tmp instanceof Clob) {
				tmp = RowMapperUtil.getStringFromClob((Clob)tmp);
			}
			// A Blob becomes text such as "T,PHOTO,ID,a.png": table name, column name, first entry
			// of the table's ids (null when there are none) and the stored file name. On
			// IOException the stack trace is printed and the StreamLoadFile object stays as the
			// value.
			if (tmp instanceof Blob) {
				try {
					tmp = new StreamLoadFile((Blob)tmp);
					String fname = ((StreamLoadFile)tmp).getFileName();
					String id = null;
					if(table.getIds().length != 0) {
						id = table.getIds()[0];//id
					}
					tmp = new StringBuilder(String.valueOf(table.getName()))
						.append(",").append(name)//字段名称
						.append(",").append(id)//id
						.append(",").append(fname).toString();//上传的文件名
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Columns missing from the table definition are never written, even when they have a
			// value.
			if(tmp instanceof InputStream || field == null) {
				continue;//跳过流以及表中没有定义的字段
			}
			record.set(field.getProperyName(), tmp);
		}
		return record;
	}
}
