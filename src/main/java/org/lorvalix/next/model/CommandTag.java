/*
 * Marker tag with no behavior beyond the BodyTagSupport defaults.
 */
package org.lorvalix.next.model;

import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * 此类用于控制命令，它仅仅起到一个标识作用
 */
public class CommandTag extends BodyTagSupport {
	private static final long serialVersionUID = -6386637391865484205L;
}
