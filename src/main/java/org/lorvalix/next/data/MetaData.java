/*
 * Holds the name of the property that identifies a record; it stays null until set.
 */
package org.lorvalix.next.data;

/**
 * 元数据。
 *
 */
public class MetaData
{
	/** 记录id名。 */
	private String idProperty;
	
	/** 获得记录id名。 */
	public String getIdProperty()
	{
		return idProperty;
	}
	
	/** 设置记录id名。 */
	public void setIdProperty(String idProperty)
	{
		this.idProperty =idProperty;
	}
}
