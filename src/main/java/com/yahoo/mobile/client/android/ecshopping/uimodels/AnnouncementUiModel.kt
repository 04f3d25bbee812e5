/*
 * Converts breaking-info data into an announcement row that holds a banner image, a see-more link
 * and matching lists of titles and links. fromDataModel returns null when there is no list to
 * show.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.BreakingInfo

class AnnouncementUiModel(
    val bannerImage: String?,
    val seemoreLink: String?,
    val titles: ArrayList<String> = ArrayList(),
    val subLinks: ArrayList<String> = ArrayList()
) : DiffAbleUiModel {

    override fun getChangePayload(other: DiffAbleUiModel): Any? {
        return ChangePayloadCalculator.calculate(this, other)
    }

    override val id: String = javaClass.name

    override val viewType: Int = R.layout.shp_listitem_deals_announcement

    companion object {
        fun fromDataModel(breakingInfo: BreakingInfo?): AnnouncementUiModel? {
            // A null breakingInfo, or a null or empty list inside it, gives null, so callers must
            // handle the case where there is no row.
            if (breakingInfo?.breakingInfo.isNullOrEmpty()) {
                return null
            }
            val announcementUiModel = AnnouncementUiModel(breakingInfo?.img, breakingInfo?.moreLink)
            // Entries missing a title or a url are skipped whole, so titles and subLinks keep the
            // same length and index i pairs them. If every entry is skipped, the row is still
            // returned with both lists empty.
            breakingInfo?.breakingInfo?.forEach { info ->
                val (title, url) = info
                if (title.isNullOrEmpty() || url.isNullOrEmpty()) {
                    return@forEach
                }
                announcementUiModel.titles.add(title)
                announcementUiModel.subLinks.add(url)
            }
            return announcementUiModel
        }
    }
}
