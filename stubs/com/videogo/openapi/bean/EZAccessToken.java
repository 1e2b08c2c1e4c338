package com.videogo.openapi.bean;

/**
 * Stand-in for the EZVIZ open SDK: the account's access token and when it expires (epoch ms).
 */
public class EZAccessToken {
    private final String mAccessToken;
    private final long mExpire;

    public EZAccessToken(String accessToken, long expire) {
        mAccessToken = accessToken;
        mExpire = expire;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public long getExpire() {
        return mExpire;
    }
}
