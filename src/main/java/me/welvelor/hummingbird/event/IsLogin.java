/*
 * An immutable event holding one account name, fixed at construction and possibly null.
 */
package me.welvelor.hummingbird.event;

/**
 * 重置密码成功后发出，带上账号以便登录页填入。
 */
public class IsLogin {

    private String userName;

    public IsLogin(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }
}
