package org.lorvalix.persistent.jdbc.core;

import org.lorvalix.persistent.dao.DataAccessException;

/**
 * Commons for incrementers.
 */
public interface DataFieldMaxValueIncrementer {
	/**
	 * Increment the given table column and return the next value as <code>int</code>.
	 * @return the next int
	 * @throws DataAccessException if the value could not be obtained from the id-producing resource
	 */
	int nextIntValue() throws DataAccessException;

	/**
	 * Increment the given table column and return the next value as <code>long</code>.
	 * @return the next long
	 * @throws DataAccessException if the value could not be obtained from the id-producing resource
	 */
	long nextLongValue() throws DataAccessException;

	/**
	 * Increment the given table column and return the next value as <code>double</code>.
	 * @return the next double
	 * @throws DataAccessException if the value could not be obtained from the id-producing resource
	 */
	double nextDoubleValue() throws DataAccessException;

	/**
	 * Increment the given table column and return the next value as <code>String</code>.
	 * @return the next String
	 * @throws DataAccessException if the value could not be obtained from the id-producing resource
	 */
	String nextStringValue() throws DataAccessException;

	/**
	 * Increment the given table column and return the next value as the requested type.
	 * @param requiredClass the type of the value to return
	 * @return the next value
	 * @throws DataAccessException if the value could not be obtained from the id-producing resource
	 */
	Object nextValue(Class requiredClass) throws DataAccessException;
}
