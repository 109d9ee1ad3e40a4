/*
 * Maps one row of table CO_LINE onto a bean through @Table, keyed by coLineId. coId and itemId
 * hold ids as Strings, and amount is an Integer, so a missing amount stays null rather than 0.
 */
package org.lorvalix.demo.co;

import org.lorvalix.next.dao.Table;
import org.lorvalix.next.data.StatefulDatabean;

/**
 * 订单明细（表 CO_LINE）
 */
@Table(tableName = "CO_LINE", keyFields = "coLineId")
public class CoLine extends StatefulDatabean {

	private String coLineId;

	private String coId;

	private String itemId;

	private Integer amount;

	public String getCoLineId() {
		return coLineId;
	}

	public void setCoLineId(String coLineId) {
		this.coLineId = coLineId;
	}

	public String getCoId() {
		return coId;
	}

	public void setCoId(String coId) {
		this.coId = coId;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public Integer getAmount() {
		return amount;
	}

	public void setAmount(Integer amount) {
		this.amount = amount;
	}
}
