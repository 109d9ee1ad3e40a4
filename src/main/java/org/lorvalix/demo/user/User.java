/*
 * Maps a row of table PUB_USERS through @Table, keyed by userId. It carries six String properties:
 * user id, user name, password, isSys, department id and account status. The getters and setters
 * pass values through with no checks, so the password is stored exactly as given and nothing here
 * encodes or compares it.
 */
package org.lorvalix.demo.user;

import org.lorvalix.next.dao.Table;
import org.lorvalix.next.data.StatefulDatabean;

/**
 * 用户（表 PUB_USERS）
 */
@Table(tableName = "PUB_USERS", keyFields = "userId")
public class User extends StatefulDatabean {

	private String userId;

	private String userName;

	private String password;

	private String isSys;

	private String departmentId;

	private String accountStatus;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getIsSys() {
		return isSys;
	}

	public void setIsSys(String isSys) {
		this.isSys = isSys;
	}

	public String getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(String departmentId) {
		this.departmentId = departmentId;
	}

	public String getAccountStatus() {
		return accountStatus;
	}

	public void setAccountStatus(String accountStatus) {
		this.accountStatus = accountStatus;
	}
}
