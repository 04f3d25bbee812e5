/*
 * Declares one private constant tag string and no methods.
 */
package com.yahoo.mobile.client.android.ecshopping.service;

import org.jetbrains.annotations.NotNull;

public final class RemindClickServiceKt {
    @NotNull
    private static final String TAG = "RemindService";
}
