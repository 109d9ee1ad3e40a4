/*
 * Declares a main entry point that performs no statements when run.
 */
package org.lorvalix.next.utils.excelxml;

public class Test {

	public static void main(String[] args) {
	}

}
