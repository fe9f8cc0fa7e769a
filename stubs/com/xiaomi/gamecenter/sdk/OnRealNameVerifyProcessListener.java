// Stand-in for the Xiaomi game-center SDK's real-name check listener: plain, only what this repo's code calls.
package com.xiaomi.gamecenter.sdk;

public interface OnRealNameVerifyProcessListener {

    void onSuccess();

    void onFailure();

    void closeProgress();
}
