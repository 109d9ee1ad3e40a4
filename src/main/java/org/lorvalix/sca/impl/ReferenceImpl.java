/*
 * Adds a cardinality to the port base for references; it stays null until set.
 */
package org.lorvalix.sca.impl;

import org.lorvalix.sca.api.Reference;

/**
 * 组件对其它服务的引用
 */
public class ReferenceImpl extends AbstractPort implements Reference {

	private Cardinality cardinality;

	public Cardinality getCardinality() {
		return cardinality;
	}

	public void setCardinality(Cardinality cardinality) {
		this.cardinality = cardinality;
	}
}
