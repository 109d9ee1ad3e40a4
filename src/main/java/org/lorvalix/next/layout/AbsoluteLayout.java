package org.lorvalix.next.layout;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.lorvalix.next.Container;

/**
 * 绝对布局,相当于ExtJs中的AbsoluteLayout(绝对位置布局)
 * 可对Panel中的数据元素指定绝对位置布局。该布局方式使用item配置项中的anchor和tag对数据元素定位。
 * 其中，anchor选自"lr"、"tr"、"bl"或者"rb"，分别对应左右和上下两组;tag的值统一为"x-",表示x、y方向的坐标值。例如：
 * <ls:layout>
 * <ls:absolute>
 * 		<ls:items tag="text" name="searchName" fieldLabel="xx姓名"  labelSEparator="" width="80" anchor="tl" tag="x-" anchor="tl"  /> 
 * 		<ls:items tag="text" name="searchAge" fieldLabel="xx年龄" labelSEparator="" width="80" anchor="tl" tag="y-" anchor="tl" /> 
 * </ls:absolute>
 * </ls:layout>
 *
 */
public class AbsoluteLayout  extends BodyTagSupport {
	private static final long serialVersionUID = -1890558992207493383L;

	/**
	 * The direct parent tag must be a Container; any other parent fails this cast with
	 * ClassCastException. Returning EVAL_BODY_INCLUDE lets the item tags in the body run after the
	 * layout name is set.
	 */
	public int doStartTag() throws JspException {
		Container container = (Container)this.getParent();
		container.setLayout("absolute");
		return EVAL_BODY_INCLUDE;
		
	}
	
}
