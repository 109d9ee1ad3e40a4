/*
 * Builds a record-type object literal of the form {fields:[...],idField:'...',name:'...'} from the
 * fields gathered by RecordTag. At its end tag it passes itself to the enclosing TreeLoaderTag,
 * which appends that text as its recordType, and clear() then empties the buffer for reuse.
 */
package org.lorvalix.next.tag.tree;

import java.util.HashSet;

import javax.servlet.jsp.JspException;

import org.lorvalix.next.model.ConfigUtil;
import org.lorvalix.next.model.Field;
import org.lorvalix.next.model.RecordTag;

public class TreeRecordTag extends RecordTag {

    private static final long serialVersionUID = -544960887895803451L;

    protected StringBuilder jsb = new StringBuilder(100).append('{');

    protected String name;

    protected String idField;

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
    }

    /**
     * @return the idField
     */
    public String getIdField() {
        return idField;
    }

    /**
     * @param idField the idField to set
     */
    public void setIdField(String idField) {
        this.idField = idField;
    }

    public String toJavaScript() {
        HashSet<Field> allFields = super.getAllFields();
        String fds = ConfigUtil.toJavaScript(allFields);
        // An empty result from ConfigUtil becomes an empty array, so fields is always present and
        // the optional entries can start with a comma.
        if (!fds.equals("")) {
            jsb.append("fields:");
            jsb.append(fds);
        } else {
            jsb.append("fields:[]");
        }
        // E.g. idField 'id' with no fields and no name gives '{fields:[],idField:'id'}'.
        if (idField != null)
            jsb.append(",idField:'").append(idField).append("'");
        if (name != null)
            jsb.append(",name:'").append(name).append("'");
        jsb.append("}");
        return jsb.toString();
    }

    /**
     * The cast requires direct nesting inside a TreeLoaderTag, and setRecordType reads
     * toJavaScript() before clear() resets the buffer.
     */
    @Override
    @SuppressWarnings("deprecation")
    public int doEndTag() throws JspException {
        ((TreeLoaderTag) getParent()).setRecordType(this);
        clear();
        return RecordTag.EVAL_PAGE;
    }

    @Override
    public void clear() {
        // Keeps the leading '{' before RecordTag's own state is cleared.
        jsb.delete(1, jsb.length());
        super.clear();
    }
}
