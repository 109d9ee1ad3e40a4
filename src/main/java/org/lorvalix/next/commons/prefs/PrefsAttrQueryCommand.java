/*
 * Query command that lists every key of one system preference node as rows of path, key and value.
 */
package org.lorvalix.next.commons.prefs;

import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.web.cmd.BaseQueryCommand;

/**
 * 查询属性命令类
 */
public class PrefsAttrQueryCommand extends BaseQueryCommand {

    /*
     * @see org.lorvalix.next.web.cmd.BaseQueryCommand#execute()
     */
    public DataSet execute() {
        DataSet ds = new DataSet();
        String path = (String) this.getParameter("node_path");
        if (path == null) {
            // A missing node_path parameter means the root node.
            path = "/";
        }
        Preferences node = this.getApplicationContext()
                .getSystemPreferences().node(path);
        String[] keys = node.keys();
        for (int i = 0; i < keys.length; i++) {
            Record record = new Record();
            record.set("path", path);
            record.set("key", keys[i]);
            // A listed key without a stored value yields an empty string rather than null.
            record.set("value", node.get(keys[i], ""));
            ds.add(record);
        }
        ds.getMetaData().setIdProperty("name");
        return ds;
    }

}
