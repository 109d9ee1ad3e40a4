/*
 * Saves plan records and task records posted by the client. savePlan rejects the whole batch with
 * a BusinessException, before saving anything, in two cases: two posted records share a planId, or
 * a new or updated planId clashes with stored rows. Otherwise every record, whatever its state, is
 * saved as one list. saveTask saves all posted tasks without checks.
 */
package org.lorvalix.demo.plan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lorvalix.next.core.BusinessException;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.web.cmd.BaseAjaxCommand;

/**
 * LS_PLAN 表保存操作<BR>
 * 采用Record第二种接受方式——bean实体接收保存方式
 *
 */
public class LsPlanSaveCommand extends BaseAjaxCommand {
	
	private LsPlanDao planDao = DaoFactory.getDao(LsPlanDao.class);
	private LsTaskDao taskDao = DaoFactory.getDao(LsTaskDao.class);
	
	/**
	 * LS_PLAN save
	 */
	public void savePlan() {
		
		// 保存ls_plan
		Record[] rs = (Record[]) this.getParameter("planRecords");
		
		// 重复校验&& 采用Hashmap的键值不能重复特征
		Map hmap=new HashMap();
		for(int i=0;i<rs.length;i++){
			hmap.put((String) rs[i].get("planId"),"1");
		}
		// Fewer map keys than records means a planId is repeated. For example, P1, P2, P1 gives 2
		// keys for 3 records.
		if(hmap.size()<rs.length){
			throw new BusinessException("计划流水号不能重复!");
		}
		
		List<LsPlan> list = new ArrayList<LsPlan>();
		ParameterSet params=new ParameterSet();
		for (int i = 0; i < rs.length; i++) {
			if(rs[i].getState()==1){
				//判断：canInsert=true
				params.setParameter("PLAN_ID@=",rs[i].get("planId"));
				DataSet planDateSet = planDao.query(params);
				if(planDateSet.getCount()>0){
					throw new BusinessException("计划流水号："+rs[i].get("planId")+"不能重复!");
				}
			}else if(rs[i].getState()==3){
				 //对于需要更新的bean，判断是否需要主键唯一性校验
				params.setParameter("PLAN_ID@=",rs[i].get("planId"));
				DataSet planDateSet = planDao.query(params);
				// An updated plan may match its own stored row, so only two or more matches fail.
				if(planDateSet.getCount()>1){
					throw new BusinessException("计划流水号："+rs[i].get("planId")+"不能重复!");
				}
			}
			params.clear();
			LsPlan plan = rs[i].toBean(LsPlan.class);
			list.add(plan);
		}
		planDao.save(list);
	}
	
	
	/**
	 * LS_Task save
	 */
	public void saveTask() {
		// 保存ls_task
		Record[] rs = (Record[]) this.getParameter("taskDataSet");
		// taskDataSet must be present. Its records are converted to beans in order and saved
		// together.
		List<LsTask> taskList = new ArrayList<LsTask>();
		for (int i = 0; i < rs.length; i++) {
			LsTask task = rs[i].toBean(LsTask.class);
			taskList.add(task);
		}
		taskDao.save(taskList);
	}

}
