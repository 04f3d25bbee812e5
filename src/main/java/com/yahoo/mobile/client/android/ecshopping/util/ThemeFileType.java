package com.yahoo.mobile.client.android.ecshopping.util;

/**
 * Two theme image kinds: cover background and cover foreground.
 */
public enum ThemeFileType {
  COVER_BACKGROUND_IMAGE,
  COVER_FOREGROUND_IMAGE
}
