/*
 * Plain mutable holder describing one dataset field by name, type, display label, default value,
 * date format and sort settings, all kept as strings. Nothing here checks or normalises a value,
 * so callers decide what each string means.
 */
package org.lorvalix.next.data;

/**
 * 数据集的字段描述
 */
public class Field {

	private String name;

	private String type;

	private String label;

	private String defaultValue;

	private String dateFormat;

	private String sortType;

	private String sortDir;

	public Field() {
	}

	/**
	 * Convenience constructors: any property not passed in stays null until its setter is called.
	 */
	public Field(String name) {
		this.name = name;
	}

	public Field(String name, String type) {
		this.name = name;
		this.type = type;
	}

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

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getDateFormat() {
		return dateFormat;
	}

	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}

	public String getSortType() {
		return sortType;
	}

	public void setSortType(String sortType) {
		this.sortType = sortType;
	}

	public String getSortDir() {
		return sortDir;
	}

	public void setSortDir(String sortDir) {
		this.sortDir = sortDir;
	}
}
