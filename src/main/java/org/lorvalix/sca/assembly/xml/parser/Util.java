package org.lorvalix.sca.assembly.xml.parser;

import javax.xml.namespace.QName;

/**
 * Builds QNames under another namespace with the local parts kept.
 */
class Util {

	/**
	 * convert the qName's namespace to new namespace
	 * @param namespace
	 * @param names
	 * @return
	 */
    static QName[] convertNamespace(String namespace, QName ... names){
    	// One result per input name, in order; no names gives an empty array.
    	QName[] convert = new QName[names.length];
    	for(int i=0; i<names.length; i++){
    		convert[i] = new QName(namespace, names[i].getLocalPart());
    	}
    	return convert;
    }
    
}
