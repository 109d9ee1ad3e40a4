/*
 * Holds the skin directory settings as relative paths, with defaults under skins, which SkinImpl
 * joins onto the context path with "/" separators.
 */
package org.lorvalix.next.skin;

import java.io.Serializable;

/**
 * 皮肤配置文件内容
 *
 * 
 */
public class SkinCfg implements Serializable{
	private static final long serialVersionUID = 8150129300937012558L;
	private String dir = "skins";// 主目录
	private String imgDir = "skins/images"; // 图片
	private String jsDir = "skins/js";		// js文件
	private String cssDir = "skins/css";	// css文件
	
	public void setCssDir(String path){
		this.cssDir = this.trimSlash(path);
	}

	public void setImgDir(String path){
		this.imgDir = this.trimSlash(path);
	}

	public void setJsDir(String path){
		this.jsDir = this.trimSlash(path);
	}

	public String getCssDir(){
		return this.cssDir;
	}

	public String getImgDir(){
		return this.imgDir;
	}
	
	public String getJsDir(){
		return this.jsDir;
	}
	public String getDir() {
		return dir;
	}

	/**
	 * Unlike the other three setters, this one stores the value as given, without trimming
	 * slashes.
	 */
	public void setDir(String dir) {
		this.dir = dir;
	}
	
	/**
	 * Strips at most one leading and one trailing slash, so "/static/js/" becomes "static/js" and
	 * joining with "/" gives no doubled slash; null is returned as is.
	 */
	private String trimSlash(String s){
		if( s!=null ){
			if( s.startsWith("/") ){
				s = s.substring(1);
			}
			if( s.endsWith("/") ){
				s = s.substring(0,s.length()-1);
			}
		}
		return s;
	}	
}
