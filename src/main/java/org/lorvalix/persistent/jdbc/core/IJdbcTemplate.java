package org.lorvalix.persistent.jdbc.core;

import java.util.List;
import java.util.Map;

import org.lorvalix.persistent.dao.DataAccessException;

/**
 * IJdbcTemplate.
 */
public interface IJdbcTemplate {
	/**
	 * 执行静态查询,用回调方式实现, 调用方定义结果处理.
	 * @param sql
	 * @param rch
	 * @throws DataAccessException
	 */
	void query(String sql, RowCallbackHandler rch)throws DataAccessException;
	/**
	 * 执行静态查询,用回调方式实现, 调用方定义结果处理.
	 * @param sql
	 * @param rse
	 * @throws DataAccessException
	 */
	void query(String sql, ResultSetExtractor rse)throws DataAccessException;
	/**
	 * 执行动态查询,用回调方式实现, 调用方定义结果处理.
	 * @param psc
	 * @param rch
	 * @throws DataAccessException
	 */
	void query(PreparedStatementCreator psc, RowCallbackHandler rch)throws DataAccessException;
	/**
	 * 执行动态查询,用回调方式实现, 调用方定义结果处理.
	 * @param psc
	 * @param rse
	 * @throws DataAccessException
	 */
	void query(PreparedStatementCreator psc, ResultSetExtractor rse)throws DataAccessException;
	/**
	 * 执行动态查询.用回调方式实现, 调用方定义结果处理.
	 * @param sql
	 * @param pss 调用方定义sql所需参数
	 * @param rch 回调方式的结果集
	 * @throws DataAccessException
	 */
	void query(String sql, PreparedStatementSetter pss, RowCallbackHandler rch)throws DataAccessException;
	/**
	 * 执行静态修改
	 * @param sql
	 * @throws DataAccessException
	 */
	int update(String sql)throws DataAccessException;
	/**
	 * 执行单条动态修改
	 * @param psc
	 * @throws DataAccessException
	 */
	int update(PreparedStatementCreator psc)throws DataAccessException;
	
	/**
	 * 执行多条动态或静态修改
	 * @param pscs
	 * @return
	 * @throws DataAccessException
	 */
	int[] update(PreparedStatementCreator[] pscs)throws DataAccessException;
	/**
	 * 执行动态修改
	 * @param sql
	 * @param pss 调用方定义sql所需参数
	 * @throws DataAccessException
	 */
	int update(String sql, PreparedStatementSetter pss)throws DataAccessException;
	/**
	 * Runs sql as a batch whose rows the setter supplies; the array holds the update counts.
	 */
	int[] update(String sql, BatchPreparedStatementSetter pss)throws DataAccessException;
	/**
	 * Executes the call that csc creates; params gives the declared parameters, and the map holds
	 * the returned values.
	 */
	Map execute(CallableStatementCreator csc, List params)throws DataAccessException;
}
