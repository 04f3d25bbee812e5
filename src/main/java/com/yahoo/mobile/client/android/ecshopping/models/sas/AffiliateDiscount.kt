package com.yahoo.mobile.client.android.ecshopping.models.sas

import com.yahoo.mobile.client.android.ecshopping.constant.TimeZoneConstants
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageCategoryPath
import org.threeten.bp.Instant
import org.threeten.bp.ZonedDateTime

/**
 * Times are epoch seconds; all fields are nullable so a partial response still builds an instance.
 */
data class AffiliateDiscount(
        val image: String? = null,
        val color: String? = null
        , val level2CatIds: List<String>? = null,
        val level3CatIds: List<String>? = null,
        val level4CatIds: List<String>? = null,
        val link: String? = null,
        /** Second based:  */
        val startTime: Int? = null,
        val isBlockList: Boolean? = null
        /** Second based  */
        , val endTime: Int? = null,
        val title: String? = null) {

    private val zoneId = TimeZoneConstants.INSTANCE.zoneID

    /**
     * IF
     *
     * 1: Black List
     * - level2, Id, Contain: 0
     * - level3, Id, Contain: 0
     * - level4, Id, Contain: 0
     *
     * 2: White List
     * - level2, Id, Contain: 1
     * - level3, Id, Contain: 0
     * - level4, Id, Contain: 0
     */
    fun isInDiscountListWithCategory(categories: List<ItemPageCategoryPath>): Boolean {
        // 1. If categoryPaths are empty, return false.
        if (categories.isEmpty()) {
            return false
        }

        // 2. Generate map<Level, Id>
        val mapCategroyId = categories.associateBy({ it.level }, { it.id })

        // A level absent from the categories, or a null list for that level, never counts as a
        // match.
        fun isContainId(list: List<String>?, idMap: Map<Int, String?>, level: Int): Boolean {
            if (list == null) return false
            if (!idMap.containsKey(level)) return false

            return list.contains(idMap[level])
        }

        // 3. Check whether any level of the categories is listed.
        val containLevel2 = isContainId(level2CatIds, mapCategroyId, 2)
        val containLevel3 = isContainId(level3CatIds, mapCategroyId, 3)
        val containLevel4 = isContainId(level4CatIds, mapCategroyId, 4)
        val isContain = containLevel2 || containLevel3 || containLevel4

        // A block list (the default) matches when nothing is listed, an allow list when something is.
        return if (isBlockList ?: true) !isContain else isContain
    }

    /**
     * True only strictly between start and end; a missing bound makes the discount unavailable.
     */
    fun isAvailable(): Boolean {
        val start = startTime ?: return false
        val end = endTime ?: return false
        val current = ZonedDateTime.now(zoneId)
        // Epoch seconds, so a start of 60 is one minute past the epoch in the configured zone.
        val after = ZonedDateTime.ofInstant(Instant.ofEpochSecond(start.toLong()), zoneId)
        val before = ZonedDateTime.ofInstant(Instant.ofEpochSecond(end.toLong()), zoneId)
        return current.isAfter(after) && current.isBefore(before)
    }

    companion object {

        /**
         * Empty instance used in place of null; it has no times, so it is never available.
         */
        val NOT_FOUND = AffiliateDiscount()
    }
}
