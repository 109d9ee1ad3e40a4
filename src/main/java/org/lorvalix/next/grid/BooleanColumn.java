package org.lorvalix.next.grid;

/**
 * <p>标签元素  L5.grid.BooleanColumn。</p>
 */
public class BooleanColumn extends Column {

    private static final long serialVersionUID = -5458384649876139751L;

    /**
     * <p>设置当value不等于true时渲染的文本值。对应属性  falseText。</p>
     * 
     * @param falseText
     *            当value不等于true时渲染的文本值。默认值是false。
     */
    public void setFalseText(String falseText) {
        // Quoted as a string literal, so the text is emitted as-is; a single quote inside it would
        // break the generated script.
        jsb.append("falseText:'" + falseText + "',");
    }

    /**
     * <p>设置当value等于true的时候要渲染的文本值。对应属性  trueText。</p>
     * 
     * @param trueText
     *            当value等于true的时候要渲染的文本值。默认值是true。
     */
    public void setTrueText(String trueText) {
        // Quoted the same way as falseText.
        jsb.append("trueText:'" + trueText + "',");
    }

    /**
     * <p>设置当value等于null或undefined的时候要渲染的文本值。对应属性  undefinedText。</p>
     * 
     * @param undefinedText
     *            当value等于null或undefined的时候要渲染的文本值。默认值是 empty string（’’）。
     */
    public void setUndefinedText(String undefinedText) {
        // Also quoted, so even an empty value is emitted as the literal ''.
        jsb.append("undefinedText:'" + undefinedText + "',");
    }
}
