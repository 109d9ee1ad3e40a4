/*
 * A reference holding a mutable list of member references, which callers fill through the returned
 * list.
 */
package org.lorvalix.sca.impl;

import java.util.ArrayList;
import java.util.List;

import org.lorvalix.sca.api.Reference;

/**
 * 指向多个目标的引用，每个目标是一个成员引用
 */
public class ReferenceSet extends ReferenceImpl {

	private List<Reference> references = new ArrayList<Reference>();

	public List<Reference> getReferences() {
		return references;
	}
}
