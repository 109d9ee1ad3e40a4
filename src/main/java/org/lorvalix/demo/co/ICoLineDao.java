/*
 * DAO contract for order lines that adds a list-based save and a delete of all lines for several
 * order ids.
 */
package org.lorvalix.demo.co;

import java.util.List;

import org.lorvalix.next.dao.BaseCURD;

public interface ICoLineDao extends BaseCURD<CoLine> {
	public void save(List<CoLine> list);
	public void batchDeleteByCo(String[] coIds);
}
