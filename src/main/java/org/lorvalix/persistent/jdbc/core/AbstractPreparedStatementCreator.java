/*
 * Binds a fixed SQL string and its values onto a JDBC PreparedStatement, choosing each setter from
 * the SQL type declared for that position rather than from the value's Java class.
 * createPreparedStatement prepares the SQL and passes the stored value list to setParameterValues.
 * That method walks the values in order, sends nulls to setNull, parses numeric strings through
 * getNumber before setNumericObject, routes binary and LOB codes to setLobObject, and adapts date
 * and time classes. Setting a LobCreator changes both the connection used and how LOB values are
 * bound.
 */
package org.lorvalix.persistent.jdbc.core;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.next.jdbc.Messages;
import org.lorvalix.persistent.dao.InvalidDataAccessApiUsageException;
import org.lorvalix.persistent.jdbc.support.lob.LobCreator;
import org.lorvalix.persistent.jdbc.support.nativejdbc.NativeJdbcUtil;

/**
 * Implementation of {@link org.lorvalix.persistent.jdbc.core.PreparedStatementCreator}
 * and {@link org.lorvalix.persistent.jdbc.core.Introspectable}. Helps
 * to create PreparedStatements, allowing for maximal and conversion-free
 * use of provided {@link org.lorvalix.persistent.jdbc.core.SqlParameter SqlParameters}.
 *
 */
public abstract class AbstractPreparedStatementCreator implements PreparedStatementCreator, Introspectable {
    private static final Log log = LogFactory.getLog(AbstractPreparedStatementCreator.class);
    /**
     * Ordered SqlParameter list: entry i gives the declared SQL type for placeholder i+1, so it
     * needs at least as many entries as any value array bound with it.
     */
    private List declaredParameters;
    /**
     * Optional; when non-null, LOB values are bound through it rather than through the plain
     * PreparedStatement setters.
     */
    private LobCreator lobCreator;
    private String sql;
    /**
     * Values for the single-statement path; only the three-argument constructor or setParameters
     * fills it, and createPreparedStatement needs it non-null.
     */
    private List parameters;
    public List getParameters() {
    	return parameters;
    }
    public void setParameters(List parameters) {
    	this.parameters = parameters;
    }
    public String getSql() {
    	return sql;
    }
    public void setSql(String sql) {
    	this.sql = sql;
    }



    /**
     * Leaves both lists null: setParameters is needed before createPreparedStatement, and
     * setDeclaredParameters too unless the value list is empty.
     */
    public AbstractPreparedStatementCreator(String sql) {
        this.sql = sql;
    }

	public AbstractPreparedStatementCreator(List declaredParameters, String sql) {
		this.declaredParameters = declaredParameters;
		this.sql = sql;
	}

	/**
	 * Create a new AbstractPreparedStatementCreator,
	 * applying an ordered list of parameters to the given SQL statement.
	 * @param declaredParameters an ordered list of Parameter objects
	 * that indicates optimal field types for the given JDBC type id
	 * @param sql SQL statement
	 * @param params list of parameters
	 * @throws InvalidDataAccessApiUsageException if the number of parameters isn't
	 * correct
	 */
	public AbstractPreparedStatementCreator(List declaredParameters, String sql, List params) {
		// Counts must match exactly; for example two values against three declared parameters
		// throws, with the SQL and both counts in the message.
		if (params.size() != declaredParameters.size()) {
			throw new InvalidDataAccessApiUsageException(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.JDBC.059",
					"SQL='{0}': given {1} parameter but expected {2})",
					new Object[]{sql, Integer.valueOf(params.size()), Integer.valueOf(declaredParameters.size())}));
		}
		this.declaredParameters = declaredParameters;
		this.sql = sql;
		parameters = params;
	}

	/**
	 * Create a new PreparedStatement in this connection,
	 * using the supplied SQL statement.
	 * @see org.lorvalix.persistent.jdbc.core.PreparedStatementCreator
	 */
	public PreparedStatement createPreparedStatement(Connection conn) throws SQLException {
		// With a LobCreator the statement is prepared on the connection
		// NativeJdbcUtil.getNativeConnection returns instead of the one passed in.
		if(getLobCreator() != null){
			conn = NativeJdbcUtil.getNativeConnection(conn);
		}
		PreparedStatement ps = conn.prepareStatement(sql);
		setParameterValues(ps, parameters.toArray());
		return ps;
	}
	
	/**
	 * 根据SQL的类型，将String转化成相应的数字
	 * 
	 * @param str
	 * @param sqlType
	 * @return
	 */
	private Number getNumber(String str, int sqlType)
	{
		// Parses by type: "42" with SMALLINT gives Integer 42, "TRUE" with BIT gives 1 and any
		// other text 0, and NUMERIC or DECIMAL, the only codes from setParameterValues that reach
		// the default, keep exact digits as BigDecimal. Unparsable or out-of-range text, such as
		// "3000000000" for INTEGER, throws the unchecked NumberFormatException straight out of
		// setParameterValues.
		Number num = null;
		switch (sqlType)
		{
			case Types.INTEGER : // 4
			case Types.TINYINT : // -6
			case Types.SMALLINT : // 5
			{
				num = Integer.valueOf(str);
				break;
			}
			case Types.BIGINT : // -5
			{
				num = Long.valueOf(str);
				break;
			}
			case Types.DOUBLE : // 8
			case Types.FLOAT : // 6
			{
				num = Double.valueOf(str);
				break;
			}
			case Types.REAL : // 7
			{
				num = Float.valueOf(str);
				break;
			}
			case Types.BIT : // -7
			{
				boolean b = "true".equalsIgnoreCase(str);
				num = b ? new Integer(1) : new Integer(0);
				break;
			}
			default :
			{
				num = new BigDecimal(str);
			}
		}
		return num;
	}

	/**
	 * 
	 * @param ps
	 *            预处理Statement
	 * @param parameterIndex
	 *            输入参数的序号
	 * @param parameterObj
	 *            输入参数
	 * @param sqlType
	 *            输入参数的类型
	 * @throws SQLException
	 */
	private void setNumericObject(PreparedStatement ps, int parameterIndex,
			Number parameterObj, int sqlType) throws SQLException
	{
		// BIT, TINYINT, SMALLINT and INTEGER all use setInt, so a Long 4294967297 keeps only its
		// low 32 bits and binds 1; REAL narrows through setFloat.
		switch (sqlType)
		{
			case Types.BIT : // -7
			case Types.SMALLINT : // 5
			case Types.TINYINT : // -6
			case Types.INTEGER : // 4
			{
				ps.setInt(parameterIndex, parameterObj.intValue());
				break;
			}
			case Types.BIGINT : // -5
			{
				ps.setLong(parameterIndex, parameterObj.longValue());
				break;
			}
			case Types.DOUBLE : // 8
			case Types.FLOAT : // 6
			{
				ps.setDouble(parameterIndex, parameterObj.doubleValue());
				break;
			}
			case Types.DECIMAL : // 3
			case Types.NUMERIC : // 2
			{
				if (parameterObj instanceof BigDecimal)
				{
					ps.setBigDecimal(parameterIndex, (BigDecimal) parameterObj);
				}
				else if (parameterObj instanceof BigInteger)
				{
					// PreparedStatement has no BigInteger setter, so the value is wrapped as a
					// BigDecimal with scale 0.
					BigInteger b = (BigInteger) parameterObj;
					BigDecimal d = new BigDecimal(b);
					ps.setBigDecimal(parameterIndex, d);
				}
				else
				{
					// This goes through the decimal text, so Long keeps every digit and Double 0.1
					// gives 0.1.
					BigDecimal d = new BigDecimal(parameterObj.toString());
					ps.setBigDecimal(parameterIndex, d);
				}
				break;
			}
			case Types.REAL : // 7
			{
				ps.setFloat(parameterIndex, parameterObj.floatValue());
				break;
			}
			default :
		}
	}
 
	/**
	 * With a LobCreator, streams use available() as their length, byte arrays go to
	 * setBlobAsBytes, Blob and Clob are streamed with their length cast to int, and a Reader is
	 * passed with length 0. Without one, a byte array becomes a ByteArrayInputStream of its full
	 * length, Blob and Clob use the plain setters, and a Reader falls through to setObject.
	 * SQLExceptions are logged and rethrown; an IOException from available() is logged and wrapped
	 * in an SQLException.
	 */
	private void setLobObject(PreparedStatement ps, int parameterIndex, Object value, int sqlType) throws SQLException{
		if(this.lobCreator != null){
			if(value instanceof InputStream){
				InputStream input = (InputStream)value;
				try {
					this.lobCreator.setBlobAsBinaryStream(ps, parameterIndex, input, input.available());
				} catch (SQLException e) {
					log.error(e);
					throw e;
				} catch (IOException e) {
					log.error(e);
					throw new SQLException(e);
				}
			}else if(value instanceof byte[]){
				byte[] data = (byte[])value;
				this.lobCreator.setBlobAsBytes(ps, parameterIndex, data);
			}else if(value instanceof Blob){
				InputStream input = ((Blob)value).getBinaryStream();
				try {
					this.lobCreator.setBlobAsBinaryStream(ps, parameterIndex, input, (int)((Blob)value).length());
				} catch (SQLException e) {
					log.error(e);
					throw e;
				}
			}else if(value instanceof Clob){
				try {
					this.lobCreator.setClobAsAsciiStream(ps, parameterIndex, ((Clob)value).getAsciiStream(), (int)((Clob)value).length());
				} catch (SQLException e) {
					log.error(e);
					throw e;
				}	
			}else if(value instanceof Reader){
				this.lobCreator.setClobAsCharacterStream(ps, parameterIndex, (Reader)value, 0);
			}else{
				ps.setObject(parameterIndex, value);
			}
		}else{
			if(value instanceof InputStream){
				InputStream input = (InputStream)value;
				try {
					ps.setBinaryStream(parameterIndex, input, input.available());
				} catch (SQLException e) {
					log.error(e);
					throw e;
				} catch (IOException e) {
					log.error(e);
					throw new SQLException(e);
				}
			}else if(value instanceof byte[]){
				byte[] data = (byte[])value;
				InputStream input = new ByteArrayInputStream(data);
				ps.setBinaryStream(parameterIndex, input, data.length);
			}else if(value instanceof Blob){
				ps.setBlob(parameterIndex, (Blob)value);
			}else if(value instanceof Clob){
				ps.setClob(parameterIndex, (Clob)value);
			}else{
				ps.setObject(parameterIndex, value);
			}
		}
	}
	/**
	 * Set the parameter values on the given PreparedStatement.
	 * @param ps PreparedStatement to invoke setter methods on
	 * @param parameters array of parameters
	 * @throws SQLException 
	 */
	public void setParameterValues(PreparedStatement ps, Object[] parameters) throws SQLException {

		// Array index i maps to placeholder i+1 and to declaredParameters entry i, and only the
		// declared type picks the branch, so a String "7" declared INTEGER binds through setInt as
		// 7. An empty array binds nothing.
		for (int i = 0; i < parameters.length; i++) {
			SqlParameter declaredParameter = (SqlParameter) declaredParameters.get(i);
			Object value = parameters[i];
			int type = declaredParameter.getSqlType();
			if (value == null)
			{
				// A null value always binds through setNull with the declared type, whatever that
				// type is.
				ps.setNull(i + 1, type);
			}
			else
			{
				// 不管传入的参数Java类型如何,都需要根据SQL类型转型
				// 对于String类型需要将相应的转型为数字
				
				switch (type)
				{
					case -7 : // BIT
					case -6 : // TINYINT
					case -5 : // BIGINT
					case 2 : // NUMERIC
					case 3 : // DECIMAL
					case 4 : // INTEGER
					case 5 : // SMALLINT
					case 6 : // FLOAT
					case 7 : // REAL
					case 8 : // DOUBLE
					{
						// 数类型
						if (value instanceof Number)
						{
							setNumericObject(ps, i + 1, (Number) value, type);
						}
						else if (value instanceof String)
						{
							Number num = getNumber((String) value, type);
							setNumericObject(ps, i + 1, num, type);
						}
						else
						// 这里针对单元格和其它么有准备好的类型
						{
							// Values that are neither Number nor String go to setObject
							// unconverted.
							ps.setObject(i + 1, value);
						}
						break;
					}
					case -4 : // LONGVARBINARY
					case -3 :
					case -2 :
					case 2004 : // blob
					case 2005 : // clob
					{
						// These codes, with BLOB and CLOB, all take the LOB path, so a value of
						// any other class still reaches setObject inside setLobObject.
						setLobObject(ps, i + 1, value, type);
						break;
					}
					case 1 : // CHAR
					case 12 : // VARCHAR
					{
						// String
						if (value instanceof String)
						{
							String s = (String) value;
							ps.setString(i + 1, s);
						}
						else
						{
							ps.setObject(i + 1, value);
						}
						break;
					}
					case 16 : // BOOLEAN
					{
						if (value instanceof Boolean)
						{
							ps.setBoolean(i + 1, ((Boolean) value).booleanValue());

						}
						else
						{
							ps.setObject(i + 1, value);
						}

						break;
					}
					case 91 : //DATE
					{
						// java.sql.Date is tested first because it is itself a java.util.Date; any
						// other java.util.Date is rebuilt from its millisecond time, so one at
						// 1000 ms becomes java.sql.Date(1000).
						if (value instanceof Date)
						{
							ps.setDate(i + 1, (Date) value);
						}
						else if (value instanceof java.util.Date)
						{
							java.util.Date date = (java.util.Date) value;
							ps.setDate(i + 1, new Date(date.getTime()));
						}
						else
						{
							ps.setObject(i + 1, value);
						}
						break;
					}
					case 92 : //TIME
					{
						if (value instanceof Time)
						{
							ps.setTime(i + 1, (Time) value);
						}
						else if (value instanceof Timestamp)
						{
							Timestamp xT = (Timestamp) value;
							// Only Timestamp is converted here; a plain java.util.Date or a
							// java.sql.Date declared TIME goes to setObject instead.
							ps.setTime(i + 1, new Time(xT.getTime()));
						}
						else
						{
							ps.setObject(i + 1, value);
						}
						break;
					}
					case 93 : //TIMESTAMP
					{
						if (value instanceof Timestamp)
						{
							ps.setTimestamp(i + 1, (Timestamp) value);
						}
						else if (value instanceof java.util.Date)
						{
							java.util.Date xDate = (java.util.Date) value;
							// Any java.util.Date, java.sql.Date included, becomes a Timestamp with
							// the same millisecond value.
							ps.setTimestamp(i + 1, new Timestamp(xDate.getTime()));
						}
						else
						{
							ps.setObject(i + 1, value);
						}
						break;
					}
					default :
						ps.setObject(i + 1, value);
				}
			}
		}
	}

	public List getDeclaredParameters() {
		return declaredParameters;
	}
	public void setDeclaredParameters(List declaredParameters) {
		this.declaredParameters = declaredParameters;
	}

	public LobCreator getLobCreator() {
		return lobCreator;
	}

	/**
	 * Setting this changes both the connection createPreparedStatement prepares on and how
	 * setLobObject binds.
	 */
	public void setLobCreator(LobCreator lobCreator) {
		this.lobCreator = lobCreator;
	}
	
}
