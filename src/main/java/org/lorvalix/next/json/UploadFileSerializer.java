/*
 * Resolves a JSON reference to an uploaded file: unmarshall reads the "filename" property and
 * looks it up on the current request from CommandContext, which works only when that request is a
 * MultipartRequestWrapper. Converting an UploadFile to JSON is not supported.
 */
package org.lorvalix.next.json;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONObject;
import org.lorvalix.next.mvc.Messages;
import org.lorvalix.next.upload.MultipartRequestWrapper;
import org.lorvalix.next.upload.UploadFile;
import org.lorvalix.next.web.cmd.CommandContext;

/**
 * {@link UploadFile} 序列化器
 * 
 */
public class UploadFileSerializer extends AbstractSerializer {

	private static final long serialVersionUID = 1L;

	private static Class[] _serializableClasses = { UploadFile.class };

	private static Class[] _JSONClasses = { JSONObject.class };

	@Override
	public Class[] getSerializableClasses() {
		return _serializableClasses;
	}

	@Override
	public Class[] getJSONClasses() {
		return _JSONClasses;
	}

	@Override
	public Object marshall(SerializerState inctx, Object o) throws MarshallException {
		// UnsupportedOperationException is unchecked, so callers catching only MarshallException
		// will not catch it.
		throw new UnsupportedOperationException(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.182", "no impl"));
	}

	@Override
	public Object unmarshall(SerializerState inctx, Class javaClass, Object o) throws UnmarshallException {
		String filename = ((JSONObject) o).optString("filename");
		HttpServletRequest req = CommandContext.getRequest();
		if (req instanceof MultipartRequestWrapper) {
			MultipartRequestWrapper wrapper = (MultipartRequestWrapper) req;
			return wrapper.getUploadFile(filename);
		} else {
			// A request that is not multipart yields null instead of an error.
			return null;
		}
	}

}
