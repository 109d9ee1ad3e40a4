/*
 * DAO for Student entities. It adds single insert and update helpers and a batch save that sorts
 * rows by their state flag into adds, updates and deletes.
 */
package org.lorvalix.demo.student;

import java.util.ArrayList;
import java.util.List;

import org.lorvalix.next.dao.EntityDao;

public class StudentDao extends EntityDao<Student> implements StudentInterface {
	/**
	 * Calls afterPropertiesSet during construction, so an instance made with new is set up without
	 * outside wiring.
	 */
	public StudentDao() throws Exception{
		afterPropertiesSet();
	}
    /**
     * 获取Student实体class
     */
    public Class getEntityClass() {
        return org.lorvalix.demo.student.Student.class;
    }
    
    public Student insertUser(Student student){
		// The id is the current time in milliseconds plus the calling thread's id.
		student.setId(new Long(System.currentTimeMillis() + Thread.currentThread().getId()));
    	this.insert(student);
    	return student;
    }

    public Student updateUser(Student student){
    	this.update(student);
    	return student;
    }
    public void saveAll(List<Student> resultList)
	{
		List<Student> add = new ArrayList<Student>();
		List<Student> update = new ArrayList<Student>();
		List<Long> delete = new ArrayList<Long>();
		for (int i=0;i<resultList.size();i++) {
			Student student=resultList.get(i);
			// States 1, 2 and 3 mean new, delete and modify; a row with any other state is
			// skipped.
			switch(student.getState()) {
				case 1: //新增
					// Math.random()*90000+10000 lies in [10000, 100000), and the cast truncates
					// it, so new ids fall in 10000..99999.
					student.setId((long)(Math.random()*90000+10000));
					add.add(student);
					break;
				case 2: //删除
					delete.add(student.getId());
					break;
				case 3: //修改
					update.add(student);
					break;
			}
		}
		// Adds are saved first, then updates, then deletes; an empty group makes no call.
		if(add.size()>0){
			save(add);
		}
		if(update.size()>0){
			batchUpdate(update);
		}
		if(delete.size()>0){
			Long[] idlist = new Long[delete.size()];
			batchDelete(delete.toArray(idlist));
		}
	}
	   /**
     * 主方法，用于调用EntityDao.initDao方法，初始化BaseDao对象
     * @param args
     * @throws Exception
     */
    public static void main(String[] args) throws Exception {
        StudentDao dao = new StudentDao();
        dao.initDao();
    }

}
