package org.lorvalix.persistent.jdbc.core;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 *判断RowSet中返回的结果数据，包括没有调用结果状态包含的返回数据，数据量和耗时
 */
public interface ResultSetExtractor {

	/**
	 * 从返回的结果集中提取一部分数据，同时释放在结果中相关预处理连接，
	 * 需要注意不需要释放资源操作，比如ResultSet或者Statement,这是JdbcTemplate
	 * 框架会自己处理
	 * @param rs 结果集，不能够存在这个结果集action
	 * @throws SQLException 出现在JdbcTemplate框架由程序操作接口处理
	 */
	void extractData(ResultSet rs) throws SQLException;

	/**
	 * 返回提取数据长度
	 * @return 长度
	 */
	int getDataLength();
}
