package com.ralvenor.huanling;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.kewx.jswf";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "huanlingxiuxianzhuan672";
  public static final int VERSION_CODE = 93;
  public static final String VERSION_NAME = "1.0.93";
}
