/*
 * Batch statement creator that records the SQL and the batch row count in V3SQLLog before the
 * parent class creates the statement.
 */
package org.lorvalix.persistent.jdbc.core;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

public class V3BatchPreparedStatementCreator extends AbstractBatchPreparedStatementCreator {

	public V3BatchPreparedStatementCreator(String sql, List declaredParameters,BatchUpdateData data) {
		super(declaredParameters, sql,data);
	}

	public PreparedStatement createPreparedStatement(Connection conn) throws SQLException {
		// The entry is recorded before preparing, so it exists even if preparation then throws.
		V3SQLLog.log2(conn,getSql(),getData().getRowNum());
		return super.createPreparedStatement(conn);
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("sql={").append(getSql()).append("}");
		return sb.toString();
	}
	

}
