/*
 * Stand-in for the Taobao TAE SDK (not served by Maven Central): the sign-in session, with its user or none.
 */
package com.taobao.tae.sdk.model;

public class Session {
    private final User user;

    public Session(User user) {
        this.user = user;
    }

    public boolean isLogin() {
        return user != null;
    }

    public String getUserId() {
        return user != null ? user.id : null;
    }

    public User getUser() {
        return user;
    }
}
