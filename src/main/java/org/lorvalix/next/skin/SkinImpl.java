/*
 * Builds browser URLs for skin resources by joining the request's context path, a "/", and the
 * directory configured in SkinCfg. For a single file it also adds a "/" and the file name. The
 * context path is fixed at construction, so each instance serves one application root.
 */
package org.lorvalix.next.skin;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;

public class SkinImpl implements Skin, Serializable {
	private static final long serialVersionUID = 3820154388712355913L;
	
	private SkinCfg cfg;
	private String rootUrl;
	/**
	 * Normalizes the context path to either "" or a value starting with "/": null becomes "",
	 * "app" becomes "/app", and "/app" is kept.
	 */
	protected SkinImpl(HttpServletRequest request, SkinCfg cfg){
		this.cfg = cfg;
		this.rootUrl = request.getContextPath();
		if( rootUrl==null ){
			rootUrl = "";
		}
		if( !"".equals(rootUrl) && !rootUrl.startsWith("/") ){
			rootUrl = "/" + rootUrl;
		}
	}
	
	@Override
	public String getImage(String imgName) {
		// With context "/app" and the default image directory, getImage("logo.png") gives
		// "/app/skins/images/logo.png"; for the root context it gives "/skins/images/logo.png".
		StringBuffer sb = new StringBuffer();
		sb.append(rootUrl).append("/");
		sb.append(cfg.getImgDir()).append("/");
		sb.append(imgName);
		return sb.toString();
	}

	@Override
	public String getJS(String jsName) {
		StringBuffer sb = new StringBuffer();
		sb.append(rootUrl).append("/");
		sb.append(cfg.getJsDir()).append("/");
		sb.append(jsName);
		return sb.toString();
	}

	@Override
	public String getCSS(String cssName) {
		StringBuffer sb = new StringBuffer();
		sb.append(rootUrl).append("/");
		sb.append(cfg.getCssDir()).append("/");
		sb.append(cssName);
		return sb.toString();
	}
	
	@Override
	public String getSkinPath() {
		// Uses getDir(), which is stored untrimmed, so a slash given to setDir appears here as
		// written.
		return rootUrl+"/"+cfg.getDir();
	}

	@Override
	public String getCSSPath(){
		StringBuffer sb = new StringBuffer();
		sb.append(rootUrl).append("/");
		sb.append(cfg.getCssDir());
		return sb.toString();
	}
	
	@Override
	public String getJSPath(){
		StringBuffer sb = new StringBuffer();
		sb.append(rootUrl).append("/");
		sb.append(cfg.getJsDir());
		return sb.toString();
	}
	
	@Override
	public String getImagePath(){
		StringBuffer sb = new StringBuffer();
		sb.append(rootUrl).append("/");
		sb.append(cfg.getImgDir());
		return sb.toString();
	}
	@Override
	public String getRootUrl(){
		// Always ends with a slash: "/app/" for context "/app" and "/" for the root context.
		StringBuffer sb = new StringBuffer();
		sb.append(rootUrl).append("/");
		return sb.toString();
	}
}
