/*
 * Fetches the device OAID by reflection against classes under com.bun.miitmdid. The constructor
 * runs init, which loads the needed classes, calls JLibrary.InitEntry and sets isValid.
 * getImeiOaid then calls getDeviceIds, which wraps a handler in a dynamic proxy for the listener
 * interface and passes it to MdidSdkHelper.InitSdk. The handler reads the OAID from the supplier
 * object and answers the callback. Any reflection failure clears isValid, so later requests fail
 * at once.
 */
package com.soldetix.common.utils.oaid;

import android.content.Context;
import android.text.TextUtils;

import com.soldetix.common.utils.GdCommonLogger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;

public class ImeiOaidProviderHelperImpl1_0_10 implements IImeiOaidProvider {

    /**
     * Reused by every request and passed to onSucceed as the same instance; it only ever holds
     * OAID_KEY.
     */
    HashMap<String, String> mDatas = new HashMap<String, String>();

    /**
     * Set true only by a successful init, and set false by failures in init, getDeviceIds or the
     * handler.
     */
    boolean isValid = false;

    public ImeiOaidProviderHelperImpl1_0_10(Context context) {
        init(context);
    }

    @Override
    public void getImeiOaid(Context context, IImeiOaidCallback callback) {
        if (isValid) {
            int resCode = getDeviceIds(context, callback);
            GdCommonLogger.e(getClass().getName() +":返回的状态码为："+ resCode);
            // getDeviceIds returns 0 after its own failure. Since 0 is not in this list, that
            // failure is reported only once.
            if (resCode == 1008615 || resCode == 1008613 || resCode == 1008612 || resCode == 1008611) {
                callback.onfaild(getClass().getName()+ "获取oaid失败;返回code报错"+resCode);
            }
        }else{
            callback.onfaild(getClass().getName()+ " :接口不可用，获取失败");
            return;
        }
    }

    @Override
    public boolean init(Context context) {
        boolean flag = false;
        try {
            mDatas.clear();
            // Loading these classes up front sends a missing library into the catch during
            // construction rather than at request time.
            Class.forName("com.bun.miitmdid.core.IIdentifierListener");
            Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            Class.forName("com.bun.miitmdid.supplier.IdSupplier");
            Class<?> jLibrary = Class.forName("com.bun.miitmdid.core.JLibrary");
            Method initEntryMethod = jLibrary.getMethod("InitEntry", Context.class);
            initEntryMethod.invoke(null, context);
            flag = true;
            isValid = true;
            GdCommonLogger.e(getClass().getName()+" :库初始化成功");
        } catch (Throwable e) {
            flag = false;
            GdCommonLogger.e(getClass().getName()+" :库初始化报错失败");
            isValid = false;
            return flag;
        }
        return flag;
    }

    public int getDeviceIds(Context context, IImeiOaidCallback callback) {
        int code = 0;
        try {
            Class<?> mdidSdkHelperClass = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            Class<?> iIdentifierListenerClass = Class.forName("com.bun.miitmdid.core.IIdentifierListener");
            Method initSdkMethod = mdidSdkHelperClass.getMethod("InitSdk", Context.class, boolean.class,
                    iIdentifierListenerClass);

            IIdentifierListenerHandler handler = new IIdentifierListenerHandler(callback);
            Object iIdentifierListenerProxy = Proxy.newProxyInstance(
                    ImeiOaidProviderHelperImpl1_0_10.class.getClassLoader(),
                    new Class[]{iIdentifierListenerClass},
                    handler
            );

            // The int that InitSdk returns becomes the status code that getImeiOaid checks.
            code =  (Integer) initSdkMethod.invoke(null, context, true, iIdentifierListenerProxy);
        } catch (Throwable e) {
            isValid = false;
            callback.onfaild(getClass().getName()+ "获取oaid失败;反射调用getDeviceIds报错");
        }
        return code;
    }

    /**
     * Runs for whatever method is invoked on the listener proxy. It expects args[1] to be the
     * supplier and only logs args[0]. Because it is an inner class, getClass() in its messages
     * names the handler, not the provider.
     */
    class IIdentifierListenerHandler implements InvocationHandler {
        private final IImeiOaidCallback mCallback;

        public IIdentifierListenerHandler(IImeiOaidCallback callback) {
            mCallback = callback;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            try {
                Class supplier = Class.forName("com.bun.miitmdid.supplier.IdSupplier");
                Method getOAIDMethod = supplier.getMethod("getOAID");
                if (args[1] == null) {
                    if (mCallback != null) {
                        mCallback.onfaild(getClass().getName() + " :获取oaid失败，idSupplier为空");
                    }
                    return null;
                }
                String oaId = (String) getOAIDMethod.invoke(args[1]);
                GdCommonLogger.e(method.getName()  +"1_0_10反射调用的获取结果是..."+ args[0] + " :oaid"+ oaId);

                // Writing the default first means an empty result overwrites any OAID left in the
                // shared map by an earlier request.
                mDatas.put(ImeiOaidProviderHelperImpl1_0_10.OAID_KEY, DEFAULT_VALUE);
                if (!TextUtils.isEmpty(oaId)) {
                    mDatas.put(ImeiOaidProviderHelperImpl1_0_10.OAID_KEY, oaId);
                    this.mCallback.onSucceed(getClass().getName() + " :获取oaid成功", mDatas);
                }else{
                    this.mCallback.onfaild(getClass().getName() + " :获取oaid失败，oaid为空" );
                }
            } catch (Throwable e) {
                // Clearing the outer flag makes every later getImeiOaid call fail without touching
                // the library.
                isValid = false;
                this.mCallback.onfaild(getClass().getName()+ " 获取oaid失败动态代理函数报错");
            }
            return null;
        }

    }
}
