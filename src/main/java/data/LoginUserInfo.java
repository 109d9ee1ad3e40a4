/*
 * Carries one logged-in user's account data, contact details and authority lists as a serializable
 * bean; the login flow loads it from the backend, checks the password against it and keeps it in
 * the session as the Authentication principal. Identity rests on userId alone: equals and hashCode
 * both read only that field, so two instances with the same userId match in hash-based collections
 * whatever else they hold. The time getters turn null into an empty string, and three of them also
 * trim. The list fields start as empty ArrayLists; userAuthorities is refilled in place, while the
 * other list setters keep the caller's list.
 */
package data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 系统当前登录用户的信息，包括用户的基本信息、权限信息和数据权限等。
 */
public class LoginUserInfo implements Serializable {
	/**
	 * Fixed so that deserializing a stored session copy does not depend on a computed UID;
	 * changing it makes earlier serialized copies unreadable.
	 */
	private static final long serialVersionUID = 1L;
	
	/** 用户ID */
	private String userId;
	/** 外部用户名 */
	private String externalUser;
	/** 用户名 */
	private String userName;
	/** 用户密码 */
	private String password;
	/** 用户帐户状态 */
	private String accountStatus;
	/** 用户安全级别ID */
	private int securityLevelId;
	/** 用户最大可登录数 */
	private int maxSessions;
	/** 用户是否系统管理员级用户 */
	private String isSys; 
	/**用户是否为集团公用用户还是部门本地用户**/
	private String isCpublic;
	/** 用户创建时间 */
	private String createTime;
	/** 用户被锁定时间 */
	private String lockTime;
	/** 用户失效时间 */
	private String expiredTime;
	/** 密码更新时间 */
	private String pswdUptTime;
	/**密码 有效期 */
	private String pswdTime;
	/** 用户单位编号 */
	private String corporationId;
	/** 用户部门编号 */
	private String departmentId;
	/** 用户员工编号 */
	private String employeeId;
	/** 邮箱地址 */
	private String eMail;
	/*** MSN号码 */
	private String msn;
	/** QQ号码 */
	private String qq;
	/* * 手机号码 */
	private String mobile;
	/* * 备用字段 */
	private String char1;
	/* * 备用字段 */
	private String char2;
	/* * 备用字段 */
	private double num1;
	/* * 备用字段 */
	private double num2;
	/** 用户是否可用 **/
	private boolean enabled = true;
	/**用户权限系统权限*/
	private List userAuthorities = new ArrayList();
	/* 常用权限*/
	private List lastUsedAuthorities =new ArrayList();
	/**未使用的权限*/
	private List notUsedAuthorities = new ArrayList();
	//用户是否为系统管理员
	private boolean isAdminUser;
	
	/**最终有数据范围权限的结构节点列表*/
	private List struTypeRefList = new ArrayList();
	/**用户的数据权限ID列表*/
	private List userDataRefList = new ArrayList();
	/**用户的资源权限ID列表*/
	private List userResDataRefList = new ArrayList();
	
	/**登录的用户是否使用了IP策略  **/
	private String isUseIPPolicy;
	/**登录的用户最终的IP策略(选择的策略的组合)  **/
	private String ipPolicy;  
	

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

	public String getAccountStatus() {
		return accountStatus;
	}

	public void setAccountStatus(String accountStatus) {
		this.accountStatus = accountStatus;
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

	/**
	 * Returns null rather than an empty list, so callers must check for null before iterating.
	 */
	public List getGrantedRoles() {
		return null;
	}

	public String getCreateTime() {
		// Null becomes "" so callers can compare or concatenate without a null check; unlike the
		// expiry and password time getters, the value is not trimmed.
		if (createTime != null)
			return createTime;
		return "";
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	/**
	 * Same null-to-empty rule as getCreateTime, also without trimming.
	 */
	public String getLockTime() {
		if (lockTime != null)
			return lockTime;
		return "";
	}

	public void setLockTime(String lockTime) {
		this.lockTime = lockTime;
	}

	public String getExpiredTime() {
		// Trims as well as defaulting, so a stored "abc  " comes back as "abc" and null comes back
		// as "".
		if (expiredTime != null)
			return expiredTime.trim();
		return "";
	}

	public void setExpiredTime(String expiredTime) {
		this.expiredTime = expiredTime;
	}

	public String getPswdUptTime() {
		if (pswdUptTime != null)
			return pswdUptTime.trim();
		return "";
	}

	public void setPswdUptTime(String pswdUptTime) {
		this.pswdUptTime = pswdUptTime;
	}

	public String getPswdTime() {
		if (pswdTime != null)
			return pswdTime.trim();
		return "";
	}

	public void setPswdTime(String pswdTime) {
		this.pswdTime = pswdTime;
	}

	public String getEMail() {
		return eMail;
	}

	public void setEMail(String mail) {
		eMail = mail;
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

	public String getExternalUser() {
		return externalUser;
	}

	public void setExternalUser(String externalUser) {
		this.externalUser = externalUser;
	}

	/**
	 * Defaults to true until setEnabled(false) is called; nothing in this class derives it from
	 * accountStatus.
	 */
	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Returns the live list, so a caller that adds or removes entries changes this user's
	 * authorities directly.
	 */
	public List getUserAuthorities() {
 		return userAuthorities;
	}
	
	/**
	 * Copies into the existing list instead of keeping the argument, so later changes to the
	 * caller's collection do not affect this user, and lists obtained earlier from
	 * getUserAuthorities see the new contents. A null argument makes addAll throw
	 * NullPointerException after the list has already been cleared.
	 */
	public void setUserAuthorities(Collection userAuthorities){
		// Clearing first makes the call a replacement rather than an append.
		this.userAuthorities.clear();
		this.userAuthorities.addAll(userAuthorities);
	}

	/**
	 * Prints identity, account, time and contact fields plus three of the lists; corporation,
	 * department and employee ids, the spare fields, enabled, the admin flag, the IP policy fields
	 * and the other lists are left out.
	 */
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append(" [ userId=" + userId);
		sb.append(",externalUser="+externalUser);
		sb.append(", userName=" + userName);
		sb.append(", password=" + password);
		sb.append(", accountStatus=" + accountStatus);
		sb.append(", securityLevel=" + securityLevelId);
		sb.append(", maxSessions=" + maxSessions);
		sb.append(", isSys=" + isSys);
		sb.append(", isCpublic=" + isCpublic);
		// Reads the raw fields rather than the getters, so a null time prints as "null" and
		// untrimmed values keep their spaces.
		sb.append(", createTime=" + createTime);
		sb.append(", lockTime=" + lockTime);
		sb.append(", expiredTime=" + expiredTime);
		sb.append(", pswdUptTime=" + pswdUptTime);
		sb.append(", pswdTime=" + pswdTime);
		sb.append(", eMail=" + eMail);
		sb.append(", msn=" + msn);
		sb.append(", qq=" + qq);
		sb.append(", mobile=" + mobile);
		
		// Each list prints through its own toString, for example "[]" when empty, or "null" if a
		// setter stored null.
		sb.append(", userDataRefList=" + getUserDataRefList());
		sb.append(", userResDataRefList=" + getUserResDataRefList());
		sb.append(", userAuthorities=" + getUserAuthorities());
		sb.append("]");
		return  sb.toString();
	}

	public String getIsCpublic() {
		return isCpublic;
	}

	public void setIsCpublic(String isCpublic) {
		this.isCpublic = isCpublic;
	}

	public void setStruTypeRefList(List struTypeRefList) {
		this.struTypeRefList = struTypeRefList;
	}
	
	/**
	 * Hashes only userId to stay consistent with equals; a null userId gives 0.
	 */
	public int hashCode(){
		return userId == null ? 0 : userId.hashCode();
	}
	
    /**
     * 判断两个用户是否相等的原则：两者的userId均不为空且相等，则相等，否则不相等
     * 
     * @param o
     *            the object to compare
     * @return whether both users have the same userId
     */
	public boolean equals(Object o) {
		if(this == o) return true;
		if(o instanceof LoginUserInfo){
			LoginUserInfo user = (LoginUserInfo)o;
			// Both ids must be non-null, so two separate new LoginUserInfo() objects are unequal
			// even though both hash to 0, and only the same object equals itself when userId is
			// null.
			if (getUserId() != null && user.getUserId() != null) {
                return userId.equals(user.getUserId());
            } 
		}else {
            // Also covers a null argument, since instanceof is false for null.
            return false;
        }
		// Reached when either userId is null.
		return false;
	}

	/**
	 * @return the securityLevelId
	 */
	public int getSecurityLevelId() {
		return securityLevelId;
	}

	/**
	 * @param securityLevelId the securityLevelId to set
	 */
	public void setSecurityLevelId(int securityLevelId) {
		this.securityLevelId = securityLevelId;
	}
	
	public List getUserDataRefList() {
		return userDataRefList;
	}

	public List getUserResDataRefList() {
		return userResDataRefList;
	}

	/**
	 * Keeps the caller's list itself, unlike setUserAuthorities, so later changes by the caller
	 * show through here, and passing null makes the getter return null.
	 */
	public void setUserDataRefList(List userDataRefList) {
		this.userDataRefList = userDataRefList;
	}

	public void setUserResDataRefList(List userResDataRefList) {
		this.userResDataRefList = userResDataRefList;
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

	/**
	 * @return the isAdminUser
	 */
	public boolean isAdminUser() {
		// Kept apart from the isSys string; neither setter updates the other.
		return isAdminUser;
	}

	/**
	 * @param isAdminUser the isAdminUser to set
	 */
	public void setAdminUser(boolean isAdminUser) {
		this.isAdminUser = isAdminUser;
	}

	/**
	 * @return the lastUsedAuthorities
	 */
	public List getLastUsedAuthorities() {
		return lastUsedAuthorities;
	}

	/**
	 * @param lastUsedAuthorities the lastUsedAuthorities to set
	 */
	public void setLastUsedAuthorities(List lastUsedAuthorities) {
		// Stores the given reference as setUserDataRefList does, so the caller and this object
		// share one list.
		this.lastUsedAuthorities = lastUsedAuthorities;
	}

	/**
	 * @return the notUsedAuthorities
	 */
	public List getNotUsedAuthorities() {
		return notUsedAuthorities;
	}

	/**
	 * @param notUsedAuthorities the notUsedAuthorities to set
	 */
	public void setNotUsedAuthorities(List notUsedAuthorities) {
		this.notUsedAuthorities = notUsedAuthorities;
	}

	public String getIpPolicy() {
		return ipPolicy;
	}

	public void setIpPolicy(String ipPolicy) {
		this.ipPolicy = ipPolicy;
	}

	public String getIsUseIPPolicy() {
		return isUseIPPolicy;
	}

	public void setIsUseIPPolicy(String isUseIPPolicy) {
		this.isUseIPPolicy = isUseIPPolicy;
	}

}
