package org.lorvalix.next.grid;

/**
 * <p>标签元素  L5.grid.DateColumn。</p>
 */
public class DateColumn extends Column {

    private static final long serialVersionUID = 1589177971481846260L;

    /**
     * <p>设置格式化函数。对应属性  format。</p>
     * 
     * @param format
     *            格式化函数，如 "Y年m月d日 g时i分"。
     */
    public void setFormat(String format) {
        // Quoted as a string literal; single quotes in the pattern would break it.
        jsb.append("format:'" + format + "',");
    }
}
