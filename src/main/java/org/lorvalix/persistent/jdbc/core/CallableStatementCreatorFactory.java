/*
 * Builds CallableStatementCreators for one call string and an ordered list of SqlParameters. Each
 * creator holds either a map of input values or a ParameterMapper that produces the map from the
 * connection. On createCallableStatement it walks the declared list, registers output parameters
 * and binds inputs by name. Creators read the factory's list only when the statement is made, so
 * addParameter calls after creation still affect them.
 */
package org.lorvalix.persistent.jdbc.core;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.lorvalix.next.jdbc.Messages;
import org.lorvalix.persistent.dao.InvalidDataAccessApiUsageException;

/**
 * prepared call statement creator.
 */
public class CallableStatementCreatorFactory {

	private List declaredParameters = new LinkedList();
	private String callString;

	public CallableStatementCreatorFactory(String callString) {
		this(callString, new LinkedList());
	}

	public CallableStatementCreatorFactory(String callString, List declaredParams) {
		this.callString = callString;
		// The caller's list is kept by reference, so later changes to it and addParameter calls
		// are shared.
		this.declaredParameters = declaredParams;
	}

	public void addParameter(SqlParameter param) {
		this.declaredParameters.add(param);
	}

	public CallableStatementCreator newCallableStatementCreator(Map inParams) {
		// A null map becomes empty, so any declared input parameter then fails with the
		// missing-value error.
		return new CallableStatementCreatorImpl( (inParams != null) ? inParams : new HashMap());
	}

	public CallableStatementCreator newCallableStatementCreator(ParameterMapper inParamMapper) {
		return new CallableStatementCreatorImpl(inParamMapper);
	}

	private class CallableStatementCreatorImpl implements CallableStatementCreator  {
		private Map inParameters;
		private ParameterMapper inParameterMapper;
		private CallableStatementCreatorImpl(Map inParams) {
			this.inParameters = inParams;
			this.inParameterMapper = null;
		}

		private CallableStatementCreatorImpl(ParameterMapper inParamMapper) {
			this.inParameters = null;
			this.inParameterMapper = inParamMapper;
		}

		public CallableStatement createCallableStatement(Connection conn) throws SQLException {
			// a ParameterMapper, if given, supplies the input parameter values
			if (inParameterMapper != null) {
				// The mapper is called on every statement creation, and its map replaces any
				// earlier one.
				this.inParameters = inParameterMapper.createMap(conn);
			}
			else {
				if (this.inParameters == null) {
					throw new InvalidDataAccessApiUsageException(Messages.getLocaleBundle().
							getLocaleMsg("FRAMEWORK.JDBC.299", "A ParameterMapper or a Map of parameters must be provided"));
				}
			}
			CallableStatement cs = conn.prepareCall(callString);
			// Positions count only bound parameters: with [SqlReturnResultSet, input a, output b]
			// declared, a binds at 1 and b at 2.
			int sqlColIndx = 1;
			for (int i = 0; i < declaredParameters.size(); i++) {
				SqlParameter p = (SqlParameter) declaredParameters.get(i);
				if (!(p instanceof SqlReturnResultSet)) {
					String name = p.getName();
					int sqlType = p.getSqlType();
					String typeName = p.getTypeName();
					// Output parameters need no map entry; an input whose name is absent throws,
					// while a present key with a null value binds SQL NULL.
					if ((inParameters.containsKey(name)) || (p instanceof SqlOutParameter)) {
						Object in = inParameters.get(p.getName());
						if (p instanceof SqlOutParameter) {
							if (typeName != null) {
								cs.registerOutParameter(sqlColIndx, sqlType, typeName);
							}
							else {
								cs.registerOutParameter(sqlColIndx, sqlType);
							}
							// An output parameter that has a value is also bound as input, unless
							// it reports result-set support.
							if (in != null && !((SqlOutParameter) p).isResultSetSupported()) {
								cs.setObject(sqlColIndx, in, sqlType);
							}
						}
						else if (in != null) {
							cs.setObject(sqlColIndx, in, sqlType);
						}
						else {
							cs.setNull(sqlColIndx, sqlType);
						}
						sqlColIndx++;
					}
					else {
						throw new InvalidDataAccessApiUsageException(Messages.getLocaleBundle().
								getLocaleMsg("FRAMEWORK.JDBC.001", "参数{0}没有赋值", new Object[]{p.getName()}));
					}
				}
			}
			return cs;
		}
		public String toString() {
			// Shows the map in use, which stays null for a mapper-based creator until a statement
			// has been created.
			StringBuffer sb = new StringBuffer(30);
			sb.append("callstring={").append(callString).append("}");
			sb.append(":");
			sb.append("params={");
			sb.append(this.inParameters);
			sb.append("}");
			return sb.toString();
		}
	}

}
