/*
 * Query command for the organisation tree. execute returns StruDao results keyed by STRUID, and
 * getRoot returns a single root record built in memory.
 */
package org.lorvalix.demo.tree.stru;

import org.lorvalix.next.core.BusinessException;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.web.cmd.BaseQueryCommand;

/**
 * 示例。
 * 组织树查询功能查询命令类。
 */
public class StruQueryCommand extends BaseQueryCommand {

    public DataSet execute() throws BusinessException {
        ParameterSet ps = getParameterSet();
        StruDao struDao = (StruDao) DaoFactory.getDao(StruDao.class);
        DataSet ds = struDao.query(ps);
        // Sets STRUID as the id property so each row of the result is identified by its STRUID
        // value.
        ds.getMetaData().setIdProperty("STRUID");
        return ds;
    }

    /**
     * Builds the root without querying: parent "-1", struId S001 and sort order 1.
     */
    public DataSet getRoot() {
        Stru stru = new Stru();
        stru.setOrganId("1");
        stru.setParentId("-1");
        stru.setSortOrder(Integer.valueOf(1));
        stru.setStruId("S001");
        stru.setStruName("集团");
        DataSet ds = new DataSet();
        ds.addRecord(stru);
        return ds;
    }
}
