/*
 * Saves posted Fact records in one batch after checking each record's id against stored rows
 * through the FactDomain service. Records that fail the check are left out and the rest are still
 * saved. Only after that is a BusinessException raised listing the rejected ids, separated by
 * semicolons. An absent or empty records parameter raises a no-data BusinessException instead.
 */
package org.lorvalix.demo.fact;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.next.core.BusinessException;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.web.cmd.BaseAjaxCommand;
import org.lorvalix.sca.ScaComponentFactory;

/**
 * LS_FACT表保存操作
 *
 */
public class FactSaveCommand extends BaseAjaxCommand {
	
	private Log logger = LogFactory.getLog(this.getClass());
	/**
	 * The service is looked up once per command instance, when the field is initialised.
	 */
	IFactDomain factDomain = ScaComponentFactory.getService(IFactDomain.class,"FactDomain/FactService");

	/**
	 * LS_FACT save
	 */
	public void execute() {
		if (logger.isDebugEnabled()) {
			logger.debug(Messages.get("FactSaveCommand.execute.start"));
		}
		
		Record[] rs = (Record[]) this.getParameter("records");
		if ((rs != null) && (rs.length > 0)) {
			List<Fact> list = new ArrayList<Fact>();
			
			ParameterSet params = new ParameterSet();
			String existingFactIds = "";
			
			for (int i = 0; i < rs.length; i++) {
				Fact bean=(Fact) rs[i].toBean(Fact.class);
				
				// 新增时编号不能已存在，更新时编号不能重复
				params.setParameter("id@=", bean.getId());
				DataSet factDateSet = factDomain.query(params);
				// A new record (state 1) must match no stored row. An updated record (state 3) may
				// match only its own row, so a count of 2 rejects it. State 2 records are not
				// checked.
				if( (rs[i].getState() == 1 && factDateSet.getCount()>0) ||
						(rs[i].getState() == 3 && factDateSet.getCount()>1) ){
					existingFactIds+=bean.getId() + ";";
					continue;
				}
				
				list.add(bean);
			}
		
			factDomain.save(list);
			
			if (logger.isDebugEnabled()) {
				logger.debug(Messages.get("FactSaveCommand.execute.finish"));
			}
			if(! "".equals(existingFactIds)  ){
				throw new BusinessException("编号："+existingFactIds+"已存在!");
			}
		} else {
			throw new BusinessException(Messages.getResourceBundle(), "FactSaveCommand.execute.nodata", "没有要保存的数据");
		}
	}
}
