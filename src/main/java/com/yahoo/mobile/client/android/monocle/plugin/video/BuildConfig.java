package com.yahoo.mobile.client.android.monocle.plugin.video;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  @Deprecated
  public static final String APPLICATION_ID = "com.yahoo.mobile.client.android.monocle.plugin.video";
  public static final String LIBRARY_PACKAGE_NAME = "com.yahoo.mobile.client.android.monocle.plugin.video";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "1.0.0";
  public static final String TARGET = "release";
}
