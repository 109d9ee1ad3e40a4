/*
 * Maps a row of table PUB_DICT through @Table, keyed by dictCode, which DictItem rows also carry.
 * setTime is kept as a String, so the documented format is not enforced here.
 */
package org.lorvalix.next.commons.dict;

import org.lorvalix.next.dao.Table;
import org.lorvalix.next.data.StatefulDatabean;

/**
 * 数据字典（表 PUB_DICT）
 */
@Table(tableName = "PUB_DICT", keyFields = "dictCode")
public class Dict extends StatefulDatabean {

	private String dictCode;

	private String dictName;

	/** 最后修改时间，yyyy-MM-dd HH:mm:ss */
	private String setTime;

	public String getDictCode() {
		return dictCode;
	}

	public void setDictCode(String dictCode) {
		this.dictCode = dictCode;
	}

	public String getDictName() {
		return dictName;
	}

	public void setDictName(String dictName) {
		this.dictName = dictName;
	}

	public String getSetTime() {
		return setTime;
	}

	public void setSetTime(String setTime) {
		this.setTime = setTime;
	}
}
