/*
 * Signals an unknown command id. For example, id "user.save" gives the message "Command Not
 * Found[user.save]", and getCommand returns the bare id.
 */
package org.lorvalix.next.web.cmd;

import org.lorvalix.next.core.SystemException;

public class CommandNotFoundException extends SystemException{
	private static final long serialVersionUID = -1484634210399570406L;
	private String command;
	public CommandNotFoundException(String id){
		super("Command Not Found["+id+"]");
		this.command=id;
	}
	public CommandNotFoundException(String id,Throwable t){
		super("Command Not Found["+id+"]",t);
		this.command=id;
	}
	public String getCommand() {
		return command;
	}
}
