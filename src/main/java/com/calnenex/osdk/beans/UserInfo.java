/*
 * Holds one user's login data; the constructor and clear both leave it in the same cleared state
 * of empty strings and zero.
 */
package com.calnenex.osdk.beans;

public class UserInfo {
    public long loginTime;
    public String password;
    public String token;
    public String userId;
    public String userName;
    public String userState;

    public UserInfo() {
        this.userName = "";
        this.password = "";
        this.token = "";
        this.userId = "";
        this.userState = "";
    }

    /**
     * Identity rests on userName alone: the other object must be a UserInfo with a non-empty
     * userName equal to this one's, so an instance with an empty name equals nothing, itself
     * included.
     */
    @Override
    public boolean equals(Object obj) {
        boolean equal = false;
        if (obj == null) {
            return equal;
        }
        if (obj instanceof UserInfo) {
            UserInfo userInfo = (UserInfo) obj;
            if ((userInfo.userName != null && !userInfo.userName.equals("")) && userInfo.userName.equals(this.userName)) {
                equal = true;
            }
        }
        return equal;
    }

    /**
     * Copies all six fields from a source that must be non-null; the string references are shared.
     */
    public void copy(UserInfo userInfo) {
        this.userName = userInfo.userName;
        this.password = userInfo.password;
        this.token = userInfo.token;
        this.userId = userInfo.userId;
        this.userState = userInfo.userState;
        this.loginTime = userInfo.loginTime;
    }

    public void clear() {
        this.userName = "";
        this.password = "";
        this.token = "";
        this.userId = "";
        this.userState = "";
        this.loginTime = 0;
    }

    /**
     * Emptiness is judged by userName only; token and userId are not checked.
     */
    public boolean isEmpty() {
        return this.userName.equals("");
    }
}
