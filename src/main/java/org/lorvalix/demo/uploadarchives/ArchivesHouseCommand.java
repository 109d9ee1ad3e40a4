/*
 * Copies the content of every Archives row matching the posted id into a new ArchivesHouse row.
 * Each new row gets a fresh id of at most 20 characters, and its ARCHIVE_ID is set to the posted
 * id. Rows are saved one at a time. The first failed save sets the "message" return value and ends
 * the method, so later rows are not attempted.
 */
package org.lorvalix.demo.uploadarchives;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.web.cmd.BaseAjaxCommand;
import org.lorvalix.persistent.id.UUIDHexGenerator;

public class ArchivesHouseCommand extends BaseAjaxCommand{
	@SuppressWarnings("unchecked")
	public void execute() throws FileNotFoundException, IOException{
		String id = (String)getParameter("id");
		ArchivesDao archivesDao = (ArchivesDao)DaoFactory.getDao(ArchivesDao.class);
		ArchivesHouseDao dao = (ArchivesHouseDao)DaoFactory.getDao(ArchivesHouseDao.class);
		Map map = new HashMap();
		map.put("id", id);
		List<Archives> list = archivesDao.queryNoPage(map);		
		for(int i =0;i<list.size();i++){
			Archives bean = list.get(i);
			ArchivesHouse ah = new ArchivesHouse();
			ah.setId(this.getUUID(20));
			ah.setArchId(id);
			ah.setContent(bean.getContent());
			try{ 
				dao.save(ah);
			}catch(Exception e){
				setReturn("message", "执行保存出错!");
				return;
			}
		}
	}
	// Returns at most the last length characters of a generated hex UUID.
	private String getUUID(int length){
		UUIDHexGenerator newGenerator = new UUIDHexGenerator();
		String id = String.valueOf(newGenerator.generate());
		// Example: a 32-character generated id with length 20 drops its first 12 characters and
		// keeps the last 20.
		if(id.length()>length){
			id =id.substring(id.length()-length);
		}
		return id;
	}
}
