/*
 * Builds an auction analytics event Bundle through the shared event helper. It passes fixed site
 * and section labels, the screen's spaceId as text and the content group. Each optional argument
 * becomes a string entry only when it is non-null, so an omitted field is absent from the Bundle
 * rather than stored as empty.
 */
package com.yahoo.mobile.client.android.ecauction.tracking

import android.net.Uri
import android.os.Bundle
import com.yahoo.mobile.client.android.libs.ecmix.tracking.event

fun Bundle.aucEvent(
    screenName: AucScreenName,
    contentGroup: String,
    creativeSlot: String? = null,
    creativeName: String? = null,
    itemType: String? = null,
    property: String? = null,
    affiliation: String? = null,
    itemId: String? = null,
    itemName: String? = null,
    promotionId: String? = null,
    promotionName: String? = null,
    promotionUrl: String? = null,
    itemListName: String? = null,
    couponId: String? = null,
    coupon: String? = null
): Bundle {
    // Only the screen's spaceId and the content group differ between calls. The first and third
    // arguments are fixed literals.
    return event(
        "Yahoo\u5947\u6469\u62cd\u8ce3",
        screenName.spaceId.toString(),
        "auctions",
        contentGroup
    ) {
        // Each optional field below follows the same pattern: a null argument writes no key at
        // all.
        creativeSlot?.let {
            putString("creative_slot", it)
        }

        creativeName?.let {
            putString("creative_name", it)
        }

        itemType?.let {
            putString("item_type", it)
        }

        property?.let {
            putString("property", it)
        }

        affiliation?.let {
            putString("affiliation", it)
        }

        itemId?.let {
            putString("item_id", it)
        }

        itemName?.let {
            putString("item_name", it)
        }

        promotionId?.let {
            putString("promotion_id", it)
        }

        promotionName?.let {
            putString("promotion_name", it)
        }

        promotionUrl?.let {
            // Drop the query string and keep at most 100 characters
            val cleanUrl = Uri.parse(it).buildUpon().clearQuery().build().toString().take(100)
            putString("promotion_url", cleanUrl)
        }

        itemListName?.let {
            putString("item_list_name", it)
        }

        couponId?.let {
            putString("coupon_id", it)
        }

        coupon?.let {
            putString("coupon", it)
        }
    }
}
