package org.lorvalix.persistent.jdbc.core;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * 用来控制查询执行，如果一般情况下种自定义的接口用来
 * 处理性能问题，当执行耗时比较长的情况下，允许使用disconnect ResultReader,分析存在中间结果，内存中或者在文件中。
 */
public interface QueryExecutor {

	/**
	 * 根据Statement和sql执行返回ResultSet
	 * @param stmt 用来执行Statement
	 * @param sql 需要执行的sql
	 * @return ResultSet通过statement的executeQuery()获取
	 * @exception SQLException可能执行的是一个select的sql,或者其他可能引起 SQLExceptions 的操作 
	 */
	ResultSet executeQuery(Statement stmt, String sql) throws SQLException;
    
	/** 
	 *根据PreparedStatement 执行返回ResultSet
	 * @param ps 用来执行PreparedStatement
	 * @return ResultSet通过statement的executeQuery()获取
	 * @exception SQLException可能执行的是一个select的sql,或者其他可能引起 SQLExceptions 的操作 
	 */
	ResultSet executeQuery(PreparedStatement ps) throws SQLException;
}
