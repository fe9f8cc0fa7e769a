/*
 * Reads the device oaid through a version-specific provider and stores it in shared SDK state.
 * getOaid creates the provider once, based on GdInit.oaidVer, checks that it is usable, then
 * requests the identifier asynchronously. The callback saves a usable value to GdInit.oaid and
 * sharedPreferences, and rebuilds the request parameters only if they already exist.
 */
package com.soldetix.init.oaid;

import android.content.Context;
import android.text.TextUtils;

import com.soldetix.common.utils.oaid.IImeiOaidCallback;
import com.soldetix.init.GdInit;
import com.soldetix.init.utils.LogUtil;

import java.util.HashMap;

/**
 * 按 GdInit.oaidVer（meta-data msaOaidVer）选择标识 SDK 版本读取 oaid。
 * 读到的 oaid 写入 GdInit.oaid 和 sharedPreferences（my_oaid_data），请求参数已生成时重新生成。
 */
public class ImeiOaidProviderHelper {

    /**
     * Cached across calls. It is assigned only for a supported version, so an unsupported version
     * is checked and logged again on every call.
     */
    private static IImeiOaidProvider iImeiOaidProvider = null;

    public static void getOaid(final Context context) {
        if (iImeiOaidProvider == null) {
            // Only "2_0_0" is recognised; any other value, including null, returns without
            // creating a provider.
            if ("2_0_0".equals(GdInit.oaidVer)) {
                iImeiOaidProvider = new ImeiOaidProviderHelperImpl2_0_0(context);
            } else {
                LogUtil.e("call ImeiOaidProviderHelper.getOaid method, msaOaidVer未配置或不支持:" + GdInit.oaidVer);
                return;
            }
        }
        if (!iImeiOaidProvider.isValid()) {
            LogUtil.e("call ImeiOaidProviderHelper.getOaid method, 设备标识SDK不可用, msaOaidVer:" + GdInit.oaidVer);
            return;
        }
        iImeiOaidProvider.getImeiOaid(context, new IImeiOaidCallback() {
            @Override
            public void onSucceed(String msg, HashMap<String, String> datas) {
                String oaid = datas == null ? null : datas.get(IImeiOaidProvider.OAID_KEY);
                LogUtil.i("call ImeiOaidProviderHelper.getOaid method, " + msg + ", oaid:" + oaid);
                // An empty result or the provider's DEFAULT_VALUE leaves the previously stored
                // oaid unchanged.
                if (TextUtils.isEmpty(oaid) || IImeiOaidProvider.DEFAULT_VALUE.equals(oaid)) {
                    return;
                }
                GdInit.oaid = oaid;
                if (GdInit.sharedPreferences != null) {
                    GdInit.sharedPreferences.edit().putString("my_oaid_data", oaid).apply();
                }
                // 请求参数已生成时重新生成以带上 oaid；未生成时保持为空，
                // 以便 checkInit / checkLogin 仍能判断出尚未初始化（之后生成时会带上 GdInit.oaid）
                if (!"".equals(GdInit.infoBean.getPostData())) {
                    GdInit.initPostData(context);
                }
            }

            @Override
            public void onfaild(String msg) {
                LogUtil.e("call ImeiOaidProviderHelper.getOaid method, " + msg);
            }
        });
    }
}
