/*
 * Maps a row of table PUB_DICT_ITEM through @Table. dictCode and itemCode are listed together as
 * key fields, so a row is identified by the pair rather than by either one alone.
 */
package org.lorvalix.next.commons.dict;

import org.lorvalix.next.dao.Table;
import org.lorvalix.next.data.StatefulDatabean;

/**
 * 数据字典项（表 PUB_DICT_ITEM），以字典代码和项代码为主键
 */
@Table(tableName = "PUB_DICT_ITEM", keyFields = { "dictCode", "itemCode" })
public class DictItem extends StatefulDatabean {

	private String dictCode;

	private String itemCode;

	private String itemValue;

	// A plain String that this bean never checks against other items' codes.
	private String parentCode;

	/** 排序号 */
	private Integer xh;

	public String getDictCode() {
		return dictCode;
	}

	public void setDictCode(String dictCode) {
		this.dictCode = dictCode;
	}

	public String getItemCode() {
		return itemCode;
	}

	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	public String getItemValue() {
		return itemValue;
	}

	public void setItemValue(String itemValue) {
		this.itemValue = itemValue;
	}

	public String getParentCode() {
		return parentCode;
	}

	public void setParentCode(String parentCode) {
		this.parentCode = parentCode;
	}

	// An Integer, so an item without a sort number returns null, and code that sorts by it must
	// handle that case.
	public Integer getXh() {
		return xh;
	}

	public void setXh(Integer xh) {
		this.xh = xh;
	}
}
