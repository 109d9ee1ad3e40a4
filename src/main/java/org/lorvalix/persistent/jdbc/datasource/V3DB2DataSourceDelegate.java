/*
 * When explain is on, each new connection first runs a statement that enables the database's
 * explain mode, then goes through the superclass wrapping.
 */
package org.lorvalix.persistent.jdbc.datasource;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.lorvalix.next.jdbc.Messages;
import org.lorvalix.persistent.transaction.CannotCreateTransactionException;

/**
 * this datasource not support xa transaction
 * 
 */
public class V3DB2DataSourceDelegate extends V3DataSourceDelegate {

	private boolean explain = false;
	
	public boolean isExplain() {
		return explain;
	}

	public void setExplain(boolean explain) {
		this.explain = explain;
	}

	@Override
	protected Connection wrapConnection(Connection conn) throws SQLException {
		// Checked before a statement is created, since createStatement cannot run on null.
		if (conn == null) {
			throw new CannotCreateTransactionException(Messages.getLocaleBundle().getLocaleMsg(
					"FRAMEWORK.JDBC.123", "conn is null"));
		}
		Statement stmt = null;
		if (explain) {
			try {
				stmt = conn.createStatement();
				stmt.execute("SET CURRENT EXPLAIN MODE YES");
			} finally {
				// The statement is closed whatever execute did. Close errors are only logged,
				// while an execute failure still propagates.
				if (stmt != null) {
					try {
						stmt.close();
					} catch (Exception ignore) {
						logger.error(Messages.getLocaleBundle().getLocaleMsg(
								"FRAMEWORK.JDBC.137", "close stmt error"), ignore);
					}
				}
			}
		}
		return super.wrapConnection(conn);

	}

}
