/*
 * Order domain contract for saving, querying and deleting orders and their lines; only saveCoLine
 * and save carry the @Trans annotation.
 */
package org.lorvalix.demo.co;

import java.util.List;

import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.sca.transaction.Trans;

public interface ICoDomain {

	public void saveCo(List<Co> coList);
	@Trans
	public void saveCoLine(List<CoLine> coLineList);
	public DataSet queryCo(ParameterSet ps);
	public DataSet queryCoLine(ParameterSet ps);
	@Trans
	public void save(Co co, List<CoLine> coLineList);
	public void delete(List<String> coIds);
}
