/*
 * Immutable login result handed to the game; only this package can build one, through YLManager.
 * Code 0 carries the user's ID, name and sign, while any other code carries a message and null
 * user fields.
 */
package com.fenmevel.core;

public class YLToken {

    private final int code;
    private final String msg;
    private final String userID;
    private final String username;
    private final String sign;

    YLToken(int code, String msg, String userID, String username, String sign) {
        this.code = code;
        this.msg = msg;
        this.userID = userID;
        this.username = username;
        this.sign = sign;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getUserID() {
        return userID;
    }

    public String getUsername() {
        return username;
    }

    public String getSign() {
        return sign;
    }

    @Override
    public String toString() {
        return "YLToken" + SDKConnectorImpl.fields(this);
    }
}
