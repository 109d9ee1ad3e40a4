/*
 * Single-method contract that answers whether a permission code passes, returning a boolean.
 */
package org.lorvalix.next.web;

public interface ACLProvider {
	public boolean check(String permCode);
}
