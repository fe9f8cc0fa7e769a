// Stand-in for the Xiaomi game-center SDK's pay listener: plain, only what this repo's code calls.
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {

    void finishPayProcess(int code);
}
