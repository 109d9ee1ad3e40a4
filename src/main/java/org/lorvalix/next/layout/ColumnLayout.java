package org.lorvalix.next.layout;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.lorvalix.next.Container;

/**
 * 列布局, 和table布局类似, 对于每一列, 可指定width, 也可指定columnWidth, 
 * 其中columnWidth可取值为0-1的浮点数. 推荐使用columnWidth, 因为可自适应不同的屏幕. 
 * columnWidth的设置遵循以下规则:
 * 首先去除所有width, 将剩余宽度按columnWidth的比例进行分配. 
 * 例如, 有二列设置了width, 另外三列设置了columnWidth, 
 * 分别为0.3、0.5、0.2, 则这三列分别占剩余宽度(整个宽度-width总和)的30%、50%、20%. 
 *  
 */
public class ColumnLayout extends BodyTagSupport {
	private static final long serialVersionUID = 3409078917457757432L;

	/**
	 * Sets "column" on the direct parent Container before the body adds its columns, so their
	 * width rules apply to those columns.
	 */
	public int doStartTag() throws JspException {
		Container container = (Container)this.getParent();
		container.setLayout("column");
		return EVAL_BODY_INCLUDE;
	}
}
