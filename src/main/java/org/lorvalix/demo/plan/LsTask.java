/*
 * Entity bean for one row of the LS_TASK table, keyed by taskId and linked to a plan through
 * planId. It inherits its record state from StatefulDatabean.
 */
package org.lorvalix.demo.plan;

import org.lorvalix.next.dao.Table;
import org.lorvalix.next.dao.UUID;
import org.lorvalix.next.data.StatefulDatabean;

/**
 * 任务表实体 <BR>
 * {@link Table}文件配置到tableName(表名),keyFields(表主键)<br>
 * {@link UUID} 主键随机值
 *
 */
@Table(tableName = "LS_TASK",keyFields="taskId")
public class LsTask extends StatefulDatabean{
	@UUID
	private String taskId;
	/**
	 * planId ties a task to its plan; LsPlanQueryCmd filters tasks on PLAN_ID using this value.
	 */
	private String planId;
	private String task;
	/**
	 * finishDate is held as a String, so its format is whatever the posted record supplies.
	 */
	private String finishDate;
	/**
	 * Both scores start at 0.0 until they are set.
	 */
	private float perfectScore=0.0f;
	private String checkmanId;
	private float achivedScore=0.0f;
	
	public String getTaskId() {
		return taskId;
	}
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}
	public String getPlanId() {
		return planId;
	}
	public void setPlanId(String planId) {
		this.planId = planId;
	}
	public String getTask() {
		return task;
	}
	public void setTask(String task) {
		this.task = task;
	}
	public String getFinishDate() {
		return finishDate;
	}
	public void setFinishDate(String finishDate) {
		this.finishDate = finishDate;
	}
	public String getCheckmanId() {
		return checkmanId;
	}
	public float getPerfectScore() {
		return perfectScore;
	}
	public void setPerfectScore(float perfectScore) {
		this.perfectScore = perfectScore;
	}
	public void setCheckmanId(String checkmanId) {
		this.checkmanId = checkmanId;
	}
	public float getAchivedScore() {
		return achivedScore;
	}
	public void setAchivedScore(float achivedScore) {
		this.achivedScore = achivedScore;
	}
}
