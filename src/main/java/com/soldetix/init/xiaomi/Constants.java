package com.soldetix.init.xiaomi;

class Constants {

  // the system property gd.pushTokenUrl points it elsewhere (a stand-in backend on this machine)
  protected static final String SEND_PUSH_TOKEN_URL = System.getProperty("gd.pushTokenUrl", "https://capi.push-backend.example/push/token");

  /**
   * Message codes posted to Init's handler: a finished or a failed Mi login.
   */
  protected static final int MSG_LOGIN_SUCCESS = 30000;
  protected static final int MSG_LOGIN_FAILED = 40000;
}
