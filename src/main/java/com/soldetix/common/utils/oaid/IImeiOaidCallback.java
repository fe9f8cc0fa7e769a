/*
 * Receives either the OAID result map or a failure message.
 */
package com.soldetix.common.utils.oaid;

import java.util.HashMap;

public interface IImeiOaidCallback {
    public void onSucceed(String msg, HashMap<String, String> datas);
    public void onfaild(String msg);
}
