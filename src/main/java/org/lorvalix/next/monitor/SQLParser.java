/*
 * Contract for turning one SQL statement into its operation kind, its main target table and, for
 * queries, the tables it reads from.
 */
package org.lorvalix.next.monitor;

import java.io.Reader;

public interface SQLParser {		//语句分析器接口，用于对数据库访问语句进行分析提取信息
	public static enum OPERATOR{SELECT, INSERT, DELETE, UPDATE, OTHER}; //定义语句所代表的操作类型
	public static interface ParsedSQL{	//分析之后的语句所包含的信息，记录该条sql语句最主要的执行操作和主表表名，如果为查询操作，需要记录操作所访问的表名
		public OPERATOR getOperation();	//返回操作
		public String getTable();		//返回主要表名，即操作所更新的表或插入的表
		public String[] getFromTable();	//返回from表名，查询语句的时候用到
	}
	public ParsedSQL parse(Reader reader);	//分析sql
}
