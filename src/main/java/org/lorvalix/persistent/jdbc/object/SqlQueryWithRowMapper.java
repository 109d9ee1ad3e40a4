/*
 * Adapts a RowMapper to MappingSqlQuery by passing each row to the mapper. An IOException from the
 * mapper is rethrown as a DataAccessException that carries it as the cause.
 */
package org.lorvalix.persistent.jdbc.object;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.lorvalix.next.jdbc.Messages;
import org.lorvalix.persistent.dao.DataAccessException;
import org.lorvalix.persistent.jdbc.core.RowMapper;

/**
 * 使用指定的 RowMapper 映射结果行的 SQL 查询实现
 */
public class SqlQueryWithRowMapper extends MappingSqlQuery
{

	private RowMapper mapper = null;

	public SqlQueryWithRowMapper(DataSource ds, String sql, RowMapper mapper)
	{
		super(ds, sql);
		this.mapper = mapper;
	}

	
	/**
	 * 将结果集当前行映射为对象
	 * 
	 * @param rs 结果集
	 * @param rowNum 行号
	 * @return 对象
	 * 
	 */
	protected Object mapRow(ResultSet rs, int rowNum) throws SQLException
	{

		try
		{
			// The mapper receives only the result set, not rowNum.
			return mapper.mapRow(rs);
		}
		catch(IOException e)
		{
			throw new DataAccessException(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.JDBC.312", "mapping error"),e);
		}
	}

}
