package com.yahoo.mobile.client.android.ecstore.ui.adapters

import com.yahoo.mobile.client.android.ecstore.models.ECGroups
import com.yahoo.mobile.client.android.ecstore.models.ECStore
import com.yahoo.mobile.client.android.ecstore.models.PromotionDetail

/**
 * A container object for holding data for a [com.yahoo.mobile.client.android.ecstore.ui.PromotionDetailHeaderLayout].
 */
class PromotionHeaderData {

    /**
     * The promotion categories.
     */
    var categories: ECGroups? = null

    /**
     * The current category index.
     */
    var categorySelectIndex: Int = 0

    /**
     * A flag indicating whether the category data is dirty.
     */
    var isCategoriesDirty: Boolean = false

    /**
     * Details for a promotion.
     */
    var promotionDetails: PromotionDetail? = null

    /**
     * A flag indicating whether the details data is dirty.
     */
    var isPromotionDetailsDirty: Boolean = false

    /**
     * Details for the store with this promotion.
     */
    var store: ECStore? = null

    /**
     * A flag indicating whether the store is dirty.
     */
    var isStoreDirty: Boolean = false
}
