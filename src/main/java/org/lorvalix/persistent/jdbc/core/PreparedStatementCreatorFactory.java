package org.lorvalix.persistent.jdbc.core;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.lorvalix.next.jdbc.Messages;
import org.lorvalix.persistent.dao.InvalidDataAccessApiUsageException;

/**
 * A reusable factory for simple objects that create JDBC
 * PreparedStatements.
 * 
 */
public class PreparedStatementCreatorFactory {

	protected List declaredParameters = null;

	protected String sql;

	/**
	 * Constructor that takes a new SQL String to encapsulate.
	 * 
	 * @param sql
	 *            the SQL statement that will be used to create new
	 *            PreparedStatements
	 */
	public PreparedStatementCreatorFactory(String sql) {
		// Starts with an empty, mutable list so that addParameter can append declared parameters
		// later.
		this(sql, new ArrayList());
	}

	/**
	 * Create a new factory object, passing in the SQL types of the parameters.
	 * 
	 * @param sql
	 *            the SQL statement that will be used to create new
	 *            PreparedStatements
	 * @param types
	 *            SQL types of the parameters, turned into anonymous
	 *            SqlParameter objects
	 */
	public PreparedStatementCreatorFactory(String sql, int[] types) {
		// Each SQL type becomes an unnamed SqlParameter, so the declared parameter count equals
		// types.length.
		this(sql, SqlParameter.sqlTypesToAnonymousParameterList(types));
	}

	/**
	 * Create a new factory object. Will create new PreparedStatementCreators on
	 * demand.
	 * 
	 * @param sql
	 *            the SQL statement that will be used to create new
	 *            PreparedStatements
	 * @param declaredParameters
	 *            list of SqlParameter objects that define PreparedStatement
	 *            parameters
	 */
	public PreparedStatementCreatorFactory(String sql, List declaredParameters) {
		this.sql = sql;
		// The list is kept by reference, not copied: later addParameter calls are seen by creators
		// made afterwards, and a list passed in from outside is modified by them.
		this.declaredParameters = declaredParameters;
	}

	/**
	 * @param param
	 *            The SqlParameter to add to the list of declared parameters.
	 */
	public void addParameter(SqlParameter param) {
		this.declaredParameters.add(param);
	}

	/**
	 * Return a new PreparedStatementCreator for the given parameters.
	 * 
	 * @param params
	 *            List of parameters. May be <code>null</code>.
	 */
	public PreparedStatementCreator newPreparedStatementCreator(Object[] params) {
		// A null params array is treated as zero parameters, and a null declared list as zero
		// declarations, so a statement without placeholders needs neither.
		return new PreparedStatementCreatorImpl(params != null ? Arrays
				.asList(params) : Collections.EMPTY_LIST,
				this.declaredParameters != null ? declaredParameters
						: Collections.EMPTY_LIST);
	}

	/**
	 * Return a new BatchPreparedStatementCreator for the given batch data.
	 */
	public BatchPreparedStatementCreator newBatchPreparedStatementCreator(BatchUpdateData data) {
		return new BatchPreparedStatementCreatorImpl(data, this.declaredParameters != null ? declaredParameters
						: Collections.EMPTY_LIST);
	}

	/**
	 * PreparedStatementCreator implementation returned by this class' factory
	 * method.
	 */
	private class PreparedStatementCreatorImpl extends
			V3PreparedStatementCreator {

		private PreparedStatementCreatorImpl(List params,
				List declaredParameters) {
			// Uses the enclosing factory's sql, so every creator shares the SQL text the factory
			// was built with.
			super(sql, declaredParameters, params);
			// Values and declarations must match one to one; for example, two values against three
			// declared types fail here, before any statement is prepared.
			if (params.size() != declaredParameters.size()) {
				throw new InvalidDataAccessApiUsageException(
						Messages
								.getLocaleBundle()
								.getLocaleMsg("FRAMEWORK.JDBC.059",
										"SQL='{0}': given {1} parameter but expected {2})",
										new Object[] { sql,
												Integer.valueOf(params
														.size()),
												Integer.valueOf(declaredParameters
														.size()) }));
			}
		}

		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append("sql={").append(sql).append("}");
			sb.append(":");
			sb.append("params={");
			sb.append(getParameters());
			sb.append("}");
			return sb.toString();
		}

	}
	
	private class BatchPreparedStatementCreatorImpl extends V3BatchPreparedStatementCreator {
		
		private BatchUpdateData data;
		
		private BatchPreparedStatementCreatorImpl(BatchUpdateData data,List declaredParameters) {
			super(sql, declaredParameters, data);
			this.data = data;
		}
		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append("sql={").append(sql).append("}");
			sb.append(":size=").append(data.getRowNum());
			return sb.toString();
		}
		
		
	}

}
