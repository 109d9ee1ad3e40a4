/*
 * Models one grid column tag and hands it to the enclosing grid. Most setters append config
 * fragments to jsb at once. Width, locked, dataset and displayField are kept in fields until
 * doEndTag. On closing, doEndTag finds the nearest GridPanel ancestor and settles the renderer and
 * width. It then reports a locked column to the grid and passes the column to GridPanel.addColumn,
 * which serializes it into the grid's column list. END is a null sentinel passed to addColumn to
 * close that list.
 */
package org.lorvalix.next.grid;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

import org.lorvalix.next.Component;

/**
 * <p>标签元素  L5.grid.Column。</p>
 */
public class Column extends Component {

    private static final long serialVersionUID = 7083158998977015281L;

    /**
     * Null sentinel: GridPanel.addColumn compares against it with == to end the column array.
     */
    public static final Column END = null;

    /**
     * Kept rather than appended so doEndTag writes it exactly once, after a FileColumn may have
     * widened it. It is emitted bare, so a percent width relies on the quotes that setWidth adds.
     */
    protected String width = "100";

    private boolean locked = false;

    /**
     * Set by setRenderer and cleared at the end of doEndTag, so a later use of this handler starts
     * without a renderer.
     */
    public boolean hasRender = false;

    private String dataset = null;

    private String displayField = null;

    /**
     * <p>设置在列的最后加上统计功能。对应属性  summaryType。</p>
     * 
     * @param summaryType
     *            在列的最后加上统计功能,可选值“sum”,"count";
     */
    public void setSummaryType(String summaryType) {
        jsb.append("summaryType:'" + summaryType + "',");
    }

    /**
     * <p>设置该列的对齐方式。对应属性  align。</p>
     * 
     * @param align
     *            该列的对齐方式，可选值为“left”，"right","center"，默认为left。
     */
    public void setAlign(String align) {
        jsb.append("align:'" + align + "',");
    }

    /**
     * <p>获取该列在锁定视图中的标定值。</p>
     */
    public boolean isLocked() {
        return locked;
    }

    /**
     * <p>设置该列在锁定视图中的标定值。对应属性  locked。</p>
     * 
     * @param locked
     *            该列在锁定视图中的标定值，默认为false
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
        jsb.append("locked:" + locked + ",");
    }

    /**
     * 
     * <p>设置显隐列。对应属性  hidden。</p>
     * 
     * @param hidden
     *            可选值为true，false。
     */
    @Override
    public void setHidden(boolean hidden) {
        jsb.append("hidden:" + hidden + ",");
    }

    /**
     * <p>设置在该列上单击鼠标时的提示信息。对应属性  valueTip。</p>。
     * 
     * @param valueTip
     *            在该列上单击鼠标时的提示信息。
     */
    public void setValueTip(String valueTip) {
        // Only true or false, in any case, are written as bare booleans; other text becomes a
        // quoted string. For example, "false" gives valueTip:false and "Name" gives
        // valueTip:'Name'.
        if(!"false".equalsIgnoreCase(valueTip) && !"true".equalsIgnoreCase(valueTip)){
            jsb.append("valueTip:'" + valueTip + "',");
        }else{
            jsb.append("valueTip:" + valueTip + ",");
        }
    }

    /**
     * <p>设置自定义css名称。对应属性  css。</p>
     * 
     * @param css
     *            自定义css名称。
     */
    public void setCss(String css) {
        jsb.append("css:'" + css + "',");
    }

    /**
     * <p>设置该列取数的字段名。对应属性  field。</p>
     * 
     * @param field
     *            该列取数的字段名。
     */
    public void setField(String field) {
        jsb.append("field:'" + field + "',");
    }

    /**
     * 
     * <p>设置该列可编辑。对应属性  editable。</p>
     * 
     * @param editable
     *            可编辑。
     */
    public void setEditable(String editable) {
        jsb.append("editable:" + editable + ",");
    }

    /**
     * <p>设置该列的编辑器。对应属性  editor。</p>
     * 
     * @param editor
     *            可以是AbstractEditTpl的子类。
     */
    public void setEditor(String editor) {
        jsb.append("editor:" + editor + ",");
    }

    /**
     * <p>设置是否在该列上应用固定效果。对应属性  fixed。</p>
     * 
     * @param fixed
     *            是否在该列上应用固定效果，默认为false。
     */
    public void setFixed(boolean fixed) {
        jsb.append("fixed:" + fixed + ",");
    }

    /**
     * <p>设置列头的文字。对应属性  header。</p>
     * 
     * @param header
     *            列头的文字。
     */
    public void setHeader(String header) {
        jsb.append("header:'" + header + "',");
    }

    /**
     * 
     * <p>设置当鼠标经过列头时是否激活下拉菜单。对应属性  menuDisabled。</p>
     * 
     * @param menuDisabled
     *            可选值为true,false,默认为false。
     */
    public void setMenuDisabled(boolean menuDisabled) {
        jsb.append("menuDisabled:" + menuDisabled + ",");
    }

    /**
     * <p>设置表单渲染时，对表单值渲染函数。对应属性  renderer。</p>
     * 
     * @param renderer
     *            表单渲染时，对表单值渲染函数。
     */
    public void setRenderer(String renderer) {
        hasRender = true;
        // A call form such as "show(1)" is cut to "show", so the function itself is configured.
        // Text that contains a brace is treated as an inline function and kept whole, even though
        // it also has a parenthesis.
        int leftBarcket = renderer.indexOf("(");
        if (leftBarcket != -1 && renderer.indexOf("{") == -1) {// 处理函数写法为fn()的情况，只保留函数名
            renderer = renderer.substring(0, leftBarcket);
        }
        jsb.append("renderer:" + renderer + ",");
    }

    /**
     * 
     * <p>设置该列是否可调整大小。对应属性  resizable。</p>
     * 
     * @param resizable
     *            可选值为true,false。
     */
    public void setResizable(boolean resizable) {
        jsb.append("resizable:" + resizable + ",");
    }

    /**
     * 
     * <p>设置该列是否可排序。对应属性  sortable。</p>
     * 
     * @param sortable
     *            可选值为true,false。
     */
    public void setSortable(boolean sortable) {
        jsb.append("sortable:" + sortable + ",");
    }

    /**
     * <p>设置列中render内容后的超链接提示信息。对应属性  tooltip。</p>
     * 
     * @param tooltip
     *            列中render内容后的超链接提示信息。
     */
    public void setTooltip(String tooltip) {
        jsb.append("tooltip:'" + tooltip + "',");
    }

    /**
     * <p>设置该列的宽度。对应属性  width。百分比宽度会加上引号。</p>
     */
    public void setWidth(String width) {
        // For example, "30%" becomes '30%', a script string, while "120" stays a bare number.
        if (width.indexOf("%") != -1) {
            this.width = "'" + width + "'";
        } else {
            this.width = width;
        }
    }

    @Override
    public String getFullClassName() {
        return "L5.grid.Column";
    }

    @Override
    public String getXtype() {
        return null;
    }

    /**
     * The renderer and width must be appended before addColumn, because addColumn serializes the
     * column at that moment; anything appended later would not reach the grid.
     */
    public int doEndTag() throws JspException {
        GridPanel gridPanel = getLatestGridPanel();
        if (this instanceof FileColumn) {
            jsb.append("isFileColumn:true,");
            // Any width still equal to "100", whether it is the default or was set to that value,
            // becomes 210 for file columns.
            if (width.equals("100")) {
                width = "210";
            }
        }
        // An explicit renderer wins; the dataset lookup renderer is generated only when none was
        // set.
        if (!hasRender && dataset != null) {
            setRenderer(getEnumRender());
        }
        jsb.append("width:" + width + ",");
        // Only true is ever passed on, so one locked column switches the whole grid to the locking
        // model.
        if (this.isLocked()) {
            gridPanel.setLockView(this.isLocked());
        }
        gridPanel.addColumn(this);
        hasRender = false;
        return Tag.EVAL_PAGE;
    }

	/**
	 * 	获取当前Column所处的GridPanel
	 */
    private GridPanel getLatestGridPanel(){
    	// Climbs getParent until it reaches a GridPanel, so a column may sit inside intermediate
    	// tags.
    	Tag parent = getParent();
    	while(!(parent instanceof GridPanel)){
    		parent = parent.getParent();
    	}
    	return (GridPanel) parent;
    }
    
    public void setDataset(String dataset) {
        this.dataset = dataset;
    }

    public void setDisplayField(String displayField) {
        this.displayField = displayField;
    }

    /**
     * 基于数据集通过数据集管理器找到数据集，并获取正确的显示文本。当用户未配置过displayField时，默认的显示字段为text。
     */
    private String getEnumRender() {
        // The generated function treats the cell value as a record id in the named dataset and
        // returns a field of that record, or '' when no record matches. For example, dataset "sex"
        // looks up L5.DatasetMgr.lookup('sex').getById(value).
        StringBuilder render=new StringBuilder();
        render.append("function(recordId){");
        render.append("var dataset=L5.DatasetMgr.lookup('"+dataset+"');");
        render.append("var record=dataset.getById(recordId);");
        render.append("if(record){");
        if(displayField != null) {
            render.append("return record.get('" + displayField +"');");
        } else {
            render.append("return record.get('text');");
        }
        render.append("}else{");
        render.append("return '';");
        render.append("}");
        render.append("}");
        return render.toString();
    }
}
