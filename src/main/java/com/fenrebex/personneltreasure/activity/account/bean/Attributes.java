/*
 * Plain holder for two strings, avatar and nickName, each read and written through its own getter
 * and setter, with no checks or defaults.
 */
package com.fenrebex.personneltreasure.activity.account.bean;

/**
 * Extra attributes of the signed-in account.
 */
public class Attributes {

    private String avatar;
    private String nickName;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
