/*
 * Holds the Mi configuration read once from application metadata, plus per-session state. The
 * login listener and account are set during Init.gameLogin, and the push register id is set by
 * Init.onLoginSucc. Init keeps its single instance in a static field.
 */
package com.soldetix.init.xiaomi;

import android.content.Context;
import android.os.Bundle;

import com.soldetix.init.GdInit;
import com.soldetix.init.utils.LoginCallbackListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

class MiParams {

  private String mi_appid;
  private String mi_appkey;

  private boolean isSupportPush;//是否支持推送配置

  private boolean isSupportAd;//是否支持 广告配置 (true是支持，false，是不支持)

  private MiAccountInfo accountInfo;
  private LoginCallbackListener loginCallbackListener;

  private String registerId;

  protected MiParams(Context context) {
    Bundle bundle = GdInit.getApplicationMataData(context);
    // Each id keeps only the piece after the first "_": "x_12345" gives "12345", and "x_1_2" gives
    // "1". A missing key throws NullPointerException, and a value with no "_" throws
    // ArrayIndexOutOfBoundsException.
    mi_appid = bundle.getString("miGameAppId").split("_")[1];
    mi_appkey = bundle.getString("miGameAppKey").split("_")[1];
      // Both flags default to false when their metadata keys are absent.
      isSupportPush = bundle.getBoolean("isSupportPush", false);
      isSupportAd = bundle.getBoolean("isSupportAd", false);
  }

  public LoginCallbackListener getLoginCallbackListener() {
    return loginCallbackListener;
  }

  public void setLoginCallbackListener(LoginCallbackListener loginCallbackListener) {
    this.loginCallbackListener = loginCallbackListener;
  }

  public String getMi_appid() {
    return mi_appid;
  }

  public void setMi_appid(String mi_appid) {
    this.mi_appid = mi_appid;
  }

  public String getMi_appkey() {
    return mi_appkey;
  }

  public void setMi_appkey(String mi_appkey) {
    this.mi_appkey = mi_appkey;
  }

  public MiAccountInfo getAccountInfo() {
    return accountInfo;
  }

  public void setAccountInfo(MiAccountInfo accountInfo) {
    this.accountInfo = accountInfo;
  }

  public String getRegisterId() {
    return registerId;
  }

  public void setRegisterId(String registerId) {
    this.registerId = registerId;
  }

  public boolean isSupportPush() {
    return isSupportPush;
  }

  public void setSupportPush(boolean supportPush) {
    isSupportPush = supportPush;
  }

    public boolean isSupportAd() {
        return isSupportAd;
    }

    public void setSupportAd(boolean supportAd) {
        isSupportAd = supportAd;
    }

    @Override
  public String toString() {
    return "MiParams{" +
      "mi_appid='" + mi_appid + '\'' +
      ", mi_appkey='" + mi_appkey + '\'' +
      ", isSupportPush=" + isSupportPush +
        ", isSupportAd=" + isSupportAd +
      '}';
  }
}
