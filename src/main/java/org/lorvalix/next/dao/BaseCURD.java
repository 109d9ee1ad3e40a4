/*
 * Generic data-access contract for an entity type T: single and batch insert, update, save and
 * delete, lookup by id, and whole-table listing. Queries come in three result shapes, a paged Page
 * from a RowSelection and parameter map, an unpaged List, and a DataSet from a ParameterSet. Each
 * shape also has variants named for running with or without prepared statements.
 */
package org.lorvalix.next.dao;

import java.util.List;
import java.util.Map;

import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.persistent.util.Page;
import org.lorvalix.persistent.util.RowSelection;

public interface BaseCURD<T> {

    T insert(T entity);
    
    void batchInsert(List<T> entity);
    
    T update(T entity);
    T updateWithFile(T entity);
    void batchUpdate(List<T> entity);
    void batchUpdateWithFile(List<T> entity);
    void save(List<T> entity);
    T get(Object id);
    List getAll();
    int delete(Object id);
    
    void batchDelete(Object[] id);

    Page query(RowSelection rowSelection, Map parameterMap);

    Page queryWithPreparedStatement(RowSelection rowSelection, Map parameterMap);

    Page queryWithoutPreparedStatement(RowSelection rowSelection, Map parameterMap);

    List queryNoPage(Map parameterMap);
    
    List queryNoPageWithPreparedStatement(Map parameterMap);

    List queryNoPageWithoutPreparedStatement(Map parameterMap);

    DataSet query(ParameterSet ps);

    DataSet queryWithPreparedStatement(ParameterSet ps);

    DataSet queryWithoutPreparedStatement(ParameterSet ps);
    
}
