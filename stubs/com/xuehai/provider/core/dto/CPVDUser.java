/*
 * Stand-in for the platform launcher's user record (com.xuehai.provider.core.dto.CPVDUser): the
 * signed-in user as the launcher's user provider hands it over. loginStatus 1 means logged in;
 * environment 1 = production, 2 = test, 3 = development, 4 = pre-release.
 */
package com.xuehai.provider.core.dto;

public class CPVDUser {
    private int loginStatus;
    private int environment;
    private long userId;
    private int userType;
    private String username;
    private String realName;
    private int schoolId;
    private String schoolName;
    private String accessToken;

    public CPVDUser() {
    }

    public int getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(int loginStatus) {
        this.loginStatus = loginStatus;
    }

    public int getEnvironment() {
        return environment;
    }

    public void setEnvironment(int environment) {
        this.environment = environment;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getUserType() {
        return userType;
    }

    public String getUsername() {
        return username;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
