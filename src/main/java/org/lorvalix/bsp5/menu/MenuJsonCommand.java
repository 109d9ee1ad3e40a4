/*
 * Answers a request with plain UTF-8 text: a fixed ParameterSet wrapper around the raw contents of
 * jsp/public/menu.json. The file is read as UTF-8 and copied to the response writer in chunks of
 * up to 1024 chars.
 */
package org.lorvalix.bsp5.menu;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.bsp5.menu.model.IMenuManager;
import org.lorvalix.next.web.cmd.BaseDispatcherCommand;
import org.lorvalix.next.web.cmd.CommandContext;

public class MenuJsonCommand extends BaseDispatcherCommand {
	private IMenuManager menuManager = new DBMenuManagerWrapper();
	private static Log log = LogFactory.getLog(MenuJsonCommand.class);

	public void execute() {

		HttpServletResponse response = CommandContext.getResponse();
		response.setContentType("text/plain;charset=UTF-8");
		PrintWriter pw = null;
		try {
			pw = response.getWriter();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		pw.print("{javaClass:'org.lorvalix.next.data.ParameterSet',map:{menu:");
		InputStreamReader isr = null;
		try {
			// If the path without a leading slash finds nothing, the same path with a leading
			// slash is tried.
			InputStream is = this.getServletContext().getResourceAsStream(
					"jsp/public/menu.json");
			if (is == null) {
				is = this.getServletContext().getResourceAsStream(
						"/jsp/public/menu.json");
			}
			isr = new InputStreamReader(is, "utf-8");
			char[] cs = new char[1024];
			int ls = 0;
			while ((ls = isr.read(cs)) != -1) {
				pw.write(cs, 0, ls);
			}

		} catch (FileNotFoundException e) {
			log.error("", e);
		} catch (IOException e) {
			log.error("", e);
		} finally {
			try {
				if (isr != null) {
					isr.close();
				}
			} catch (IOException e) {
				log.error("", e);
			}
		}
		// The closing braces are written even after a logged read error, so the wrapper stays
		// balanced, though the menu part may be empty or partial.
		pw.print("}}");
		pw.flush();
		pw.close();

	}
}
