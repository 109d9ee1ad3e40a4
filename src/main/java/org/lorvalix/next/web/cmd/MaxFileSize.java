/*
 * Runtime method annotation that records a maximum upload file size as a string, readable by
 * reflection.
 */
package org.lorvalix.next.web.cmd;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @Comment 限制上传文件大小注解
 * 
 */
@Target({ ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface MaxFileSize {
  public String length();
}
