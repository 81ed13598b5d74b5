package com.xh.response.libcommon.manager;

import com.xh.xhcore.common.base.XhBaseApplication;
import com.xuehai.provider.core.db.CPVDUserData;
import com.xuehai.provider.core.dto.CPVDUser;

/**
 * The platform user signed in on the device. Read on every call, so a sign-in or sign-out is seen
 * at once.
 */
public class LibUserManager {
    private static final LibUserManager INSTANCE = new LibUserManager();

    private LibUserManager() {
    }

    public static LibUserManager get() {
        return INSTANCE;
    }

    /** The platform user, or null when no one is signed in. */
    public CPVDUser getCpvdUser() {
        return CPVDUserData.getUser(XhBaseApplication.getXhBaseApplication());
    }

    /** The signed-in user's id, or null. */
    public Long getUserId() {
        CPVDUser user = getCpvdUser();
        return user == null ? null : user.getUserId();
    }

    /** The student the app is about; on the student's own device that is the signed-in user. */
    public Long getChildUserId() {
        return getUserId();
    }
}
