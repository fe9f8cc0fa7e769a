// Stand-in for the Xiaomi game-center SDK's MiAccountInfo: plain, the account a login answers.
package com.xiaomi.gamecenter.sdk.entry;

public class MiAccountInfo {

    private final String uid;
    private final String sessionId;

    /**
     * Made by the MiCommplatform stand-in.
     */
    public MiAccountInfo(String uid, String sessionId) {
        this.uid = uid;
        this.sessionId = sessionId;
    }

    public String getUid() {
        return uid;
    }

    public String getSessionId() {
        return sessionId;
    }
}
