package org.lorvalix.next.layout;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.lorvalix.next.Container;

/**
 * 锚记布局,相当于ExtJs中的AnchorLayout
 * 布局内尺寸缺省用百分比表示，项目随 Container 的尺寸变化而变化，例如： <ls:table width="900px" height="600px"  frame="false" columns="4" > 
 *<ls:panel border="false"> 
 *   		<ls:layout> 
 *      		<ls:anchor> 
 *       			<ls:items tag="text" name="deviceName"  fieldLabel="<%=deviceName.toString() %>"  anchor="95%"/>
 *         			<ls:items tag="text" name="contents" fieldLabel="<%=contents.toString() %>"  anchor="95%"/> 
 *         			<ls:items tag="textarea" name="description" fieldLabel="<%=messageDiscription.toString() %>" anchor="95% 45%" /> 
 * 				</ls:anchor> 
 * 			</ls:layout> 
 * 			<ls:items tag="text" anchor="100%" fieldLabel="Input Text" name="text"/>
 *      
 *   </ls:panel> 
 *</ls:table>
 *布局中还可以使用偏移量，如：anchor="100% -105"    
 */
public class AnchorLayout extends BodyTagSupport {
	private static final long serialVersionUID = -8098325736777300829L;

	/**
	 * The layout name must be set on the parent before the body is evaluated, since the nested
	 * items are added afterwards. A non-Container parent throws ClassCastException.
	 */
	public int doStartTag() throws JspException {
		Container container = (Container)this.getParent();
		container.setLayout("anchor");
		return EVAL_BODY_INCLUDE;
	}
	
}
