/*
 * Wraps a request so fields parsed from a multipart body can be added afterwards and then read
 * through the normal parameter methods. Added values take precedence, name by name, over the
 * wrapped request's own parameters, while names found only in the wrapped request still come
 * through. Uploaded files sit in a separate map keyed by field name.
 */
package org.lorvalix.next.upload;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * multipart 请求：解析出的文本字段作为请求参数（优先于 URL 中的参数），上传的文件按字段名取得。
 */
public class MultipartRequestWrapper extends HttpServletRequestWrapper {

	private final Map<String, String[]> parameters = new LinkedHashMap<String, String[]>();

	private final Map<String, UploadFile> files = new HashMap<String, UploadFile>();

	public MultipartRequestWrapper(HttpServletRequest request) {
		super(request);
	}

	/**
	 * 追加一个字段值
	 */
	public void setParameter(String name, String value) {
		// Each call copies into an array one slot longer, so repeated names keep every value in
		// arrival order, for example a then b gives {a, b}.
		String[] old = parameters.get(name);
		String[] values;
		if (old == null) {
			values = new String[] { value };
		} else {
			values = new String[old.length + 1];
			System.arraycopy(old, 0, values, 0, old.length);
			values[old.length] = value;
		}
		parameters.put(name, values);
	}

	public void addUploadFile(String name, UploadFile file) {
		// A second file under the same name replaces the first.
		files.put(name, file);
	}

	public UploadFile getUploadFile(String name) {
		return files.get(name);
	}

	public String getParameter(String name) {
		String[] values = parameters.get(name);
		return values != null ? values[0] : super.getParameter(name);
	}

	public String[] getParameterValues(String name) {
		String[] values = parameters.get(name);
		return values != null ? values : super.getParameterValues(name);
	}

	public Enumeration getParameterNames() {
		Set<String> names = new LinkedHashSet<String>(parameters.keySet());
		for (Enumeration e = super.getParameterNames(); e.hasMoreElements();) {
			names.add((String) e.nextElement());
		}
		return Collections.enumeration(names);
	}

	public Map getParameterMap() {
		Map<String, String[]> map = new LinkedHashMap<String, String[]>(super.getParameterMap());
		// Copying the base parameters first and then calling putAll lets added values override
		// same-named ones; the returned map cannot be modified.
		map.putAll(parameters);
		return Collections.unmodifiableMap(map);
	}
}
