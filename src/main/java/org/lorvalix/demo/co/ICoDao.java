/*
 * DAO contract for order headers that adds a list-based save to the generic CRUD operations.
 */
package org.lorvalix.demo.co;

import java.util.List;

import org.lorvalix.next.dao.BaseCURD;

public interface ICoDao extends BaseCURD<Co> {
	public void save(List<Co> list);
}
