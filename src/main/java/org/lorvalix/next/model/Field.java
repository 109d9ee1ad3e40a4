/*
 * Mutable description of one record field by name, type, date format, default value, rule, mapping
 * and sort direction. Each property is a String that stays null until set, and no setter validates
 * or trims its input, so a null and an empty string remain distinct.
 */
package org.lorvalix.next.model;

/**
 * 记录中一个字段的描述，按非空属性写成脚本
 */
public class Field {

	private String name;

	private String type;

	private String dateFormat;

	private String defaultValue;

	private String rule;

	private String mapping;

	private String sortDir;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDateFormat() {
		return dateFormat;
	}

	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getRule() {
		return rule;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}

	public String getMapping() {
		return mapping;
	}

	public void setMapping(String mapping) {
		this.mapping = mapping;
	}

	public String getSortDir() {
		return sortDir;
	}

	public void setSortDir(String sortDir) {
		this.sortDir = sortDir;
	}
}
