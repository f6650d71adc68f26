package com.u8.sdk.verify;

/**
 * Stand-in for the U8 channel SDK's sign-in token: a plain holder.
 */
public class UToken {

    private final int userID;
    private final String username;
    private final String timestamp;

    public UToken(int userID, String username, String timestamp) {
        this.userID = userID;
        this.username = username;
        this.timestamp = timestamp;
    }

    /**
     * Fixed at true in this stub; in the U8 SDK it reflects whether the server verified the
     * sign-in.
     */
    public boolean isSuc() {
        return true;
    }

    public int getUserID() {
        return userID;
    }

    public String getSdkUserID() {
        return String.valueOf(userID);
    }

    public String getUsername() {
        return username;
    }

    public String getSdkUsername() {
        return username;
    }

    public String getToken() {
        return username + "-" + timestamp;
    }

    public int getChannelID() {
        return 0;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
