// Stand-in for the device-identifier SDK's InfoCode: plain, the OK code and the error codes this repo's code
// names. The names are descriptive only.
package com.bun.miitmdid.core;

public class InfoCode {

    public static final int INIT_INFO_RESULT_OK = 1008610;
    public static final int INIT_ERROR_MANUFACTURER_NOSUPPORT = 1008611;
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;
    public static final int INIT_ERROR_LOAD_CONFIGFILE = 1008613;
    public static final int INIT_ERROR_SDK_CALL_ERROR = 1008615;
    /** The certificate was not set or did not pass (the 2_0_0 helper then downloads it and retries). */
    public static final int INIT_ERROR_CERT_ERROR = 1008616;
}
