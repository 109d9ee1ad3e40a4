package org.lorvalix.demo;

import org.lorvalix.next.web.cmd.BaseAjaxCommand;

import cmd.GetBspInfo;

/** Reads the logged-in user back, as a page of the application would. */
public class WhoAmI extends BaseAjaxCommand {
    /**
     * Puts the session user's id under userId in the reply map.
     */
    public void execute() {
        setReturn("userId", GetBspInfo.getBspInfo().getUserId());
    }
}
