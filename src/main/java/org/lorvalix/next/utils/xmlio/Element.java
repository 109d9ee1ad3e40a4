/*
 * Builds an in-memory XML element tree and writes it out as text. A caller sets a name, an
 * optional prefix and optional text content. It then attaches Namespace declarations, Attribute
 * objects and child elements through the add methods. Nothing is written until print is called.
 * print writes the start tag with the namespaces before the attributes, then the escaped content,
 * then each child recursively, and ends with a closing tag or a self-closing marker.
 */
package org.lorvalix.next.utils.xmlio;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class Element{
	private String name;
	private String ns;
	private String content;
	private List<Namespace> nsList=new ArrayList<Namespace>();
	private List<Attribute> attrList=new ArrayList<Attribute>();
	private List<Element> childList=new ArrayList<Element>();
	public Element(){
		
	}
	public Element(String name){
		this.name=name;
	}
	public Element(String name,String content){
		this.name=name;
		this.content=content;
	}
	public Element(String ns,String name,String content){
		this.ns=ns;
		this.name=name;
		this.content=content;
	}
	public void addNameSpace(Namespace ns){
		nsList.add(ns);
	}
	public void addAttribute(Attribute attr){
		attrList.add(attr);
	}
	public void addChild(Element element){
		childList.add(element);
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getNs() {
		return ns;
	}
	public void setNs(String ns) {
		this.ns = ns;
	}
	private String getFullName(){
		// A non-null prefix is joined to the name with a colon, so ns "o" and name "Author" give
		// "o:Author" in both the start tag and the end tag.
		return getNs()!=null?getNs()+":"+getName():getName();
	}
	private String getStartTag(){
		StringBuffer sb=new StringBuffer();
		sb.append("<").append(getFullName());
		if(!nsList.isEmpty()){
			for(int i=0;i<nsList.size();i++){
				sb.append(" ");
				sb.append(nsList.get(i).toXmlString());
			}
		}
		if(!attrList.isEmpty()){
			for(int i=0;i<attrList.size();i++){
				sb.append(" ");
				sb.append(attrList.get(i).toXmlString());
			}
		}
		return sb.toString();
	}
	private static String escapeText(String s){
		StringBuffer sb=new StringBuffer();
		for(int i=0;i<s.length();i++){
			char c=s.charAt(i);
			if(c=='&'){
				sb.append("&amp;");
			}else if(c=='<'){
				sb.append("&lt;");
			}else if(c=='>'){
				sb.append("&gt;");
			}else{
				sb.append(c);
			}
		}
		return sb.toString();
	}
	public void print(PrintWriter out) {
		out.print(getStartTag());
		// An element with no content and no children is written as "<Date/>". Otherwise the
		// content follows ">" directly and the first child starts on a new line. Every element
		// ends with a line break, as in "<Version>1.9</Version>".
		if(!childList.isEmpty()||getContent()!=null){
			out.print(">");
			if(getContent()!=null){
				out.print(escapeText(getContent()));
			}
			for(int i=0;i<childList.size();i++){
				if(i==0){
					out.println();
				}
				childList.get(i).print(out);
			}
			out.println("</"+getFullName()+">");
		}else{
			out.println("/>");
		}
		
		out.flush();
	}
	
	@Override
	public String toString() {
		return "Element:"+getName();
	}
	
}
