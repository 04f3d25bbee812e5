package com.yahoo.mobile.client.android.ecshopping.tracking

/**
 * Splunk types
 */
object ShpSplunkType {
    /**
     * All Rx error
     */
    const val RX_ERROR = "rx_error"
    /**
     * Api calling
     */
    const val API = "api"
    /**
     * WebView error
     */
    const val WEB_ERROR = "web_error"
    /**
     * Wrong data
     */
    const val WRONG_DATA = "wrong_data"
    /**
     * Information
     */
    const val INFORMATION = "information"
}
