/*
 * Builds made-up records from two optional filters, without reading any store: a count (default
 * 20) and a name prefix (default "name"). Both execute and query run the same steps, so either
 * entry point returns the same data set.
 */
package org.lorvalix.demo.cmd;

import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.web.cmd.BaseQueryCommand;

public class QueryCommand extends BaseQueryCommand {

	@Override
	public DataSet execute() throws Exception {
		ParameterSet ps = getParameterSet();
		// The count@= parameter must hold an Integer or the cast fails, and a count of zero or
		// less yields an empty data set.
		int count = ps.getParameter("count@=") == null ? 20
				: (Integer) ps.getParameter("count@=");
		String userName = ps.getParameter("userName@like") == null ? "name"
				: (String) ps.getParameter("userName@like");
		DataSet ds = new DataSet();
		// For example, count 3 and userName@like "bob" give the records 0/bob0, 1/bob1 and 2/bob2.
		for (int i = 0; i < count; i++) {
			Record rd = new Record();
			rd.set("id", i);
			rd.set("name", userName + i);
			ds.addRecord(rd);
		}
		return ds;
	}

	@Override
	public DataSet query() throws Exception {
		ParameterSet ps = getParameterSet();
		int count = ps.getParameter("count@=") == null ? 20
				: (Integer) ps.getParameter("count@=");
		String userName = ps.getParameter("userName@like") == null ? "name"
				: (String) ps.getParameter("userName@like");
		DataSet ds = new DataSet();
		for (int i = 0; i < count; i++) {
			Record rd = new Record();
			rd.set("id", i);
			rd.set("name", userName + i);
			ds.addRecord(rd);
		}
		return ds;
	}

}
