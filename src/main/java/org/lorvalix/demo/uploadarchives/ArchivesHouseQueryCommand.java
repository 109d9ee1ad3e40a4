/*
 * Queries ArchivesHouse rows with the request's parameter set. For each row it looks up the
 * Archives row whose id equals the row's archive id and copies that row's user name onto the bean.
 * The enriched beans are returned in a new DataSet.
 */
package org.lorvalix.demo.uploadarchives;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.RecordSet;
import org.lorvalix.next.web.cmd.BaseQueryCommand;

public class ArchivesHouseQueryCommand extends BaseQueryCommand{

	public DataSet execute() throws FileNotFoundException, IOException {
		ParameterSet ps=getParameterSet();
		ArchivesHouseDao bhDao=(ArchivesHouseDao)DaoFactory.getDao(ArchivesHouseDao.class);
		ArchivesDao bDao=(ArchivesDao)DaoFactory.getDao(ArchivesDao.class);
		DataSet ds=bhDao.query(ps);
		DataSet retDs=new DataSet();
		RecordSet rs=ds.getRecordSet();
		for(int i=0;i<rs.size();i++){
			ArchivesHouse abean=(ArchivesHouse)rs.get(i).toBean(ArchivesHouse.class);
			Map m=new HashMap();
			m.put("id", abean.getArchId());
			List<Archives> list=bDao.queryNoPage(m);
			// Only the first match is used. An archive id with no Archives row gives an empty
			// list, and get(0) then throws IndexOutOfBoundsException.
			abean.setUserName(list.get(0).getUserName());
			retDs.addRecord(abean);
		}
		return retDs;
	}
}
