/*
 * A ResultSetExtractor that also hands back its result as a Page.
 */
package org.lorvalix.persistent.jdbc.core;

import org.lorvalix.persistent.util.Page;

public interface PageReader extends ResultSetExtractor{
	/**
	 * 结果集
	 * @return
	 */
	public Page getPage();

}
