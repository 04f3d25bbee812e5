/*
 * Names the URI prefix string that marks a path as a local file.
 */
package com.yahoo.mobile.client.android.libs.auction.ui.photopicker

object Scheme {
    const val FILE_SCHEME = "file://"
}
