/*
 * Reports a tab-filter failure to the Splunk tracker under the key dsCategoryTabFilter.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.tracking.ShpSplunkTracker

internal fun logDsCategoryTabFilterError(e: Throwable) {
    ShpSplunkTracker.logThrowableError("dsCategoryTabFilter", e)
}
