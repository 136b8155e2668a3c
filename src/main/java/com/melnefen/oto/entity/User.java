/*
 * Holds a user's ID, name, school and telephone as strings, each with a getter and setter.
 */
package com.melnefen.oto.entity;

/**
 * 用户所对应的信息
 */

public class User {
    private String userId;
    private String userName;
    private String userSchool;
    private String userTelephone;

    /**
     * Leaves all four fields null until set.
     */
    public User() {
    }

    /**
     * Sets fields in the parameter order id, name, school, telephone; since all are strings,
     * swapped arguments compile and store values in the wrong fields.
     */
    public User(String userId, String userName, String userSchool, String userTelephone) {
        this.userId = userId;
        this.userName = userName;
        this.userSchool = userSchool;
        this.userTelephone = userTelephone;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserSchool(String userSchool) {
        this.userSchool = userSchool;
    }

    public void setUserTelephone(String userTelephone) {
        this.userTelephone = userTelephone;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserSchool() {
        return userSchool;
    }

    public String getUserTelephone() {
        return userTelephone;
    }
}
