/*
 * Writes a fixed two-level tree straight to the current HTTP response, for testing how child nodes
 * are loaded.
 */
package org.lorvalix.demo.tree.stru;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.next.web.cmd.CommandContext;

/**
 * 示例。
 * 测试checkData取子节点功能。
 */
public class StruCheckData {
    static final Log log = LogFactory.getLog(StruCheckData.class);
    /**
     * Construction calls execute, so creating an instance writes to the response immediately.
     */
    public StruCheckData() {
        execute();
    }

    public void execute() {
        HttpServletResponse response = CommandContext.getResponse();
        // The encoding must be set before getWriter is called, or the writer does not use it.
        response.setCharacterEncoding("UTF-8");// 设置编码格式，要与你的页面格式一致
        PrintWriter out;
        try {
            out = response.getWriter();
            // The output is a JavaScript literal with unquoted keys and single-quoted strings. It
            // has one root and two children with the same text; only the second child has
            // leaf:true.
            out.write("[{");
            out.write("text:'集团',");
            out.write("singleClickExpand:true,");
            out.write("children:[");
            out.write("{");
            out.write("text:'公司1',");
            out.write("singleClickExpand:true");
            out.write("},");
            out.write("{");
            out.write("text:'公司1',");
            out.write("singleClickExpand:true,leaf:true");
            out.write("}"); 
            out.write("]");
            out.write("}]");
        } catch (IOException e) {
            log.error(e);
        }
    }
}
