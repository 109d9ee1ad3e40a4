/*
 * Builds one node attribute as an object literal such as {name:'text',mapping:'title'}, appending
 * an entry for each attribute setter. At the end tag it passes itself to the enclosing
 * TreeNodeModelTag, which copies the text through toJavaScript(), and then clears the buffer for
 * reuse.
 */
package org.lorvalix.next.tag.tree;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

public class TreeNodeAttibuteTag extends TagSupport {

    private static final long serialVersionUID = 5235707500682633397L;

    /**
     * Starts as '{'; each setter adds a comma-terminated entry.
     */
    protected StringBuilder jsb = new StringBuilder(50).append("{");

    protected String name;

    protected String mapping;

    protected String handler;

    protected String value;

    @SuppressWarnings("deprecation")
    public int doEndTag() throws JspException {
        Tag parenttag = getParent();
        // The cast throws unless this tag sits directly inside a TreeNodeModelTag.
        TreeNodeModelTag con = (TreeNodeModelTag) parenttag;
        con.addAttribute(this);
        clear();
        return EVAL_PAGE;
    }

    /**
     * Keeps the leading '{'. Subclasses override this to write their fixed name again.
     */
    protected void clear() {
        jsb.delete(1, jsb.length());
    }

    /**
     * Replaces the trailing comma with '}' in place. A repeated call returns the same text, since
     * the last character is already '}'.
     */
    public String toJavaScript() {
        jsb.setCharAt(jsb.length() - 1, '}');
        return jsb.toString();
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
        jsb.append("name:'").append(name).append("',");
    }

    /**
     * @return the mapping
     */
    public String getMapping() {
        return mapping;
    }

    /**
     * @param mapping the mapping to set
     */
    public void setMapping(String mapping) {
        this.mapping = mapping;
        jsb.append("mapping:'").append(mapping).append("',");
    }

    /**
     * @return the handler
     */
    public String getHandler() {
        return handler;
    }

    /**
     * @param handler the handler to set
     */
    public void setHandler(String handler) {
        this.handler = handler;
        // handler is written unquoted as JavaScript source, while name, mapping and value are
        // written as quoted strings.
        jsb.append("handler:").append(handler).append(",");
    }

    /**
     * @return the value
     */
    public String getValue() {
        return value;
    }

    /**
     * @param value the value to set
     */
    public void setValue(String value) {
        this.value = value;
        jsb.append("value:'").append(value).append("',");
    }
}
