/*
 * Data access exception that wraps an SQLWarning as its cause; SQLWarning() casts that cause back.
 */
package org.lorvalix.persistent.jdbc.core;

import java.sql.SQLWarning;

import org.lorvalix.persistent.dao.UncategorizedDataAccessException;

/**
 * 用于执行过程中返回SQL警告情况
 */
public class SQLWarningException extends UncategorizedDataAccessException {

	public SQLWarningException(String mesg, SQLWarning ex) {
		super(mesg, ex);
	}

	
	public SQLWarning SQLWarning(){
		return (SQLWarning) getCause();
	}
	
}
