/*
 * Maps a row of table STUDENT through @Table, keyed by id. id is a Long and age an Integer, so
 * both stay null when unset, and JavaTypeToSqlTypeUtil gives them BIGINT and INTEGER.
 */
package org.lorvalix.demo.student;

import org.lorvalix.next.dao.Table;
import org.lorvalix.next.data.StatefulDatabean;

/**
 * 学生（表 STUDENT）
 */
@Table(tableName = "STUDENT", keyFields = "id")
public class Student extends StatefulDatabean {

	private Long id;

	private String name;

	private Integer age;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getAge() {
		return age;
	}

	public void setAge(Integer age) {
		this.age = age;
	}
}
