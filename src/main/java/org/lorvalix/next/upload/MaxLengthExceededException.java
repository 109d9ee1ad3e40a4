/*
 * Signals that upload content exceeded the size limit. Its message comes from the client bundle,
 * using a keyed text that falls back to the given default.
 */
package org.lorvalix.next.upload;

import org.lorvalix.next.core.SystemException;
import org.lorvalix.next.mvc.Messages;

/**
 * 上传大小超过限制异常。
 */
public class MaxLengthExceededException extends SystemException {

    /**
     * serial version id.
     */
    private static final long serialVersionUID = -1972083615894023250L;

    /**
     * 构造函数。
     */
    public MaxLengthExceededException() {

        super(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.MVC.220", "上传内容大小超出限制"));
    }

    /**
     * 构造函数。
     * 
     * @param maxLength
     *            大小限制
     */
    public MaxLengthExceededException(String maxLength) {

        // The limit fills {0} as given. For example, the upload handler passes the raw byte count,
        // such as "5242880" for the 5M default.
        super(Messages.getClientBundle().getLocaleMsg("FRAMEWORK.MVC.221", "上传内容大小超出限制:{0}", new Object[] { maxLength }));
    }

}
