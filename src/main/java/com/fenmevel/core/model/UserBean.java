/*
 * Builds the logged-in user from a JSON reply and keeps its ID, name, token and sign. YLManager
 * turns the ID, name and sign into a YLToken.
 */
package com.fenmevel.core.model;

import org.json.JSONObject;

public class UserBean {

    private final String uid;
    private final String username;
    private final String token;
    private final String sign;
    private int isauth;
    private Auth auth;

    public UserBean(JSONObject data) {
        // optString and optInt never throw on missing keys: an absent field becomes an empty
        // string or 0.
        uid = data.optString("uid");
        username = data.optString("username");
        token = data.optString("token");
        sign = data.optString("sign");
        isauth = data.optInt("isauth");
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }

    public String getSign() {
        return sign;
    }

    public void setIsauth(int isauth) {
        this.isauth = isauth;
    }

    /**
     * auth stays null until setAuth is called; the constructor never fills it.
     */
    public void setAuth(Auth auth) {
        this.auth = auth;
    }

    public static class Auth {

        private String realname;
        private String card;

        public void setRealname(String realname) {
            this.realname = realname;
        }

        public void setCard(String card) {
            this.card = card;
        }
    }
}
