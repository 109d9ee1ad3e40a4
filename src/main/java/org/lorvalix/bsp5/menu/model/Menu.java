/*
 * Holds one menu item's display attributes and an ordered list of child items, forming a tree that
 * is serialized either as XML markup or as a JavaScript object literal. Callers fill an item
 * through setters, addOption and addChildren, then call toXML() for a String, or
 * toXML(PrintWriter) or toJson(PrintWriter) to stream output; each walks the children recursively
 * in list order. Every serializer checks the display flag first, so a hidden item drops out
 * together with its whole subtree. String fields are written only when non-null, and width only
 * when positive.
 */
package org.lorvalix.bsp5.menu.model;

import java.io.PrintWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Menu implements Serializable {

	
    /**
     * When false, toXML() returns an empty string and both streaming serializers write nothing, so
     * the item and all its children vanish from the output; toJson also skips hidden children when
     * placing commas.
     */
    private boolean display = true;
	
	private String arrow;			//箭头颜色(包括颜色名和十六进制表示)
	private String style;			//使用的样式名
	private String id;				//菜单项id
	private String url;				//url地址
	private String icon;			//图标地址
	private String title;			//动作提示文字
	private String text;			//可以为树或菜单项设置文字说明显示出来
	private String backgroundColor;	//选中状态菜单项的背景颜色
	private String backgroundImage; 	//选中状态菜单项的背景图片
	private String overColor;		//鼠标移动到菜单上时菜单文字的颜色
	private String textOverColor;	//鼠标悬停于某个菜单项时的文字颜色,空则不改变.
	private String target;			//目标窗口
	private String key;				//可加上快捷键的描述,如:CTRL+S
	private String type;			//菜单项类型,分为组和普通类型两种,其值默认为空(普通类型),另外可选的值为group,可多项相选的类型.
	private String radioGroup;		//单选钮菜单类型的组名,如果定义了该项,则type的值必是group类型
	/**
	 * -1 means no explicit width: the serializers write width only when it is greater than 0, so 0
	 * and negative values are treated the same as unset.
	 */
	private int    width = -1; 		//菜单项的宽度,否则为默认宽度
	private boolean selected; 		//菜单项的默认状态
	private boolean enabled = true ;			//是否可用,true为可用,false为不可用		
	private String  borderColor ; 	// 菜单项的边框颜色,色值为十六进制
	private boolean noBorderColor;
	private String link;
	private String other1;
	private String other2;
	private String other3;
	private String other4;
	private String other5;
	
	/**
	 * Created lazily by addOption, so it stays null until the first option is added; the
	 * serializers test for both null and empty.
	 */
	private Map options = null;		//其他参数,允许使用者根据需要在jsp页面中添加自己的html参数
	/**
	 * May hold Menu and other objects in display order; the serializers render only Menu entries
	 * (and, in XML, Separator entries) and skip anything else without error. setChildren can
	 * replace it, even with null.
	 */
	private List children = new ArrayList();		//子菜单集合
	
	/**
	 * Accepts any object and appends it at the end; the null check rebuilds the list after
	 * setChildren(null), so adding still works.
	 */
	public void addChildren(Object menu) {
		if(this.children == null){
			this.children = new ArrayList();
		}
		this.children.add(menu);
	}
	
	/**
	 * Adding an existing key replaces its value because the map is keyed by name; each entry
	 * becomes an extra attribute or property, named by the key, in the serialized output.
	 */
	public void addOption(String key, String value) {
		if(this.options == null){
			this.options = new HashMap();
		}
		options.put(key, value);
	}
	
	/**
	 * Empties the map but keeps it, so options stays non-null; does nothing if no option was ever
	 * added.
	 */
	public void clearOptions() {
		if(options != null){
			options.clear();
		}
	}

	public String getBackgroundColor() {
		return backgroundColor;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public String getIcon() {
		return icon;
	}
	
	/**
	 * Returns the map itself, or null if addOption was never called, so changes made through it
	 * show up in later output.
	 */
	public Map getOptions() {
		return options;
	}

	public String getId() {
		return id;
	}

	public String getKey() {
		return key;
	}

	public String getOverColor() {
	  return overColor;
	}

	public String getRadioGroup() {
	  return radioGroup;
	}

	public boolean isSelected() {
		return selected;
	}

	public String getTarget() {
		return target;
	}

	public String getText() {
		return text;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public void setBackgroundColor(String string) {
		backgroundColor = string;
	}

	public void setEnabled(boolean b) {
		enabled = b;
	}

	public void setIcon(String string) {
		icon = string;
	}

	public void setId(String string) {
		id = string;
	}

	public void setKey(String string) {
		key = string;
	}

	public void setOverColor(String string) {
		overColor = string;
	}

	public void setRadioGroup(String string) {
		radioGroup = string;
	}

	public void setSelected(boolean b) {
		selected = b;
	}

	public void setTarget(String string) {
		target = string;
	}

	public void setText(String string) {
		text = string;
	}

	public void setTitle(String string) {
		title = string;
	}

	public void setType(String string) {
		type = string;
	}

	public void setUrl(String string) {
		url = string;
	}

	public boolean isDisplay() {
		return display;
	}

	
	public void setDisplay(boolean display) {
		this.display = display;
	}

	public int getWidth() {
		return width;
	}

	
	public void setWidth(int width) {
		this.width = width;
	}

	public String getArrow() {
		return arrow;
	}

	public String getBackgroundImage() {
		return backgroundImage;
	}

	public String getBorderColor() {
		return borderColor;
	}

	public boolean isNoBorderColor() {
		return noBorderColor;
	}

	public String getStyle() {
		return style;
	}

	public String getTextOverColor() {
		return textOverColor;
	}

	public void setArrow(String arrow) {
		this.arrow = arrow;
	}

	public void setBackgroundImage(String backgroundImage) {
		this.backgroundImage = backgroundImage;
	}

	public void setBorderColor(String borderColor) {
		this.borderColor = borderColor;
	}

	public void setNoBorderColor(boolean noBorderColor) {
		this.noBorderColor = noBorderColor;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public void setTextOverColor(String textOverColor) {
		this.textOverColor = textOverColor;
	}
	
	/**
	 * Returns the live list; edits made through it change what the serializers render.
	 */
	public List getChildren() {
		return children;
	}

	
	/**
	 * Stores the given list itself, so later addChildren calls append to the caller's list.
	 */
	public void setChildren(List children) {
		this.children = children;
	}

	/**
	 * Builds the whole subtree in one string: an opening menu tag with single-quoted attributes,
	 * the children's markup nested inside, then the closing tag. Unlike toXML(PrintWriter), it
	 * leaves & in attribute text as is. An item with only id 'm1' set and no children gives <menu
	 * id='m1' selected='false' enabled='true' noBorderColor='false' ></menu>.
	 */
	public String toXML() {
		if(!isDisplay())
			return "";
		StringBuffer sb = new StringBuffer();
		sb.append("<menu ");
		if(getArrow()!= null)
			sb.append("arrow='").append(getArrow()).append("' ");
		if(getStyle() != null)
			sb.append("style='").append(getStyle()).append("' ");
		if(getId() != null)
			sb.append("id='").append(getId()).append("' ");
		if(getUrl() != null)
			sb.append("url='").append(getUrl()).append("' ");
		if(getIcon() != null)
			sb.append("icon='").append(getIcon()).append("' ");
		if(getTitle() != null)
			sb.append("title='").append(getTitle()).append("' ");
		if(getText() != null)
			sb.append("text='").append(getText()).append("' ");
		if(getBackgroundColor() != null)
			sb.append("background-color='").append(getBackgroundColor()).append("' ");
		if(getBackgroundImage() != null)
			sb.append("background-image='").append(getBackgroundImage()).append("' ");
		if(getOverColor() != null)
			sb.append("over-color='").append(getOverColor()).append("' ");
		if(getTextOverColor() != null)
			sb.append("text-overcolor='").append(getTextOverColor()).append("' ");
		// The target field is written under the name targetframe, and several other fields use
		// hyphenated names, so a change here changes the names the output carries.
		if(getTarget() != null)
			sb.append("targetframe='").append(getTarget()).append("' ");
		if(getKey() != null)
			sb.append("key='").append(getKey()).append("' ");
		if(getType() != null)
			sb.append("type='").append(getType()).append("' ");
		if(getRadioGroup() != null)
			sb.append("radiogroup='").append(getRadioGroup()).append("' ");
		if(getWidth() > 0)
			sb.append("width='").append(getWidth()).append("' ");
		if(getBorderColor() != null)
			sb.append("border-color='").append(getBorderColor()).append("' ");
		if(getLink() != null)
			sb.append("link='").append(getLink()).append("' ");
		if(getOther1() != null)
			sb.append("other1='").append(getOther1()).append("' ");
		if(getOther2() != null)
			sb.append("other2='").append(getOther2()).append("' ");
		if(getOther3() != null)
			sb.append("other3='").append(getOther3()).append("' ");
		if(getOther4() != null)
			sb.append("other4='").append(getOther4()).append("' ");
		if(getOther5() != null)
			sb.append("other5='").append(getOther5()).append("' ");
		
		// These three flags are written on every visible item, even at their defaults, unlike the
		// string fields, which are skipped when null.
		sb.append("selected='").append(isSelected()).append("' ");
		sb.append("enabled='").append(isEnabled()).append("' ");
		sb.append("noBorderColor='").append(isNoBorderColor()).append("' ");
		// Options follow the fixed attributes in HashMap iteration order, which need not match the
		// order they were added.
		if(options != null && !options.isEmpty()){
			for (Iterator iter = options.keySet().iterator(); iter.hasNext();) {
				String key = (String) iter.next();
				sb.append(key).append("='").append(options.get(key)).append("' ");
			}
		}
		sb.append(">");
		// Children are rendered in list order; Separator entries contribute their own markup, and
		// other objects are ignored.
		if(children != null && !children.isEmpty()){
			for(int i = 0; i<children.size();i++){
				Object o = children.get(i);
				if(o instanceof Menu){
					sb.append(((Menu)o).toXML());
				}else if(o instanceof Separator){
					sb.append(((Separator)o).toXML());
				}
			}
		}
		sb.append("</menu>");
		return sb.toString();
	}
	
	/**
	 * Streams a JavaScript object literal with unquoted keys and single-quoted values to out. Each
	 * present field is buffered as key:'value' followed by a comma, and the buffer is printed
	 * either just before the children array or after its last comma is removed. The selected,
	 * enabled and noBorderColor flags are not written, and width appears as a quoted string. An
	 * item with only id 'm1' and no children gives {id:'m1'}; with two visible child menus it
	 * gives {id:'m1',children:[{...},{...}]}.
	 */
	public void toJson(PrintWriter out) {
		if(!isDisplay())
			return;
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		if(getArrow()!= null)
			sb.append("arrow:'").append(getArrow()).append("',");
		if(getStyle() != null)
			sb.append("style:'").append(getStyle()).append("',");
		if(getId() != null)
			sb.append("id:'").append(getId()).append("',");
		if(getUrl() != null)
			sb.append("url:'").append(getUrl()).append("',");
		if(getIcon() != null)
			sb.append("icon:'").append(getIcon()).append("',");
		if(getTitle() != null)
			sb.append("title:'").append(getTitle()).append("',");
		if(getText() != null)
			sb.append("text:'").append(getText()).append("',");
		if(getBackgroundColor() != null)
			sb.append("background-color:'").append(getBackgroundColor()).append("',");
		if(getBackgroundImage() != null)
			sb.append("background-image:'").append(getBackgroundImage()).append("',");
		if(getOverColor() != null)
			sb.append("over-color:'").append(getOverColor()).append("',");
		if(getTextOverColor() != null)
			sb.append("text-overcolor:'").append(getTextOverColor()).append("',");
		if(getTarget() != null)
			sb.append("targetframe:'").append(getTarget()).append("',");
		if(getKey() != null)
			sb.append("key:'").append(getKey()).append("',");
		if(getType() != null)
			sb.append("type:'").append(getType()).append("',");
		if(getRadioGroup() != null)
			sb.append("radiogroup:'").append(getRadioGroup()).append("',");
		if(getWidth() > 0)
			sb.append("width:'").append(getWidth()).append("',");
		if(getBorderColor() != null)
			sb.append("border-color:'").append(getBorderColor()).append("',");
		if(getLink() != null)
			sb.append("link:'").append(getLink()).append("',");
		if(getOther1() != null)
			sb.append("other1:'").append(getOther1()).append("',");
		if(getOther2() != null)
			sb.append("other2:'").append(getOther2()).append("',");
		if(getOther3() != null)
			sb.append("other3:'").append(getOther3()).append("',");
		if(getOther4() != null)
			sb.append("other4:'").append(getOther4()).append("',");
		if(getOther5() != null)
			sb.append("other5:'").append(getOther5()).append("',");
		if(options != null && !options.isEmpty()){
			for (Iterator iter = options.keySet().iterator(); iter.hasNext();) {
				String key = (String) iter.next();
				sb.append(key).append(":'").append(options.get(key)).append("',");
			}
		}
		// The buffered prefix is printed before recursing so that each child writes straight to
		// out. Only visible Menu children are emitted, so Separator entries never appear in this
		// output, and if every child is hidden the result still carries children:[].
		if(children != null && !children.isEmpty()){
			sb.append("children:[");
			out.print(sb);
			int count = children.size();
			boolean first = true;
			for(int i = 0; i<count;i++){
				Object o = children.get(i);
				if(o instanceof Menu && ((Menu)o).isDisplay()){
					// A comma is printed only between children that produce output, so
					// separators and hidden menus leave no stray commas.
					if(!first){
						out.print(",");
					}
					first = false;
					((Menu)o).toJson(out);
				}
			}
			out.print("]");
		}else{
			// drop the trailing comma
			sb.deleteCharAt(sb.length() - 1);
			out.print(sb);
		}
		out.print("}");
	}
	
	/**
	 * Produces the same markup as toXML() but writes the opening tag first and lets each child
	 * Menu print itself, so the subtree is never held in one string.
	 */
	public void toXML(PrintWriter out) {
		if(!isDisplay())
			return;
		StringBuffer sb = new StringBuffer();
		sb.append("<menu ");
		if(getArrow()!= null)
			sb.append("arrow='").append(getArrow()).append("' ");
		if(getStyle() != null)
			sb.append("style='").append(getStyle()).append("' ");
		if(getId() != null)
			sb.append("id='").append(getId()).append("' ");
		if(getUrl() != null)
			sb.append("url='").append(getUrl()).append("' ");
		if(getIcon() != null)
			sb.append("icon='").append(getIcon()).append("' ");
		if(getTitle() != null)
			sb.append("title='").append(getTitle()).append("' ");
		if(getText() != null)
			sb.append("text='").append(getText()).append("' ");
		if(getBackgroundColor() != null)
			sb.append("background-color='").append(getBackgroundColor()).append("' ");
		if(getBackgroundImage() != null)
			sb.append("background-image='").append(getBackgroundImage()).append("' ");
		if(getOverColor() != null)
			sb.append("over-color='").append(getOverColor()).append("' ");
		if(getTextOverColor() != null)
			sb.append("text-overcolor='").append(getTextOverColor()).append("' ");
		if(getTarget() != null)
			sb.append("targetframe='").append(getTarget()).append("' ");
		if(getKey() != null)
			sb.append("key='").append(getKey()).append("' ");
		if(getType() != null)
			sb.append("type='").append(getType()).append("' ");
		if(getRadioGroup() != null)
			sb.append("radiogroup='").append(getRadioGroup()).append("' ");
		if(getWidth() > 0)
			sb.append("width='").append(getWidth()).append("' ");
		if(getBorderColor() != null)
			sb.append("border-color='").append(getBorderColor()).append("' ");
		if(getLink() != null)
			sb.append("link='").append(getLink()).append("' ");
		if(getOther1() != null)
			sb.append("other1='").append(getOther1()).append("' ");
		if(getOther2() != null)
			sb.append("other2='").append(getOther2()).append("' ");
		if(getOther3() != null)
			sb.append("other3='").append(getOther3()).append("' ");
		if(getOther4() != null)
			sb.append("other4='").append(getOther4()).append("' ");
		if(getOther5() != null)
			sb.append("other5='").append(getOther5()).append("' ");
		
		sb.append("selected='").append(isSelected()).append("' ");
		sb.append("enabled='").append(isEnabled()).append("' ");
		sb.append("noBorderColor='").append(isNoBorderColor()).append("' ");
		if(options != null && !options.isEmpty()){
			for (Iterator iter = options.keySet().iterator(); iter.hasNext();) {
				String key = (String) iter.next();
				sb.append(key).append("='").append(options.get(key)).append("' ");
			}
		}
		sb.append(">");
		// Every & in the opening tag, option values included, becomes &amp;; for example url
		// a.jsp?x=1&y=2 is written as a.jsp?x=1&amp;y=2. Child menus apply the same step to their
		// own opening tags, but Separator output is printed as returned.
		String md = sb.toString().replaceAll("&", "&amp;");
		out.print(md);
		if(children != null && !children.isEmpty()){
			for(int i = 0; i<children.size();i++){
				Object o = children.get(i);
				if(o instanceof Menu){
					((Menu)o).toXML(out);
				}else if(o instanceof Separator){
					out.print(((Separator)o).toXML());
				}
			}
		}
		out.print("</menu>");
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getOther1() {
		return other1;
	}

	public void setOther1(String other1) {
		this.other1 = other1;
	}

	public String getOther2() {
		return other2;
	}

	public void setOther2(String other2) {
		this.other2 = other2;
	}

	public String getOther3() {
		return other3;
	}

	public void setOther3(String other3) {
		this.other3 = other3;
	}

	public String getOther4() {
		return other4;
	}

	public void setOther4(String other4) {
		this.other4 = other4;
	}

	public String getOther5() {
		return other5;
	}

	public void setOther5(String other5) {
		this.other5 = other5;
	}
}
