/*
 * Maps promotion module ID strings to PromotionType values and prepares promotion links. Link
 * parameters are classified by their key, and only the key GUID is recognised. A GUID parameter
 * makes a link need login. In setLinkParams it also adds a query parameter named by the entry's
 * paramKey, whose value is the active account GUID from AucAccountManager. isValidVersion
 * separately checks a cutoff against ECSuperTimeUtils.getCurrentTime.
 */
package com.yahoo.mobile.client.android.ecauction.util

import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.models.ECThemePromo
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils

object PromotionUtils {
    private const val PARAMS_GUID = "GUID"

    const val MODULE_ID_ANNOUNCEMENT = "app_auc_detail_announce"
    const val MODULE_ID_INDEX = "app_auc_adv_1"
    const val MODULE_ID_MWEB = "app_auc_detail_mweb_1"
    const val MODULE_ID_PROMO1 = "app_auc_detail_promo_1"
    const val MODULE_ID_PROMO2 = "app_auc_detail_promo_2"
    const val MODULE_ID_REG = "app_auc_detail_reg_1"
    const val MODULE_ID_LANDING_POPUP = "app_auc_landing_popup"
    const val MODULE_ID_PROMOTE_ICON = "app_auc_promote_icon"

    const val DATA_KEY_D1 = "d1"
    const val DATA_KEY_D2 = "d2"

    enum class LinkParams {
        UNKNOWN, GUID
    }

    enum class PromotionType {
        UNKNOWN,
        INDEX, // app_auc_adv_1
        MWEB, // app_auc_detail_mweb_1
        ANNOUNCEMENT, // app_auc_detail_announce
        REGISTRATION, // app_auc_detail_reg_1
        PROMOTION, // app_auc_detail_promo_2
        PROMOTION_GRID, // app_auc_detail_promo_1
        MODULE_ID_HOT_KEYWORD,
        LANDING_POPUP, // app_auc_landing_popup
        PROMOTE_ICON, // app_auc_promote_icon
    }

    /**
     * Only the first element decides the type; an empty list gives UNKNOWN and any later IDs are
     * ignored.
     */
    fun getPromotionType(moduleId: List<String?>): PromotionType {
        return when (moduleId.isEmpty()) {
            true -> PromotionType.UNKNOWN
            false -> getPromotionType(moduleId[0])
        }
    }

    /**
     * Exact, case-sensitive match against the MODULE_ID constants; null or any other string gives
     * UNKNOWN.
     */
    fun getPromotionType(moduleId: String?): PromotionType {
        return when (moduleId) {
            MODULE_ID_MWEB -> PromotionType.MWEB
            MODULE_ID_PROMO1 -> PromotionType.PROMOTION_GRID
            MODULE_ID_PROMO2 -> PromotionType.PROMOTION
            MODULE_ID_REG -> PromotionType.REGISTRATION
            MODULE_ID_INDEX -> PromotionType.INDEX
            MODULE_ID_ANNOUNCEMENT -> PromotionType.ANNOUNCEMENT
            MODULE_ID_LANDING_POPUP -> PromotionType.LANDING_POPUP
            MODULE_ID_PROMOTE_ICON -> PromotionType.PROMOTE_ICON
            else -> PromotionType.UNKNOWN
        }
    }

    private fun getParamsType(params: String?) = when (params) {
        PARAMS_GUID -> LinkParams.GUID
        else -> LinkParams.UNKNOWN
    }

    fun isNeedLogin(linkParam: List<ECThemePromo.UrlParam?>): Boolean {
        return linkParam.isNotEmpty() && linkParam.any { getParamsType(it?.key) == LinkParams.GUID }
    }

    /**
     * True only when every entry has the GUID key and a non-empty paramKey; a null entry fails,
     * and an empty list passes because all has nothing to reject.
     */
    fun isValidParams(linkParam: List<ECThemePromo.UrlParam?>): Boolean {
        return linkParam.all {
            getParamsType(it?.key) != LinkParams.UNKNOWN && !it?.paramKey.isNullOrEmpty()
        }
    }

    /**
     * True while the current time is still below until; for example a current value of 100 against
     * until 150 gives -50 and passes, while equal values fail.
     */
    fun isValidVersion(until: Int): Boolean {
        val currentValue = ECSuperTimeUtils.getCurrentTime()
        return currentValue - until < 0
    }

    /**
     * return not-null StringBuilder anyway
     */
    fun setLinkParams(link: String, linkParam: List<ECThemePromo.UrlParam?>): StringBuilder {
        if (link.isEmpty()) {
            return StringBuilder()
        }

        if (linkParam.isEmpty()) {
            return StringBuilder(link)
        }

        val builder = StringBuilder(link)
        // Only the first GUID entry is appended; entries with other keys add nothing, so the link
        // can come back unchanged.
        linkParam.find { getParamsType(it?.key) == LinkParams.GUID }?.let {
            addGUID(builder, link, it.paramKey)
        }
        return builder
    }

    private fun addGUID(builder: StringBuilder, link: String, value: String?) {
        // The separator depends on the original link, so page becomes page?name=guid and page?a=1
        // becomes page?a=1&name=guid, with name taken from paramKey.
        builder.append(if (link.contains("?")) "&" else "?")
        builder.append(value)
        builder.append("=")
        builder.append(AucAccountManager.getInstance().getActiveAccountGuid())
    }
}
