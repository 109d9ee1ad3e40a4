/*
 * Prepares one SQL statement and queues a batch entry for every row of a BatchUpdateData, binding
 * each row with the inherited type-driven setParameterValues. The inherited single parameter list
 * is not read on this path.
 */
package org.lorvalix.persistent.jdbc.core;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import org.lorvalix.persistent.jdbc.support.nativejdbc.NativeJdbcUtil;

/**
 * The <code>BatchPreparedStatementCreator</code> implementation.
 *
 */
public class AbstractBatchPreparedStatementCreator extends
		AbstractPreparedStatementCreator implements
		BatchPreparedStatementCreator {
	private BatchUpdateData data;

	public AbstractBatchPreparedStatementCreator(List declaredParameters, String sql, BatchUpdateData data) {
		super(declaredParameters, sql);
		this.data = data;
	}


	/**
	 * @see org.lorvalix.persistent.jdbc.core.BatchPreparedStatementCreator#createPreparedStatement(java.sql.Connection)
	 */
	public PreparedStatement createPreparedStatement(Connection conn)
			throws SQLException {
		if(this.getLobCreator() != null){
			conn = NativeJdbcUtil.getNativeConnection(conn);
		}
		PreparedStatement ps = conn.prepareStatement(getSql());
		// Rows 0 to getRowNum()-1 are each bound and then added with addBatch; with zero rows the
		// statement comes back with an empty batch.
		for(int i = 0; i < data.getRowNum(); i++){
			setParameterValues(ps, data.getRow(i));
			ps.addBatch();
		}
		return ps;
	}

	public BatchUpdateData getData() {
		return data;
	}

	public void setData(BatchUpdateData data) {
		this.data = data;
	}

}
