package org.lorvalix.persistent.jdbc.core;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * 给定的PreparedStatement填充动态参数；框架处理事务
 * 和清场工作。一般作为参数传递到JdbcTemplate的方法，
 * 然后执行。
 */
public interface PreparedStatementSetter {

	/**
	 * 给定的PreparedStatement填充参数.
	 * @param ps 被PreparedStatement, provided by JdbcTemplate.
	 * @throws SQLException there is no need to catch SQLExceptions 
	 * 这样极大的减轻了操作值得代码，由于JdbcTemplate
	 * 会替你处理哪些异常
	 */
	void setValues(PreparedStatement ps) throws SQLException;

}
