package org.lorvalix.next.skin;

/**
 *  
 *  皮肤本地化接口
 *
 */

public interface Skin {
	
	/**
	 * 返回默认的图片文件绝对路径
	 * @param imgName 图片名称
	 * @return
	 */
	public String getImage(String imgName);
	
	/**
	 * 返回默认的js文件绝对路径
	 * @param jsName js文件名称
	 * @return
	 */
	public String getJS(String jsName);
	
	/**
	 * 返回默认的css文件绝对路径
	 * @param cssName css文件名称
	 * @return
	 */
	public String getCSS(String cssName);
	
	/**
	 * In SkinImpl these directory paths carry no trailing slash, unlike getRootUrl, which always
	 * ends with one.
	 */
	public String getSkinPath();
	
	public String getCSSPath();
	
	public String getJSPath();
	
	public String getImagePath();
	
	/**
	 *  返回应用根路径（以/结尾）
	 * @return
	 */
	public String getRootUrl();

}
