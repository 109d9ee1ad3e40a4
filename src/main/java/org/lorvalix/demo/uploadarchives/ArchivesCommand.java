/*
 * Ajax command that stores Archives records. save turns the posted "archives" record into a bean
 * and inserts it only when no stored row has its id. insertBigDate builds a fixed set of generated
 * rows that all read the same classpath file, then hands them to one batch insert.
 */
package org.lorvalix.demo.uploadarchives;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.lorvalix.next.core.BusinessException;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.dao.StreamLoadFile;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.web.cmd.BaseAjaxCommand;

public class ArchivesCommand extends BaseAjaxCommand{

	public void save(){
		Record record = (Record) getParameter("archives");
		Archives bean = (Archives)record.toBean(Archives.class);
		ArchivesDao dao = (ArchivesDao)DaoFactory.getDao(ArchivesDao.class);
		try{ 
			String id =  bean.getId();
			ParameterSet ps = new ParameterSet();
			ps.setParameter("id@=", id);
			// The "id@=" key filters the lookup on this id, so any count above zero means the id
			// is already taken.
			if(dao.query(ps).getCount()>0){
				throw new BusinessException("档案编号不能重复！");
			}
			dao.save(bean);
		}catch(Exception e){
			// Every exception lands here, including the duplicate-id BusinessException thrown
			// above, and only sets the "message" return value.
			setReturn("message", "执行保存出错!");
		}
	}
	public void insertBigDate() throws FileNotFoundException{
		ArchivesDao dao = (ArchivesDao)DaoFactory.getDao(ArchivesDao.class);
		List<Archives> list =new ArrayList<Archives>();
		for(int i=0;i<1000;i++){
			Archives  archives =new Archives();
			// Each id is the current millis followed by the loop index, so millis T and index 7
			// give T then "7".
			archives.setId(System.currentTimeMillis()+""+i);
			archives.setSex("0");
			archives.setUserName("00"+i);
			archives.setAge(12);
			archives.setContent(new StreamLoadFile(this.getClass().getResourceAsStream("file.txt")));
			list.add(archives);
		}
		dao.saveBigData(list);
	
	}
	
}
