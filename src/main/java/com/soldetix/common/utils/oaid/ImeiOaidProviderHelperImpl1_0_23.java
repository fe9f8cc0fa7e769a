/*
 * Reflective OAID lookup using interfaces under com.bun.miitmdid.interfaces. Unlike the other
 * providers, init only checks that the classes load and calls no entry method. getImeiOaid hands a
 * proxy listener to MdidSdkHelper.InitSdk through the private getDeviceIds, and the proxy's
 * handler reports the OAID or a failure through the callback. Shared state is the result map and
 * the isValid flag, which any reflection error clears.
 */
package com.soldetix.common.utils.oaid;

import android.content.Context;
import android.text.TextUtils;

import com.soldetix.common.utils.GdCommonLogger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;

public class ImeiOaidProviderHelperImpl1_0_23 implements IImeiOaidProvider {

    /**
     * Same map instance for every request and every onSucceed call; only OAID_KEY is written into
     * it.
     */
    HashMap<String, String> mDatas = new HashMap<String, String>();

    /**
     * Set by init from whether the classes could be loaded, and cleared by any later reflection
     * failure.
     */
    boolean isValid = false;

    public ImeiOaidProviderHelperImpl1_0_23(Context context) {
        init(context);
    }

    @Override
    public boolean init(Context context) {
        // Only class loading is tested here, so success means the types exist, not that InitSdk
        // will succeed.
        try {
            mDatas.clear();
            Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
            Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            Class.forName("com.bun.miitmdid.interfaces.IdSupplier");
            isValid = true;
            GdCommonLogger.e(getClass().getName() + "当前版本可用");
        } catch (Throwable e) {
            GdCommonLogger.e(getClass().getName() + "当前版本不可用");
            isValid = false;
        }
        return isValid;
    }

    @Override
    public void getImeiOaid(Context context, IImeiOaidCallback callback) {
        if (isValid) {
            int resCode = getDeviceIds(context, callback);
            GdCommonLogger.e(getClass().getName() + " :返回的状态码为：" + resCode);
            // A 0 returned after a failure inside getDeviceIds is not among these codes, so that
            // path reports a single failure.
            if (resCode == 1008615 || resCode == 1008613 || resCode == 1008612 || resCode == 1008611) {
                callback.onfaild(getClass().getName() + "获取oaid失败;返回code报错"+ resCode);
            }
        }else{
            callback.onfaild(getClass().getName()+ " :接口不可用，获取失败");
            return;
        }
    }


    private int getDeviceIds(Context context, IImeiOaidCallback callback) {
        int code = 0;
        try {
            Class<?> mdidSdkHelperClass = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            Class<?> iIdentifierListenerClass = Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
            Method initSdkMethod = mdidSdkHelperClass.getMethod("InitSdk", Context.class, boolean.class,
                    iIdentifierListenerClass);

            IIdentifierListenerHandler handler = new IIdentifierListenerHandler(callback);
            Object iIdentifierListenerProxy = Proxy.newProxyInstance(
                    ImeiOaidProviderHelperImpl1_0_23.class.getClassLoader(),
                    new Class[]{iIdentifierListenerClass},
                    handler
            );

            // InitSdk's returned Integer is unboxed into the status code that getImeiOaid
            // inspects.
            code = (Integer) initSdkMethod.invoke(null, context, true, iIdentifierListenerProxy);
        } catch (Throwable e) {
            isValid = false;
            callback.onfaild(getClass().getName()+ "获取oaid失败;反射调用getDeviceIds报错");
        }
        return code;
    }

    /**
     * Handles any method called on the listener proxy. It reads the OAID from args[1] and only
     * logs args[0]. Its messages carry the handler's class name, even when used through the
     * subclass.
     */
    class IIdentifierListenerHandler implements InvocationHandler {
        private final IImeiOaidCallback mCallback;

        public IIdentifierListenerHandler(IImeiOaidCallback callback) {
            mCallback = callback;
        }
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            try {
                Class supplier = Class.forName("com.bun.miitmdid.interfaces.IdSupplier");
                Method getOAIDMethod = supplier.getMethod("getOAID");
                if (args[1] == null) {
                    if (mCallback != null) {
                        mCallback.onfaild(getClass().getName() + " :获取oaid失败，idSupplier为空" );
                    }

                    return null;
                }
                String oaId = (String) getOAIDMethod.invoke(args[1]);
                GdCommonLogger.e(getClass().getName() + "反射调用的获取结果是..."+ args[0] + " oaid: " + oaId);
                // The default is written before the emptiness check, so a blank OAID replaces
                // whatever an earlier call left in the shared map.
                mDatas.put(ImeiOaidProviderHelperImpl1_0_23.OAID_KEY, DEFAULT_VALUE);
                if (!TextUtils.isEmpty(oaId)) {
                    mDatas.put(ImeiOaidProviderHelperImpl1_0_23.OAID_KEY, oaId);
                    this.mCallback.onSucceed(getClass().getName() + " :获取oaid成功", mDatas);
                }else{
                    this.mCallback.onfaild(getClass().getName() + " :获取oaid失败，oaid为空" );
                }

            } catch (Throwable e) {
                // Clearing the outer flag makes subsequent getImeiOaid calls fail straight away.
                isValid = false;
                this.mCallback.onfaild(getClass().getName()+ " 获取oaid失败动态代理函数报错");
            }
            return null;
        }

    }

}
