/*
 * Item data access. save is another name for insert and is the method the upload command calls.
 */
package org.lorvalix.demo.item;

import org.lorvalix.next.dao.EntityDao;

/**
 * <p>Description:  自定义Dao </p>
 *
 */
public class ItemDao extends EntityDao<Item>{

	@Override
	public Class getEntityClass() {
		return Item.class;
	}
	
	public void save(Item item){
		insert(item);
	}
}
