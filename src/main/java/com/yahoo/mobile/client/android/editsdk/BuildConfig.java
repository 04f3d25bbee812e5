package com.yahoo.mobile.client.android.editsdk;

public final class BuildConfig {
}
