/*
 * Builds the JDBC call escape string for a stored procedure from its name, held as the SQL, and
 * from the declared parameters. It then creates the factory that makes a callable statement for
 * each execution. The newCallableStatementCreator methods work only after compile has run
 * compileInternal.
 */
package org.lorvalix.persistent.jdbc.object;

import java.util.List;
import java.util.Map;

import org.lorvalix.persistent.jdbc.core.CallableStatementCreator;
import org.lorvalix.persistent.jdbc.core.CallableStatementCreatorFactory;
import org.lorvalix.persistent.jdbc.core.ParameterMapper;
import org.lorvalix.persistent.jdbc.core.SqlReturnResultSet;

/**
 * 存储过程调用：由过程名和声明的参数生成 {call name(?, ...)}。
 */
public abstract class SqlCall extends RdbmsOperation {

    private String callString;

    private CallableStatementCreatorFactory callableStatementFactory;

    /**
     * 编译前的扩展点，子类可在此追加参数
     */
    protected void beforeCompileInternal() {
    }

    protected final void compileInternal() {
        beforeCompileInternal();
        List parameters = getDeclaredParameters();
        // For example, procedure p declared with an input, a result set and an output yields {call
        // p(?, ?)}, since a result set takes no placeholder.
        StringBuffer call = new StringBuffer("{call ").append(getSql()).append('(');
        int placeholders = 0;
        for (int i = 0; i < parameters.size(); i++) {
            if (!(parameters.get(i) instanceof SqlReturnResultSet)) {
                // The first placeholder is written bare and each later one with a leading comma;
                // with no placeholders the call ends as p().
                call.append(placeholders++ > 0 ? ", ?" : "?");
            }
        }
        this.callString = call.append(")}").toString();
        logger.debug("存储过程调用串：" + callString);
        // The factory receives the full list, result-set declarations included.
        this.callableStatementFactory = new CallableStatementCreatorFactory(callString, parameters);
    }

    public String getCallString() {
        return callString;
    }

    protected CallableStatementCreator newCallableStatementCreator(Map inParams) {
        return callableStatementFactory.newCallableStatementCreator(inParams);
    }

    protected CallableStatementCreator newCallableStatementCreator(ParameterMapper inParamMapper) {
        return callableStatementFactory.newCallableStatementCreator(inParamMapper);
    }
}
