package org.lorvalix.next.grid;

/**
 * <p>标签元素  L5.grid.TemplateColumn。</p>
 */
public class TemplateColumn extends Column {

    private static final long serialVersionUID = 5410153637837858964L;

    /**
     * <p>设置HTML模板字符串。对应属性  tpl。</p>
     * 
     * @param tpl
     *            HTML模板字符串
     */
    public void setTpl(String tpl) {
        // The template is wrapped in single quotes, so quotes and backslashes inside the HTML
        // are escaped for the generated script.
        jsb.append("tpl:'" + escapeJs(tpl) + "',");
    }
}
