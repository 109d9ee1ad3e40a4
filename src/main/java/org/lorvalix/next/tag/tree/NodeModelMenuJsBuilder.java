/*
 * Supplies the argument names and script snippets for a tree-node right-click menu whose callbacks
 * receive the record and the node.
 */
package org.lorvalix.next.tag.tree;

import org.lorvalix.next.tag.tree.mjsb.AbstractRightMenuJsBuilder;

public class NodeModelMenuJsBuilder extends AbstractRightMenuJsBuilder{
	public String getFunctionArg(){
		return "record,e,node";
	}
	public String getMenuItemCallBackArg(){
		return "record,node";
	}
	public String getTriggerArg(){
		return "record,node";
	}
	public String generateTriggerPropertyValue(String property){
		// For example, "type" gives "record.get('type')".
		return new StringBuilder("record.get('").append(property).append("')").toString();
	}
	public String generateCacheInMenu(String menuarg){
		// With "m" this yields "m['node']=node;m['record']=record;".
		return new StringBuilder().append(menuarg).append("['node']=node;").append(menuarg).append("['record']=record;").toString();
	}
}
