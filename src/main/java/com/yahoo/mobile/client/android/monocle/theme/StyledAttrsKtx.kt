/*
 * Maps the theme's ymncProperty integer to an app property: 0, 2 and 3 are supported, and any
 * other value, 1 included, throws IllegalStateException naming that value.
 */
package com.yahoo.mobile.client.android.monocle.theme

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.StyledAttrs
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.R

internal fun StyledAttrs.getAppProperty(): MNCAppProperty {
    return when (val property = getInt(R.attr.ymncProperty)) {
        0 -> MNCAppProperty.Sas
        2 -> MNCAppProperty.Auction
        3 -> MNCAppProperty.Yahoo
        else -> error("Unsupported property in context: $property")
    }
}
