/*
 * Handles dictionary maintenance requests. Each method reads its request parameter, turns the
 * records into Dict beans and stamps them with the current date-time as set time. It then passes
 * them to DictDao. Deleting by codes goes through DictDao.batchDelete, which also removes the
 * items stored under each code.
 */
package org.lorvalix.next.commons.dict;

import java.util.ArrayList;
import java.util.List;

import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.utils.CurrentDate;
import org.lorvalix.next.web.cmd.BaseAjaxCommand;

/**
 * 功能: 数据字典管理-处理数据字典维护时的插入、删除和修改
 * 
 */
public class DictCommand extends BaseAjaxCommand{

	/**
	 * Fetched once per command instance from DaoFactory by class name, and shared by insert,
	 * update and delete.
	 */
	private DictDao dictDao = (DictDao) DaoFactory.getDao("org.lorvalix.next.commons.dict.DictDao");
	/**
	 * 插入
	 */
	public void insert(){
		Record record = (Record)getParameter("record");
		Dict dict = (Dict)record.toBean(Dict.class);
		dict.setSetTime(CurrentDate.getDateTime());
		this.dictDao.insert(dict);
	}
	/**
	 * 修改
	 */
	public void update(){
		Record record = (Record)getParameter("record");
		Dict dict = (Dict)record.toBean(Dict.class);
		dict.setSetTime(CurrentDate.getDateTime());
		this.dictDao.update(dict);
	}
	
	/**
	 * 删除，包含级联删除本字典下的所有条目
	 */
	public void delete(){
		String[] dictCodes = (String[])getParameter("dictCodes");
		this.dictDao.batchDelete(dictCodes);
	}
	
	/**
	 * 保存
	 */
	public void save(){
		// Each row in the batch gets the same set-time stamp; DictDao.save then also clears the
		// items of any row marked deleted.
		Record[] records = (Record[])getParameter("records");	
		List<Dict> list = new ArrayList<Dict>();
		for(int i = 0; i < records.length;i++){
			Dict dict = (Dict)records[i].toBean(Dict.class);
			dict.setSetTime(CurrentDate.getDateTime());
			list.add(dict);
		}
		DictDao dao = (DictDao) DaoFactory.getDao("org.lorvalix.next.commons.dict.DictDao");
		dao.save(list);
	}
}
