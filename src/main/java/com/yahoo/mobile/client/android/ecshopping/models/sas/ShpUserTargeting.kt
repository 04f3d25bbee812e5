/*
 * Targeting tag plus three optional image modules, kept by @Keep so shrinking leaves the fields
 * intact; the checks decide which banners have enough data.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import androidx.annotation.Keep

@Keep
data class ShpUserTargeting(
    val targetingTag: String? = null,
    val dsModule: Module? = null,
    val fullAds: Module? = null,
    val myAccountModule: Module? = null,
) {
    @Keep
    data class Module(
        val imgUrl: String? = null,
        val imgLinks: List<String>? = null
    )

    fun isNewUser() : Boolean {
        return targetingTag != null && targetingTag == "NEW_USER"
    }

    /**
     * Needs a non-empty tag, an image URL and at least one link; isDsModuleAvailable applies the
     * same rule to dsModule.
     */
    fun isPromotionBannerAvailable(): Boolean {
        return !targetingTag.isNullOrEmpty()
                && !myAccountModule?.imgUrl.isNullOrEmpty()
                && myAccountModule?.imgLinks?.isNotEmpty() == true
    }

    fun isDsModuleAvailable(): Boolean {
        return !targetingTag.isNullOrEmpty()
                && !dsModule?.imgUrl.isNullOrEmpty()
                && dsModule?.imgLinks?.isNotEmpty() == true
    }

    /**
     * Unlike the other checks, ignores the tag and links.
     */
    fun isFullSiteBannerAvailable(): Boolean {
        return !fullAds?.imgUrl.isNullOrEmpty()
    }

    companion object {
        val NOT_FOUND = ShpUserTargeting()
    }
}
