/*
 * Lists reference multiplicities and converts between each one and its text form.
 */
package org.lorvalix.sca.impl;

/**
 * 引用的多重性：0..1、1..1、0..n、1..n
 */
public enum Cardinality {

	ZERO_TO_ONE("0..1"), ONE_TO_ONE("1..1"), ZERO_TO_MANY("0..n"), ONE_TO_MANY("1..n");

	private final String text;

	private Cardinality(String text) {
		this.text = text;
	}

	public static Cardinality parse(String text) {
		for (Cardinality c : values()) {
			// The input is trimmed before comparing, so " 1..n " parses to ONE_TO_MANY; a null
			// input throws NullPointerException at trim.
			if (c.text.equals(text.trim())) {
				return c;
			}
		}
		throw new IllegalArgumentException("Unknown multiplicity: " + text);
	}

	public String toString() {
		return text;
	}
}
