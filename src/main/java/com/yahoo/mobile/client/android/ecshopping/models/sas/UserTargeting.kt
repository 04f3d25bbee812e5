/*
 * Targeting data for a user: a tag plus three image modules. Each check decides whether one banner
 * or module can be shown.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import androidx.annotation.Keep

@Keep
data class UserTargeting(
    val targetingTag: String? = null,
    val dsModule: Module? = null,
    val fullAds: Module? = null,
    val myAccountModule: Module? = null) {

    @Keep
    data class Module(
        val imgUrl: String? = null,
        val imgLinks: List<String>? = null)

    /**
     * Needs a non-empty tag, plus a non-empty image URL and link list in the account module; any
     * missing piece gives false.
     */
    fun isPromotionBannerAvailable(): Boolean {
        if (targetingTag.isNullOrEmpty()) {
            return false
        }
        if (myAccountModule?.imgUrl.isNullOrEmpty()) {
            return false
        }
        if (myAccountModule?.imgLinks.isNullOrEmpty()) {
            return false
        }
        return true
    }

    fun isDsModuleAvailable(): Boolean {
        if (targetingTag.isNullOrEmpty()) {
            return false
        }
        if (dsModule?.imgUrl.isNullOrEmpty()) {
            return false
        }
        if (dsModule?.imgLinks.isNullOrEmpty()) {
            return false
        }
        return true
    }

    /**
     * Unlike the other checks, this needs no targeting tag, only a non-empty image URL in the
     * full-site module.
     */
    fun isFullSiteBannerAvailable(): Boolean {
        return !fullAds?.imgUrl.isNullOrEmpty()
    }

    fun isNewUser(): Boolean {
        // Exact, case-sensitive match; a null tag gives false.
        return targetingTag?.equals("NEW_USER") ?: false
    }

    companion object {

        val NOT_FOUND: UserTargeting = UserTargeting()
    }
}
