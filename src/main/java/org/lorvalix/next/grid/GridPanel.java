/*
 * Gathers grid tag attributes as config fragments in the inherited jsb buffer and builds the
 * column list from child Column tags. Each closing column calls addColumn, which appends that
 * column's script to the columns buffer. A final call with Column.END turns the buffer into an
 * array. The array is written as a plain columns entry, or, when a locked column set lockView, as
 * a LockingColumnModel together with a LockingGridView. Both the column buffer and lockView are
 * reset after END, so the next list starts fresh. setHasSum keeps plugin constructors in the
 * separate plugins buffer rather than in jsb.
 */
package org.lorvalix.next.grid;

import org.lorvalix.next.Panel;

/**
 * 
 * <p>标签元素  L5.grid.GridPanel。</p>
 */
public class GridPanel extends Panel {

    private static final long serialVersionUID = -3522123410683724891L;

    /**
     * Set by any locked child column; read and reset when Column.END closes the list, so it must
     * be set before that point.
     */
    private boolean lockView = false;
    
    private boolean unselect = true;
    
    /**
     * <p>设置表格头部是否支持固定。对应属性  enableHeaderFloat。</p>
     * <p>当表格头部超过页面上部时，支持表格头部吸顶。</p>
     * 
     * @param enableHeaderFloat
     *            表格头部是否支持固定。
     */
    protected boolean enableHeaderFloat=false;	

    public boolean isEnableHeaderFloat() {
		return enableHeaderFloat;
	}

	/**
	 * Both stores the flag for isEnableHeaderFloat and appends it to the config.
	 */
	public void setEnableHeaderFloat(boolean enableHeaderFloat) {
		this.enableHeaderFloat = enableHeaderFloat;
		jsb.append("enableHeaderFloat:" + enableHeaderFloat + ",");
	}

	public boolean isUnselect() {
		return unselect;
	}

	public void setUnselect(boolean unselect) {
		jsb.append("unselect:" + unselect + ",");
	}

	public boolean isLockView() {
		return lockView;
	}

	/**
	 * Called from Column.doEndTag only for locked columns, so it receives true there; addColumn
	 * clears the field directly after END.
	 */
	public void setLockView(boolean lockView) {
		this.lockView = lockView;
	}

	/**
     * <p>设置是否补白滚动条的空间。对应属性  enableScollGridView。</p>
     * 
     * @param enableScollGridView
     *            是否补白滚动条的空间。
     */
    public void setEnableScollGridView(boolean enableScollGridView) {
        jsb.append("enableScollGridView:" + enableScollGridView + ",");
    }

    /**
     * 
     * <p>设置是否弹出维护界面。对应属性  assistWin。</p>
     * 
     * @param assistWin
     *            弹出维护界面的时候是否同时设置checkboxSelectionModel为“全选”
     *            可选值为true,false。
     */
    public void setAssistWin(boolean assistWin) {
        jsb.append("assistWin:" + assistWin + ",");
    }

    /**
     * <p>设置使用“单击”或“双击”鼠标激活编辑功能。对应属性  clicksToAssistWin。</p>
     * 
     * @param clicksToAssistWin
     *            使用“单击”或“双击”鼠标激活编辑功能，有效值为1或2。默认为2。
     */
    public void setClicksToAssistWin(int clicksToAssistWin) {
        jsb.append("clicksToAssistWin:" + clicksToAssistWin + ",");
    }

    /**
     * <p>设置是否单击行选中CheckboxSelectionModel。对应属性  clickToSelectedForChkSM。</p>
     * <ul>
     *     <li>true:选中行即勾选checkbox
     *     <li>false:选中行不勾选checkbox,但可通过点击checkbox的方式来勾选checkbox
     * </ul>
     * <p>如果selModel为CheckboxSelectionModel，则默认该属性为true，否则为false。<br>
     * 如果显式通过clickToSelectedForChkSM属性设置，则该属性只适用于未配置selModel的情况，即强制设置
     */
    public void setClickToSelectedForChkSM(boolean clickToSelectedForChkSM) {
        jsb.append("clickToSelectedForChkSM:" + clickToSelectedForChkSM + ",");
    }

    /**
     * <p>设置自动填充列的id名。对应属性  autoExpandColumn。</p>
     * 
     * @param autoExpandColumn
     *            自动填充列的id名。
     */
    public void setAutoExpandColumn(String autoExpandColumn) {
        jsb.append("autoExpandColumn:'" + autoExpandColumn + "',");
    }

    /**
     * <p>设置列的最大宽度限制。对应属性  autoExpandMax。</p>
     * 
     * @param autoExpandMax
     *            列的最大宽度的限制。
     */
    public void setAutoExpandMax(int autoExpandMax) {
        jsb.append("autoExpandMax:" + autoExpandMax + ",");
    }

    /**
     * <p>设置列的最小宽度限制。对应属性  autoExpandMin。</p>
     * 
     * @param autoExpandMin
     *            列的最小宽度限制，默认为50。
     */
    public void setAutoExpandMin(int autoExpandMin) {
        jsb.append("autoExpandMin:" + autoExpandMin + ",");
    }

    /**
     * <p>设置列模型实例。对应属性  colModel。</p>
     * 
     * @param colModel
     *            列模型实例, 基于ColumnModel或者ColumnModel的子类。
     */
    public void setColModel(String colModel) {
        // Written unquoted, so the value must be a script expression that builds or names a column
        // model. addColumn also calls this in the locking case.
        jsb.append("colModel:" + colModel + ",");
    }

    /**
     * <p>设置Grid的选择模型，可选择的值有CheckboxSelectionModel, RadioSelectionModel。</p>
     * 
     * @param selModel
     *            Grid的选择模型，可选择的值有CheckboxSelectionModel, RadioSelectionModel。
     */
    public void setSelModel(String selModel) {
        // Written unquoted, so the value is read as a script expression such as a selection model
        // constructor.
        jsb.append("selModel:" + selModel + ",");
    }

    /**
     * 
     * <p>设置是否显示列分割线。对应属性  columnLines。</p>
     * 
     * @param columnLines
     *            可选值为“true”，"false"，默认为false。
     */
    public void setColumnLines(boolean columnLines) {
        jsb.append("columnLines:" + columnLines + ",");
    }

    /**
     * Null between column lists; the first addColumn creates it holding "[".
     */
    private StringBuilder columns = null;

    /**
     * 创建column对象，并将其设置到GridPanel中。<br>
     * 该方法供jsp中的column标签去创建column对象时使用，非外部用户使用。
     * 传入Column.END时结束列定义并输出列配置。
     * 
     * @param column
     *            最终创建的column对象
     */
    public GridPanel addColumn(Column column) {
        if (columns == null) {
            columns = new StringBuilder("[");
        }
        if (column == Column.END) {
            // Replaces the trailing comma left by the last column with "]". For example,
            // "[{a},{b}," becomes "[{a},{b}]". If END comes before any column, the lone "[" itself
            // is replaced.
            columns.setCharAt(columns.length() - 1, ']');

            // The array goes into the LockingColumnModel constructor instead of a columns key, and
            // setView adds the matching view.
            if (this.isLockView()) {
                this
                        .setColModel("new L5.ux.grid.LockingColumnModel("
                                + columns.toString() + ")");
                this.setView();
            } else {
                jsb.append("columns:" + columns.toString() + ",");
            }
            // Resetting both lets a later list build from scratch; the lock flag would otherwise
            // carry over to it.
            columns = null;
            lockView = false;
        } else {
            // Each column adds its script plus a comma; the last comma is trimmed when END
            // arrives.
            columns.append(column.toJavaScript() + ",");
        }
        return this;
    }

    /**
     * Appends a view key. setGroupingView writes the same key, so both can appear in one config.
     */
    public void setView() {
        jsb.append("view: new L5.ux.grid.LockingGridView(),");
    }

    /**
     * 
     * <p>设置启用行呈现延迟。对应属性  deferRowRender。</p>
     * 
     * @param deferRowRender
     *            可选值为“true”，"false"，默认为false。
     */
    public void setDeferRowRender(boolean deferRowRender) {
        jsb.append("deferRowRender:" + deferRowRender + ",");
    }

    /**
     * <p>设置分组的网格视图，使用 L5.grid.GroupingView。对应属性  groupingView。</p>
     * 
     * @param forceFit
     *            是否设置列宽用以封装GridPanel，默认为false。
     */
    public void setGroupingView(boolean forceFit) {
        // Writes a GroupingView whose forceFit is the argument. The group text template shows the
        // group text and the row count, so a group of 3 rows reads "text (3 项)".
        jsb.append("view: new L5.grid.GroupingView");
        jsb.append("({");
        jsb.append("forceFit:");
        jsb.append(forceFit);
        jsb.append(",groupTextTpl:'{text} ({[values.rs.length]} {[\"项\"]})'");
        jsb.append("}),");
    }

    public void setDisableSelection(boolean disableSelection) {
        jsb.append("disableSelection:" + disableSelection + ",");
    }

    /**
     * 
     * <p>设置隐藏列按钮。对应属性  enableColumnHide。</p>
     * 
     * @param enableColumnHide
     *            可选值为“true”，"false"，默认为true。
     */
    public void setEnableColumnHide(boolean enableColumnHide) {
        jsb.append("enableColumnHide:" + enableColumnHide + ",");
    }

    /**
     * 
     * <p>设置移动列功能。对应属性  enableColumnMove。</p>
     * 
     * @param enableColumnMove
     *            可选值为“true”，"false"，默认为true。
     */
    public void setEnableColumnMove(boolean enableColumnMove) {
        jsb.append("enableColumnMove:" + enableColumnMove + ",");
    }

    /**
     * 
     * <p>设置调整列功能。对应属性  enableColumnResize。</p>
     * 
     * @param enableColumnResize
     *            可选值为“true”，"false"，默认为true。
     */
    public void setEnableColumnResize(boolean enableColumnResize) {
        jsb.append("enableColumnResize:" + enableColumnResize + ",");
    }

    /**
     * 
     * <p>设置启用列关闭的头部菜单栏。对应属性  enableHdMenu。</p>
     * 
     * @param enableHdMenu
     *            可选值为“true”，"false"，默认为true。
     */
    public void setEnableHdMenu(boolean enableHdMenu) {
        jsb.append("enableHdMenu:" + enableHdMenu + ",");
    }

    /**
     * 
     * <p>是否隐藏列的头部信息。对应属性  hideHeaders。</p>
     * 
     * @param hideHeaders
     *            可选值为true,false,默认为false。
     */
    public void setHideHeaders(boolean hideHeaders) {
        jsb.append("hideHeaders:" + hideHeaders + ",");
    }

    /**
     * <p>设置是否出现加载遮罩。对应属性  loadMask。</p>
     * 
     * @param loadMask
     *            true(出现)false(不出现，默认false)。
     */
    public void setLoadMask(boolean loadMask) {
        jsb.append("loadMask:" + loadMask + ",");
    }

    /**
     * <p>设置grid最多显示几行。对应属性  maxHeight。</p>
     * 
     * @param maxHeight
     *            grid最多显示几行（超过5行会出现滚动条），取值范围1~5。
     */
    public void setMaxHeight(int maxHeight) {
        jsb.append("maxHeight:" + maxHeight + ",");
    }

    /**
     * <p>设置列的最小宽度。对应属性  minColumnWidth。</p>
     * 
     * @param minColumnWidth
     *            列的最小宽度，默认为25。
     */
    public void setMinColumnWidth(int minColumnWidth) {
        jsb.append("minColumnWidth:" + minColumnWidth + ",");
    }

    /**
     * <p>设置此Grid关联的数据集。对应属性  dataset。</p>
     * 
     * @param dataset
     *            关联的数据集的id或者数据集对象实例。
     */
    public void setDataset(String dataset) {
        // Emits a choice made at run time. For "ds" it writes dataset:typeof ds ==
        // 'object'?ds:L5.DatasetMgr.lookup('ds'), so an existing object is used directly and any
        // other value is looked up as an id.
        jsb.append("dataset:typeof " + dataset + " == 'object'?" + dataset
                + ":L5.DatasetMgr.lookup('" + dataset + "'),");
    }

    public StringBuilder plugins = null;

    /**
     * <p>设置是否为表格添加合计插件 L5.grid.GridSummary。对应属性  hasSum。</p>
     * 
     * @param hasSum
     *            可选值为“true”（添加），"false"（不添加），默认为false。
     */
    public void setHasSum(boolean hasSum) {
        // false adds nothing. Each true call adds one GridSummary, and the first one opens the
        // buffer with "plugins:[". Entries keep a trailing comma and the buffer is left open here.
        if (hasSum) {
            if (plugins == null) {
                plugins = new StringBuilder("plugins:[");
            }
            plugins.append("new L5.grid.GridSummary(),");
        }
    }

    /**
     * <p>设置表格隔行换色。对应属性  stripeRows。</p>
     * 
     * @param stripeRows
     *            可选值为"true"，"false"，默认为true。
     */
    public void setStripeRows(boolean stripeRows) {
        jsb.append("stripeRows:" + stripeRows + ",");
    }

    /**
     * <p>设置鼠标经过表格某行，是否高亮显示。对应属性  trackMouseOver。</p>
     * 
     * @param trackMouseOver
     *            可选值为"true"，"false"，默认为true。
     */
    public void setTrackMouseOver(boolean trackMouseOver) {
        jsb.append("trackMouseOver:" + trackMouseOver + ",");
    }

    /**
     * <p>设置选中表格的某行，表格是否高亮显示。对应属性  rowSelect。</p>
     * 
     * @param rowSelect
     *            可选值为"true"，"false"，默认为true(当gridpanel行上配置selModel时，无效)。
     */
    public void setRowSelect(String rowSelect) {
        // The value is written unquoted under the lower-case key rowselect, so it is read as a
        // script expression.
        jsb.append("rowselect:" + rowSelect + ",");
    }

    @Override
    public String getFullClassName() {
        return "L5.grid.GridPanel";
    }

    @Override
    public String getXtype() {
        return "grid";
    }
    
    /**
	 * <p>设置弹出报表式、卡片式界面后，列表界面中的选中行是否勾选。对应属性 notSelectFirstRow。</p>
	 * <ul>
	 * <li>	为“true”时，弹出的界面中的选择行不会勾选（但是会选中行，只是没有勾选），返回父界面后父界面中的选中行也不勾选。默认为该值；
	 * <li>	为“false”时，弹出的界面中的选择行会被勾选，返回父界面后父界面中的选中行也要勾选。
	 * </ul>
	 * @param notSelectFirstRow
	 *            选中行是否不勾选。
	 */
	public void setNotSelectFirstRow(boolean notSelectFirstRow){
		jsb.append("notSelectFirstRow:" + notSelectFirstRow + ",");
	}
}
