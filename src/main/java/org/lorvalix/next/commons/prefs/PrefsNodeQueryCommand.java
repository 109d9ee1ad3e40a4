/*
 * Query command listing the direct children of a system preference node, one row per child with
 * its name and absolute path.
 */
package org.lorvalix.next.commons.prefs;

import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.web.cmd.BaseQueryCommand;

/**
 * 查询节点命令
 */
public class PrefsNodeQueryCommand extends BaseQueryCommand {

    /*
     * @see org.lorvalix.next.web.cmd.BaseQueryCommand#execute()
     */
    public DataSet execute() {
        DataSet ds = new DataSet();
        String parentname = (String) this.getParameter("parent");
        // No default is applied when the parent parameter is missing; the value goes to node as
        // given.
        Preferences parent = this.getApplicationContext()
                .getSystemPreferences().node(parentname);
        String[] child = parent.childrenNames();
        for (int i = 0; i < child.length; i++) {
            Preferences node = parent.node(child[i]);
            Record record = new Record();
            record.set("name", node.name());
            record.set("absolutePath", node.absolutePath());
            ds.add(record);
        }
        // Rows are identified by the name column, so sibling names act as row ids.
        ds.getMetaData().setIdProperty("name");
        return ds;
    }

}
