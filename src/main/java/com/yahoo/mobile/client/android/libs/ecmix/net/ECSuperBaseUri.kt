package com.yahoo.mobile.client.android.libs.ecmix.net

import android.net.Uri

/**
 * Provides base URI related information or resources
 */
interface ECSuperBaseUri {

    /**
     * Authority of a URI
     */
    val authority: String

    /**
     * Scheme of a URI, default is "https"
     */
    val scheme: String
        get() = "https"

    /**
     * Base URI
     */
    val uri: Uri
        get() = Uri.Builder().scheme(scheme).authority(authority).build()
}
