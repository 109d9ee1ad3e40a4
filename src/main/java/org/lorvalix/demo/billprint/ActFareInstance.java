/*
 * Holds one fee-instance row as a bean, with each field bound by @Column to a column of
 * ACTFAREINSTANCE and fareInstanceId named as the key field. Values are read and written only
 * through plain getters and setters, which store and return them unchanged. Money-like columns mix
 * BigDecimal and float, while counts and state use int. So those primitive fields read 0 until
 * set, where the object fields read null. ActFareInstanceQueryCmd fills its records with keys that
 * reuse many of these property names.
 */
package org.lorvalix.demo.billprint;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.Date;

import org.lorvalix.next.dao.Column;
import org.lorvalix.next.dao.Table;
import org.lorvalix.next.data.StatefulDatabean;

@Table(tableName = "ACTFAREINSTANCE", keyFields = "fareInstanceId")
public class ActFareInstance extends StatefulDatabean {
	
	@Column(name = "FAREINSTANCEID")
	private String fareInstanceId;
	@Column(name = "ACTFAREID")
	private String actFareId;
	@Column(name = "ACTINSTANCEID")
	private String actInstanceId;
	@Column(name = "ACTSCHEMEID")
	private String actSchemeId;
	/**
	 * curPaySum, delayPaySum and mustFaredAccount are BigDecimal, but everPaidSum, faredDerate and
	 * the other FARED amounts are float. Arithmetic across them needs a conversion, and the float
	 * ones carry binary rounding, for example 0.1f is not exactly 0.1.
	 */
	@Column(name = "CURPAYSUM")
	private BigDecimal curPaySum;
	@Column(name = "DELAYPAYSUM")
	private BigDecimal delayPaySum;
	@Column(name = "EVERPAIDSUM")
	private float everPaidSum;
	@Column(name = "FAREBILLNUM")
	private String fareBillNum;
	@Column(name = "FAREDACCOUNT")
	private float faredAccount;
	@Column(name = "FAREDAMOUNT")
	private float faredAmount;
	@Column(name = "FAREDDERATE")
	private float faredDerate;
	@Column(name = "FAREDNUM")
	private float faredNum;
	@Column(name = "FAREDPERSON")
	private String faredPerson;
	@Column(name = "FAREDSTAND")
	private String faredStand;
	@Column(name = "FAREDSTANDACCOUNT")
	private float faredStandAccount;
	/**
	 * FAREDTIME is the only column here that declares sqlType, set to TIMESTAMP from
	 * java.sql.Types, so it is declared to hold the time of day as well as the date.
	 */
	@Column(name = "FAREDTIME", sqlType=Types.TIMESTAMP)
	private Date faredTime;
	@Column(name = "FAVOURABLECODE")
	private String favourableCode;
	@Column(name = "FAVOURABLEDIS")
	private String favourableDis;
	@Column(name = "INVOICENUM")
	private String invoiceNum;
	/**
	 * isPay is a String, and ActFareInstanceQueryCmd fills it with "0".
	 */
	@Column(name = "ISPAY")
	private String isPay;  
	@Column(name = "JMRESON")
	private String jmReson;
	@Column(name = "MUSTFAREDACCOUNT")
	private BigDecimal mustFaredAccount;
	/**
	 * printNum is an int, so a new instance reports 0 prints until set.
	 */
	@Column(name = "PRINTNUM")
	private int printNum;
	/**
	 * The STATE column is bound to instanceState, so property and column names differ here.
	 * ActfareBillDetail binds its own STATE column to a String field instead.
	 */
	@Column(name = "STATE")
	private int instanceState;
	public String getFareInstanceId() {
		return fareInstanceId;
	}
	public void setFareInstanceId(String fareInstanceId) {
		this.fareInstanceId = fareInstanceId;
	}
	public String getActFareId() {
		return actFareId;
	}
	public void setActFareId(String actFareId) {
		this.actFareId = actFareId;
	}
	public String getActInstanceId() {
		return actInstanceId;
	}
	public void setActInstanceId(String actInstanceId) {
		this.actInstanceId = actInstanceId;
	}
	public String getActSchemeId() {
		return actSchemeId;
	}
	public void setActSchemeId(String actSchemeId) {
		this.actSchemeId = actSchemeId;
	}
	public BigDecimal getCurPaySum() {
		return curPaySum;
	}
	public void setCurPaySum(BigDecimal curPaySum) {
		this.curPaySum = curPaySum;
	}
	public BigDecimal getDelayPaySum() {
		return delayPaySum;
	}
	public void setDelayPaySum(BigDecimal delayPaySum) {
		this.delayPaySum = delayPaySum;
	}
	/**
	 * The getter returns a primitive float, so an unset EVERPAIDSUM reads back as 0.0 rather than
	 * null.
	 */
	public float getEverPaidSum() {
		return everPaidSum;
	}
	public void setEverPaidSum(float everPaidSum) {
		this.everPaidSum = everPaidSum;
	}
	public String getFareBillNum() {
		return fareBillNum;
	}
	public void setFareBillNum(String fareBillNum) {
		this.fareBillNum = fareBillNum;
	}
	public float getFaredAccount() {
		return faredAccount;
	}
	public void setFaredAccount(float faredAccount) {
		this.faredAccount = faredAccount;
	}
	public float getFaredAmount() {
		return faredAmount;
	}
	public void setFaredAmount(float faredAmount) {
		this.faredAmount = faredAmount;
	}
	public float getFaredDerate() {
		return faredDerate;
	}
	public void setFaredDerate(float faredDerate) {
		this.faredDerate = faredDerate;
	}
	public float getFaredNum() {
		return faredNum;
	}
	public void setFaredNum(float faredNum) {
		this.faredNum = faredNum;
	}
	public String getFaredPerson() {
		return faredPerson;
	}
	public void setFaredPerson(String faredPerson) {
		this.faredPerson = faredPerson;
	}
	public String getFaredStand() {
		return faredStand;
	}
	public void setFaredStand(String faredStand) {
		this.faredStand = faredStand;
	}
	public float getFaredStandAccount() {
		return faredStandAccount;
	}
	public void setFaredStandAccount(float faredStandAccount) {
		this.faredStandAccount = faredStandAccount;
	}
	public Date getFaredTime() {
		return faredTime;
	}
	public void setFaredTime(Date faredTime) {
		this.faredTime = faredTime;
	}
	public String getFavourableCode() {
		return favourableCode;
	}
	public void setFavourableCode(String favourableCode) {
		this.favourableCode = favourableCode;
	}
	public String getFavourableDis() {
		return favourableDis;
	}
	public void setFavourableDis(String favourableDis) {
		this.favourableDis = favourableDis;
	}
	public String getInvoiceNum() {
		return invoiceNum;
	}
	public void setInvoiceNum(String invoiceNum) {
		this.invoiceNum = invoiceNum;
	}
	public String getIsPay() {
		return isPay;
	}
	public void setIsPay(String isPay) {
		this.isPay = isPay;
	}
	public String getJmReson() {
		return jmReson;
	}
	public void setJmReson(String jmReson) {
		this.jmReson = jmReson;
	}
	/**
	 * Being BigDecimal, mustFaredAccount returns null until a value is set.
	 */
	public BigDecimal getMustFaredAccount() {
		return mustFaredAccount;
	}
	public void setMustFaredAccount(BigDecimal mustFaredAccount) {
		this.mustFaredAccount = mustFaredAccount;
	}
	public int getPrintNum() {
		return printNum;
	}
	public void setPrintNum(int printNum) {
		this.printNum = printNum;
	}
	public int getInstanceState() {
		return instanceState;
	}
	public void setInstanceState(int instanceState) {
		this.instanceState = instanceState;
	}
}
