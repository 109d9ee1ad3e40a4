/*
 * Carries one user account as a serializable bean: login identity and stored password, account
 * status and limits, several time values, organisation ids, contact details, spare text and number
 * slots, and IP policy settings. The accessors read or write their field directly, with no checks
 * or conversions, so any value, null included, is kept as given. Unset String fields read as null,
 * and the int and double fields read as 0.
 */
package data;

import java.io.Serializable;

/**
 * 用户（PUB_USERS 的一行）
 */
public class User implements Serializable {

	/**
	 * Fixed at 1 so that instances serialized earlier still deserialize after compatible field
	 * changes; changing it makes Java reject those older streams with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String userId;

	private String externalUser;

	private String userName;

	/**
	 * Kept exactly as set; nothing in this class encodes, hashes or compares it.
	 */
	private String password;

	private String accountStatus;

	/**
	 * Primitive, so an account never given a value reports 0, which can't be told apart from a
	 * real level 0.
	 */
	private int securityLevelId;

	/**
	 * Also primitive: 0 when unset, and this class gives that value no meaning or limit.
	 */
	private int maxSessions;

	private String isSys;

	private String isCpublic;

	/**
	 * All the time fields are plain Strings; nothing here parses them or checks their format, so
	 * comparing or ordering them needs the caller's own conversion.
	 */
	private String createTime;

	private String lockTime;

	private String expiredTime;

	private String pswdUptTime;

	private String pswdTime;

	private String corporationId;

	private String departmentId;

	private String employeeId;

	/**
	 * The accessors are getEMail and setEMail, and Introspector.decapitalize keeps "EMail"
	 * unchanged because its first two letters are capitals, so tools such as BeanCache name this
	 * property EMail, not eMail.
	 */
	private String eMail;

	private String msn;

	private String qq;

	private String mobile;

	private String char1;

	private String char2;

	/**
	 * Primitive double, 0.0 until set; num2 behaves the same way.
	 */
	private double num1;

	private double num2;

	private String permissionStruId;

	/**
	 * A String, not a boolean, and this class never interprets it, so ipPolicy is only stored text
	 * whatever this field holds.
	 */
	private String isUseIPPolicy;

	private String ipPolicy;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getExternalUser() {
		return externalUser;
	}

	public void setExternalUser(String externalUser) {
		this.externalUser = externalUser;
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

	public String getAccountStatus() {
		return accountStatus;
	}

	public void setAccountStatus(String accountStatus) {
		this.accountStatus = accountStatus;
	}

	public int getSecurityLevelId() {
		return securityLevelId;
	}

	public void setSecurityLevelId(int securityLevelId) {
		this.securityLevelId = securityLevelId;
	}

	public int getMaxSessions() {
		return maxSessions;
	}

	public void setMaxSessions(int maxSessions) {
		this.maxSessions = maxSessions;
	}

	public String getIsSys() {
		return isSys;
	}

	public void setIsSys(String isSys) {
		this.isSys = isSys;
	}

	public String getIsCpublic() {
		return isCpublic;
	}

	public void setIsCpublic(String isCpublic) {
		this.isCpublic = isCpublic;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getLockTime() {
		return lockTime;
	}

	public void setLockTime(String lockTime) {
		this.lockTime = lockTime;
	}

	public String getExpiredTime() {
		return expiredTime;
	}

	public void setExpiredTime(String expiredTime) {
		this.expiredTime = expiredTime;
	}

	public String getPswdUptTime() {
		return pswdUptTime;
	}

	public void setPswdUptTime(String pswdUptTime) {
		this.pswdUptTime = pswdUptTime;
	}

	public String getPswdTime() {
		return pswdTime;
	}

	public void setPswdTime(String pswdTime) {
		this.pswdTime = pswdTime;
	}

	public String getCorporationId() {
		return corporationId;
	}

	public void setCorporationId(String corporationId) {
		this.corporationId = corporationId;
	}

	public String getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(String departmentId) {
		this.departmentId = departmentId;
	}

	public String getEmployeeId() {
		return employeeId;
	}

	public void setEmployeeId(String employeeId) {
		this.employeeId = employeeId;
	}

	public String getEMail() {
		return eMail;
	}

	public void setEMail(String eMail) {
		this.eMail = eMail;
	}

	public String getMsn() {
		return msn;
	}

	public void setMsn(String msn) {
		this.msn = msn;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getChar1() {
		return char1;
	}

	public void setChar1(String char1) {
		this.char1 = char1;
	}

	public String getChar2() {
		return char2;
	}

	public void setChar2(String char2) {
		this.char2 = char2;
	}

	public double getNum1() {
		return num1;
	}

	public void setNum1(double num1) {
		this.num1 = num1;
	}

	public double getNum2() {
		return num2;
	}

	public void setNum2(double num2) {
		this.num2 = num2;
	}

	public void setPermissionStruId(String permissionStruId) {
		this.permissionStruId = permissionStruId;
	}

	public String getIsUseIPPolicy() {
		return isUseIPPolicy;
	}

	public void setIsUseIPPolicy(String isUseIPPolicy) {
		this.isUseIPPolicy = isUseIPPolicy;
	}

	public String getIpPolicy() {
		return ipPolicy;
	}

	public void setIpPolicy(String ipPolicy) {
		this.ipPolicy = ipPolicy;
	}
}
