/*
 * Groups insert, update and batch delete of Item rows as separate command methods. Each method
 * reads its input from one request parameter and passes it straight to an ItemDao that the
 * constructor fetches from DaoFactory.
 */
package org.lorvalix.demo.item;

import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.web.cmd.MultiCommand;

public class ItemCommand extends MultiCommand{
	
	private ItemDao itemDao;
	public ItemCommand(){
		itemDao = DaoFactory.getDao(ItemDao.class);
	}

	public void insert(){
		Item item = (Item) this.getParameter("itemBean");
		itemDao.insert(item);
	}
	
	public void update(){
		Item item = (Item) this.getParameter("itemBean");
		itemDao.update(item);
	}
	
	public void delete(){
		String[] itemIds = (String[]) this.getParameter("itemIds");
		itemDao.batchDelete(itemIds);
	}
}
