/*
 * Saves a component with its service, reference and property records in one transaction on the
 * "dataSource" template. It then brings the in-memory component registry in line with the saved
 * row.
 */
package org.lorvalix.sca.cmd;

import org.lorvalix.next.data.Record;
import org.lorvalix.next.web.cmd.BaseAjaxCommand;
import org.lorvalix.persistent.transaction.TransactionStatus;
import org.lorvalix.persistent.transaction.support.TransactionCallbackWithoutResult;
import org.lorvalix.sca.ScaComponentFactory;
import org.lorvalix.sca.assembly.db.DbComponentFactory;
import org.lorvalix.sca.transaction.TransactionFactory;

/**
 * 保存组件.
 * 
 */

public class ComponentSaveCommand extends BaseAjaxCommand {

	@Override
	public void execute() {

		final Record record = (Record) getParameter("component");
		final Record[] services = (Record[]) getParameter("services");
		final Record[] references = (Record[]) getParameter("references");
		final Record[] properties = (Record[]) getParameter("properties");

		// The DAO write runs inside the callback so that the component row and its child records
		// are committed or rolled back together.
		TransactionFactory.getTransactionTemplate("dataSource").execute(new TransactionCallbackWithoutResult() {
			protected void doInTransactionWithoutResult(TransactionStatus status) {
				DbComponentFactory.dao.saveComponent(record, services,
						references, properties);
			}
		});

		// 删除组件或者刷新组件
		if (ScaComponentFactory.getInstance() instanceof org.lorvalix.sca.assembly.db.DbComponentFactory) {
			// 删除组件
			if (record.getState() == 2) {
				// Removes the cached entry keyed by the record's COM_NAME value, so later lookups
				// by that name no longer find it.
				ScaComponentFactory.getComponents().remove(
						record.get("COM_NAME"));
			} else {
				// Any other state reloads the cached component by COM_ID, so later lookups see the
				// saved services, references and properties.
				ScaComponentFactory.refreshComponent((String) record
						.get("COM_ID"));
			}
		}
	}

}
