/*
 * Row predicate: DataSet.filterBy keeps only the records for which accept returns true.
 */
package org.lorvalix.next.data;

/**
 * 判断一个记录是否接受
 */
public interface RecordFilter
{
	boolean accept(Record record);
}
