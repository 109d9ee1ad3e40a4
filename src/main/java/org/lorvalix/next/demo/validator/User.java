/*
 * Form bean for the validation demo that keeps every input as a String, age, birthday and zip
 * included, so values are held exactly as submitted and any parsing or format check happens
 * outside this class. Password and passwordConfirm are separate fields, so a rule comparing them
 * has to read both; nothing here compares, trims or rejects any value.
 */
package org.lorvalix.next.demo.validator;

/**
 * 校验示例的用户数据
 */
public class User {

	private String name;

	private String password;

	private String passwordConfirm;

	private String email;

	private String birthday;

	private String idCard;

	/**
	 * Stored as text; no numeric parse or range is applied here.
	 */
	private String age;

	private String zip;

	private String favor;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPasswordConfirm() {
		return passwordConfirm;
	}

	public void setPasswordConfirm(String passwordConfirm) {
		this.passwordConfirm = passwordConfirm;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getFavor() {
		return favor;
	}

	public void setFavor(String favor) {
		this.favor = favor;
	}
}
