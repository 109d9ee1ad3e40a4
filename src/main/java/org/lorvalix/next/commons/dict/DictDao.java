package org.lorvalix.next.commons.dict;

import java.sql.Types;
import java.util.List;

import org.lorvalix.next.dao.EntityDao;
import org.lorvalix.next.dao.KeyValue;
import org.lorvalix.persistent.jdbc.datasource.DataSourceFactory;

/**
 * 功能: 数据字典管理-保存、删除字典，并级联删除字典项
 * 
 */
public class DictDao extends EntityDao<Dict> {
	private static String deleteItem ="delete from PUB_DICT_ITEM where DICT_CODE=?";
	/**
	 * 构造器
	 * @throws Exception
	 */
	public DictDao() throws Exception {
		setDataSource(DataSourceFactory.defaultFactory
				.getDataSource("dataSource"));
		afterPropertiesSet();
	}

	/**
	 * 获取实体类字典Dict
	 */
	public Class getEntityClass() {
		return Dict.class;
	}
		
	/**
	 * 保存
	 */
	public void save(List list){
		// Rows are saved first; items of dictionaries flagged as deleted are removed afterwards,
		// so the dictionary delete and its item cleanup both happen in one save.
		super.save(list);
		for(int i = 0; i < list.size();i++){
			Dict dict = (Dict)list.get(i);
			if(dict.isDeleted())
				deleteItem(dict.getDictCode());
		}
	}
	
	/**
	 * 批量删除
	 */
	public void batchDelete(Object[] values){
		super.batchDelete(values);
		// Each value is a dictionary code, or the KeyValue that save hands on for a deleted row.
		for(int i=0;i<values.length;i++){
			deleteItem((String)(values[i] instanceof KeyValue ? ((KeyValue)values[i]).getValue()[0] : values[i]));
		}			
	}
	
	/**
	 * 根据主键删除
	 */
	public int delete(Object key){
		// Items go before the dictionary row, so the dictionary is never removed while its items
		// remain.
		deleteItem((String)key);
		return super.delete(key);
	}
	
	/**
	 * 删除字典项
	 * @param code
	 */
	private void deleteItem(String code){
		this.executeUpdate(this.deleteItem, new int[]{Types.VARCHAR}, new String[]{code});
	}	
}
