/*
 * Contract for ad items: optional product filter id and full-span flag.
 */
package com.yahoo.mobile.client.android.monocle.model

interface NativeAd {
    val filterProductId: String?
    val isFullSpan: Boolean
}
