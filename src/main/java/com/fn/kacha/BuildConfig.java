package com.fn.kacha;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.fn.kacha";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "xiaomi_M0012";
  public static final int VERSION_CODE = 4;
  public static final String VERSION_NAME = "2.0.0";
  // Fields from product flavor: xiaomi_M0012
  public static final String CHANNEL = "M0012";
}
