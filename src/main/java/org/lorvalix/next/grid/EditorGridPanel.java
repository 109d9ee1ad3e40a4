/*
 * Adds editing options to the grid tag. Each setter appends a config fragment to the inherited jsb
 * buffer, the same way GridPanel does. Column collection and the other grid attributes are
 * inherited unchanged. The overrides switch the client class to L5.grid.EditorGridPanel and the
 * xtype to editorgrid, so the same child column tags produce an editable grid.
 */
package org.lorvalix.next.grid;

/**
 * <p>标签元素  L5.grid.EditorGridPanel。</p>
 */
public class EditorGridPanel extends GridPanel {
    private static final long serialVersionUID = 7133441512822342539L;

    /**
     * <p>设置点击确定按钮时是否输入校验。对应属性  forceValidation。</p>
     * 
     * @param forceValidation
     *            点击确定按钮时是否输入校验。同属性validateBeforeSave，优先级高于validateBeforeSave。默认为false。
     */
    public void setForceValidation(boolean forceValidation) {
        jsb.append("forceValidation:" + forceValidation + ",");
    }

    /**
     * <p>设置“单击”或“双击”鼠标激活编辑功能。对应属性  clicksToEdit。</p>
     * 
     * @param clicksToEdit
     *            使用“单击”或“双击”鼠标激活编辑功能，有效值为1或2。默认为2。
     */
    public void setClicksToEdit(int clicksToEdit) {
        // The number is written as given; no check here holds it to 1 or 2.
        jsb.append("clicksToEdit:" + clicksToEdit + ",");
    }

    /**
     * <p>设置是否TAB键换行功能。对应属性  scrollFollowSkip。</p>
     * 
     * @param scrollFollowSkip
     *            是否TAB键换行功能。true可TAB键换行，否则不行，默认为false。
     */
    public void setScrollFollowSkip(boolean scrollFollowSkip) {
        jsb.append("scrollFollowSkip:" + scrollFollowSkip + ",");
    }

    /**
     * <p>设置自定义保存处理函数。对应属性  assistSave。</p>
     * 
     * @param assistSave
     *            自定义保存处理函数。
     */
    public void setAssistSave(String assistSave) {
        // Trimmed the same way as Column.setRenderer: "doSave()" becomes doSave, while text
        // containing a brace is kept as an inline function. The result is written unquoted as a
        // script expression.
        int leftBarcket = assistSave.indexOf("(");
        if (leftBarcket != -1 && assistSave.indexOf("{") == -1) {// 处理函数写法为fn()的情况，只保留函数名
            assistSave = assistSave.substring(0, leftBarcket);
        }
        jsb.append("assistSave:" + assistSave + ",");
    }

    /**
     * 
     * <p>设置是否保存单元格时自动对数据编码。对应属性  autoEncode。</p>
     * 
     * @param autoEncode
     *            <ul>
     *            <li>editable即true(可编辑)时，保存单元格编辑时，异步发送至后台的数据经过encodeURIComponent编码处理。因为用户输入的合法数据有可能是非标准ascii字符。
     *            <li>非editable即false(不可编辑)时，此属性无作用。因为后台传回的数据无法被构造成record，所以不能保证后台数据标准化。
     *            <li>普通Grid转成editorGrid时，autoEncode值还是false。因为校验通不过
     *            </ul>
     *            可选值为“true”，"false"，默认为false。
     */
    public void setAutoEncode(boolean autoEncode) {
        jsb.append("autoEncode:" + autoEncode + ",");
    }

    @Override
    public String getFullClassName() {
        return "L5.grid.EditorGridPanel";
    }

    @Override
    public String getXtype() {
        return "editorgrid";
    }
}
