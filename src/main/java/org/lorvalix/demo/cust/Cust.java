/*
 * Maps a row of table CUST through @Table, with the id property as its key; the three String
 * properties have plain getters and setters and no checks.
 */
package org.lorvalix.demo.cust;

import org.lorvalix.next.dao.Table;
import org.lorvalix.next.data.StatefulDatabean;

/**
 * 客户（表 CUST）
 */
@Table(tableName = "CUST", keyFields = "id")
public class Cust extends StatefulDatabean {

	private String id;

	private String name;

	private String address;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
