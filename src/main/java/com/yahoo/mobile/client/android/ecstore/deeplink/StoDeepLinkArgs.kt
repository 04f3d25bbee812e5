package com.yahoo.mobile.client.android.ecstore.deeplink

/**
 * @return the delay time in milliseconds for opening page.
 * External links have a 1 second delay, internal links have no delay.
 */
val DeepLinkArgs.openDelayInMillis: Long get() {
    // This applies whenever the internal-link flag was never set, because that flag defaults to
    // false.
    return if (isFromExternalLink()) {
        1_000L
    } else {
        0L
    }
}
