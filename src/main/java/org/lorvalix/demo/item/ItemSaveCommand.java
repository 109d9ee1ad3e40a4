/*
 * Applies each posted Item record to the database according to its state: insert, delete by id, or
 * update.
 */
package org.lorvalix.demo.item;

import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.web.cmd.BaseAjaxCommand;

/**
 * 大型情景数据实体管理保存操作<br>
 * 采用Record第二种接受方式——bean实体接收
 *
 */
public class ItemSaveCommand extends BaseAjaxCommand {
	
	/**
	 * Item save
	 */
	public void execute() {	
		Record[] rs = (Record[]) this.getParameter("records");
		ItemDao dao = DaoFactory.getDao(ItemDao.class);
		// rs must not be null. Records whose state is not 1, 2 or 3 match no case and are skipped.
		for (int i = 0; i < rs.length; i++) {
			Item item = rs[i].toBean(Item.class);
			switch (item.getState()) {
			case 1:// insert
				dao.insert(item);
				break;
			
			case 2:// delete
				dao.delete(item.getId());
				break;
				
			case 3:// update
				//是否上传图片
				if(item.getImage()!=null){
					dao.updateWithFile(item);
				}else{
					dao.update(item);
				}
				break;
			}
		}
	}
}
