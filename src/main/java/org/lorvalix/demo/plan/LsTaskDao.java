/*
 * LsTask data access, with an added batch delete of all tasks that belong to the given plans.
 */
package org.lorvalix.demo.plan;

import org.lorvalix.next.dao.EntityDao;

public class LsTaskDao extends EntityDao<LsTask> {

	@Override
	protected Class getEntityClass() {
		return LsTask.class;
	}
	
	/**
	 * 根据流水号来批量删除任务表
	 * 自定义Dao 方式
	 * @param planIDs
	 */
	public void batchDeleteByPlan(String[] planIDs){
		String[] sqlArray=new String[planIDs.length];
		// 外键约束（规范）：采用sql批量删除任务表的记录
		for(int i=0;i<planIDs.length;i++){
			// 转义单引号，防止SQL注入
			sqlArray[i]="delete LS_TASK where PLAN_ID='"+String.valueOf(planIDs[i]).replace("'", "''")+"'";
		}
		batchUpdate(sqlArray);	
	}
}
