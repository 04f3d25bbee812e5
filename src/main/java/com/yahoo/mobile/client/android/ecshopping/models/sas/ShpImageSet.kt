package com.yahoo.mobile.client.android.ecshopping.models.sas

import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel

class ShpImageSet : GsonDataModel() {

    /** List of images with different dimensions */
    var images: List<ShpImageDimens>? = null

    companion object {
        private const val LISTING_QUALITY_DIMEN_WIDTH = 400
    }

    /** Highest quality image possible, or null **/
    fun getHighestQualityImage(): ShpImageDimens? {
        // Ties keep the earliest image.
        return images?.maxByOrNull { it.width }
    }

    fun getListingQualityImage(): ShpImageDimens? {
        // Returns the first image in list order at least 400 wide, not the narrowest such.
        return images?.firstOrNull { it.width >= LISTING_QUALITY_DIMEN_WIDTH }
    }
}
