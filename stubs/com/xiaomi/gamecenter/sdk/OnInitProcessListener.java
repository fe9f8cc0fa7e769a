// Stand-in for the Xiaomi game-center SDK's init listener: plain, only what this repo's code calls.
package com.xiaomi.gamecenter.sdk;

import java.util.List;

public interface OnInitProcessListener {

    void finishInitProcess(List<String> messages, int code);

    void onMiSplashEnd();
}
