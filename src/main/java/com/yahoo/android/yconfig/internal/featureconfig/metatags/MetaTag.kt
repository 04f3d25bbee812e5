package com.yahoo.android.yconfig.internal.featureconfig.metatags

import com.yahoo.android.yconfig.internal.featureconfig.MetaTagType

/**
 * A meta tag resolves a map keyed by device, build or app facts to the value that fits.
 */
interface MetaTag {
    val metaTagType: MetaTagType

    fun resolve(value: Any?): Any?
}
