/*
 * DAO for Stru entities. Its main method seeds demo users through UserDao using a built-in fixed
 * list.
 */
package org.lorvalix.demo.tree.stru;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.demo.user.User;
import org.lorvalix.demo.user.UserDao;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.dao.EntityDao;

/**
 * 自管理数指组织维护页面演示功能DAO类。
 */
public class StruDao extends EntityDao<Stru> {
    /**
     * Shared logger for the seeding code.
     */
    static final Log log = LogFactory.getLog(StruDao.class);

    /**
     * 获取实体class
     */
    protected Class getEntityClass() {
        return Stru.class;
    }

    /**
     * Standalone seeder: it gets UserDao from DaoFactory and inserts each test user in turn.
     */
    public static void main(String[] args) {
        UserDao userDao = (UserDao) DaoFactory.getDao(UserDao.class);
        List<User> list = getUserTestData();

        for (User user : list) {
            // Each insert has its own try, so a failing user, such as an existing id, is logged
            // and the rest are still inserted.
            try {
                userDao.insert(user);
            }
            catch (Throwable e) {
                log.error(e);
            }
        }
    }

    /**
     * Builds eight users, all with the same password and account status.
     */
    private static List<User> getUserTestData() {
        // 30 is only the initial capacity; eight entries are added.
        List<User> list = new ArrayList<User>(30);

        // The first four users are system administrators, with isSys "1" and departments S001 to
        // S004.
        User userTmp = new User();
        userTmp.setUserId("sysadmin_1");
        userTmp.setUserName("集团系统管理员");
        userTmp.setPassword("123456");
        userTmp.setIsSys("1");
        userTmp.setDepartmentId("S001");
        userTmp.setAccountStatus("11");
        list.add(userTmp);
        userTmp = new User();
        userTmp.setUserId("sysadmin_2");
        userTmp.setUserName("人件系统管理员");
        userTmp.setPassword("123456");
        userTmp.setIsSys("1");
        userTmp.setDepartmentId("S002");
        userTmp.setAccountStatus("11");
        list.add(userTmp);
        userTmp = new User();
        userTmp.setUserId("sysadmin_3");
        userTmp.setUserName("软件系统管理员");
        userTmp.setPassword("123456");
        userTmp.setIsSys("1");
        userTmp.setDepartmentId("S003");
        userTmp.setAccountStatus("11");
        list.add(userTmp);
        userTmp = new User();
        userTmp.setUserId("sysadmin_4");
        userTmp.setUserName("硬件系统管理员");
        userTmp.setPassword("123456");
        userTmp.setIsSys("1");
        userTmp.setDepartmentId("S004");
        userTmp.setAccountStatus("11");
        list.add(userTmp);

        // The remaining four are ordinary users, with isSys "0", in departments S021, S021, S031
        // and S033.
        userTmp = new User();
        userTmp.setUserId("xiaoli");
        userTmp.setUserName("小李");
        userTmp.setPassword("123456");
        userTmp.setIsSys("0");
        userTmp.setDepartmentId("S021");
        userTmp.setAccountStatus("11");
        list.add(userTmp);

        userTmp = new User();
        userTmp.setUserId("jia");
        userTmp.setUserName("甲");
        userTmp.setPassword("123456");
        userTmp.setIsSys("0");
        userTmp.setDepartmentId("S021");
        userTmp.setAccountStatus("11");
        list.add(userTmp);

        userTmp = new User();
        userTmp.setUserId("bsp");
        userTmp.setUserName("bsp");
        userTmp.setPassword("123456");
        userTmp.setIsSys("0");
        userTmp.setDepartmentId("S031");
        userTmp.setAccountStatus("11");
        list.add(userTmp);

        userTmp = new User();
        userTmp.setUserId("yingxiao");
        userTmp.setUserName("yingxiao");
        userTmp.setPassword("123456");
        userTmp.setIsSys("0");
        userTmp.setDepartmentId("S033");
        userTmp.setAccountStatus("11");
        list.add(userTmp);
        return list;
    }
}
