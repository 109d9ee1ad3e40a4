/*
 * A RowCallbackHandler that also returns what it gathered as a List.
 */
package org.lorvalix.persistent.jdbc.core;

import java.util.List;

/**
 * 可以将连接从ResultSet中获取，如果用户可以知道得到ResultSet分析时间
 *根据执行耗时，协议可以选择临时存储结果，内存或者文件
 */
public interface ResultReader extends RowCallbackHandler{

	List getResults();
}
