/*
 * Plain sample bean with an int user id, 0 until set, and a user name, null until set.
 */
package org.lorvalix.demo.cmd;

/**
 * 示例用的用户数据
 */
public class DataModel {

	private int userId;

	private String userName;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
