/*
 * Ajax command that writes submitted key/value records into one system preference node, then
 * flushes that node.
 */
package org.lorvalix.next.commons.prefs;

import org.lorvalix.next.data.Record;
import org.lorvalix.next.web.cmd.BaseAjaxCommand;

/**
 * 保存设置命令
 */
public class PrefsSaveCommand extends BaseAjaxCommand {

    /*
     * @see org.lorvalix.next.web.cmd.AbstractAjaxCommand#execute()
     */
    public void execute() {
        Record[] records = (Record[]) this.getParameter("records");
        // All records are written to the path of the first record, so an empty array fails here.
        String path = (String) records[0].get("path");
        for (int i = 0; i < records.length; i++) {
            String key = (String) records[i].get("key");
            String value = (String) records[i].get("value");
            Preferences node = this.getApplicationContext()
                    .getSystemPreferences().node(path);
            node.put(key, value);
        }
        // The node is flushed once after all puts, so its backing file is written only once.
        this.getApplicationContext().getSystemPreferences().node(path).flush();
    }
}
