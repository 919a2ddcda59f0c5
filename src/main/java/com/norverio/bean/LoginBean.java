/*
 * Holds the server's answer to login and registration calls: success and message say whether the
 * call worked, and the other fields describe the account. The fields have no setters, so they are
 * only filled from outside this class.
 */
package com.norverio.bean;

/**
 * Answer of user_login, user_loginForThirdParty and user_addUser.
 */
public class LoginBean {
    private boolean success;
    private String message;
    private String username;
    private String yh_id;
    private String login_id;
    private boolean giveright;
    private String account;

    /**
     * Screens.register returns this bean, and AccountJobsTest.registered fails the test unless
     * this is true.
     */
    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public String getUsername() {
        return username;
    }

    public String getYh_id() {
        return yh_id;
    }

    public String getLogin_id() {
        return login_id;
    }

    public boolean isGiveright() {
        return giveright;
    }

    public String getAccount() {
        return account;
    }
}
