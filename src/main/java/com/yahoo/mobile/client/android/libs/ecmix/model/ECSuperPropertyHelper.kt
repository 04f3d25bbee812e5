package com.yahoo.mobile.client.android.libs.ecmix.model

import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment

import java.util.Collections

object ECSuperPropertyHelper {
    /**
     * Get other properties in the sorted order.
     *
     * Only built properties are returned, and the current property is excluded.
     * For example, if current shopping app is being used, the list will be: [auction].
     */
    fun getSortedOtherProperties(currentProperty: ECSuperProperty): List<ECSuperProperty> {
        val allOtherProperties = ECSuperProperty.properties.toMutableList()
        // Rotate the list so that it starts at the current property
        val indexOfCurrentProperty = ECSuperProperty.properties.indexOf(currentProperty)

        // A property missing from the list keeps the original order.
        if (indexOfCurrentProperty >= 0) {
            // A negative distance moves the current property to the front. [Auction, Shopping]
            // with Shopping becomes [Shopping, Auction], so the others follow in cyclic order.
            Collections.rotate(allOtherProperties, -indexOfCurrentProperty)
        }

        return allOtherProperties.filter {
            ECSuperEnvironment.builtProperties.contains(it) && currentProperty != it
        }
    }
}
