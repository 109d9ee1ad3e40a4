package org.lorvalix.persistent.jdbc.object;

import org.lorvalix.persistent.jdbc.core.BatchPreparedStatementCreator;
import org.lorvalix.persistent.jdbc.core.BatchUpdateData;
import org.lorvalix.persistent.jdbc.core.PreparedStatementCreator;
import org.lorvalix.persistent.jdbc.core.PreparedStatementCreatorFactory;

/**
 * 使用数据库操作命令的类.<br>
 * <P>
 * 目标实现类为org.lorvalix.persistent.jdbc.object.SqlOperation，用于封装参数、批处理
 */
public abstract class SqlOperation extends RdbmsOperation {

	/**
	 * This stays null until compileInternal runs. Calling either creator method before compile
	 * throws NullPointerException. compileInternal builds it from the SQL and parameters declared
	 * at compile time.
	 */
	private PreparedStatementCreatorFactory preparedStatementFactory;

	/**
	 * Return new instance of the PreparedStatementCreator implementation to use.
	 * @param parameters the parameter array
	 * @return the PreparedStatementCreator to use
	 */
	protected final PreparedStatementCreator newPreparedStatementCreator(Object[] parameters) {
		return this.preparedStatementFactory.newPreparedStatementCreator(parameters);
	}

	/**
	 * Return new instance of the BatchPreparedStatementCreator implementation to use.
	 * @param parameterGenerator the batch update data
	 * @return the BatchPreparedStatementCreator to use
	 */
	protected final BatchPreparedStatementCreator newBatchPreparedStatementCreator(BatchUpdateData parameterGenerator) {
		return this.preparedStatementFactory.newBatchPreparedStatementCreator(parameterGenerator);
	}

	/**
	 * Overridden to initialize parameter determination for this class.
	 */
	protected void compileInternal() {
		// Initialize parameter declarations for a PreparedStatement
		this.preparedStatementFactory = new PreparedStatementCreatorFactory(getSql(), getDeclaredParameters());
	}

}
