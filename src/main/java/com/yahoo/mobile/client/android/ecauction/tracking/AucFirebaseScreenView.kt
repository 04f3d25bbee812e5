/*
 * Builds an auction screen-view Bundle through the shared screenView helper, passing fixed site
 * and section labels plus the screen's spaceId as text. content_group is always written. Page
 * type, up to six category levels, item type, affiliation and promotion id are added only when
 * non-null.
 */
package com.yahoo.mobile.client.android.ecauction.tracking

import android.os.Bundle
import com.yahoo.mobile.client.android.libs.ecmix.tracking.screenView

fun Bundle.aucScreenView(
    screenName: AucScreenName,
    contentGroup: String,
    pageType: String? = null,
    category1: String? = null,
    category2: String? = null,
    category3: String? = null,
    category4: String? = null,
    category5: String? = null,
    category6: String? = null,
    itemType: String? = null,
    affiliation: String? = null,
    promotionId: String? = null
): Bundle {
    return Bundle().screenView(
        "Yahoo\u5947\u6469\u62cd\u8ce3",
        screenName.spaceId.toString(),
        "auctions"
    ) {
        // Unlike aucEvent, which hands the content group to its helper, this function writes
        // content_group directly and unconditionally.
        putString("content_group", contentGroup)

        pageType?.let {
            putString("page_type", it)
        }

        // The first category level is stored under "category" with no suffix, while levels two to
        // six use "category_2" through "category_6".
        category1?.let {
            putString("category", it)
        }

        category2?.let {
            putString("category_2", it)
        }

        category3?.let {
            putString("category_3", it)
        }

        category4?.let {
            putString("category_4", it)
        }

        category5?.let {
            putString("category_5", it)
        }

        category6?.let {
            putString("category_6", it)
        }

        itemType?.let {
            putString("item_type", it)
        }

        affiliation?.let {
            putString("affiliation", it)
        }

        promotionId?.let {
            putString("promotion_id", it)
        }
    }
}
