/*
 * Batch callback pair: setValues fills the statement for index i, and getBatchSize gives the
 * count.
 */
package org.lorvalix.persistent.jdbc.core;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public interface BatchPreparedStatementSetter {
	void setValues(PreparedStatement ps, int i) throws SQLException;
	int getBatchSize();
}
