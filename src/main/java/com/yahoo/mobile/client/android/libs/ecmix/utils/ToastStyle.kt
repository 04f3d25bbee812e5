/*
 * Enumerates the visual styles of a toast, each with a fixed integer code.
 */
package com.yahoo.mobile.client.android.libs.ecmix.utils

enum class ToastStyle(val value: Int) {
    Attention(1),
    Success(2),
    FeatureCue(3),
    Warning(4),
    Info(5)
}
