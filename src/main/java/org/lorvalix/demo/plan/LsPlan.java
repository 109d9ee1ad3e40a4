/*
 * Maps a row of table LS_PLAN through @Table, keyed by planId. planName and planDate are plain
 * Strings, so the date is stored and returned exactly as given, without any parsing.
 */
package org.lorvalix.demo.plan;

import org.lorvalix.next.dao.Table;
import org.lorvalix.next.data.StatefulDatabean;

/**
 * 计划（表 LS_PLAN）
 */
@Table(tableName = "LS_PLAN", keyFields = "planId")
public class LsPlan extends StatefulDatabean {

	private String planId;

	private String planName;

	private String planDate;

	public String getPlanId() {
		return planId;
	}

	public void setPlanId(String planId) {
		this.planId = planId;
	}

	public String getPlanName() {
		return planName;
	}

	public void setPlanName(String planName) {
		this.planName = planName;
	}

	public String getPlanDate() {
		return planDate;
	}

	public void setPlanDate(String planDate) {
		this.planDate = planDate;
	}
}
