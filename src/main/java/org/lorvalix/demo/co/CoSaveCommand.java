/*
 * Multi-entry order command: save converts the posted header record and optional line records into
 * beans and hands them to CoDomain.save, and delete wraps the one posted order id in a list for
 * CoDomain.delete.
 */
package org.lorvalix.demo.co;

import java.util.ArrayList;
import java.util.List;

import org.lorvalix.next.data.Record;
import org.lorvalix.next.web.cmd.MultiCommand;
import org.lorvalix.sca.ScaComponentFactory;

public class CoSaveCommand extends MultiCommand {

	
	public void save() {

		Co co=getCo();
		List<CoLine> coLineList=getCoLineList();
		ICoDomain coDomain=ScaComponentFactory.getService(ICoDomain.class,"CoDomain/CoDomain");
		coDomain.save(co,coLineList);
	}
	
	public void delete() {
		
		String coId=(String)this.getParameter("coId");
		ICoDomain coDomain=ScaComponentFactory.getService(ICoDomain.class,"CoDomain/CoDomain");
		List<String> coIds=new ArrayList<String>();
		coIds.add(coId);
		coDomain.delete(coIds);
	}	
	
	private Co getCo() {
		Record coRecord=(Record) this.getParameter("coRecord");
		return (Co)coRecord.toBean(Co.class);		
	}
	
	private List<CoLine> getCoLineList() {
		Record[] colineRecords=(Record[]) this.getParameter("colineRecords");
		// Returns null rather than an empty list when no lines were posted; CoDomain.save skips
		// the line save either way.
		if(colineRecords==null || colineRecords.length==0) {
			return null;
		}
		else {
			List<CoLine> coLineList=new ArrayList<CoLine>();
			for(int i=0;i<colineRecords.length;i++) {
				coLineList.add((CoLine)colineRecords[i].toBean(CoLine.class));
			}			
			return coLineList;
		}
	}
}
