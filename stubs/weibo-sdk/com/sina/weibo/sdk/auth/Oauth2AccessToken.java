// Stand-in for the Sina Weibo SDK 4.x com.sina.weibo.sdk.auth.Oauth2AccessToken: a sign-in token.
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
    private String token;

    public String getToken() {
        return token;
    }
}
