/*
 * Gives a builder-style entry point: the init block runs with a fresh builder as receiver, then
 * build returns the resulting callback.
 */
@file:JvmName("ECSuperViewHolderStateCallbackBuilderKt")

package com.yahoo.mobile.client.android.libs.ecmix.utils

import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderStateCallback

fun buildViewHolderStateCallback(
    init: ECSuperViewHolderStateCallbackBuilder.() -> Unit
): ViewHolderStateCallback = ECSuperViewHolderStateCallbackBuilder().apply(init).build()
