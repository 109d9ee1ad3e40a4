/*
 * Maps a row of table LS_FACT through @Table, keyed by id. factDate is kept as a String, so this
 * bean does no date parsing or format checking.
 */
package org.lorvalix.demo.fact;

import org.lorvalix.next.dao.Table;
import org.lorvalix.next.data.StatefulDatabean;

/**
 * 事实记录（表 LS_FACT）
 */
@Table(tableName = "LS_FACT", keyFields = "id")
public class Fact extends StatefulDatabean {

	private String id;

	private String name;

	private String factDate;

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

	public String getFactDate() {
		return factDate;
	}

	public void setFactDate(String factDate) {
		this.factDate = factDate;
	}
}
