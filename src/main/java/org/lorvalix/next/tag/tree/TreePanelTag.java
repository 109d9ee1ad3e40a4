/*
 * Configures an L5.tree.L5TreePanel (xtype lstreepanel) by appending to the Panel tag's config
 * buffer. Most setters append their entry at once. lines and containerScroll are written in
 * doAfterBody with their final values, together with a contextmenu listener when menu tags were
 * nested. Nested TreeNodeModelTag children add their object text through addNodeModel.
 * toJavaScript() inserts those as a nodeModels array unless a nodeModels attribute was given, then
 * hands over to Panel's toJavaScript().
 */
package org.lorvalix.next.tag.tree;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.JspException;

import org.lorvalix.next.Panel;
import org.lorvalix.next.tag.tree.mjsb.RightMenuJsBuilder;
import org.lorvalix.next.util.Extendable;

@SuppressWarnings("unchecked")
public class TreePanelTag extends Panel implements RightMouseMenuAble,Extendable {

    private static final long serialVersionUID = 1325762763832281822L;

    /**
     * Collects node-model objects as '[m1,m2,' with each entry comma-terminated; emptying it keeps
     * the leading '['.
     */
    protected StringBuilder nodeModelsbytag = new StringBuilder(50).append("[");

    @Override
    public void addRightMouseMenu(RightMouseMenu rghtmm) {
        rightMenus.add(rghtmm);
    }

    public void addNodeModel(TreeNodeModelTag tag) {
        // Called by each nested TreeNodeModelTag at its end tag, so models appear in document
        // order.
        nodeModelsbytag.append(tag.toJavaScript()).append(",");
    }

    @Override
    public String getFullClassName() {
        return "L5.tree.L5TreePanel";
    }

    @Override
    public String getXtype() {
        return "lstreepanel";
    }

    @Override
    public int doAfterBody() throws JspException {
        // Written here rather than in setLines and setContainerScroll, so each key appears once
        // with its final value, and as false when it was never set.
        jsb.append("lines:").append(isLines()).append(",");
        jsb.append("containerScroll:").append(containerScroll).append(",");
        // Menus from nested tags become a single contextmenu listener, added through the Panel's
        // addListener.
        if (rightMenus.size() != 0)
            addListener("contextmenu", builder.generateMenuJs(rightMenus));
        return EVAL_PAGE;
    }

    public String toJavaScript() {
        // Nested models are used only when the nodeModels attribute is null or empty and at least
        // one model was added (length above 1). E.g. '[{a},{b},' is appended, then the last comma
        // becomes ']', giving 'nodeModels:[{a},{b}],'.
        if ((nodeModels == null || "".equals(nodeModels)) && nodeModelsbytag.length() > 1) {
            jsb.append("nodeModels:").append(nodeModelsbytag);
            // The collector is emptied here, once its text has been copied into jsb, rather than
            // in clear().
            nodeModelsbytag.delete(1, nodeModelsbytag.length());
            jsb.setCharAt(jsb.length() - 1, ']');
            jsb.append(",");
        }
        return super.toJavaScript();
    }

    /**
     * Resets the fields that are read back later, in doAfterBody, toJavaScript() and setDataSet,
     * before the Panel state is cleared.
     */
    public void clear() {
        lines = false;
        containerScroll = false;
        dataset = nodeModels = null;
        rightMenus.clear();
        super.clear();
    }

    // ┌───────────────────────────────────────────────┐
    // │ *** Configs ******************** │
    // └───────────────────────────────────────────────┘

    protected boolean rootVisible;

    protected boolean rootExpanded;

    protected boolean lines;

    protected boolean containerScroll;

    protected boolean animate;

    protected boolean singleExpand;

    protected boolean trackMouseOver;

    protected boolean useArrows;

    protected String pathSeparator;

    protected String hlColor;

    protected String dataset;

    protected String nodeModels;

    protected transient List rightMenus = new ArrayList();

    /**
     * @return the rootVisible
     */
    public boolean isRootVisible() {
        return rootVisible;
    }

    /**
     * @param rootVisible the rootVisible to set
     */
    public void setRootVisible(boolean rootVisible) {
        this.rootVisible = rootVisible;
        jsb.append("rootVisible:").append(rootVisible).append(",");
    }

    /**
     * @return the rootExpanded
     */
    public boolean isRootExpanded() {
        return rootExpanded;
    }

    /**
     * @param rootExpanded the rootExpanded to set
     */
    public void setRootExpanded(boolean rootExpanded) {
        this.rootExpanded = rootExpanded;
        jsb.append("rootExpanded:").append(rootExpanded).append(",");
    }

    /**
     * @return the lines
     */
    public boolean isLines() {
        return lines;
    }

    /**
     * @param lines the lines to set
     */
    public void setLines(boolean lines) {
        this.lines = lines;
    }

    /**
     * @return the containerScroll
     */
    public boolean isContainerScroll() {
        return containerScroll;
    }

    /**
     * @param containerScroll the containerScroll to set
     */
    public void setContainerScroll(boolean containerScroll) {
        this.containerScroll = containerScroll;
    }

    /**
     * @return the animate
     */
    public boolean isAnimate() {
        return animate;
    }

    /**
     * @param animate the animate to set
     */
    public void setAnimate(boolean animate) {
        this.animate = animate;
        jsb.append("animate:").append(animate).append(",");
    }

    /**
     * @return the singleExpand
     */
    public boolean isSingleExpand() {
        return singleExpand;
    }

    /**
     * @param singleExpand the singleExpand to set
     */
    public void setSingleExpand(boolean singleExpand) {
        this.singleExpand = singleExpand;
        jsb.append("singleExpand:").append(singleExpand).append(",");
    }

    /**
     * @return the trackMouseOver
     */
    public boolean isTrackMouseOver() {
        return trackMouseOver;
    }

    /**
     * @param trackMouseOver the trackMouseOver to set
     */
    public void setTrackMouseOver(boolean trackMouseOver) {
        this.trackMouseOver = trackMouseOver;
        jsb.append("trackMouseOver:").append(trackMouseOver).append(",");
    }

    /**
     * @return the useArrows
     */
    public boolean isUseArrows() {
        return useArrows;
    }

    /**
     * @param useArrows the useArrows to set
     */
    public void setUseArrows(boolean useArrows) {
        this.useArrows = useArrows;
        jsb.append("useArrows:").append(useArrows).append(",");
    }

    /**
     * @return the pathSeparator
     */
    public String getPathSeparator() {
        return pathSeparator;
    }

    /**
     * @param pathSeparator the pathSeparator to set
     */
    public void setPathSeparator(String pathSeparator) {
        this.pathSeparator = pathSeparator;
        jsb.append("pathSeparator:'").append(pathSeparator).append("',");
    }

    /**
     * @return the hlColor
     */
    public String getHlColor() {
        return hlColor;
    }

    /**
     * @param hlColor the hlColor to set
     */
    public void setHlColor(String hlColor) {
        this.hlColor = hlColor;
        jsb.append("hlColor:'").append(hlColor).append("',");
    }

    /**
     * @return the dataset
     */
    public String getDataset() {
        return dataset;
    }

    /**
     * @param dataset the dataset to set
     */
    public void setDataset(String dataset) {
        this.dataset = dataset;
        jsb.append("dataset:'").append(dataset).append("',");
    }

    /**
     * Writes an inline dataset object from a nested tag. It is skipped when a dataset attribute,
     * set before the body runs, already named one.
     */
    public void setDataSet(TreeDataSetTag tag) {
        if (dataset == null)
            jsb.append("dataset:").append(tag.toJavaScript()).append(",");
    }

    /**
     * @return the nodeModels
     */
    public String getNodeModels() {
        return nodeModels;
    }

    /**
     * @param nodeModels the nodeModels to set
     */
    public void setNodeModels(String nodeModels) {
        this.nodeModels = nodeModels;
        // An empty string is stored as null and writes nothing, so toJavaScript() falls back to
        // the nested node models.
        if (!"".equals(nodeModels))
            jsb.append("nodeModels:").append(nodeModels).append(",");
        else
            this.nodeModels = null;
    }

    /**
     * Written unquoted and not stored, so the value must be JavaScript source such as true or
     * false.
     */
    public void setAllowCheck(String allowCheck) {
        jsb.append("allowCheck:").append(allowCheck).append(",");
    }

    /**
     * Shared by all instances; it is the same builder type that TreeNodeModelTag uses.
     */
    final static RightMenuJsBuilder builder = new NodeModelMenuJsBuilder();
}
