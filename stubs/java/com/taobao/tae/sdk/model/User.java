/*
 * Stand-in for the Taobao TAE SDK (not served by Maven Central): the signed-in Taobao user.
 */
package com.taobao.tae.sdk.model;

public class User {
    public final String id;
    public final String nick;
    public final String avatarUrl;

    public User(String id, String nick, String avatarUrl) {
        this.id = id;
        this.nick = nick;
        this.avatarUrl = avatarUrl;
    }
}
