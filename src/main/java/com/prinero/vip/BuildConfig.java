package com.prinero.vip;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.prinero.vip";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String OAK = "YOUR_OAK_HERE";
    public static final String UTSVersion = "32363933353833";
    public static final int VERSION_CODE = 10031;
    public static final String VERSION_NAME = "1.0.31";
}
