/*
 * Read-only holder of the three login strings; with no setters, it only returns what was filled
 * in.
 */
package com.meltara.speech.voicereadsdk.bean.resp;

/**
 * The login answer: the token requests carry, the user and the track id.
 */
public class LoginResult {

    private String token;
    private String userId;
    private String trackId;

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getTrackId() {
        return trackId;
    }
}
