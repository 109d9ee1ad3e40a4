package org.lorvalix.persistent.jdbc.core;

import java.sql.SQLException;

import org.lorvalix.persistent.dao.DataAccessException;

/**
 * 这个接口是用来处理因为sql异常
 */
public interface SQLExceptionTranslator {

	/**
	 * 抽象异常错误转变为DAOException子类，但是
	 * 在实例存在不再实例上根绝实现类型
	 * 
	 * @param task
	 *            task描述的SQL导致异常失败，即运行什么
	 * @param sql
	 *            sql执行失败.
	 * @param ex
	 *            产生的SQLException
	 * @return 与给定的对应SQLException的DAOException异常
	 */
	DataAccessException translate(String task, String sql, SQLException ex);

}
