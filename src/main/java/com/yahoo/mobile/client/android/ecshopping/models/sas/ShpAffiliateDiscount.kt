/*
 * Models an affiliate discount campaign with a time window and category rules. It answers whether
 * the campaign is active now and whether it applies to an item's category path. Times are epoch
 * seconds read in the shop's time zone. Category checks compare the item's level 2 to 4 ids
 * against the matching lists, and the match is inverted in block-list mode.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.ecshopping.constant.ShpTimeZoneConstants
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageCategoryPath
import org.threeten.bp.Instant
import org.threeten.bp.ZonedDateTime

@StabilityInferred(parameters = 0)
data class ShpAffiliateDiscount (
    val image:String? = null,
    val color:String? = null,
    val level2CatIds:List<String>? = null,
    val level3CatIds:List<String>? = null,
    val level4CatIds:List<String>? = null,
    val link:String? = null,
    val startTime:Int? = null,
    val isBlockList:Boolean? = null,
    val endTime:Int? = null,
    val title:String? = null
) {
    private val zoneId = ShpTimeZoneConstants.zoneID
    private fun isContainId(catIds: List<String> ?, categoryMap: Map<Int, String?>, index: Int): Boolean {
        // Returns false when the level's list is null, the path lacks that level, or that level's
        // id is null.
        if (catIds == null || !categoryMap.containsKey(index)) return false
        val id = categoryMap[index] ?: return false
        return catIds.contains(id)
    }
    fun isAvailable(): Boolean {
        if (startTime == null || endTime == null) return false
        val currentDateTime = ZonedDateTime.now(zoneId)
        val startDateTime: ZonedDateTime = ZonedDateTime.ofInstant(Instant.ofEpochSecond(startTime.toLong()), zoneId)
        val endDateTime: ZonedDateTime = ZonedDateTime.ofInstant(Instant.ofEpochSecond(endTime.toLong()), zoneId)
        // Both bounds are exclusive, so a current time exactly at startTime or endTime counts as
        // unavailable.
        return currentDateTime.isAfter(startDateTime) && currentDateTime.isBefore(endDateTime)
    }

    fun isInDiscountListWithCategory(categories: List<ShpItemPageCategoryPath>): Boolean {
        if (categories.isEmpty()) {
            return false
        }

        // If several paths share a level, associate keeps the last id for it.
        val categoryMap = categories.associate { it.level to it.id }
        val isLevel2Contains = isContainId(level2CatIds, categoryMap, 2)
        val isLevel3Contains = isContainId(level3CatIds, categoryMap, 3)
        val isLevel4Contains = isContainId(level4CatIds, categoryMap, 4)
        val isAffiliateListContain = isLevel2Contains || isLevel3Contains || isLevel4Contains
        // A null isBlockList acts as a block list: if level2CatIds holds the item's level 2 id,
        // the result is false, but with isBlockList false it is true.
        return if (isBlockList == null || isBlockList) {
            !isAffiliateListContain
        } else {
            isAffiliateListContain
        }

    }
    companion object {
        /**
         * All fields are null, so isAvailable always returns false for it.
         */
        val NOT_FOUND = ShpAffiliateDiscount()
    }
}
