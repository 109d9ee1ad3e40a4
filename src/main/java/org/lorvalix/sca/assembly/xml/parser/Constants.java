/*
 * Holds qualified names for the descriptor's elements, all in one namespace except the name
 * attribute, plus a namespace check. Parsers return these from getName. Util.convertNamespace
 * derives aliases with the same local part in the empty namespace, so unprefixed documents also
 * match.
 */
package org.lorvalix.sca.assembly.xml.parser;

import javax.xml.namespace.QName;

public class Constants {

    /**
     * Namespace of unprefixed elements and attributes; the aliases and the name attribute use it.
     */
    public static final String NULL_NAMESPACE = "";
    public static final String SCA_1_0_NAMESPACE = "http://www.lorvalix.com/sca/1.0";

    public static final QName NAME_NAME = new QName(NULL_NAMESPACE, "name");
    public static final QName DESCRIPTION_NAME = new QName(SCA_1_0_NAMESPACE, "description");
    public static final QName TARGET_NAME = new QName(SCA_1_0_NAMESPACE, "target");
        
    //top-level composite
    public static final QName COMPOSITE_INSTANCE_NAME = new QName(SCA_1_0_NAMESPACE, "composite");
    public static final QName PROPERTY_NAME = new QName(SCA_1_0_NAMESPACE, "property");
    public static final QName SERVICE_NAME = new QName(SCA_1_0_NAMESPACE, "service");
    public static final QName REFERENCE_NAME = new QName(SCA_1_0_NAMESPACE, "reference");
    public static final QName COMPONENT_NAME = new QName(SCA_1_0_NAMESPACE, "component");
    public static final QName INCLUDE_NAME = new QName(SCA_1_0_NAMESPACE, "include");
    public static final QName JAVA_INTERFACE = new QName(SCA_1_0_NAMESPACE, "interface.java");
    public static final QName WIRE = new QName(SCA_1_0_NAMESPACE, "wire");
    public static final QName JAVA_SCA_NAME = new QName(SCA_1_0_NAMESPACE, "implementation.java");
    //bindings
    public static final QName BINDINGRMI = new QName(SCA_1_0_NAMESPACE, "binding.rmi");
    public static final QName BINDINGWS = new QName(SCA_1_0_NAMESPACE, "binding.ws");
    public static final QName BINDINGSCA = new QName(SCA_1_0_NAMESPACE, "binding.sca");
    public static final QName BINDINGJSONRPC = new QName(SCA_1_0_NAMESPACE, "binding.jsonrpc");

 	
	/**
	 * check the given namespace is the name's namespace
	 * 
	 * @param namespace
	 * @param name
	 * @return
	 */
    public static final boolean isInNameSpace(String namespace, QName name) {
		// Returns false for a null name; otherwise compares the namespace string exactly. For
		// example, SCA_1_0_NAMESPACE against SERVICE_NAME gives true, and the empty namespace
		// against it gives false.
		if (name == null)
			return false;
		if (namespace == null) {// empty namespace
			return name.getNamespaceURI() == null;
		}
		return namespace.equals(name.getNamespaceURI());
	}
    
}
