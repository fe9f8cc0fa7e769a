/*
 * Contract for OAID providers: init prepares the library, and getImeiOaid reports the OAID under
 * OAID_KEY through a callback.
 */
package com.soldetix.common.utils.oaid;

import android.content.Context;

public interface IImeiOaidProvider {
    public String OAID_KEY = "oaid";
    public String DEFAULT_VALUE = "0000000000000";
    public boolean init(Context context);
    public void getImeiOaid(Context context, IImeiOaidCallback callback);
}
