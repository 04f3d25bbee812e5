/*
 * Resolves a value from a map keyed by bundle id, using the entry whose key matches bundleId
 * ignoring case, else the "__def" entry, else null.
 */
package com.yahoo.android.yconfig.internal.featureconfig.metatags

import com.yahoo.android.yconfig.internal.featureconfig.MetaTagType

class BundleIdMetaTag : MetaTag {
    var bundleId: String

    constructor(bundleId: String) {
        this.bundleId = bundleId
    }

    override val metaTagType: MetaTagType
        get() = MetaTagType.MetaTagTypeBundleId

    override fun resolve(value: Any?): Any? {
        var retValue: Any? = null

        if (value is Map<*, *>) {
            (value as Map<String?, *>).forEach { (k, v) ->
                if (k == "__def") {
                    retValue = v
                } else if (k.equals(bundleId, ignoreCase = true)) {
                    // This return leaves resolve from inside the inline forEach, so no later
                    // entries are checked.
                    return v
                }
            }
        }

        return retValue
    }
}
