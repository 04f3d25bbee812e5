/*
 * Wraps Parcelable reads from Intent and Bundle so callers use the class-taking getters on Android
 * 13 (TIRAMISU) and later and the deprecated untyped getters before it. The reified T supplies the
 * class in both cases.
 */
package com.yahoo.mobile.client.android.monocle.util

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable

/**
 * Returns null when the key is absent, as both underlying getters do.
 */
inline fun <reified T : Parcelable> Intent.parcelableArrayList(key: String): ArrayList<T>? =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getParcelableArrayListExtra(key, T::class.java)
    } else {
        // Before TIRAMISU the element type comes only from T and is not checked against the stored
        // values.
        @Suppress("DEPRECATION")
        getParcelableArrayListExtra(key)
    }

inline fun <reified T : Parcelable> Bundle.parcelableArrayList(key: String): ArrayList<T>? =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getParcelableArrayList(key, T::class.java)
    } else {
        @Suppress("DEPRECATION")
        getParcelableArrayList(key)
    }

inline fun <reified T : Parcelable> Bundle.parcelable(key: String): T? =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getParcelable(key, T::class.java)
    } else {
        @Suppress("DEPRECATION")
        getParcelable(key)
    }

inline fun <reified T : Parcelable> Intent.parcelable(key: String): T? =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getParcelableExtra(key, T::class.java)
    } else {
        @Suppress("DEPRECATION")
        getParcelableExtra(key)
    }

/**
 * A transparent function to allow any value to be used for exhaustive when check.
 */
val <T> T.exhaustive: T
    get() = this
