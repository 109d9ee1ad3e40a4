/*
 * Base for commands whose execute method produces the response directly. The request, response,
 * servlet context and application context all come from CommandContext's static getters, so
 * subclasses hold no servlet objects themselves.
 */
package org.lorvalix.next.web.cmd;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.lorvalix.next.web.ApplicationContext;

public abstract class BaseDispatcherCommand {
	public abstract void execute() throws Exception;

	protected HttpServletRequest getRequest(){
		return CommandContext.getRequest();
	}
	protected HttpServletResponse getResponse(){
		return CommandContext.getResponse();
	}
	protected ServletContext getServletContext(){
		return CommandContext.getServletContext();
	}
	protected ApplicationContext getApplicationContext(){
		return CommandContext.getApplicationContext();
	}
}
