/*
 * Keeps a private 1000 millisecond splash screen display duration constant.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

public final class ECSplashActivityKt {
    private static final long SPLASH_SHOW_DURATION = 1000L;
}
