/*
 * Declares an annotation kept at run time whose values TransactionFactory turns into a
 * TransactionTemplate: the data source whose manager is used, the read-only flag, timeout,
 * isolation level, propagation name and a switch for uncommitted reads.
 */
package org.lorvalix.sca.transaction;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * <p>
 *         在方法级描述一个事务注解，其中各参数功能如下：
 *         <ul>
 *         <li>readyOnly：默认false，表示该事务是否只是只读操作</li>
 *         <li>timeout：默认-1，<=0表示使用默认的设置，>0表示设置超时时间</li>
 *         <li>isolation：默认-1，表示事务隔离级别，<=0表示不指定隔离级别</li>
 *         <li>propagation：默认空，表示不设置传播行为；可省略PROPAGATION_前缀（如REQUIRES_NEW、REQUIRED等）</li>
 *         <li>dataSource：默认dataSource，对应配置文件中的数据源名称</li>
 *         <li>allowUncommittedRead：默认false，设置为true且未指定isolation时，按数据库类型将隔离级别设置为read_uncommitted或read committed</li>
 *         </ul>
 * </p>
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Trans {

	public boolean readyOnly() default false;

	public int timeout() default -1;

	/**
	 * Any value above zero is applied as is, and allowUncommittedRead is then ignored.
	 */
	public int isolation() default -1;

	public String propagation()  default "";

	public String dataSource()  default "dataSource";
	
	public boolean allowUncommittedRead() default false;
	

}
