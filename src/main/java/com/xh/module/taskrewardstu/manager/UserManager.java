/*
 * Gives one lazily created, process-wide access point to the current user, which is read from
 * LibUserManager on every call and never cached. Every accessor goes through getUser, so a missing
 * user is logged and answered from a default-constructed CPVDUser instead of null.
 */
package com.xh.module.taskrewardstu.manager;

import android.util.Log;

import com.xh.response.libcommon.manager.LibUserManager;
import com.xuehai.provider.core.dto.CPVDUser;

public class UserManager {
    private static UserManager instance;
    /**
     * Returned whenever no user is available, so all such calls share this one object.
     */
    private CPVDUser defUser = new CPVDUser();

    private UserManager() {
    }

    /**
     * Checks twice so that only the first callers, racing to create the instance, take the lock.
     */
    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    public void onGetUserInfoFailed() {
        Log.e("UserManager", "onGetUserInfoFailed");
    }

    public CPVDUser getUser() {
        CPVDUser user = LibUserManager.get().getCpvdUser();
        if (user == null) {
            Log.e("user", "user == null");
            onGetUserInfoFailed();
            // fall back to an empty user so callers never see null
            return defUser;
        }
        return user;
    }

    public boolean isLogin() {
        CPVDUser user = getUser();
        // Only a status of exactly 1 counts as logged in.
        return (user.getLoginStatus() == 1);
    }

    public long getLongUserId(){
        CPVDUser user = getUser();
        return user.getUserId();
    }

    public int getSchoolId() {
        CPVDUser cpvdUser = getUser();
        return cpvdUser.getSchoolId();
    }

    public String getSchoolName() {
        CPVDUser user = getUser();
        return user.getSchoolName();
    }

    public String getUserName() {
        CPVDUser user = getUser();
        return user.getUsername();
    }
}
