/*
 * Turns a list of right-click menu definitions into the source of one JavaScript function that
 * picks, builds and shows a context menu. generateMenuJs writes the function shell and one
 * fetch-or-create block per menu, and each block may be guarded by a trigger condition. Because
 * every block assigns the same menu variable, the last menu whose condition holds is the one
 * shown. Subclasses supply the argument names, how a node property is read, and how the chosen
 * menu is cached.
 */
package org.lorvalix.next.tag.tree.mjsb;

import java.util.List;

import org.lorvalix.next.tag.tree.RightMouseMenu;

/**
 * 抽象的右键菜单javascript代码生成器
 */
public abstract class AbstractRightMenuJsBuilder implements
	RightMenuJsBuilder {

    public final String generateMenuJs(List<RightMouseMenu> menulist) {
	int menusize = menulist.size();
	StringBuilder jsb = new StringBuilder(menusize * 200);
	// The parameter list comes from getFunctionArg, and the event name used at the end must be one
	// of those parameters.
	jsb.append("function(").append(getFunctionArg()).append("){");
	jsb.append("var menu;");
	for (int i = 0; i < menusize; i++) {
	    RightMouseMenu rmenu = menulist.get(i);
	    jsb.append(generateGetMenu(rmenu));
	}
	// If no block assigned a menu, the function returns without showing anything.
	jsb.append("if(!menu) return;");
	jsb.append(generateCacheInMenu("menu"));
	jsb.append("menu.showAt(").append(getEventArg()).append(".getXY());");
	jsb.append("}");
	return jsb.toString();
    }

    /**
     * 根据右键菜单生成获取（不存在时创建）菜单的js
     */
    private String generateGetMenu(RightMouseMenu rightmenu) {
	StringBuilder sb = new StringBuilder(200);
	// A null trigger means the menu is fetched unconditionally.
	String triggerCondtion = rightmenu.getTrigger();

	String triggerExpre = generateTriggerExpression(triggerCondtion);

	if (triggerExpre == null) {
	    sb.append("menu=L5.menu.MenuMgr.get('").append(rightmenu.getId())
		    .append("');");
	    sb.append("if(menu==undefined){");
	    sb.append(generateCreateMenu(rightmenu));
	    sb.append("} ");
	} else {
	    sb.append("if(").append(triggerExpre).append(")").append("{");
	    sb.append("menu=L5.menu.MenuMgr.get('").append(rightmenu.getId())
		    .append("');");
	    sb.append("if(menu==undefined){");
	    sb.append(generateCreateMenu(rightmenu));
	    sb.append("}");
	    sb.append("} ");
	}
	return sb.toString();
    }

    /**
     * 根据右键菜单的trigger产生判断条件，一般是返回一个boolean类型的js表达式
     */
    private String generateTriggerExpression(String triggerCondtion) {
	// Returning null tells generateGetMenu to emit its unguarded branch.
	if (triggerCondtion == null)
	    return null;
	StringBuilder sb = new StringBuilder(50);
	int lastindex = -1;
	int i = 0;
	int len = triggerCondtion.length();
	boolean propertyTrigger = false;
	while (true) {
	    if (i == len)
		break;
	    char ch = triggerCondtion.charAt(i);
	    // Text between a pair of @ marks becomes a property read. For example, "@type@=='leaf'"
	    // yields generateTriggerPropertyValue("type") followed by =='leaf'. Text after a lone,
	    // unclosed @ is dropped.
	    if (ch == '@') {// 一个@表示节点属性的起始或终结（可以有多个）
		if (lastindex != -1) {
		    String prop = triggerCondtion.substring(lastindex + 1, i);
		    sb.append(generateTriggerPropertyValue(prop));
		    propertyTrigger = true;
		    lastindex = -1;
		} else {
		    lastindex = i;
		}
	    } else {
		if (lastindex < 0)
		    sb.append(ch);
	    }
	    i++;
	}
	// 如果不是节点属性的判断，则追加触发参数
	if (!propertyTrigger)
	    sb.append("(").append(getTriggerArg()).append(")");
	return sb.toString();
    }

    private Object generateCreateMenu(RightMouseMenu rightmenu) {
	StringBuilder sb = new StringBuilder(160);
	String id = rightmenu.getId();
	String extend = rightmenu.getExtendConfig();
	String items = rightmenu.getItems();
	String itemfunc = rightmenu.getItemCallback();
	sb.append("var items = ");
	// A callback takes precedence over literal items, and an empty array is used when neither is
	// set.
	if (itemfunc != null) {
	    sb.append(itemfunc).append("(")
		    .append(getMenuItemCallBackArg()).append(");");
	} else {
	    if (items != null) {
		sb.append(rightmenu.getItems()).append(";");
	    } else {
		sb.append("[];");
	    }
	}

	sb.append("menu=new L5.menu.Menu({");
	sb.append("id:'").append(id).append("',");
	// The extend config is inserted verbatim before items:, so it must end with a comma for the
	// object literal to stay valid.
	if (extend != null)
	    sb.append(extend);
	sb.append("items:items");
	sb.append("});");

	return sb.toString();
    }

    public abstract String getFunctionArg();

    public String getEventArg() {
	return "e";
    }

    public abstract String getMenuItemCallBackArg();

    public abstract String getTriggerArg();

    public abstract String generateTriggerPropertyValue(String property);

    public abstract String generateCacheInMenu(final String menuVar);

}
