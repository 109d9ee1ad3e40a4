/*
 * Fact data access contract: the BaseCURD operations plus a batch save of a Fact list.
 */
package org.lorvalix.demo.fact;

import java.util.List;

import org.lorvalix.next.dao.BaseCURD;

public interface IFactDao extends BaseCURD<Fact> {

	public abstract void save(List<Fact> list);
	

}
