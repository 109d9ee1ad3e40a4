/*
 * Maps a row of table ARCHIVES through @Table, keyed by id. The content property is an UploadFile,
 * which JavaTypeToSqlTypeUtil maps to Types.BLOB; the other properties are plain values with no
 * checks.
 */
package org.lorvalix.demo.uploadarchives;

import org.lorvalix.next.dao.Table;
import org.lorvalix.next.data.StatefulDatabean;
import org.lorvalix.next.upload.UploadFile;

/**
 * 档案（表 ARCHIVES），内容存为 BLOB
 */
@Table(tableName = "ARCHIVES", keyFields = "id")
public class Archives extends StatefulDatabean {

	private String id;

	private String sex;

	private String userName;

	/**
	 * A primitive int, so an unset age reads as 0 and can't be told apart from a real age of 0.
	 */
	private int age;

	private UploadFile content;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public UploadFile getContent() {
		return content;
	}

	public void setContent(UploadFile content) {
		this.content = content;
	}
}
