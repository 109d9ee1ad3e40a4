/*
 * Subclass of XMLSerializerException that adds no state; its constructors forward either a plain
 * message or a resource bundle, error code, default message and parameters.
 */
package org.lorvalix.next.xml.mapper;

import org.lorvalix.next.i18n.ResourceBundle;
import org.lorvalix.next.xml.XMLSerializerException;

public class CannotResolveClassException extends XMLSerializerException {

    private static final long serialVersionUID = 8340066132339036498L;

    public CannotResolveClassException(String message){
        super(message);
    }
    
    public CannotResolveClassException(ResourceBundle resourceBundle, String errorCode, String message, Object[] paramValues){
        super(resourceBundle, errorCode, message, paramValues);
    }
}
