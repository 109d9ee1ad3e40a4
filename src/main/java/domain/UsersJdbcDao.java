/*
 * Loads one PUB_USERS row by user id and maps its columns onto a User. initDao builds a
 * UsersDetail query over the DAO's data source. get delegates to that query's load, which binds
 * the id to the single placeholder, and mapRow passes each row to getUserForIp. The finder field
 * holds the only shared state, so initDao must run before get.
 */
package domain;

import data.User;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import javax.sql.DataSource;

import org.lorvalix.next.dao.EntityDao;
import org.lorvalix.persistent.jdbc.core.SqlParameter;
import org.lorvalix.persistent.jdbc.object.MappingSqlQuery;

/**
 * 用户信息的JDBC实现
 * 
 */
public class UsersJdbcDao extends EntityDao implements
        IUserDao {

    /**
     * Every column listed here is read by name in getUserForIp. A column the mapper reads but this
     * list omits makes the lookup fail with an SQLException.
     */
    private static String PUB_USERS_DETAIL = "SELECT USER_ID,EXTERNAL_USER,USER_NAME ,"
            + "PASSWORD,ACCOUNT_STATUS,SECURITY_LEVEL,MAX_SESSIONS,IS_SYS ,IS_CPUBLIC , "
            + "CREATE_TIME , LOCK_TIME,EXPIRED_TIME ,PSWD_UPT_TIME , PSWD_TIME,CORPORATION_ID, "
            + "DEPARTMENT_ID , EMPLOYEE_ID , E_MAIL ,MSN ,QQ ,MOBILE ,CHAR_1,CHAR_2 , "
            + "NUM_1 , NUM_2, PERMISSION_STRU_ID,ISUSEIPPOLICY,IPPOLICY FROM PUB_USERS WHERE USER_ID=?";

    /**
     * Stays null until initDao assigns it, and get dereferences it without a check.
     */
    private UsersDetail finder = null;

    /**
     * Copies the current row into a new User, so the cursor must already sit on a row. Under JDBC
     * rules a NULL in SECURITY_LEVEL or MAX_SESSIONS reads as 0, and a NULL in NUM_1 or NUM_2
     * reads as 0.0.
     */
    private static User getUserForIp(ResultSet resultSet) throws SQLException {

        User user = new User();
        user.setUserId(resultSet.getString("USER_ID"));
        user.setExternalUser(resultSet.getString("EXTERNAL_USER"));
        user.setUserName(resultSet.getString("USER_NAME"));
        user.setPassword(resultSet.getString("PASSWORD"));
        user.setAccountStatus(resultSet.getString("ACCOUNT_STATUS"));

        user.setSecurityLevelId(resultSet.getInt("SECURITY_LEVEL"));
        user.setMaxSessions(resultSet.getInt("MAX_SESSIONS"));
        user.setIsSys(resultSet.getString("IS_SYS"));
        user.setIsCpublic(resultSet.getString("IS_CPUBLIC"));
        user.setCreateTime(resultSet.getString("CREATE_TIME"));
        user.setLockTime(resultSet.getString("LOCK_TIME"));
        user.setExpiredTime(resultSet.getString("EXPIRED_TIME"));
        user.setPswdUptTime(resultSet.getString("PSWD_UPT_TIME"));
        user.setPswdTime(resultSet.getString("PSWD_TIME"));

        user.setCorporationId(resultSet.getString("CORPORATION_ID"));
        user.setDepartmentId(resultSet.getString("DEPARTMENT_ID"));
        user.setEmployeeId(resultSet.getString("EMPLOYEE_ID"));
        user.setEMail(resultSet.getString("E_MAIL"));
        user.setMsn(resultSet.getString("MSN"));
        user.setQq(resultSet.getString("QQ"));
        user.setMobile(resultSet.getString("MOBILE"));
        user.setChar1(resultSet.getString("CHAR_1"));
        user.setChar2(resultSet.getString("CHAR_2"));
        user.setNum1(resultSet.getDouble("NUM_1"));
        user.setNum2(resultSet.getDouble("NUM_2"));

        user.setPermissionStruId(resultSet.getString("PERMISSION_STRU_ID"));

        user.setIsUseIPPolicy(resultSet.getString("ISUSEIPPOLICY"));
        user.setIpPolicy(resultSet.getString("IPPOLICY"));

        return user;
    }

    public User get(String userId) {
        return finder.load(userId);
    }

    @Override
    protected void initDao() {
        finder = new UsersDetail(getDataSource());
        finder.compile();
    }

    @Override
    protected Class getEntityClass() {
        return User.class;
    }

    protected static class UsersDetail extends MappingSqlQuery {
        protected UsersDetail(DataSource dataSource) {
            super(dataSource, PUB_USERS_DETAIL);
            // The single VARCHAR parameter matches the one ? in the query, which is the user id.
            declareParameter(new SqlParameter(Types.VARCHAR));
        }

        @Override
        protected Object mapRow(ResultSet resultSet, int rowNum)
                throws SQLException {
            return getUserForIp(resultSet);
        }

        public User load(String userId) {
            // The id is wrapped as the only bound parameter, and the mapped row is cast back to
            // User.
            return (User) findObject(new Object[] { userId });
        }
    }

}
