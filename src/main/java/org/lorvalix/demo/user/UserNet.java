/*
 * Maps a row of table USER_NET through @Table, keyed by userId rather than a separate id. It holds
 * ip and mac as plain Strings, stored without any format check.
 */
package org.lorvalix.demo.user;

import org.lorvalix.next.dao.Table;
import org.lorvalix.next.data.StatefulDatabean;

/**
 * 用户的网络信息（表 USER_NET）
 */
@Table(tableName = "USER_NET", keyFields = "userId")
public class UserNet extends StatefulDatabean {

	private String userId;

	private String ip;

	private String mac;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}
}
