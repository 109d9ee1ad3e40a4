/*
 * Turns the attributes of a trigger field tag into client config entries. Each setter appends a
 * "key:value," fragment to the inherited jsb buffer. The CSS class is written in quotes, while the
 * flag and the callback are written bare. The overrides name the client class L5.form.TriggerField
 * and the xtype trigger.
 */
package org.lorvalix.next.form;

/**
 * <p>标签元素  L5.form.TriggerField。</p>
 */
public class TriggerField extends TextField {
    private static final long serialVersionUID = 8630662093937722007L;

    /**
     * <p>设置点击控件的回调函数。对应属性  onTriggerClick。</p>
     * 
     * @param onTriggerClick
     *            点击控件的回调函数。
     */
    public void setOnTriggerClick(String onTriggerClick) {
        // The callback is written unquoted, so the text is read as a script expression, such as a
        // function name or an inline function.
        jsb.append("onTriggerClick:" + onTriggerClick + ",");
    }

    /**
     * <p>设置是否隐藏下拉出发图标。对应属性  hideTrigger。</p>
     * 
     * @param hideTrigger
     *            是否隐藏下拉出发图标。默认值为：false
     */
    public void setHideTrigger(boolean hideTrigger) {
        jsb.append("hideTrigger:" + hideTrigger + ",");
    }

    /**
     * <p>设置下拉出发图标的css样式名称。对应属性  triggerClass。</p>
     * 
     * @param triggerClass
     *            下拉出发图标的css样式名称。
     */
    public void setTriggerClass(String triggerClass) {
        jsb.append("triggerClass:'" + triggerClass + "',");
    }

    @Override
    public String getFullClassName() {
        return "L5.form.TriggerField";
    }

    @Override
    public String getXtype() {
        return "trigger";
    }

}
