/*
 * Ajax save command that reads the "struRecord" parameter as a Record and converts it to a Stru
 * bean.
 */
package org.lorvalix.demo.tree.stru;

import org.lorvalix.next.data.Record;
import org.lorvalix.next.web.cmd.BaseAjaxCommand;

/**
 * 示例。
 * 测试保存功能。
 */
public class StruSaveCommand extends BaseAjaxCommand {
    public void save() {
        Record record = (Record) this.getParameter("struRecord");
        record.toBean(Stru.class);

    }
}
