/*
 * Builds the object literal for one tree node model from its attributes, nested attribute tags,
 * listeners and right-click menus. Nested TreeNodeAttibuteTag children add object text through
 * addAttribute, and menu tags add menus through addRightMouseMenu. At the end tag any menus become
 * a contextmenu listener. The model is then passed to the enclosing TreePanelTag, which reads its
 * text through toJavaScript() in addNodeModel, and clear() resets everything for reuse.
 */
package org.lorvalix.next.tag.tree;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

import org.lorvalix.next.tag.tree.mjsb.RightMenuJsBuilder;
import org.lorvalix.next.util.L5Listener;
import org.lorvalix.next.util.Observable;

@SuppressWarnings("unchecked")
public class TreeNodeModelTag extends BodyTagSupport implements Observable, RightMouseMenuAble {

    private static final long serialVersionUID = 6170394262654930721L;

    protected StringBuilder jsb = new StringBuilder(50).append("{");

    protected transient List listeners = new ArrayList();

    /**
     * Holds finished attribute object strings, not tags; clear() empties it together with the
     * listeners.
     */
    protected transient List attrs = new ArrayList();

    @SuppressWarnings("deprecation")
    public int doEndTag() throws JspException {
        // This must run before the parent reads toJavaScript(), so that the contextmenu listener,
        // built by the shared builder from the collected menus, is included.
        if (rightMenus.size() != 0)
            addListener("contextmenu", builder.generateMenuJs(rightMenus));
        Tag parenttag = getParent();
        TreePanelTag con = (TreePanelTag) parenttag;
        con.addNodeModel(this);
        clear();
        return EVAL_PAGE;
    }

    public void clear() {
        jsb.delete(1, jsb.length());
        listeners.clear();
        attrs.clear();
        rightMenus.clear();
    }

    //
    // ├─────────────────────────────────────────────┤
    // │ << * Implements Observable > > │
    // └─────────────────────────────────────────────┘
    //

    @Override
    public Observable addListener(String eventName, String handler) {
        L5Listener lis = new L5Listener();
        lis.setEvent(eventName);
        lis.setHandler(handler);
        listeners.add(lis);
        return this;
    }

    /**
     * Appends a listeners section and an attrs section, each ending in a comma, then turns the
     * final comma into '}'. E.g. recordType 'r' with one attribute gives
     * '{recordType:'r',attrs:[{name:'text'}]}'. Because it appends to jsb, it must run once per
     * use.
     */
    public String toJavaScript() {
        int lisz = listeners.size();
        if (lisz != 0) {
            jsb.append("listeners:{");
            for (int i = 0; i < lisz; i++) {
                L5Listener chil = (L5Listener) listeners.get(i);
                jsb.append(chil.getEvent()).append(":").append(chil.getHandler()).append(",");
            }
            jsb.setCharAt(jsb.length() - 1, '}');
            // Closing the map with '}' and then adding ',' keeps the rule that every entry ends
            // with a comma.
            jsb.append(",");
        }
        int attrsz = attrs.size();
        if (attrsz != 0) {
            jsb.append("attrs:[");
            for (int i = 0; i < attrsz; i++) {
                String chil = (String) attrs.get(i);
                jsb.append(chil).append(",");
            }
            // E.g. 'attrs:[{a},{b},' becomes 'attrs:[{a},{b}]', and the following comma ends the
            // entry.
            jsb.setCharAt(jsb.length() - 1, ']');
            jsb.append(",");
        }
        jsb.setCharAt(jsb.length() - 1, '}');
        return jsb.toString();
    }

    public void addAttribute(TreeNodeAttibuteTag tag) {
        // The text is taken now because the attribute tag clears its buffer right after this call.
        attrs.add(tag.toJavaScript());
    }

    // ┌──────────────────────────────┐
    // │ configs │
    // └────────────────────────────────┘
    protected String recordType;

    protected String renderer;

    protected String binding;

    /**
     * @return the recordType
     */
    public String getRecordType() {
        return recordType;
    }

    /**
     * @param recordType the recordType to set
     */
    public void setRecordType(String recordType) {
        this.recordType = recordType;
        jsb.append("recordType:'").append(recordType).append("',");
    }

    /**
     * @return the binding
     */
    public String getBinding() {
        return binding;
    }

    /**
     * @param binding the binding to set
     */
    public void setBinding(String binding) {
        this.binding = binding;
        jsb.append("binding:'").append(binding).append("',");
    }

    /**
     * Menus added by nested menu tags; they are read only in doEndTag.
     */
    protected transient List rightMenus = new ArrayList();

    public void addRightMouseMenu(RightMouseMenu rghtmm) {
        rightMenus.add(rghtmm);
    }

    /**
     * Shared by all instances; it turns the menu list into contextmenu handler text.
     */
    final static RightMenuJsBuilder builder = new NodeModelMenuJsBuilder();

}
