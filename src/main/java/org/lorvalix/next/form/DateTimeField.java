package org.lorvalix.next.form;

/**
 * The Datatimefield class provides a data field for inputing date and time info.
 *
 */
public class DateTimeField extends DateField {
	private static final long serialVersionUID = 2214822723592923628L;

	/**
	 * Inherits every DateField setter; only the client class name and xtype differ.
	 */
	public String getFullClassName(){
		return "L5.form.DateTimeField";
	}
	
	public  String getXtype(){
		return "datetimefield";
	}
}
