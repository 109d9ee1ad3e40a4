/*
 * Contract for the Student DAO: the generic CURD operations plus single insert, single update and
 * batch save by row state.
 */
package org.lorvalix.demo.student;

import java.util.List;

import org.lorvalix.next.dao.BaseCURD;

public interface StudentInterface extends BaseCURD<Student> {
	public Student insertUser(Student student);
	public Student updateUser(Student student);
	public void saveAll(List<Student> resultList);
}
