/*
 * Result holder for one command: a success flag plus returned parameters, a dataset and an error.
 * Every field starts unset, false or null, so readers must check which one was filled; nothing
 * here stops more than one from being set.
 */
package org.lorvalix.next.xml;

import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.web.ErrorResponse;

/**
 * XML 命令应答：&lt;commandResponse&gt; 下的 success、returns 或 dataset、error。
 */
public class CommandResponse {

	private boolean success;

	private ParameterSet returns;

	private DataSet dataset;

	private ErrorResponse error;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public ParameterSet getReturns() {
		return returns;
	}

	public void setReturns(ParameterSet returns) {
		this.returns = returns;
	}

	public DataSet getDataset() {
		return dataset;
	}

	public void setDataset(DataSet dataset) {
		this.dataset = dataset;
	}

	public ErrorResponse getError() {
		return error;
	}

	public void setError(ErrorResponse error) {
		this.error = error;
	}
}
