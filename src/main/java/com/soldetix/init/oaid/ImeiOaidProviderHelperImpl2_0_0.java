/*
 * Reads the device OAID through the com.bun.miitmdid SDK entirely by reflection, so this class
 * loads and runs even when that SDK is absent. init probes for five SDK classes and sets isValid.
 * getImeiOaid reads a certificate from the app's assets, passes it to InitCert, then calls InitSdk
 * with a dynamic proxy of IIdentifierListener whose handler stores the OAID in mDatas and reports
 * to the callback. The InitSdk return code decides the rest: 1008616 starts a background
 * certificate download and a second attempt, and four other codes are reported as failures at
 * once. isValid and isCertInit carry state between calls and are changed by reflection failures
 * and certificate retries.
 */
package com.soldetix.init.oaid;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.soldetix.common.utils.oaid.IImeiOaidCallback;
import com.soldetix.init.utils.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public final class ImeiOaidProviderHelperImpl2_0_0 implements IImeiOaidProvider {

    /**
     * Cleared in init and filled by the listener handler; callbacks receive this same map object,
     * which after a success maps OAID_KEY to the OAID.
     */
    HashMap<String, String> mDatas = new HashMap<String, String>();
    /**
     * Set true only by init when all five SDK classes resolve; any reflection failure in
     * getDeviceIds or in the listener handler sets it false, and getImeiOaid then fails at once
     * until init runs again.
     */
    boolean isValid = false;
    /**
     * Records that InitCert has returned true; init does not reset it, only the 1008616 branch of
     * getImeiOaid does.
     */
    private boolean isCertInit = false;
    // the system property gd.oaidCertUrl points it elsewhere (a server on this machine)
    private final String PEM_BASE_URL = System.getProperty("gd.oaidCertUrl", "https://sdk-host.example/sdk/oaid_cert/");

    public ImeiOaidProviderHelperImpl2_0_0(Context context) {
        init(context);
    }

    /**
     * Class.forName throws for a missing class; catching Throwable means linkage errors also just
     * mark the provider unusable instead of propagating. Returns the new isValid.
     */
    @Override
    public boolean init(Context context) {
        try {
            mDatas.clear();
            Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
            Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            Class.forName("com.bun.miitmdid.interfaces.IdSupplier");
            Class.forName("com.bun.miitmdid.pojo.IdSupplierImpl");
            Class.forName("com.bun.miitmdid.core.InfoCode");

            isValid = true;
            LogUtil.i(getClass().getName() + "当前版本可用");
        } catch (Throwable e) {
            LogUtil.i(getClass().getName() + "当前版本不可用:" + e.toString());
            isValid = false;
        }
        return isValid;
    }

    @Override
    public void getImeiOaid(final Context context, final IImeiOaidCallback callback) {
        if (!isValid) {
            callback.onfaild(getClass().getName() + " :接口不可用，获取失败");
            return;
        }
        // The asset name is the package name plus .cert.pem, e.g. com.example.app.cert.pem;
        // loadPemFromAssetFile returns an empty string when the asset cannot be opened.
        int code = getDeviceIds(context, callback, loadPemFromAssetFile(context, context.getPackageName() + ".cert.pem"));
        LogUtil.i(getClass().getName() + " :返回的状态码为：" + code);
        // Only 1008616 leads to a retry: the certificate is downloaded from the server, handed to
        // InitCert and InitSdk is called again with it; a failure code then is reported. For the
        // codes not listed, this method reports nothing and leaves the outcome to the listener proxy.
        if (code == 1008616) {
            // Reset so that getDeviceIds calls InitCert again with the downloaded pem instead of
            // skipping it.
            isCertInit = false;
            final String url = PEM_BASE_URL + context.getPackageName() + ".cert.pem";
            // The Handler binds to the calling thread's Looper, so the retry in handleMessage runs
            // on this thread after the download thread posts its message.
            loadPemFromServerFile(url, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    String pem = (String) msg.obj;
                    LogUtil.i("cert not init or check not pass, load pem from server file:" + url + ", response:" + pem);
                    int retryCode = getDeviceIds(context, callback, pem);
                    // Unlike the first attempt, 1008616 here is reported as a failure, so the
                    // certificate is downloaded at most once per getImeiOaid call.
                    if (retryCode == 1008616 || retryCode == 1008615 || retryCode == 1008613 || retryCode == 1008612 || retryCode == 1008611) {
                        callback.onfaild(ImeiOaidProviderHelperImpl2_0_0.class.getName() + "获取oaid失败;返回code报错" + retryCode);
                    }
                }
            });
        } else if (code == 1008615 || code == 1008613 || code == 1008612 || code == 1008611) {
            callback.onfaild(getClass().getName() + "获取oaid失败;返回code报错" + code);
        }
    }

    /**
     * Returns the InitSdk code, or 0 when any reflective call throws; in that case the callback
     * has already been told, and 0 matches none of the codes getImeiOaid acts on.
     */
    private int getDeviceIds(Context context, IImeiOaidCallback callback, String pem) {
        Log.i("AAA", "getDeviceIds");
        int code = 0;
        try {
            Class<?> helperClass = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            Class<?> listenerClass = Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
            // InitCert is called until it returns true once. After that this step is skipped until a
            // certificate error resets isCertInit for the downloaded pem.
            if (!isCertInit) {
                Method initCert = helperClass.getMethod("InitCert", Context.class, String.class);
                isCertInit = (Boolean) initCert.invoke(null, context, pem);
                if (!isCertInit) {
                    LogUtil.i("getDeviceIds: cert init failed");
                }
            }

            Method initSdk = helperClass.getMethod("InitSdk", Context.class, boolean.class, listenerClass);
            // A new proxy is made on each call, and its handler captures this call's callback.
            InvocationHandler listenerHandler = new IIdentifierListenerHandler(callback);
            Object listenerProxy = Proxy.newProxyInstance(ImeiOaidProviderHelperImpl2_0_0.class.getClassLoader(), new Class[]{listenerClass}, listenerHandler);
            code = (Integer) initSdk.invoke(null, context, true, listenerProxy);
        } catch (Throwable e) {
            isValid = false;
            callback.onfaild(getClass().getName() + "获取oaid失败;反射调用getDeviceIds报错");
        }
        return code;
    }

    @Override
    public boolean isValid() {
        return isValid;
    }

    /**
     * Every method invoked on the proxy lands in invoke, which reads args[0] as an IdSupplier,
     * calls its getOAID reflectively and returns null for every call.
     */
    class IIdentifierListenerHandler implements InvocationHandler {
        private final IImeiOaidCallback mCallback;

        public IIdentifierListenerHandler(IImeiOaidCallback callback) {
            this.mCallback = callback;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            try {
                Class<?> supplierClass = Class.forName("com.bun.miitmdid.interfaces.IdSupplier");
                Method getOaid = supplierClass.getMethod("getOAID");
                // A null supplier ends the call with a failure and leaves mDatas untouched.
                if (args[0] == null) {
                    if (mCallback != null) {
                        mCallback.onfaild(getClass().getName() + " :获取oaid失败，idSupplier为空");
                    }
                    return null;
                }

                String oaidValue = (String) getOaid.invoke(args[0]);
                LogUtil.i(getClass().getName() + "反射调用的获取结果是..." + args[0] + " oaid: " + oaidValue);
                // OAID_KEY is first set to DEFAULT_VALUE, so after an empty OAID the map holds the
                // default rather than an OAID from an earlier call.
                mDatas.put(OAID_KEY, DEFAULT_VALUE);
                if (!TextUtils.isEmpty(oaidValue)) {
                    mDatas.put(OAID_KEY, oaidValue);
                    mCallback.onSucceed(getClass().getName() + " :获取oaid成功", mDatas);
                } else {
                    mCallback.onfaild(getClass().getName() + " :获取oaid失败，oaid为空");
                }
            } catch (Throwable e) {
                // This inner class writes the enclosing isValid, so an error here also disables
                // the provider for later getImeiOaid calls.
                isValid = false;
                mCallback.onfaild(getClass().getName() + " 获取oaid失败动态代理函数报错");
            }
            return null;
        }
    }

    /**
     * Reads the asset line by line and joins the lines with '\n', so CRLF endings become LF and
     * non-empty content always ends with a newline; an IOException yields an empty string after
     * the stream is closed.
     */
    public static String loadPemFromAssetFile(Context context, String filename) {
        InputStream in = null;
        try {
            in = context.getAssets().open(filename);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            StringBuilder builder = new StringBuilder();
            for (String line = null; (line = reader.readLine()) != null; ) {
                builder.append(line).append('\n');
            }

            return builder.toString();
        } catch (IOException e) {
            LogUtil.e("loadPemFromAssetFile failed");
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return "";
    }

    /**
     * Downloads on a new thread and posts the joined lines to handler as msg.obj; an error after
     * some lines were read still sends that partial text.
     */
    private static void loadPemFromServerFile(final String urlStr, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuffer sb = new StringBuffer();

                BufferedReader buffer = null;

                try {
                    URL url = new URL(urlStr);//创建URL对象

                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();//生成HttpURLConnection对象

                    InputStream is = conn.getInputStream();
                    buffer = new BufferedReader(new InputStreamReader(is));
                    String line;
                    while ((line = buffer.readLine()) != null) {
                        sb.append(line).append('\n')
                        ;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        buffer.close();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }

                // Only obj is set; what stays 0, which handleMessage above never checks.
                Message msg = new Message();
                msg.obj = sb.toString();
                handler.sendMessage(msg);
            }
        }).start();

    }
}
