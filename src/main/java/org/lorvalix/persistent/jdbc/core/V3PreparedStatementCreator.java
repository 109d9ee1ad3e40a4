/*
 * Statement creator that records the SQL, its parameter values and their declared SqlParameter
 * types in V3SQLLog, then leaves creating the statement to the parent class.
 */
package org.lorvalix.persistent.jdbc.core;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

public class V3PreparedStatementCreator extends AbstractPreparedStatementCreator {
		
	public V3PreparedStatementCreator(String sql, List declaredParameters, List params) {
			super(declaredParameters, sql, params);
		}
		
		public PreparedStatement createPreparedStatement(Connection conn) throws SQLException {
			// The declared parameter list is passed as the types, and V3SQLLog.finish casts each
			// entry to SqlParameter when it prints.
			V3SQLLog.log(conn,getSql(),getParameters(),getDeclaredParameters());
			return super.createPreparedStatement(conn);
		}

		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append("sql={").append(getSql()).append("}");
			sb.append(":");
			sb.append("params={");
			sb.append(getParameters());
			sb.append("}");
			return sb.toString();
		}

	}
