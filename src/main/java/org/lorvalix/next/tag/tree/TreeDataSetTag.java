/*
 * Builds the script for an L5.tree.TreeDataSet. Setters append key:value pairs to jsb in the order
 * the container calls them, nested loader tags add their scripts to treeloaders, and addListener
 * collects listeners. doEndTag either gives the tag to an enclosing TreePanelTag or writes the
 * script inline, and then clear resets both buffers and the listeners for the next use.
 */
package org.lorvalix.next.tag.tree;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.next.util.L5Listener;
import org.lorvalix.next.util.Observable;

/**
 * TreeDataSet标签类
 * Observable
 * 
 */
public class TreeDataSetTag extends BodyTagSupport implements Observable {
	private Log logger = LogFactory.getLog(this.getClass());
	private static final long serialVersionUID = 277456442384837261L;

	/**
	 * The prefix " new L5.tree.TreeDataSet({" is 26 characters long.
	 */
	protected StringBuilder jsb = new StringBuilder(50).append(" new ")
			.append(getFullClassName()).append("({");
	/**
	 * Holds loader scripts, each followed by a comma, after an opening "[".
	 */
	protected StringBuilder treeloaders = new StringBuilder(50).append("[");
	protected transient List listeners = new ArrayList();
	protected String dataset;
	protected String root;
	protected String pathSeparator;
	protected boolean batchLoad;
	protected String batchUrl;
	protected String supportBatchLoad;
	protected String getBatchJsonData;
	/**
	 * getFullClassName
	 * 
	 * @return String
	 */
	public String getFullClassName() {
		return "L5.tree.TreeDataSet";
	}

	/**
	 * doEndTag
	 * 
	 * @return int
	 * @throws JspException
	 */
	public int doEndTag() throws JspException {
		Tag parenttag = this.getParent();
		// Inside a tree panel, the panel takes the tag; anywhere else, the dataset is declared in
		// its own script element.
		if (parenttag instanceof TreePanelTag) {
			TreePanelTag con = (TreePanelTag) parenttag;
			con.setDataSet(this);
		} else {
			JspWriter out = pageContext.getOut();
			try {
				out.write("<script type=\"text/javascript\">");				
				out.write(toJavaScript());
				out.write(";");
				out.write("</script>");
			} catch (IOException e) {
				// A write failure is only logged, and the buffers are still cleared below.
				logger.error(e);
			}
			
		}
		clear();
		return EVAL_PAGE;
	}

	/**
	 * clear
	 */
	public void clear() {

		// Offset 26 is the end of the constructor prefix, so only the pairs added since then are
		// removed.
		jsb.delete(26, jsb.length());

		treeloaders.delete(1, treeloaders.length());
		listeners.clear();

	}

	/**
	 * toJavaScript
	 * 
	 * @return String
	 */
	public String toJavaScript() {
		if (treeloaders.length() > 1) {
			
			jsb.append("loaders:").append(treeloaders);
			// Replaces the last loader's trailing comma, so "[a,b," becomes "[a,b]", and then adds
			// a comma for the next entry.
			jsb.setCharAt(jsb.length() - 1, ']');
			jsb.append(",");
		}
		int lisz = this.listeners.size();

		L5Listener chil;
		if (lisz != 0) {
			
			jsb.append("listeners:{");
			for (int i = 0; i < lisz; i++) {

				chil = (L5Listener) listeners.get(i);
				jsb.append(chil.getEvent()).append(":").append(chil.getHandler())
					.append(",");
			}
			// Closes the listeners object; "})" then closes the config object and the constructor
			// call.
			jsb.setCharAt(jsb.length() - 1, '}');
			jsb.append("})");
			return jsb.toString();

		} else {
			
			// Relies on the last pair's trailing comma: " new L5.tree.TreeDataSet({id:'ds',"
			// becomes "...({id:'ds'}" and then gets ")".
			jsb.setCharAt(jsb.length() - 1, '}');
			

			jsb.append(")");
			return jsb.toString();
		}
	}

	/**
	 * addListener
	 * 
	 * @param eventName
	 *            String
	 * @param handler
	 *            String
	 * @return Observable
	 */
	public Observable addListener(final String eventName, final String handler) {
		L5Listener lis = new L5Listener();
		lis.setEvent(eventName);
		lis.setHandler(handler);
		listeners.add(lis);
		return this;
	}

	/**
	 * addTreeLoader
	 * 
	 * @param tag
	 *            TreeLoaderTag
	 */
	public void addTreeLoader(TreeLoaderTag tag) {
		// Each loader is serialized right away and followed by a comma, which toJavaScript later
		// turns into ']' for the last one.
		treeloaders.append(tag.toJavaScript()).append(",");
	}

	/**
	 * getDataset
	 * 
	 * @return String
	 */
	public String getDataset() {
		return dataset;
	}

	/**
	 * setDataset
	 * 
	 * @param id
	 *            String
	 */
	public void setDataset(String id) {
		this.dataset = id;
		// The dataset attribute becomes the id property of the generated object.
		jsb.append("id:'").append(id).append("',");
	}

	/**
	 * getRoot
	 * 
	 * @return String
	 */
	public String getRoot() {
		return root;
	}

	/**
	 * setRoot
	 * 
	 * @param root
	 *            String
	 */
	public void setRoot(String root) {
		this.root = root;
		// Root is written unquoted, so it must be a script expression.
		jsb.append("root:").append(root).append(",");
	}

	/**
	 * pathSeparator
	 * 
	 * @return String
	 */
	public String getPathSeparator() {
		return pathSeparator;
	}

	/**
	 * setPathSeparator
	 * 
	 * @param pathSeparator
	 *            String
	 */
	public void setPathSeparator(String pathSeparator) {
		this.pathSeparator = pathSeparator;
		jsb.append("pathSeparator:'").append(pathSeparator).append("',");
	}

	/**
	 * isBatchLoad
	 * 
	 * @return boolean
	 */
	public boolean isBatchLoad() {
		return batchLoad;
	}

	/**
	 * setBatchLoad
	 * 
	 * @param batchLoad
	 *            boolean
	 */
	public void setBatchLoad(boolean batchLoad) {
		this.batchLoad = batchLoad;
		// The boolean prints as true or false, without quotes.
		jsb.append("batchLoad:").append(batchLoad).append(",");
	}

	/**
	 * batchUrl
	 * 
	 * @return String
	 */
	public String getBatchUrl() {
		return batchUrl;
	}

	/**
	 * setBatchUrl
	 * 
	 * @param batchUrl
	 *            String
	 */
	public void setBatchUrl(String batchUrl) {
		this.batchUrl = batchUrl;
		jsb.append("batchUrl:'").append(batchUrl).append("',");
	}

	/**
	 * supportBatchLoad
	 * 
	 * @return String
	 */
	public String getSupportBatchLoad() {
		return supportBatchLoad;
	}

	/**
	 * setSupportBatchLoad
	 * 
	 * @param supportBatchLoad
	 *            String
	 */
	public void setSupportBatchLoad(String supportBatchLoad) {
		this.supportBatchLoad = supportBatchLoad;
		// Unlike batchUrl, this value and getBatchJsonData are inserted unquoted as script.
		jsb.append("supportBatchLoad:").append(supportBatchLoad).append(",");
	}

	/**
	 * getBatchJsonData
	 * 
	 * @return String
	 */
	public String getGetBatchJsonData() {
		return getBatchJsonData;
	}

	/**
	 * setGetBatchJsonData
	 * 
	 * @param getBatchJsonData
	 *            String
	 */
	public void setGetBatchJsonData(String getBatchJsonData) {
		this.getBatchJsonData = getBatchJsonData;
		jsb.append("getBatchJsonData:").append(getBatchJsonData).append(",");
	}

}
