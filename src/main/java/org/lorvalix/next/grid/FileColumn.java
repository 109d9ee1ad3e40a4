/*
 * Marker type: Column.doEndTag flags it isFileColumn and widens a 100 width.
 */
package org.lorvalix.next.grid;

/**
 * <p>标签元素  L5.grid.FileColumn。</p>
 * <p>用途：用于支持实现文件上传。提供文件名称显示，编辑功能，下载功能，删除功能，帮助功能。</p>
 */
public class FileColumn extends Column {
    private static final long serialVersionUID = 3301617199335239629L;
}
