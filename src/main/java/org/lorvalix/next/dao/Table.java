package org.lorvalix.next.dao;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 这个注解用来修饰数据实体类
 * 
 *
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Table {
	/**
	 * 与数据实体类相关联的db中的表的表名
	 * @return 表名
	 */
	String tableName();
	
	/**
	 * 与数据实体类相关联的db中的表的主键字段，可以是1个到多个
	 * @return 一个到多个字段
	 */
	String[] keyFields() default {"id"};
	
	/**
	 * db中sequence的名字
	 * @return 数据库中的SEQUENCE的数组
	 */
	String[] keyGenerators() default {""};
	
	/**
	 * 与数据实体类相关联的db中的表的外键字段
	 * @return 外键字段, 没有外键时为"", 默认为""
	 */
	String foreignKey() default "";
	
	/**
	 * 与其他表的关联关系
	 * @return 关联关系, 默认为""
	 */
	String relations() default "";
}
