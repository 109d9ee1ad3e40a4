/*
 * Holds one namespace declaration, made of an optional prefix and its URI, and renders it as
 * attribute text for Element's start tag.
 */
package org.lorvalix.next.utils.xmlio;

public class Namespace {
	private String prefix;
	private String fullname;
	public Namespace(){
		
	}
	public Namespace(String fullname){
		this.fullname=fullname;
	}
	public Namespace(String prefix,String fullname){
		this.prefix=prefix;
		this.fullname=fullname;
	}
	public String getPrefix() {
		return prefix;
	}
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}
	public String getFullname() {
		return fullname;
	}
	public void setFullname(String fullname) {
		this.fullname = fullname;
	}
	public String toXmlString() {
		StringBuffer sb=new StringBuffer(100);
		// With prefix "o" the result is xmlns:o="urn:x". Without a prefix it declares the default
		// namespace as xmlns="urn:x".
		if(getPrefix()!=null){
			sb.append("xmlns:").append(prefix);
		}else{
			sb.append("xmlns");
		}
		sb.append("=").append("\"").append(fullname).append("\"");
		return sb.toString();
	}
	@Override
	public String toString() {
		return "Namespace:"+getPrefix()+","+getFullname();
	}
	
}
