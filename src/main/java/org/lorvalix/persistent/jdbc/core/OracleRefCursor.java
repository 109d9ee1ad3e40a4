package org.lorvalix.persistent.jdbc.core;

/**
 * SqlParameter to represent a REF_CURSOR column in an Oracle database.
 */
public class OracleRefCursor extends SqlOutParameter {

	/**
	 * @param name the column label or the parameter name
	 */
	public OracleRefCursor(String name) {
		super(name, -10);
	}

	/**
	 * Returning true stops the factory binding an input value here.
	 */
	public boolean isResultSetSupported() {
		return true;
	}

}
