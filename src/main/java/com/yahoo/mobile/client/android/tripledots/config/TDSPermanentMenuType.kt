/*
 * Marks whether a permanent menu item is a header or a content entry.
 */
package com.yahoo.mobile.client.android.tripledots.config

enum class TDSPermanentMenuType {
    Header, Content
}
