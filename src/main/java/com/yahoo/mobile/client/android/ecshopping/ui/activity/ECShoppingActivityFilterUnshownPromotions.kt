package com.yahoo.mobile.client.android.ecshopping.ui.activity

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpFullSitePromotionList
import com.yahoo.mobile.client.android.ecshopping.util.ShpPreferenceUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpTimeUtils
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

/**
 * Show banner once the full-site promotions are retrieved.
 * If a promotion list is new in latest retrieval, always show.
 * If a promotion list is already shown, during the same promotion day, don't show.
 * If a promotion list is already shown, during the another promotion day, show.
 */
internal fun Flow<ShpFullSitePromotionList>.filterUnshownPromotions() = filter { shpFullSitePromotionList ->
    if (!ShpPreferenceUtils.isFullSiteBannerForceEnabled() &&
        ShpPreferenceUtils.bannerShowedId == shpFullSitePromotionList.id) {
        // Not a new promotion list.
        val zoneId = ZoneId.systemDefault()
        // Both times use the same system zone, so the day comparison is not skewed by a zone
        // mismatch.
        val bannerShowedTime = ZonedDateTime.ofInstant(
            Instant.ofEpochMilli(ShpPreferenceUtils.bannerShowedTime),
            zoneId
        )

        val currentTime = ZonedDateTime.ofInstant(Instant.now(), zoneId)

        // A list already shown is emitted again only on a different promotion day.
        !ShpTimeUtils.isTheSamePromotionDay(bannerShowedTime, currentTime)
    } else {
        // A new list id, or the force flag, always passes.
        true
    }
}
