/*
 * Renders a print template. The start tag opens an outer div and writes a dataset-bound div sized
 * in pixels, with the background image drawn as an img or as CSS. Nested field and grid tags
 * report their div ids through addElement. The end tag closes the markup and prints a script with
 * the page's context-relative path and one drag proxy per reported id.
 */
package org.lorvalix.next.tag.billprint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * 打印模版标签类
 */
public class PrintTemplateTag extends TagSupport{


	private static final long serialVersionUID = 5597408115113018460L;
	private String image;//背景图片路径
	private boolean printImage = false;//是否打印背景图片
	private String dataset;//数据集变量
	/**
	 * Default size in pixels, 554 wide by 270 high, applied to both the image and the dataset div.
	 */
	private int height = 270;//高度
	private int width = 554;//宽度
	/**
	 * Index i in this list becomes script variable ele plus i.
	 */
	private List<String> elements = new ArrayList<String>();//普通节点、表格节点对应div名称列表
	
	/**
	 * 获取高度
	 * @return
	 */
	public int getHeight() {
		return height;
	}

	/**
	 * 设置高度
	 * @param height
	 */
	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * 获取宽度 
	 * @return
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * 设置宽度 
	 * @param width
	 */
	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * 是否打印背景图片
	 * @return
	 */
	public boolean isPrintImage() {
		return printImage;
	}

	/**
	 * 设置是否打印背景图片
	 * @param printImage
	 */
	public void setPrintImage(boolean printImage) {
		this.printImage = printImage;
	}

	/**
	 * 获取背景图片
	 * @return
	 */
	public String getImage() {
		return image;
	}

	/**
	 * 设置背景图片
	 * @param image
	 */
	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * 获取数据集名称
	 * @return
	 */
	public String getDataset() {
		return dataset;
	}

	/**
	 * 设置数据集名称 
	 * @param dataset
	 */
	public void setDataset(String dataset) {
		this.dataset = dataset;
	}
	
	/**
	 * 添加普通节点 
	 * @param element
	 */
	public void addElement(String element){
		elements.add(element);
	}
	
	public int doStartTag() throws JspException {
		// Cleared at each start so a reused handler does not create drag proxies for ids from an
		// earlier rendering.
		elements.clear();
		String html0 = "<div>";
		String html1 = "";
		String html2 = "";
		// With printImage, the picture is an img of the same size as the dataset div. Otherwise
		// html1 stays empty and the picture becomes that div's CSS background.
		if(isPrintImage()){//需要打印背景图片
			html1 = new StringBuilder().append("<img src=\"").append(getImage()).append("\" style=\"position:absolute;").append("height:").append(getHeight()).append("px;").append("width:").append(getWidth()).append("px;\"/>").toString();
			html2 = new StringBuilder().append("<div dataset=\"").append(getDataset()).append("\" style=\"position:absolute;").append("height:").append(getHeight()).append("px;").append("width:").append(getWidth()).append("px;\"/>").toString();
		}else{//不需要打印背景图片
			html2 = new StringBuilder().append("<div dataset=\"").append(getDataset()).append("\" style=\"position:absolute;").append("height:").append(getHeight()).append("px;").append("width:").append(getWidth()).append("px;").append("background-image: url(").append(getImage()).append(")\">").toString();
		}
		
		try {
			pageContext.getOut().println(html0);
			pageContext.getOut().println(html1);
			pageContext.getOut().println(html2);
		} catch (IOException e) {
			throw new JspException(e);
		}
		return EVAL_BODY_INCLUDE;
	}
	
	public int doEndTag() throws JspException {
		String html0 = "</div>";
		String html2 = "</div>";
		try {
			pageContext.getOut().println(html0);
			pageContext.getOut().println(html2);
			// The script follows the markup and runs after every nested tag has already called
			// addElement.
			printScriptBlock();
		} catch (IOException e) {
			throw new JspException(e);
		}
		return EVAL_PAGE;
	}
	
	/**
	 * 输出脚本信息
	 * @throws IOException
	 */
	private void printScriptBlock() throws IOException{
		pageContext.getOut().println("<script language=\"javascript\">");
		
		String script0 = new StringBuilder().append("var printjsp=\"").append(getJspPath()).append("\";").toString();
		String script1 = "var positions=new L5.Map();";
		String script2 = "L5.billprint.loadPosition();";
		pageContext.getOut().println(script0);
		pageContext.getOut().println(script1);
		pageContext.getOut().println(script2);
		
		for(int i=0;i<elements.size();i++){
			// For ids "a" and "b" this prints var ele0 = new L5.dd.DDProxy("a"); and its afterDrag
			// line, then the same for ele1 with "b".
			String scripti0 = new StringBuilder().append("var ele").append(i).append(" = new L5.dd.DDProxy(\"").append(elements.get(i)).append("\");").toString();
			pageContext.getOut().println(scripti0);
			
			String scripti1 = new StringBuilder().append("ele").append(i).append(".afterDrag=L5.billprint.afterDrag;").toString();
			pageContext.getOut().println(scripti1);
		}
		
		pageContext.getOut().println("</script>");
	}
	
	/**
	 * 获取jsp的相对路径路径
	 * @return
	 */
	private String getJspPath(){
		String requesturi = ((HttpServletRequest)pageContext.getRequest()).getRequestURI();//要打印的jsp路径
		String webcontext = ((HttpServletRequest)pageContext.getRequest()).getContextPath();//web应用路径
		
		if(!requesturi.startsWith("/")){//url以“/”开头
			requesturi = new StringBuilder().append("/").append(requesturi).toString();
		}
		
		if(!webcontext.startsWith("/")){//url以“/”开头
			webcontext = new StringBuilder().append("/").append(webcontext).toString();
		}
		
		// Strips the context prefix: /app/bill/print.jsp with context /app gives /bill/print.jsp.
		// An empty context becomes "/", so one character is cut and the slash is restored below.
		requesturi = requesturi.substring(webcontext.length());//获取相对路径
		if(!requesturi.startsWith("/")){
			requesturi = new StringBuilder().append("/").append(requesturi).toString();
		}
		
		return requesturi;
	}
}
