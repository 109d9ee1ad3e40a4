/*
 * Supplies the node-specific JavaScript pieces for right-click menus. The generated handler takes
 * (node,e), the node is stored in the menu object under 'node', and a trigger property such as
 * 'type' is read as node.attributes['type'].
 */
package org.lorvalix.next.tag.tree;

import org.lorvalix.next.tag.tree.mjsb.AbstractRightMenuJsBuilder;

public class TreeNodeMenuJsBuilder extends AbstractRightMenuJsBuilder {

    @Override
    public String generateCacheInMenu(String menuarg) {
        return new StringBuilder(String.valueOf(menuarg)).append("['node']=node;").toString();
    }

    @Override
    public String generateTriggerPropertyValue(String property) {
        return new StringBuilder("node.attributes['").append(property).append("']").toString();
    }

    @Override
    public String getFunctionArg() {
        return "node,e";
    }

    @Override
    public String getMenuItemCallBackArg() {
        return "node";
    }

    @Override
    public String getTriggerArg() {
        return "node";
    }

}
