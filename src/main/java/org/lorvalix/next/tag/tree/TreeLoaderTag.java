/*
 * Builds the JavaScript object literal that configures an L5.tree.L5TreeLoader from JSP tag
 * attributes and nested tags. The container calls each attribute setter, and each one appends a
 * comma-terminated key:value entry to jsb, so keys come out in the order the setters run. Nested
 * record tags feed setRecordType(TreeRecordTag) and nested base-param tags feed addBaseParams,
 * while addListener collects event handlers. At the end tag the loader passes itself to its
 * TreeDataSetTag parent, then clear() empties every buffer so a reused instance starts fresh.
 */
package org.lorvalix.next.tag.tree;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

import org.lorvalix.next.util.Extendable;
import org.lorvalix.next.util.L5Listener;
import org.lorvalix.next.util.Observable;

@SuppressWarnings("unchecked")
public class TreeLoaderTag extends BodyTagSupport implements Observable, Extendable {

    private static final long serialVersionUID = 2486652106091755371L;

    /**
     * Holds the config as an unclosed object literal: '{' followed by comma-terminated entries.
     * clear() keeps the brace, and toJavaScript() turns the trailing comma into the closing '}'.
     */
    protected StringBuilder jsb = new StringBuilder(50).append('{');

    /**
     * Collects nested base-param text as '{p1,p2,' with each entry comma-terminated; it is used
     * only when no baseParams attribute was set.
     */
    protected StringBuilder baseParamsbytag = new StringBuilder(50).append('{');

    /**
     * L5Listener entries in registration order, written out as the listeners sub-object.
     */
    protected List listeners = new ArrayList();

    /**
     * Records one event/handler pair whose handler is later written unquoted, so it must be
     * JavaScript source such as a function name; returns this so calls can be chained.
     */
    @Override
    public Observable addListener(String eventName, String handler) {
        L5Listener lis = new L5Listener();
        lis.setEvent(eventName);
        lis.setHandler(handler);
        listeners.add(lis);
        return this;
    }

    @Override
    @SuppressWarnings("deprecation")
    public int doEndTag() throws JspException {
        // The cast throws ClassCastException unless this tag sits directly inside a
        // TreeDataSetTag.
        Tag parenttag = getParent();
        TreeDataSetTag con = (TreeDataSetTag) parenttag;
        con.addTreeLoader(this);
        // Runs after the parent has received this tag, so the parent must take whatever it needs
        // during addTreeLoader.
        clear();
        return EVAL_PAGE;
    }

    public void clear() {
        // Deleting from index 1 keeps the leading '{' in both buffers, so the next use appends
        // straight after it.
        jsb.delete(1, jsb.length());
        baseParamsbytag.delete(1, baseParamsbytag.length());
        listeners.clear();
        // These two are nulled because toJavaScript() and setRecordType(TreeRecordTag) test them
        // for null; no other config field is read back that way.
        baseParams = null;
        recordType = null;
    }

    /**
     * Closes jsb into the final literal and returns it; because it appends to jsb, call it once
     * per use, before clear().
     */
    public String toJavaScript() {
        // A length above 1 means at least one base-param tag was added, and a baseParams attribute
        // takes precedence. E.g. a buffer of '{a:1,' is appended as 'baseParams:{a:1,', the last
        // comma becomes '}', and ',' ends the entry.
        if (baseParams == null && baseParamsbytag.length() > 1) {
            jsb.append("baseParams:").append(baseParamsbytag);
            jsb.setCharAt(jsb.length() - 1, '}');
            jsb.append(",");
        }

        int lisz = listeners.size();
        if (lisz != 0) {
            // E.g. a load→onLoad listener adds 'listeners:{load:onLoad,'. The last comma becomes
            // the inner '}' and a second '}' closes the whole object, giving
            // '{id:'t',listeners:{load:onLoad}}'.
            jsb.append("listeners:{");
            for (int i = 0; i < lisz; i++) {
                L5Listener chil = (L5Listener) listeners.get(i);
                jsb.append(chil.getEvent()).append(":").append(chil.getHandler()).append(",");
            }
            jsb.setCharAt(jsb.length() - 1, '}');
            jsb.append("}");
            return jsb.toString();
        } else {
            // With no listeners, the trailing comma of the last config entry becomes the closing
            // brace.
            jsb.setCharAt(jsb.length() - 1, '}');
            return jsb.toString();
        }
    }

    public String getFullClassName() {
        return "L5.tree.L5TreeLoader";
    }

    // ┌───────────────────────────────────────────┐
    // │ configs //
    // └───────────────────────────────────────────┘
    protected String loaderId;

    protected String cmd;

    protected String method;

    protected String responseKey;

    protected String url;

    protected String data;

    protected String requestMethod;

    protected int pageSize;

    protected int pageRemain;

    protected String reader;

    protected String filter;

    protected String recordType;

    protected String baseParams;

    protected String paramHandler;

    protected String trigger;

    protected String isNeedSyn;

    /**
     * @return the loaderId
     */
    public String getLoaderId() {
        return loaderId;
    }

    /**
     * @param loaderId the loaderId to set
     */
    public void setLoaderId(String loaderId) {
        this.loaderId = loaderId;
        // Quoted setters like this one wrap the value in single quotes as a JavaScript string; the
        // value is inserted as given.
        jsb.append("id:'").append(loaderId).append("',");
    }

    /**
     * @return the cmd
     */
    public String getCmd() {
        return cmd;
    }

    /**
     * @param cmd the cmd to set
     */
    public void setCmd(String cmd) {
        this.cmd = cmd;
        jsb.append("cmd:'").append(cmd).append("',");
    }

    /**
     * @return the url
     */
    public String getUrl() {
        return url;
    }

    /**
     * @param url the url to set
     */
    public void setUrl(String url) {
        this.url = url;
        jsb.append("url:'").append(url).append("',");
    }

    /**
     * @return the data
     */
    public String getData() {
        return data;
    }

    /**
     * @param data the data to set
     */
    public void setData(String data) {
        this.data = data;
        // Written unquoted, so data must already be a JavaScript expression; reader, filter,
        // baseParams, paramHandler, trigger and isNeedSyn work the same way.
        jsb.append("data:").append(data).append(",");
    }

    /**
     * @return the requestMethod
     */
    public String getRequestMethod() {
        return requestMethod;
    }

    /**
     * @param requestMethod the requestMethod to set
     */
    public void setRequestMethod(String requestMethod) {
        this.requestMethod = requestMethod;
        jsb.append("requestMethod:'").append(requestMethod).append("',");
    }

    /**
     * @return the pageSize
     */
    public int getPageSize() {
        return pageSize;
    }

    /**
     * @param pageSize the pageSize to set
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
        // Numbers are appended in decimal without quotes.
        jsb.append("pageSize:").append(pageSize).append(",");
    }

    /**
     * @return the pageRemain
     */
    public int getPageRemain() {
        return pageRemain;
    }

    /**
     * @param pageRemain the pageRemain to set
     */
    public void setPageRemain(int pageRemain) {
        this.pageRemain = pageRemain;
        jsb.append("pageRemain:").append(pageRemain).append(",");
    }

    /**
     * @return the reader
     */
    public String getReader() {
        return reader;
    }

    /**
     * @param reader the reader to set
     */
    public void setReader(String reader) {
        this.reader = reader;
        jsb.append("reader:").append(reader).append(",");
    }

    /**
     * @return the filter
     */
    public String getFilter() {
        return filter;
    }

    /**
     * @param filter the filter to set
     */
    public void setFilter(String filter) {
        this.filter = filter;
        jsb.append("filter:").append(filter).append(",");
    }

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
     * Called by a nested TreeRecordTag. A recordType attribute is set before the body runs, and
     * when present it wins, so the nested record's object is not written.
     */
    public void setRecordType(TreeRecordTag recordType) {
        if (this.recordType == null) {
            jsb.append("recordType:").append(recordType.toJavaScript()).append(",");
        }
    }

    /**
     * @return the baseParams
     */
    public String getBaseParams() {
        return baseParams;
    }

    /**
     * @param baseParams the baseParams to set
     */
    public void setBaseParams(String baseParams) {
        this.baseParams = baseParams;
        // Setting this attribute makes toJavaScript() skip any nested base-param tags.
        jsb.append("baseParams:").append(baseParams).append(",");
    }

    /**
     * @return the paramHandler
     */
    public String getParamHandler() {
        return paramHandler;
    }

    /**
     * @param paramHandler the paramHandler to set
     */
    public void setParamHandler(String paramHandler) {
        this.paramHandler = paramHandler;
        jsb.append("paramHandler:").append(paramHandler).append(",");
    }

    /**
     * @return the trigger
     */
    public String getTrigger() {
        return trigger;
    }

    /**
     * @param trigger the trigger to set
     */
    public void setTrigger(String trigger) {
        this.trigger = trigger;
        jsb.append("trigger:").append(trigger).append(",");
    }

    /**
     * @return the isNeedSyn
     */
    public String getIsNeedSyn() {
        return isNeedSyn;
    }

    /**
     * @param isNeedSyn the isNeedSyn to set
     */
    public void setIsNeedSyn(String isNeedSyn) {
        this.isNeedSyn = isNeedSyn;
        jsb.append("isNeedSyn:").append(isNeedSyn).append(",");
    }

    // ┌───────────────────────────────────────────┐
    // │ ** Extends ** //
    // └───────────────────────────────────────────┘

    public void extendConfig(String config) {
        // Appends raw config text and adds a comma only when it is missing, so 'a:1' and 'a:1,'
        // both yield 'a:1,'. A null config throws NullPointerException.
        if (config.endsWith(","))
            jsb.append(config);
        else
            jsb.append(config).append(",");
    }

    public void addBaseParams(TreeBaseParamTag prams) {
        // Each nested param's text is stored comma-terminated so toJavaScript() can swap the final
        // comma for '}'.
        baseParamsbytag.append(prams.toJavaScript()).append(",");
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
        // getMethod() returns the value just stored.
        jsb.append("method:'").append(getMethod()).append("',");
    }

    public String getResponseKey() {
        return responseKey;
    }

    public void setResponseKey(String responseKey) {
        this.responseKey = responseKey;
        jsb.append("responseKey:'").append(responseKey).append("',");

    }

    
}
