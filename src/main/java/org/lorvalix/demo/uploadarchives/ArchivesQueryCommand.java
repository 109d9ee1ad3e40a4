/*
 * Query command that passes the request's parameter set straight to ArchivesDao.query and returns
 * the resulting DataSet with no extra filtering or post-processing.
 */
package org.lorvalix.demo.uploadarchives;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.web.cmd.BaseQueryCommand;

public class ArchivesQueryCommand extends BaseQueryCommand{
	
	public DataSet execute() throws FileNotFoundException, IOException {
		ParameterSet ps=getParameterSet();
		ArchivesDao dao=(ArchivesDao)DaoFactory.getDao(ArchivesDao.class);
		DataSet ds=null;
		ds=dao.query(ps);
		return ds;
	}
}
