package com.yahoo.mobile.client.android.ecauction.core;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.yahoo.mobile.client.android.ecauction.core";
  public static final String BUILD_TYPE = "release";
  public static final boolean ENABLE_FT_MODE = false;
  public static final String AUCTION_PUBLIC_API_PP_ENDPOINT = "https://pp.auction.example";
  public static final String AUCTION_PUBLIC_API_PROD_ENDPOINT = "https://auction.example";
  public static final String AUCTION_PUBLIC_API_BETA_ENDPOINT = "https://beta.auction.example]";
  public static final boolean ENABLE_TELEMETRY_ANR = false;
  public static final String MBOX_ENVIRONMENT = "production";
  public static final String PRELOAD_VENDOR = "";
}
