package me.welvelor.hummingbird;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.hekr.AntKit";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "replace";
  public static final int VERSION_CODE = 26;
  public static final String VERSION_NAME = "2.4.1";
  // Field from build type: release
  public static final boolean LOG_DEBUG = false;
}
