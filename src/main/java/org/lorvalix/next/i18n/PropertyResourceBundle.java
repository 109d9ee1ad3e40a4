/*
 * Parses UTF-8 key=value lines into an in-memory map that backs lookups and key iteration;
 * subclasses fill it by calling load from their constructors.
 */
package org.lorvalix.next.i18n;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 本地化信息包，这个类用于从*.properties文件中读取本地化信息。
 * 
 * 
 */
public class PropertyResourceBundle extends ResourceBundle {
	private Map<String, String> lookup = new HashMap<String, String>();

	static final Log log = LogFactory.getLog(PropertyResourceBundle.class);

	/**
	 * Reads to the end, then closes the reader and with it the given stream; an I/O error is
	 * logged and keeps whatever entries were read before it.
	 */
	protected void load(InputStream input) {
		BufferedReader in = null;
		try {
			in = new BufferedReader(new InputStreamReader(input,"UTF-8"));
			String line = null;
			while ((line = in.readLine()) != null) {
				line = line.trim();
				if (line.startsWith("#") || line.equals(""))
					continue;
				// Splitting only at the first '=' keeps later ones in the value: "a = x=y" maps a
				// to "x=y". A line with no '=' maps the whole line to "". A repeated key keeps its
				// last value.
				String[] tokens = line.split("=", 2);
				if (tokens.length == 1)
					lookup.put(tokens[0].trim(), "");
				else
					lookup.put(tokens[0].trim(), tokens[1].trim());
			}
		} catch (IOException e) {
			log.error(e);
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
				log.error(e);
			}
		}
	}

	public String handleGetObject(String key) {
		// Unknown keys give null, which the base class turns into a default or the key itself.
		return lookup.get(key);
	}

	public Iterator getKeys() {
		return lookup.keySet().iterator();
	}
}
