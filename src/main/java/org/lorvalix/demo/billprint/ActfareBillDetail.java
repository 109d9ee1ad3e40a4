/*
 * Holds one fee-bill detail row as a bean, with each field bound by @Column to a column of
 * ACTFAREBILLDETAIL and id as the only key field. Getters and setters store and return values
 * unchanged, with no checks of their own. Amounts are BigDecimal, dates are java.util.Date, and
 * flags and print counts are int. ActFareBillDetailQueryCmd builds its sample record with keys
 * named after many of these properties, such as billNum, accountSF, jkLimit and curPaySum.
 */
package org.lorvalix.demo.billprint;

import java.math.BigDecimal;
import java.util.Date;

import org.lorvalix.next.dao.Column;
import org.lorvalix.next.dao.Table;
import org.lorvalix.next.data.Rule;
import org.lorvalix.next.data.StatefulDatabean;

@Table(tableName = "ACTFAREBILLDETAIL", keyFields = { "id" }) 
public class ActfareBillDetail extends StatefulDatabean {
	// id is the single key field named in @Table, so its value identifies the row.
	@Column(name = "ID")
	private String id;
	// billNum is one of the two fields marked @Rule("require"), the other being accountSF.
	// setBillNum stores whatever it receives, including null.
	@Rule("require")
	@Column(name = "BILLNUM")
	private String billNum;
	@Column(name = "PAYPERSON")
	private String payPerson;
	@Column(name = "REMARK")
	private String reMark;
	@Column(name = "NOTICETIME")
	private Date noticeTime;
	@Column(name = "NOTICEPERSON")
	private String noticePerson;
	@Column(name = "FAREDACCOUNT")
	private BigDecimal faredAccount;
	@Column(name = "PAYTIME")
	private Date payTime;
	@Column(name = "ACTIVITYINSTANCEID")
	private String activityInstanceID;
	// The STATE column is bound to state1, a String. It is reached through getState1 and
	// setState1, not getState. ActFareInstance binds a column of the same name to an int.
	@Column(name = "STATE")
	private String state1;
	// standAmount and faredDerate are BigDecimal here, whereas ActFareInstance binds FAREDDERATE
	// to a float. Moving a value between the two classes therefore needs a conversion.
	@Column(name = "STANDAMOUNT")
	private BigDecimal standAmount;
	@Column(name = "FAREDDERATE")
	private BigDecimal faredDerate;
	@Column(name = "FAREDORGID")
	private String faredOrgId;
	@Column(name = "FAREDORGNAME")
	private String faredOrgName;
	@Column(name = "FAREPROPERTY")
	private String fareProperty;
	// The property name shoufeibianhao matches its column SHOUFEIBIANHAO letter for letter, and
	// the getter and setter keep the same spelling.
	@Column(name = "SHOUFEIBIANHAO")
	private String shoufeibianhao;
	@Column(name = "FAREDPERSON")
	private String faredPerson;
	@Column(name = "FAREDTYPE")
	private String faredType;
	@Column(name = "ACTNUM")
	private String actNum;
	// ORG_CODE, ORG_NAME, ACCOUNT_SF, ACCOUNTID_JF, ACCOUNTNAME_JF and JK_LIMIT contain
	// underscores that the Java names drop. The @Column name, not the field name, gives the
	// column.
	@Column(name = "ORG_CODE")
	private String orgCode;
	@Column(name = "BILLID")
	private String billId;
	@Column(name = "ORG_NAME")
	private String orgName;
	// isShenHe, isSuppend, accountTablePrintNum and fareBillPrint are the only int fields. They
	// read 0 on a fresh instance, while every other field reads null until set.
	@Column(name = "ISSHENHE")
	private int isShenHe;
	// accountSF is the second required field, and the sample command fills it with a text label.
	@Rule("require")
	@Column(name = "ACCOUNT_SF")
	private String accountSF;
	@Column(name = "ACCOUNTID_JF")
	private String accountIdJF;
	@Column(name = "ACCOUNTNAME_JF")
	private String accountNameJF;
	// jkLimit is a Date, and the sample command sets it to the time of the call.
	@Column(name = "JK_LIMIT")
	private Date jkLimit;
	@Column(name = "PROJECTID")
	private String projectId;
	@Column(name = "PROJECTNAME")
	private String projectName;
	@Column(name = "ACCOUNTTYPE")
	private String accountType;
	@Column(name = "ACCOUNTSTATE")
	private String accountState;
	@Column(name = "PROJECTTYPEID")
	private String projectTypeId;
	@Column(name = "PROJECTTYPENAME")
	private String projectTypeName;
	@Column(name = "APPLYORG")
	private String applyOrg;
	@Column(name = "TRANSACTSTATE")
	private String transactState;
	@Column(name = "BILLVERIFYCODE")
	private String billVerifyCode;
	@Column(name = "OTHERBILLNUM")
	private String otherBillNum;
	// everPaidSum and otherSysSum are both BigDecimal. The sample command puts the Integer 100
	// under everPaidSum.
	@Column(name = "EVERPAIDSUM")
	private BigDecimal everPaidSum;
	@Column(name = "OTHERSYSSUM")
	private BigDecimal otherSysSum;
	@Column(name = "NOTICEPERSONID")
	private String noticePersonId;
	@Column(name = "ISSUPPEND")
	private int isSuppend;
	// DELAYPAYSUM, CURPAYSUM and MUSTFAREDACCOUNT use the same column names as in ActFareInstance
	// and are BigDecimal in both classes.
	@Column(name = "DELAYPAYSUM")
	private BigDecimal delayPaySum;
	@Column(name = "CURPAYSUM")
	private BigDecimal curPaySum;
	@Column(name = "MUSTFAREDACCOUNT")
	private BigDecimal mustFaredAccount;
	@Column(name = "ACCOUNTTABLEPRINTNUM")
	private int accountTablePrintNum;
	@Column(name = "FAREBILLPRINT")
	private int fareBillPrint;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getBillNum() {
		return billNum;
	}
	public void setBillNum(String billNum) {
		this.billNum = billNum;
	}
	public String getPayPerson() {
		return payPerson;
	}
	public void setPayPerson(String payPerson) {
		this.payPerson = payPerson;
	}
	public String getReMark() {
		return reMark;
	}
	public void setReMark(String reMark) {
		this.reMark = reMark;
	}
	public Date getNoticeTime() {
		return noticeTime;
	}
	public void setNoticeTime(Date noticeTime) {
		this.noticeTime = noticeTime;
	}
	public String getNoticePerson() {
		return noticePerson;
	}
	public void setNoticePerson(String noticePerson) {
		this.noticePerson = noticePerson;
	}
	public BigDecimal getFaredAccount() {
		return faredAccount;
	}
	public void setFaredAccount(BigDecimal faredAccount) {
		this.faredAccount = faredAccount;
	}
	public Date getPayTime() {
		return payTime;
	}
	public void setPayTime(Date payTime) {
		this.payTime = payTime;
	}
	public String getActivityInstanceID() {
		return activityInstanceID;
	}
	public void setActivityInstanceID(String activityInstanceID) {
		this.activityInstanceID = activityInstanceID;
	}
	// Returns the STATE column's value as a String, null until set.
	public String getState1() {
		return state1;
	}
	public void setState1(String state1) {
		this.state1 = state1;
	}
	public BigDecimal getStandAmount() {
		return standAmount;
	}
	public void setStandAmount(BigDecimal standAmount) {
		this.standAmount = standAmount;
	}
	public BigDecimal getFaredDerate() {
		return faredDerate;
	}
	public void setFaredDerate(BigDecimal faredDerate) {
		this.faredDerate = faredDerate;
	}
	public String getFaredOrgId() {
		return faredOrgId;
	}
	public void setFaredOrgId(String faredOrgId) {
		this.faredOrgId = faredOrgId;
	}
	public String getFaredOrgName() {
		return faredOrgName;
	}
	public void setFaredOrgName(String faredOrgName) {
		this.faredOrgName = faredOrgName;
	}
	public String getFareProperty() {
		return fareProperty;
	}
	public void setFareProperty(String fareProperty) {
		this.fareProperty = fareProperty;
	}
	public String getShoufeibianhao() {
		return shoufeibianhao;
	}
	public void setShoufeibianhao(String shoufeibianhao) {
		this.shoufeibianhao = shoufeibianhao;
	}
	public String getFaredPerson() {
		return faredPerson;
	}
	public void setFaredPerson(String faredPerson) {
		this.faredPerson = faredPerson;
	}
	public String getFaredType() {
		return faredType;
	}
	public void setFaredType(String faredType) {
		this.faredType = faredType;
	}
	public String getActNum() {
		return actNum;
	}
	public void setActNum(String actNum) {
		this.actNum = actNum;
	}
	public String getOrgCode() {
		return orgCode;
	}
	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}
	public String getBillId() {
		return billId;
	}
	public void setBillId(String billId) {
		this.billId = billId;
	}
	public String getOrgName() {
		return orgName;
	}
	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}
	// Returns a primitive int, so an unset ISSHENHE reads 0.
	public int getIsShenHe() {
		return isShenHe;
	}
	public void setIsShenHe(int isShenHe) {
		this.isShenHe = isShenHe;
	}
	public String getAccountSF() {
		return accountSF;
	}
	public void setAccountSF(String accountSF) {
		this.accountSF = accountSF;
	}
	public String getAccountIdJF() {
		return accountIdJF;
	}
	public void setAccountIdJF(String accountIdJF) {
		this.accountIdJF = accountIdJF;
	}
	public String getAccountNameJF() {
		return accountNameJF;
	}
	public void setAccountNameJF(String accountNameJF) {
		this.accountNameJF = accountNameJF;
	}
	public Date getJkLimit() {
		return jkLimit;
	}
	public void setJkLimit(Date jkLimit) {
		this.jkLimit = jkLimit;
	}
	public String getProjectId() {
		return projectId;
	}
	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}
	public String getProjectName() {
		return projectName;
	}
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
	public String getAccountType() {
		return accountType;
	}
	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}
	public String getAccountState() {
		return accountState;
	}
	public void setAccountState(String accountState) {
		this.accountState = accountState;
	}
	public String getProjectTypeId() {
		return projectTypeId;
	}
	public void setProjectTypeId(String projectTypeId) {
		this.projectTypeId = projectTypeId;
	}
	public String getProjectTypeName() {
		return projectTypeName;
	}
	public void setProjectTypeName(String projectTypeName) {
		this.projectTypeName = projectTypeName;
	}
	public String getApplyOrg() {
		return applyOrg;
	}
	public void setApplyOrg(String applyOrg) {
		this.applyOrg = applyOrg;
	}
	public String getTransactState() {
		return transactState;
	}
	public void setTransactState(String transactState) {
		this.transactState = transactState;
	}
	public String getBillVerifyCode() {
		return billVerifyCode;
	}
	public void setBillVerifyCode(String billVerifyCode) {
		this.billVerifyCode = billVerifyCode;
	}
	public String getOtherBillNum() {
		return otherBillNum;
	}
	public void setOtherBillNum(String otherBillNum) {
		this.otherBillNum = otherBillNum;
	}
	public BigDecimal getEverPaidSum() {
		return everPaidSum;
	}
	public void setEverPaidSum(BigDecimal everPaidSum) {
		this.everPaidSum = everPaidSum;
	}
	public BigDecimal getOtherSysSum() {
		return otherSysSum;
	}
	public void setOtherSysSum(BigDecimal otherSysSum) {
		this.otherSysSum = otherSysSum;
	}
	public String getNoticePersonId() {
		return noticePersonId;
	}
	public void setNoticePersonId(String noticePersonId) {
		this.noticePersonId = noticePersonId;
	}
	public int getIsSuppend() {
		return isSuppend;
	}
	public void setIsSuppend(int isSuppend) {
		this.isSuppend = isSuppend;
	}
	public BigDecimal getDelayPaySum() {
		return delayPaySum;
	}
	public void setDelayPaySum(BigDecimal delayPaySum) {
		this.delayPaySum = delayPaySum;
	}
	public BigDecimal getCurPaySum() {
		return curPaySum;
	}
	public void setCurPaySum(BigDecimal curPaySum) {
		this.curPaySum = curPaySum;
	}
	public BigDecimal getMustFaredAccount() {
		return mustFaredAccount;
	}
	public void setMustFaredAccount(BigDecimal mustFaredAccount) {
		this.mustFaredAccount = mustFaredAccount;
	}
	// accountTablePrintNum and fareBillPrint are separate int counters, each starting at 0 on a
	// new instance.
	public int getAccountTablePrintNum() {
		return accountTablePrintNum;
	}
	public void setAccountTablePrintNum(int accountTablePrintNum) {
		this.accountTablePrintNum = accountTablePrintNum;
	}
	public int getFareBillPrint() {
		return fareBillPrint;
	}
	public void setFareBillPrint(int fareBillPrint) {
		this.fareBillPrint = fareBillPrint;
	}
	
	
}
