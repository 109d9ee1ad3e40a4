/*
 * Sample program that assembles a small element tree with a default and a prefixed namespace, then
 * prints it to standard output.
 */
package org.lorvalix.next.utils.xmlio;

import java.io.PrintWriter;

public class Test {

	public static void main(String[] args) {
		Document doc=new Document();
		Element root=new Element("Workbook");
		doc.setRoot(root);
		root.addNameSpace(new Namespace("urn:schemas-microsoft-com:office:spreadsheet"));
		root.addNameSpace(new Namespace("o", "urn:schemas-microsoft-com:office:office"));
		
		Element props=new Element("DocumentProperties");
		root.addChild(props);
		
		Element author=new Element("o","Author","sample_user");
		Element version=new Element("Version","1.9");
		props.addChild(author);
		props.addChild(version);
		props.addChild(new Element("Date"));
		
		// This attribute is added after the element joined the tree. It is still printed because
		// print reads the lists only when it runs.
		author.addAttribute(new Attribute("o","val1","hahaha"));
		
		doc.print(new PrintWriter(System.out));
		
	}

}
