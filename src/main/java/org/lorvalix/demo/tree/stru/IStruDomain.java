/*
 * Domain contract with a single operation that saves a Stru record.
 */
package org.lorvalix.demo.tree.stru;

public interface IStruDomain {
	void save(Stru record);
}
