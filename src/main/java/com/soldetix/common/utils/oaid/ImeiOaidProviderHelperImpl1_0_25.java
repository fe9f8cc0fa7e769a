/*
 * Reuses ImeiOaidProviderHelperImpl1_0_23 unchanged; only the outer-class messages show this
 * subclass's name.
 */
package com.soldetix.common.utils.oaid;

import android.content.Context;

public class ImeiOaidProviderHelperImpl1_0_25 extends ImeiOaidProviderHelperImpl1_0_23 {
    public ImeiOaidProviderHelperImpl1_0_25(Context context) {
        super(context);
    }
}
