/*
 * Turns script debug mode on or off, or reports it, keeping the flag in the HTTP session through
 * ScriptManagerTag.
 */
package org.lorvalix.next.web.cmd;

import javax.servlet.http.HttpSession;

import org.lorvalix.next.tag.ScriptManagerTag;

public class LoadjsCommand extends BaseAjaxCommand {

  /**
   * Creates a session if needed, so the flag always has a place to live.
   */
  public void openDebug() {
    HttpSession session = CommandContext.getRequest().getSession(true);
    ScriptManagerTag.openDebug(session);
  }
  
  /**
   * getSession() never creates one; without a session there is nothing to turn off.
   */
  public void closeDebug() {
    HttpSession session = CommandContext.getRequest().getSession();
    if (session != null){           
      ScriptManagerTag.closeDebug(session);
    } 
  }
  
  /**
   * Reports false when no session exists.
   */
  public void getDebug() {
    HttpSession session = CommandContext.getRequest().getSession();
    boolean debug = false;
    if (session != null) {
      debug = ScriptManagerTag.isDebugMode(session); 
    }
    setReturn("DEBUG_MODE", debug);
  }
}
