/*
 * Immutable user id and session, built by LoginAnswer from the login answer and handed to the
 * game's onLogin.
 */
package com.q1.sdk.callback;

public class Q1UserInfo {

    private final int userId;
    private final String session;

    public Q1UserInfo(int userId, String session) {
        this.userId = userId;
        this.session = session;
    }

    public int getUserId() {
        return userId;
    }

    public String getSession() {
        return session;
    }
}
