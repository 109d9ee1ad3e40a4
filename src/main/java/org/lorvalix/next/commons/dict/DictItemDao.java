/*
 * DAO for dictionary items, bound to the "dataSource" data source; all persistence comes from
 * EntityDao, with DictItem as its entity class.
 */
package org.lorvalix.next.commons.dict;

import org.lorvalix.next.dao.EntityDao;
import org.lorvalix.persistent.jdbc.datasource.DataSourceFactory;

/**
 * 功能: 数据字典管理-批量保存删除数据字典项
 * 
 */
public class DictItemDao extends EntityDao<DictItem> {
    public DictItemDao() throws Exception {
        setDataSource(DataSourceFactory.defaultFactory.getDataSource("dataSource"));
        afterPropertiesSet();
    }
    public Class getEntityClass() {
		return DictItem.class;
	}
}
