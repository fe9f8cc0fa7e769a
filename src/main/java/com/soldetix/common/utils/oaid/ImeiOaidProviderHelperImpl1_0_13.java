/*
 * Same reflective OAID flow as the com.bun.miitmdid provider, but the listener and supplier
 * interfaces are looked up under com.bun.supplier, while MdidSdkHelper and JLibrary stay under
 * com.bun.miitmdid.core. The constructor calls init, which loads those classes and calls
 * JLibrary.InitEntry. getImeiOaid calls InitSdk through getDeviceIds with a proxy listener, and
 * the proxy's handler delivers the OAID or a failure. The isValid flag controls whether a request
 * reaches the library at all.
 */
package com.soldetix.common.utils.oaid;

import android.content.Context;
import android.text.TextUtils;

import com.soldetix.common.utils.GdCommonLogger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;

public class ImeiOaidProviderHelperImpl1_0_13 implements IImeiOaidProvider {

    /**
     * Single result map shared across requests; onSucceed always receives this same object, keyed
     * only by OAID_KEY.
     */
    HashMap<String, String> mDatas = new HashMap<String, String>();

    /**
     * Becomes true only in init. Reflection errors anywhere clear it, after which getImeiOaid
     * fails immediately.
     */
    boolean isValid = false;

    public ImeiOaidProviderHelperImpl1_0_13(Context context) {
        init(context);
    }

    @Override
    public void getImeiOaid(Context context, IImeiOaidCallback callback) {
        if (isValid) {
            int resCode = getDeviceIds(context, callback);
            GdCommonLogger.e(getClass().getName() + " :返回的状态码为：" + resCode);
            // When getDeviceIds itself failed it returns 0, which is outside this set, so the
            // caller sees one failure, not two.
            if (resCode == 1008615 || resCode == 1008613 || resCode == 1008612 || resCode == 1008611) {
                callback.onfaild(getClass().getName() + "获取oaid失败;返回code报错" + resCode);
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
            // Resolving each class here turns an absent or mismatched library into an init failure
            // instead of a later request error.
            Class.forName("com.bun.supplier.IIdentifierListener");
            Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            Class.forName("com.bun.supplier.IdSupplier");
            Class<?> jLibrary = Class.forName("com.bun.miitmdid.core.JLibrary");
            Method initEntryMethod = jLibrary.getMethod("InitEntry", Context.class);
            // InitEntry is static, hence the null receiver, and it runs before any InitSdk call
            // can happen.
            initEntryMethod.invoke(null, context);
            flag = true;
            isValid = true;
            GdCommonLogger.e(getClass().getName()+" :库初始化成功");
        } catch (Throwable e) {
            flag = false;
            isValid = false;
            GdCommonLogger.e(getClass().getName()+" :库初始化报错失败");
            return flag;
        }
        return flag;
    }

    public int getDeviceIds(Context context, IImeiOaidCallback callback) {
        int code = 0;
        try {
            Class<?> mdidSdkHelperClass = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            Class<?> iIdentifierListenerClass = Class.forName("com.bun.supplier.IIdentifierListener");
            Method initSdkMethod = mdidSdkHelperClass.getMethod("InitSdk", Context.class, boolean.class,
                    iIdentifierListenerClass);
            IIdentifierListenerHandler handler = new IIdentifierListenerHandler(callback);
            Object iIdentifierListenerProxy = Proxy.newProxyInstance(
                    ImeiOaidProviderHelperImpl1_0_13.class.getClassLoader(),
                    new Class[]{iIdentifierListenerClass},
                    handler
            );
            // The unboxed Integer from InitSdk is the status code that getImeiOaid compares
            // against its failure codes.
            code =  (Integer) initSdkMethod.invoke(null, context, true, iIdentifierListenerProxy);
        } catch (Throwable e) {
            isValid = false;
            callback.onfaild(getClass().getName()+ "获取oaid失败;反射调用getDeviceIds报错");
        }
        return code;
    }

    /**
     * Invoked for every call on the listener proxy. args[1] must be the supplier and args[0] is
     * only logged. Messages name this inner class, because getClass() refers to the handler.
     */
    class IIdentifierListenerHandler implements InvocationHandler {
        private final IImeiOaidCallback mCallback;

        public IIdentifierListenerHandler(IImeiOaidCallback callback) {
            mCallback = callback;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            try {
                Class supplier = Class.forName("com.bun.supplier.IdSupplier");
                Method getOAIDMethod = supplier.getMethod("getOAID");
                if (args[1] == null) {
                    if (mCallback != null) {
                        mCallback.onfaild(getClass().getName()+ " :获取oaid失败，idSupplier为空");
                    }
                    return null;
                }
                String oaId = (String) getOAIDMethod.invoke(args[1]);
                GdCommonLogger.e(method.getName()  +"1_0_13反射调用的获取结果是..."+ args[0] + " oaid:"+ oaId);
                // The default value goes in before the check, so an empty OAID never leaves a
                // stale value from an earlier call in the map.
                mDatas.put(ImeiOaidProviderHelperImpl1_0_13.OAID_KEY, DEFAULT_VALUE);
                if (!TextUtils.isEmpty(oaId)) {
                    mDatas.put(ImeiOaidProviderHelperImpl1_0_13.OAID_KEY, oaId);
                    this.mCallback.onSucceed(this.getClass().getName()+" :获取oaid成功", mDatas);
                }else{
                    this.mCallback.onfaild(getClass().getName() + " :获取oaid失败，oaid为空" );
                }

            } catch (Throwable e) {
                // Marking the provider unusable here stops all further lookups until init runs
                // again.
                isValid = false;
                this.mCallback.onfaild(getClass().getName()+ " 获取oaid失败动态代理函数报错");
            }
            return null;
        }


    }

}
