/*
 * Declares what the parsers share while reading a descriptor: parser lookup by qualified name,
 * push, peek and pop over an unkeyed store and over string-keyed stores, and a root object.
 */
package org.lorvalix.sca.assembly.xml.api;

import javax.xml.namespace.QName;

public interface ParsingContext {

    public ElementParser findElementParser(QName name);
    
    public void push(Object compositeBuilder);
    public Object peek();
	public Object pop();
    public boolean isEmpty();

	public void push(String key, Object item);
	public <T> T peek(String key);
	public <T> T pop(String key);
	public boolean isEmpty(String key);
	
	public Object root();

}
