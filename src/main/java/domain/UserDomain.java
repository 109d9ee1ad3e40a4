/*
 * Looks up a user record by an uppercased user name and returns it as a login view, or throws
 * UserNotFoundException when no record matches. getUserInfo fetches the User through a DAO from
 * DaoFactory and copies its fields into a new LoginUserInfo. It then sets the admin flag from the
 * record's system marker.
 */
package domain;

import data.LoginUserInfo;
import data.User;

import exception.UserNotFoundException;

import org.lorvalix.next.dao.DaoFactory;

/**
 * 用户领域类，提供用户信息相应服务
 * 
 */
public class UserDomain {

    /**
     * A DAO is requested from the factory on every call and cast to IUserDao.
     */
    private IUserDao getUserDao() {
         return (IUserDao) DaoFactory.getDao("domain.UsersJdbcDao");    
    }
    
    /**
     * Returns null for a null user, which getUserInfo treats as a missing record. The adminUser
     * flag is not copied here; the caller sets it.
     */
    private LoginUserInfo cloneUser(User user) {    
        if(user == null) return null;
        LoginUserInfo loginUserInfo=new LoginUserInfo();
        loginUserInfo.setUserId(user.getUserId());
        loginUserInfo.setExternalUser(user.getExternalUser());
        loginUserInfo.setUserName(user.getUserName());
        loginUserInfo.setPassword(user.getPassword());
        loginUserInfo.setAccountStatus(user.getAccountStatus());
        
        loginUserInfo.setSecurityLevelId(user.getSecurityLevelId());
        loginUserInfo.setMaxSessions(user.getMaxSessions());
        loginUserInfo.setIsSys(user.getIsSys());
        loginUserInfo.setIsCpublic(user.getIsCpublic());
        loginUserInfo.setCreateTime(user.getCreateTime());
        loginUserInfo.setLockTime(user.getLockTime());
        loginUserInfo.setExpiredTime(user.getExpiredTime());
        loginUserInfo.setPswdUptTime(user.getPswdUptTime());
        loginUserInfo.setPswdTime(user.getPswdTime());
        
        loginUserInfo.setCorporationId(user.getCorporationId());
        loginUserInfo.setDepartmentId(user.getDepartmentId());
        loginUserInfo.setEmployeeId(user.getEmployeeId());
        loginUserInfo.setEMail(user.getEMail());
        loginUserInfo.setMsn(user.getMsn());
        loginUserInfo.setQq(user.getQq());
        loginUserInfo.setMobile(user.getMobile());
        loginUserInfo.setChar1(user.getChar1());
        loginUserInfo.setChar2(user.getChar2());
        loginUserInfo.setNum1(user.getNum1());
        loginUserInfo.setNum2(user.getNum2());
       
        loginUserInfo.setIpPolicy(user.getIpPolicy());
        loginUserInfo.setIsUseIPPolicy(user.getIsUseIPPolicy());
        
        return loginUserInfo;
    }
    

    
    private User getUser(String userId) {
            return getUserDao().get(userId);
    }
    
    /**
     * 获取用户信息
     * @param username 用户名
     */
    public LoginUserInfo getUserInfo(String username){        
        
        // The key is uppercased before lookup, so "admin" and "Admin" both query "ADMIN". A null
        // username fails here.
        String objectUserKey = username.toUpperCase();
        
        User user = getUser(objectUserKey);
        
        LoginUserInfo loginUser = cloneUser(user);

        if(loginUser == null)
        {
            // The exception carries the uppercased key, not the name as given.
            throw new UserNotFoundException(objectUserKey);
        }
        
        // user is non-null here because the clone succeeded.
        loginUser.setAdminUser(isAdminUser(user.getIsSys()));
        
        return loginUser;
        
    }
    
    private boolean isAdminUser(String isSys){
        // Only the exact string "1" means admin. Null, "0" or " 1" all yield false.
        if(isSys != null && isSys.equals("1")) {
            return true;
        } else {
            return false;
        }        
    }
    

    
}
