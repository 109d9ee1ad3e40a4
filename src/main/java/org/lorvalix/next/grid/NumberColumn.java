package org.lorvalix.next.grid;

/**
 * <p>标签元素  L5.grid.NumberColumn。</p>
 */
public class NumberColumn extends Column {

    private static final long serialVersionUID = -1272917648136227940L;

    /**
     * 
     * <p>设置数字的渲染格式。对应属性  format。</p>
     * <ul>
     *          <li>0,000 数字01000显示成1,000
     *          <li>0,000.00 数字1234.8888 显示成 1,234.89
     *          <li>000,000.00 数字1234.8888 显示成 001,234.89
     *          <li>0.00% 数字1234.8888 显示成 123488.88%
     *          <li>0.00‰ 数字1234.8888 显示成 1234888.80‰
     * </ul>
     *  
     * @param format 
     *            数字的渲染格式
     */
    public void setFormat(String format) {
        // Quoted as a string literal; the pattern is interpreted on the client.
        jsb.append("format:'" + format + "',");
    }
}
