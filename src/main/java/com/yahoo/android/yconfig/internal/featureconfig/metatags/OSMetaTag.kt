package com.yahoo.android.yconfig.internal.featureconfig.metatags

import com.yahoo.android.yconfig.internal.featureconfig.MetaTagType

/**
 * This is a meta class that, when run, will return the correct value based on a parent map.
 */
class OSMetaTag : MetaTag {
    var osType: String

    constructor(osType: String) {
        this.osType = osType
    }

    override val metaTagType: MetaTagType
        get() = MetaTagType.MetaTagTypeOSType

    /**
     * This will take a map and evaluate it as the input. It returns the value of the first key
     * that matches (case insensitive) our current osType, falling back to the value under "__def".
     *
     * @param value parent map keyed by OS type
     * @return a value or map based on which sub-tree was successfully matched, or null
     */
    override fun resolve(value: Any?): Any? {
        var retValue: Any? = null

        if (value is Map<*, *>) {
            (value as Map<String?, *>).forEach { (k, v) ->
                if (k == "__def") {
                    // "__def" is only remembered, not returned, so a matching osType key still
                    // wins over it wherever it appears in the map.
                    retValue = v
                } else if (k.equals(osType, ignoreCase = true)) {
                    // This return leaves resolve from inside the inline forEach, so the first
                    // matching key wins.
                    return v
                }
            }
        }

        return retValue
    }
}
