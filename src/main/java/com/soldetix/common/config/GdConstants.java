package com.soldetix.common.config;

public class GdConstants {

    //base url, the system property gd.baseUrl points it elsewhere (a stand-in backend on this machine)
    public static final String baseUrl = System.getProperty("gd.baseUrl", "https://data.sdk.example/");

    //init
    public static final String initUrl = baseUrl + "init";
    //check login
    public static final String checkLoginUrl = baseUrl + "checklogin";
    //place order
    public static final String placeOrderUrl = baseUrl + "order";
    //game log
    public static final String gameLogUrl = baseUrl + "gamelog";

    public static final int TIME_OUT = 5000;

    public static final String SDK_VERSION = "v1.0.2";
}
