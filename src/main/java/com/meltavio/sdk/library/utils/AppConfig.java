package com.meltavio.sdk.library.utils;

public class AppConfig {
    /**
     * The pay site. It points at this machine; set it to the pay server's address.
     */
    public static String PAY_SITE = "http://localhost:8080/";

    /**
     * The pay page that SdkHandler.gamePay opens with the order as query parameters.
     */
    public static String PAY_URL = PAY_SITE + "pay";

    public static int sdkMode = 0;

    public static boolean payStarted = false;
}
