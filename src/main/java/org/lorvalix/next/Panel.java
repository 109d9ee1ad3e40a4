/*
 * Tag for an L5.Panel. Attribute setters fill the inherited config buffer, and the body's child
 * tags add themselves as items. At the end tag, the panel closes its listeners, items and grid
 * plugins. A top-level panel prints itself as a script block, and a nested panel is given to an
 * enclosing Region or Container. Name, id, xtype and renderTo are then cleared so the same handler
 * instance starts fresh.
 */
package org.lorvalix.next;

import java.io.IOException;
import java.util.UUID;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.next.grid.GridPanel;
import org.lorvalix.next.layout.Region;
import org.lorvalix.next.util.AutoLoadable;
import org.lorvalix.next.util.Component2JS;

public class Panel extends Container implements AutoLoadable {

	/**
	 * The logger is looked up by runtime class, so subclasses log under their own names.
	 */
	private Log logger = LogFactory.getLog(getClass());

	/**
	 * 类序列化
	 */
	private static final long serialVersionUID = 3241092824377356529L;
	
	/**
	 * 不渲染控件
	 */
	protected boolean notRender = false;

	/**
	 * When set, the end tag prints the script without wrapping it in an init function. It writes
	 * nothing to the config.
	 */
	protected boolean widget = false;
	
	/**
	 * Kept both as a field, readable through isEnableFloat, and as an enableFloat config entry.
	 */
	protected boolean enableFloat = false;
	
	public boolean isEnableFloat() {
		return enableFloat;
	}
	public void setEnableFloat(boolean enableFloat) {
		this.enableFloat = enableFloat;
		this.jsb.append(new StringBuilder("enableFloat:").append(enableFloat).append(",")
				.toString());
    
	}
	public boolean isWidget() {
		return widget;
	}
	public void setWidget(boolean widget) {
		this.widget = widget;
	}
	public void setCollapseMode(String value){
		this.jsb.append(new StringBuilder("collapseMode:'").append(value).append("',").toString());
	}
	/**
	 * When set, a top-level panel gets no generated name and therefore no default renderTo.
	 */
	public void setNotRender(boolean notRender){
		this.notRender=notRender;
	}
	public void setAnimCollapse(boolean animCollapse) {
		this.jsb.append(new StringBuilder("animCollapse:").append(animCollapse).append(",").toString());
	}
	@Override
	public void setAutoLoad(String ds){
		// A null or empty value adds nothing; otherwise autoLoad is emitted raw.
		if(ds ==null || "".equals(ds)){
			return ;
		}
		this.jsb.append(new StringBuilder("autoLoad:").append(ds).append(",").toString());
	}
	public void setAutoScroll(boolean autoScroll){
		this.jsb.append(new StringBuilder("autoScroll:").append(autoScroll).append(",").toString());
	}
	public void setBaseCls(String baseCls){
		this.jsb.append(new StringBuilder("baseCls:'").append(baseCls).append("',").toString());
	}
	/**
	 * addTbar, addBbar, addButtons and addTools all skip null or empty input and emit the value
	 * raw.
	 */
	public void addTbar(String tbar){
		if(tbar!=null && !tbar.equals("")){
			this.jsb.append(new StringBuilder("tbar:").append(tbar).append(",").toString());
		}
	}
	public void addBbar(String bbar){
		if(bbar!=null && !bbar.equals("")){
			this.jsb.append(new StringBuilder("bbar:").append(bbar).append(",").toString());
		}
	}
	public void setBodyBorder(boolean bodyBorder){
		this.jsb.append(new StringBuilder("bodyBorder:").append(bodyBorder).append(",").toString());
	}
	public void setBodyCfg(String bodyCfg){
		if(bodyCfg!=null && !bodyCfg.equals("")){
			this.jsb.append(new StringBuilder("bodyCfg:").append(bodyCfg).append(",").toString());
		}
	}
	public void setFooterCfg(String footerCfg){
		if(footerCfg!=null && !footerCfg.equals("")){
			this.jsb.append(new StringBuilder("footerCfg:").append(footerCfg).append(",").toString());
		}
	}
	public void setBodyStyle(String bodyStyle){
		this.jsb.append(new StringBuilder("bodyStyle:'").append(bodyStyle).append("',").toString());
	}
	public void setBorder(boolean border){
		this.jsb.append(new StringBuilder("border:").append(border).append(",").toString());
	}
	public void setButtonAlign(String buttonAlign){
		this.jsb.append(new StringBuilder("buttonAlign:'").append(buttonAlign).append("',").toString());
	}
	public void addButtons(String button){
		if(button!=null && !button.equals("")){
			this.jsb.append(new StringBuilder("buttons:").append(button).append(",").toString());
		}
	}
	public void setClosable(boolean closable){
		this.jsb.append(new StringBuilder("closable:").append(closable).append(",").toString());
	}
	public void setCollapseFirst(boolean collapseFirst){
		this.jsb.append(new StringBuilder("collapseFirst:").append(collapseFirst).append(",").toString());
	}
	public void setCollapsed(boolean collapsed){
		this.jsb.append(new StringBuilder("collapsed:").append(collapsed).append(",").toString());
	}
	
	public void setCollapsedCls(String collapsedCls){
		this.jsb.append(new StringBuilder("collapsedCls:'").append(collapsedCls).append("',").toString());
	}
	public void setCollapsible(boolean collapsible){
		this.jsb.append(new StringBuilder("collapsible:").append(collapsible).append(",").toString());
	}
	public void setContentEl(String contentEl){
		this.jsb.append(new StringBuilder("contentEl:'").append(contentEl).append("',").toString());
	}
	public void setDraggable(boolean draggable){
		this.jsb.append(new StringBuilder("draggable:").append(draggable).append(",").toString());
	}
	
	public void setElements(String elements){
		this.jsb.append(new StringBuilder("elements:'").append(elements).append("',").toString());
	}

	public void setFloating(boolean floating){
		this.jsb.append(new StringBuilder("floating:").append(floating).append(",").toString());
	}
	public void setFooter(boolean footer){
		this.jsb.append(new StringBuilder("footer:").append(footer).append(",").toString());
	}
	public void setFrame(boolean frame){
	}
	public void setHeader(boolean header){
		this.jsb.append(new StringBuilder("header:").append(header).append(",").toString());
	}
	public void setHeaderAsText(boolean headerAsText){
		this.jsb.append(new StringBuilder("headerAsText:").append(headerAsText).append(",").toString());
	}
	public void setHeaderCfg(String headerCfg){
		if(headerCfg!=null && !headerCfg.equals("")){
			this.jsb.append(new StringBuilder("headerCfg:").append(headerCfg).append(",").toString());
		}
	}
	public void setHideCollapseTool(boolean hideCollapseTool){
		this.jsb.append(new StringBuilder("hideCollapseTool:").append(hideCollapseTool).append(",").toString());
	}
	public void setHtml(String html){
		this.jsb.append(new StringBuilder("html:'").append(html).append("',").toString());
	}
	
	public void setIconCls(String iconCls){
		this.jsb.append(new StringBuilder("iconCls:'").append(iconCls).append("',").toString());
	}
	/**
	 * keys is emitted as a quoted string, not as a raw expression.
	 */
	public void setKeys(String keys){
		this.jsb.append(new StringBuilder("keys:'").append(keys).append("',").toString());
	}
	public void setMaskDisabled(boolean maskDisabled){
		this.jsb.append(new StringBuilder("maskDisabled:").append(maskDisabled).append(",").toString());
	}
	public void setMinButtonWidth(int minButtonWidth){
		this.jsb.append(new StringBuilder("minButtonWidth:").append(minButtonWidth).append(",").toString());
	}
	public void setResetBodyCss(boolean resetBodyCss){
		this.jsb.append(new StringBuilder("resetBodyCss:").append(resetBodyCss).append(",").toString());
	}
	public void setTabTip(String tabTip){
		this.jsb.append(new StringBuilder("tabTip:'").append(tabTip).append("',").toString());
	}
	public void setTitle(String title){
		this.jsb.append(new StringBuilder("title:'").append(title).append("',").toString());
	}
	public void setTitleCollapse(boolean titleCollapse){
		this.jsb.append(new StringBuilder("titleCollapse:").append(titleCollapse).append(",").toString());
	}
	public void addTools(String tool){
		if(tool!=null && !tool.equals("")){
			this.jsb.append(new StringBuilder("tools:").append(tool).append(",").toString());
		}
	}
	public void setUnstyled(boolean unstyled){
		this.jsb.append(new StringBuilder("unstyled:").append(unstyled).append(",").toString());
	}
	public void setMargins(String margins){
		this.jsb.append(new StringBuilder("margins:'").append(margins).append("',").toString());
	}
	public void setCmargins(String cmargins){
		this.jsb.append(new StringBuilder("cmargins:'").append(cmargins).append("',").toString());
	}
	public void setSplit(boolean split){
		this.jsb.append(new StringBuilder("split:").append(split).append(",").toString());
	}
	public void setAnimFloat(boolean animFloat){
		this.jsb.append(new StringBuilder("animFloat:").append(animFloat).append(",").toString());
	}
	public void setAutoHide(boolean autoHide){
		this.jsb.append(new StringBuilder("autoHide:").append(autoHide).append(",").toString());
	}
	public void setFloatable(boolean floatable){
		this.jsb.append(new StringBuilder("floatable:").append(floatable).append(",").toString());
	}
	public void setSplitTip(String splitTip){
		this.jsb.append(new StringBuilder("splitTip:'").append(splitTip).append("',").toString());
	}
	public void setUseSplitTips(boolean useSplitTips){
		this.jsb.append(new StringBuilder("useSplitTips:").append(useSplitTips).append(",").toString());
	}
	
	@Override
	public String getFullClassName() {
		return "L5.Panel";
	}
	
	@Override
	public String getXtype() {
		return null;
	}
	
	/**
	 * Overrides the inherited renderTo:'name' behaviour. A top-level panel without an explicit
	 * renderTo renders into the page body.
	 */
	@Override
	public void setName(String name){
		//没有父标签且未指定renderTo时，渲染到页面body
		if(this.getParent()==null && this.renderTo==null){
			// When there is a parent or an explicit renderTo, nothing is written and name stays
			// unchanged.
			this.jsb.append("renderTo:L5.getBody(),");
			this.name=name;
		}
	}
	
	/**
	 * Records an explicit renderTo so setName does not add a second one.
	 */
	public String renderTo=null;
	
	public void setRenderTo(String renderTo){
		this.renderTo=renderTo;
		this.jsb.append(new StringBuilder("renderTo:'").append(renderTo).append("',").toString());
	}
	
	/**
	 * Order matters here. Listeners, items and plugins are all merged into the buffer before it is
	 * serialized, either by the script print or by addItems in doSetRegion.
	 */
	public int doEndTag() throws JspException {
		super.endAddListener();
		// Items are closed only when at least one child was added.
		if(items!=null)
			addItems(Component.END);
		
		if(this instanceof GridPanel){
			GridPanel grid=(GridPanel)this;
			if(grid.plugins!=null){
				// The buffer's last character is turned into ']' and the result is appended
				// unquoted, then the buffer is cleared.
				grid.plugins.setCharAt(grid.plugins.length() - 1, ']');
				this.jsb.append(new StringBuilder(grid.plugins.toString()).append(",").toString());
				grid.plugins = null;
			}
		}
		// A top-level panel prints its own script; a nested panel is passed upward.
		if (this.getParent() == null) {
			try {
				// A request-scoped counter numbers the init functions. The first top-level panel
				// in a request gets fun0 and the next gets fun1.
				Integer initnum=(Integer)pageContext.getRequest().getAttribute("initnum");
				if(initnum==null)
					initnum=0;
				pageContext.getRequest().setAttribute("initnum", initnum + 1);
				
				pageContext.getOut().println("<script>");
				// A non-widget panel is wrapped in a function assigned to L5.initObj.funN, while a
				// widget's statement is printed directly.
				if(!isWidget()){
					pageContext.getOut().println("L5.initObj.fun"+initnum+"=function(){");
				}
				pageContext.getOut().println(Component2JS.parse(this)+";");
				if(!isWidget()){
					pageContext.getOut().println("};");
				}
				pageContext.getOut().println("</script>");
			} catch (IOException e) {
				// A write failure is logged and the tag still finishes with EVAL_PAGE.
				logger.error(e);
			}
		} else {
			doSetRegion();
		}
		// Only these four fields are reset; jsb was already emptied if it was serialized.
		clear();
		return EVAL_PAGE;
	}
	
	public int doStartTag(){ 
		// Attributes are set before this runs, so a top-level panel without a name, and not marked
		// notRender, gets a random UUID name. Through setName it then renders into the page body
		// unless renderTo was given.
		if(this.getParent()==null && this.name==null && !notRender){
			setName(UUID.randomUUID().toString());
		}
		// The body is buffered so child tags run inside this panel before the end tag.
		return EVAL_BODY_BUFFERED;
	}

	private void doSetRegion() {
		Tag tag = this.getParent();
		// A panel directly inside a Region is stored in the page-scope attribute "region" and is
		// not added as an item.
		if (tag instanceof Region) {
			pageContext.setAttribute("region", this);
		} else {
			Container container = getLatestContainer();
			container.addItems(this);
		}
	}

	/**
	 * Walks up the ancestors to the nearest Container. Reaching the top without finding one throws
	 * NullPointerException.
	 */
	private Container getLatestContainer() {
		Tag tag = this.getParent();
		while (!(tag instanceof Container)) {
			tag = tag.getParent();
		}
		return (Container) tag;
	}
	
	/**
	 * Resets the per-use state so that a reused handler does not skip naming in doStartTag or
	 * carry over a stale renderTo.
	 */
	public void clear(){
		this.id = null;
		this.name = null;
		this.xtype = null;
		this.renderTo = null;
	}
	
}
