/*
 * Application subclass that, at process start, copies the app's manifest meta-data into GdInit's
 * static fields and then hands the Application to the channel's appCreate. The order matters:
 * channelName and channelVer must be set before GdChannel is first touched, because GdChannel
 * builds its target class name from them once, when the class is initialized. If there is no
 * meta-data at all, the process exits.
 */
package com.soldetix.init;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.soldetix.init.oaid.ImeiOaidProviderHelper;
import com.soldetix.init.utils.CrashCatchHandler;

import java.util.Arrays;

public class GdApplication extends Application {
    public void onCreate() {
    	Log.e("gdsdk","onCreate start1");
        super.onCreate();
        Log.e("gdsdk","onCreate start2");

        CrashCatchHandler.getInstance().init(this);

        Bundle applicationMetaData = GdInit.getApplicationMataData(this);
        if(applicationMetaData!=null){
            //必填参数
            GdInit.topGameId = applicationMetaData.getInt("topGameId");
            // Bundle.getInt returns 0 for a missing key, so 0 is read as absent. The code only
            // logs it and carries on with 0 rather than stopping; the same holds for gameId and
            // channelId.
            if(GdInit.topGameId==0){
                Log.e("gdsdk","缺少必要参数, 在application中添加<meta-data android:name=\"topGameId\" android:value=\"xxx\" />！");
            }

            GdInit.gameId = applicationMetaData.getInt("gameId");
            if(GdInit.gameId==0){
                Log.e("gdsdk","缺少必要参数, 在application中添加<meta-data android:name=\"gameId\" android:value=\"xxx\" />！");
            }

            GdInit.channelId = applicationMetaData.getInt("channelId");
            if(GdInit.channelId==0){
                Log.e("gdsdk","缺少必要参数, 在application中添加<meta-data android:name=\"channelId\" android:value=\"xxx\" />！");
            }

            GdInit.channelName = applicationMetaData.getString("channelName");
            // getString gives null for a missing key. A missing channelName is only logged and
            // startup continues.
            if(GdInit.channelName==null){
                Log.e("gdsdk","缺少必要参数, 在application中添加<meta-data android:name=\"channelName\" android:value=\"xxx\" />！");
            }

            // Must be assigned before the oaid block below, which reads "my_oaid_data" from it.
            GdInit.sharedPreferences = getSharedPreferences("GD_LOGINFO",Context.MODE_PRIVATE);

            //非必填参数
            GdInit.channelVer = applicationMetaData.getString("channelVer","");
            GdInit.mainActivity = applicationMetaData.getString("mainActivity","");
            GdInit.oaidVer = applicationMetaData.getString("msaOaidVer","");
            GdInit.mainRun = applicationMetaData.getString("mainRun","release");
            GdInit.isPrivacy = applicationMetaData.getBoolean("isShowPrivacy",true);
            // When userAgreementUrl or privacyUrl is absent, the field keeps the value GdInit
            // already holds, so that initial value acts as the default.
            GdInit.privacyUseragreement = applicationMetaData.getString("userAgreementUrl",GdInit.privacyUseragreement);
            GdInit.privacyPrivacypolicy = applicationMetaData.getString("privacyUrl",GdInit.privacyPrivacypolicy);
            GdInit.showPrivacyList = applicationMetaData.getString("privacyList","存储权限：实现账号、图片的缓存和使用，图片的保存和分享；@@@@设备信息：读取设备唯一标识用于保护账号安全和福利发放；");
            GdInit.thirdSdkList = applicationMetaData.getString("thirdSdkList","");
            GdInit.isWriteLogToFile = applicationMetaData.getBoolean("isWriteLogToFile",false);

            //更新sdk地址
            GdInit.infoBean.setSdkUrl(this);

            //android 10及以上初始化oaid
            if(Build.VERSION.SDK_INT>Build.VERSION_CODES.P){
                // Above P means API 29 (Android 10) and up. A stored oaid is reused, and the
                // provider is only asked when none is cached.
                GdInit.oaid = GdInit.sharedPreferences.getString("my_oaid_data", "");
                if(TextUtils.isEmpty(GdInit.oaid)){
                    ImeiOaidProviderHelper.getOaid(this);
                }
            }
            // Runs last so the channel sees every field set above. If nothing has touched
            // GdChannel before this point, this call is also what fixes its class name.
            GdChannel.appCreate(this);
        }else {
            Log.e("gdsdk","缺少<meta-data>参数, 请参考对接文档!");
            // Ends the process at once, so GdChannel.appCreate is never reached in this case.
            System.exit(0);
        }
    }

    //cp调用设置权限
    public static void setPermission(String[] permissions){
        GdInit.addPermissionList = permissions;
        if(permissions!=null){
            Log.i("gdsdk","【cp call GdApplication.setPermission method, permissions:"+ Arrays.toString(permissions) +"】");
        }
    }
}
