/*
 * Batch row source: rows 0 to getRowNum()-1, each an Object array in placeholder order.
 */
package org.lorvalix.persistent.jdbc.core;

public interface BatchUpdateData {
	int getRowNum();
	public Object[] getRow(int row);
}
