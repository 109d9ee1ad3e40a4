package org.lorvalix.persistent.jdbc.core;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 处理ResultSet,数据集，不需要对象封装，框架提供可以保存对象和类型，很重要
 * 性能的情况下，由于这个接口用在一个大量数据的查询。
 */
public interface RowCallbackHandler {

	/**
	 *处理某一行的数据，一般在这里会将连接保存起来
	 * ResultReader或者ResultSetExtractor里面.
	 * @param rs ResultSet 手动移动指针到另一个ResultSet
	 * @throws SQLException 如果当前的异常语句使用JdbcTemplate,
	 * 原始数据预处理语句没有执行完成，所以我们需要处理这个 SQLException.
	 */
	void processRow(ResultSet rs) throws SQLException;
}
