package com.yahoo.mobile.client.android.tripledots;

/**
 * Build constants of the chat library module, in the form of a generated BuildConfig.
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.yahoo.mobile.client.android.tripledots";
  public static final String BUILD_TYPE = "release";
}
