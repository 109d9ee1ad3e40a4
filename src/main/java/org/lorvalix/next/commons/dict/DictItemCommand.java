/*
 * Serves dictionary item requests: deleting by composite key, looking up an item's parent code,
 * and batch saving. Keys are built as KeyValue pairs of dictionary code then item code. Saving
 * items also rewrites the owning Dict with a new set time, so the dictionary records that its
 * items changed.
 */
package org.lorvalix.next.commons.dict;

import java.util.ArrayList;
import java.util.List;

import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.dao.KeyValue;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.utils.CurrentDate;
import org.lorvalix.next.web.cmd.BaseAjaxCommand;

/**
 * 功能: 数据字典维护-删除、保存字典项及查询父节点
 * 
 */
public class DictItemCommand  extends BaseAjaxCommand {
	/**
	 * 删除多个字典项
	 */
	public void delete(){
		DictItemDao dao = (DictItemDao) DaoFactory.getDao("org.lorvalix.next.commons.dict.DictItemDao");
		Record[] records = (Record[])getParameter("records");
		KeyValue[] values = new KeyValue[records.length];
		for(int i = 0; i < records.length;i++){
			// Uses the same dictCode-then-itemCode order as parent, so both methods build the
			// composite key the same way.
			values[i] = new KeyValue(new Object[]{records[i].get("dictCode"),records[i].get("itemCode")});
		}
		dao.batchDelete(values);
	}
	
	/**
	 * 查询该字典项的父节点
	 */
	public void parent(){
		DictItemDao dao = (DictItemDao) DaoFactory.getDao("org.lorvalix.next.commons.dict.DictItemDao");
		String dictCode = (String) getParameter("dictCode");
		String itemCode = (String) getParameter("itemCode");
		KeyValue kv = new KeyValue(new Object[]{dictCode,itemCode});
		DictItem item = (DictItem)dao.get(kv);
		setReturn("parentCode", item.getParentCode());
	}
	
	/**
	 * 保存
	 */
	public void save(){
		Record[] records = (Record[])getParameter("records");	
		// An empty batch returns before any DAO is fetched, which also keeps list.get(0) below
		// from being reached with no element.
		if(records.length<=0) return;
		List<DictItem> list = new ArrayList<DictItem>();
		for(int i = 0; i < records.length;i++){
			DictItem dictItem = (DictItem)records[i].toBean(DictItem.class);
			list.add(dictItem);
		}
		DictItemDao dao = (DictItemDao) DaoFactory.getDao("org.lorvalix.next.commons.dict.DictItemDao");
		dao.save(list);
		
		DictDao dao1 = (DictDao) DaoFactory.getDao("org.lorvalix.next.commons.dict.DictDao");
		// The first item's dictionary code stands for the whole batch; the owning Dict is reloaded
		// and updated only to refresh its set time.
		String dictCode = list.get(0).getDictCode();
		Dict dict = (Dict) dao1.get(dictCode);
		dict.setSetTime(CurrentDate.getDateTime());
		dao1.update(dict);
	}
}
