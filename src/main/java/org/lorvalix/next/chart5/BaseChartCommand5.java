/*
 * Sends a ChartData's JSON as the response body for chart commands, through writeData.
 */
package org.lorvalix.next.chart5;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletResponse;

import org.lorvalix.next.web.cmd.BaseDispatcherCommand;

/**
 * 图表命令的基类：把图表数据的 JSON 写到应答中
 */
public abstract class BaseChartCommand5 extends BaseDispatcherCommand {

	protected void writeData(ChartData data) throws IOException {
		HttpServletResponse response = getResponse();
		// Must come before getWriter, or the writer ignores the UTF-8 charset.
		response.setContentType("text/plain;charset=UTF-8");
		PrintWriter out = response.getWriter();
		out.print(data.toJsonString());
		out.flush();
	}
}
