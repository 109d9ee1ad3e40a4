package org.lorvalix.persistent.jdbc.object;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.lorvalix.next.jdbc.Messages;
import org.lorvalix.persistent.dao.InvalidDataAccessApiUsageException;
import org.lorvalix.persistent.jdbc.core.JdbcTemplate;
import org.lorvalix.persistent.jdbc.core.ParameterMapper;
import org.lorvalix.persistent.jdbc.core.ResultReader;
import org.lorvalix.persistent.jdbc.core.SqlParameter;
import org.lorvalix.persistent.jdbc.core.SqlReturnResultSet;

public abstract class StoredProcedure extends SqlCall {
	
    /**
     * Subclasses supply mapRow; rows are numbered from 0 in the order processRow receives them.
     */
    protected abstract class ResultReaderImpl implements ResultReader{
    	private List results;
    	private int rowNum=0;

	    public ResultReaderImpl() {
            this.results = new ArrayList();
        }
    	
        public void processRow(ResultSet rs) throws SQLException {
    	    results.add(mapRow(rs,rowNum++));
    	}
    	
        protected abstract Object mapRow(ResultSet rs, int rowNum) throws SQLException ;
    	
    	public List getResults() {
    		return results;
    	}
    }

	/**
	 * A constructor for you to use if you plan to use the bean exclusively. Some methods may throw
	 * an exception because the data source has not been supplied yet.
	 */
	protected StoredProcedure() {
	}

	/**
	 * A constructor that takes a DataSource and name of stored procedure.
	 * @param ds DataSource to access to
	 * @param name name of the stored procedure
	 */
	protected StoredProcedure(DataSource ds, String name) {
		setDataSource(ds);
		setSql(name);
	}
	
    /**
     * A constructor that takes a JdbcTemplate and name of stored procedure.
     * @param jdbcTemplate JdbcTemplate to use
     * @param name name of the stored procedure
     */
    protected StoredProcedure(JdbcTemplate jdbcTemplate, String name) {
        setJdbcTemplate(jdbcTemplate);
        setSql(name);
    }

    /**
     * Verify that SQL parameters are supplied correctly and with names (
     * specifying parameters by position is not allowed).
     * @see org.lorvalix.persistent.jdbc.object.SqlOperation#declareParameter(org.lorvalix.persistent.jdbc.core.SqlParameter)
     * 
     */
    public void declareParameter(SqlParameter p) throws InvalidDataAccessApiUsageException {
        // Parameters are matched by name, so an unnamed parameter is rejected when it is declared.
        if (p.getName() == null) {
            throw new InvalidDataAccessApiUsageException(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.JDBC.144", "Parameters to stored procedures must have names as well as types"));
        }
        super.declareParameter(p);
    }
    
	/**
	 * Execute the procedure
	 * @param inParams Map map containing inparameters
	 * @return Map output parameters, keyed by parameter name
	 */
	public Map execute(Map inParams) throws InvalidDataAccessApiUsageException {
		this.validate();
        logger.debug(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.JDBC.151", "Executing call: ") + getCallString());
		Map retValues =  getJdbcTemplate().execute(newCallableStatementCreator(inParams), getRuntimeParameters());
		return retValues;
	}
    
    /**
     * This overload does not call validate, unlike the other two execute methods.
     */
    public Map execute(final ParameterMapper inParamMapper) throws InvalidDataAccessApiUsageException {
        logger.debug(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.JDBC.152", "Executing call using ParameterMapper: ") + getCallString());
        logger.info(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.JDBC.152", "Executing call using ParameterMapper: ") + getCallString());
        Map retValues =  getJdbcTemplate().execute(newCallableStatementCreator(inParamMapper), getRuntimeParameters());
        return retValues;
    }

    public Map execute(Map inParams, ResultReader[] readers) throws InvalidDataAccessApiUsageException {
        this.validate();
        logger.debug(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.JDBC.151", "Executing call: ") + getCallString());
        Map retValues =  getJdbcTemplate().execute(newCallableStatementCreator(inParams), getRuntimeParameters(readers));
        return retValues;
    }
    
    /**
     * Readers are used in order, one for each declared result-set parameter; there must be at
     * least as many readers as such parameters.
     */
    private List getRuntimeParameters(ResultReader[] readers){
    	List newList = new ArrayList();
    	int pos = 0;
    	for(int i=0;i<getDeclaredParameters().size();i++){
    		SqlParameter o =(SqlParameter) getDeclaredParameters().get(i);    		
    		if(o instanceof SqlReturnResultSet){
    			// A new result-set parameter wraps the caller's reader under the declared name,
    			// leaving the declared one unchanged.
    			newList.add(new SqlReturnResultSet(o.getName(),readers[pos++]));
            }else{
                newList.add(o);
    		}    		
        }
    	return newList;	    	    	
    }

    /**
     * Result-set parameters are left out when no readers are given, so only plain input and output
     * parameters are passed.
     */
    private List getRuntimeParameters(){
    	List newList = new ArrayList();
    	for(int i=0;i<getDeclaredParameters().size();i++){
    		SqlParameter o =(SqlParameter) getDeclaredParameters().get(i);    		
    		if(!(o instanceof SqlReturnResultSet)){
    			newList.add(o);    			
            }    		
        }
    	return newList;	    	    	
    }
    
}
