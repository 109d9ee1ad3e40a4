/*
 * Maps one row of table STRU through @Table, keyed by struId. organId and parentId are plain
 * Strings that this bean never checks against other rows. sortOrder is an Integer, so it stays
 * null until set rather than defaulting to 0, and no method here orders or links nodes.
 */
package org.lorvalix.demo.tree.stru;

import org.lorvalix.next.dao.Table;
import org.lorvalix.next.data.StatefulDatabean;

/**
 * 组织结构节点（表 STRU）
 */
@Table(tableName = "STRU", keyFields = "struId")
public class Stru extends StatefulDatabean {

	private String struId;

	private String organId;

	private String parentId;

	private String struName;

	private Integer sortOrder;

	public String getStruId() {
		return struId;
	}

	public void setStruId(String struId) {
		this.struId = struId;
	}

	public String getOrganId() {
		return organId;
	}

	public void setOrganId(String organId) {
		this.organId = organId;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getStruName() {
		return struName;
	}

	public void setStruName(String struName) {
		this.struName = struName;
	}

	public Integer getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}
}
