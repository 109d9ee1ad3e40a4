/*
 * Maps an order header to the CO table, keyed by coId and joined to CUST through
 * CO.CUST_ID=CUST.ID. The customer name and address are reference columns of CUST. The order lines
 * travel in a transient array that callers fill through setLines, as the web service test does.
 * Plain getters and setters expose each field, and the address accessors are protected.
 */
package org.lorvalix.demo.co;

import org.lorvalix.next.dao.Column;
import org.lorvalix.next.dao.Table;
import org.lorvalix.next.dao.Transient;
import org.lorvalix.next.data.StatefulDatabean;

@Table(tableName = "CO", keyFields = "coId", relations = "CO.CUST_ID=CUST.ID")
public class Co extends StatefulDatabean {

	@Column(name = "CO_ID")
	private String coId;
	/**
	 * Holds the CUST_ID value used by the relations join; the customer's name is kept separately
	 * in custName.
	 */
	@Column(name = "CUST_ID")
	private String cust;
	@Column(name="name",reference = true, foreignTable = "CUST")
	private String custName;
	@Column(name="address",reference = true, foreignTable = "CUST")
	private String custAddr;
	@Column(name = "CO_DATE")
	
	
	private String coDate;
	@Column(name = "CO_USER")
	private String coUser;
	private String status;
	@Transient
	private CoLine[] lines;

	public CoLine[] getLines() {
		return lines;
	}

	public void setLines(CoLine[] lines) {
		this.lines = lines;
	}

	public String getCustName() {
		return custName;
	}

	public void setCustName(String custName) {
		this.custName = custName;
	}

	public String getCoId() {
		return this.coId;
	}

	public void setCoId(String coId) {
		this.coId = coId;
	}

	public String getCust() {
		return this.cust;
	}

	public void setCust(String cust) {
		this.cust = cust;
	}

	public String getCoDate() {
		return this.coDate;
	}

	public void setCoDate(String coDate) {
		this.coDate = coDate;
	}

	public String getCoUser() {
		return this.coUser;
	}

	public void setCoUser(String coUser) {
		this.coUser = coUser;
	}

	public String getStatus() {
		return this.status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	protected String getCustAddr() {
		return custAddr;
	}

	protected void setCustAddr(String custAddr) {
		this.custAddr = custAddr;
	}
}
