/*
 * Carries failures from XML formatting and parsing in this package as one exception type. Each
 * constructor only passes its arguments to BaseException: a plain message, a cause, or a resource
 * bundle with a message key, a default message and optional format arguments.
 */
package org.lorvalix.next.xml;

import org.lorvalix.next.i18n.ResourceBundle;
import org.lorvalix.next.xml.core.BaseException;

/**
 * XMLSerializer系统异常实现，在format或者parse过程中，如果发生异常，将封装成该异常抛出
 *
 */
public class XMLSerializerException extends BaseException {
    
    /**
     * 版本号
     */
    private static final long serialVersionUID = -3803000202569593929L;

    public XMLSerializerException(String msg) {
        super(msg);
    }

    public XMLSerializerException(Throwable cause) {
        super(cause);
    }

    public XMLSerializerException(String msg, Throwable cause) {
        super(msg, cause);
    }

    /**
     * The bundle, key and fallback message go to BaseException unchanged; DateConverter looks up
     * the package bundle from XMLSerializer the same way for its own key.
     */
    public XMLSerializerException(ResourceBundle resBundle, String msgKey, String defaultMsg) {
        super(resBundle, msgKey, defaultMsg);
    }

    public XMLSerializerException(ResourceBundle resBundle, String msgKey, String defaultMsg, Throwable cause) {
        super(resBundle, msgKey, defaultMsg, cause);
    }

    /**
     * msgArgs are handed to BaseException with the key; DateConverter, for example, passes the
     * unparsable date string as the single argument.
     */
    public XMLSerializerException(ResourceBundle resBundle, String msgKey, String defaultMsg, Object[] msgArgs) {
        super(resBundle, msgKey, defaultMsg, msgArgs);
    }

    public XMLSerializerException(ResourceBundle resBundle, String msgKey, String defaultMsg, Object[] msgArgs,
            Throwable cause) {
        super(resBundle, msgKey, defaultMsg, msgArgs, cause);
    }
}
