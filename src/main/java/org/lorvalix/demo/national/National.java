/*
 * Maps a row of table NATIONAL through @Table, keyed by the String id, with one name property and
 * no logic beyond plain accessors.
 */
package org.lorvalix.demo.national;

import org.lorvalix.next.dao.Table;
import org.lorvalix.next.data.StatefulDatabean;

/**
 * 民族（表 NATIONAL）
 */
@Table(tableName = "NATIONAL", keyFields = "id")
public class National extends StatefulDatabean {

	private String id;

	private String name;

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
}
