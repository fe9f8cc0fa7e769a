// Stand-in for the Xiaomi game-center SDK's exit listener (the SDK's own spelling): plain, only what this repo's code calls.
package com.xiaomi.gamecenter.sdk;

public interface OnExitListner {

    void onExit(int code);
}
