package com.u3d.ball2048;

public final class BuildConfig {

    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.kx.luckybirds.gp";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "LuckyBirdsGP";
    public static final int VERSION_CODE = 5;
    public static final String VERSION_NAME = "1.0.3";

    public static final String name = "Release";
}
