/*
 * Builds the announcement row model from breaking info: a banner image, a see-more link and two
 * parallel lists of titles and their links. fromDataModel returns null when there is nothing to
 * show, otherwise it fills both lists inside apply.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpDiffPayloadHelper.diffPayload
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpBreakingInfo

class ShpAnnouncementUiModel(
    val bannerImage: String?,
    val seemoreLink: String?,
    val titles: ArrayList<String> = ArrayList(),
    val subLinks: ArrayList<String> = ArrayList()
) : ShpDiffAbleUiModel {

    /**
     * The id is the class name, so every instance has the same id.
     */
    override val id: String = ShpAnnouncementUiModel::class.java.name

    override val viewType: Int
        get() = R.layout.shp_listitem_deals_announcement

    override fun getChangePayload(model: ShpDiffAbleUiModel): Any? {
        return diffPayload(this, model)
    }

    companion object {
        fun fromDataModel(
            breakingInfo: ShpBreakingInfo?
        ): ShpAnnouncementUiModel? {
            val breakingList = breakingInfo?.breakingInfo

            // Null is returned when the info is null or its list is null or empty, so callers must
            // handle a missing announcement.
            return if (breakingInfo == null || breakingList.isNullOrEmpty()) {
                null
            } else {
                ShpAnnouncementUiModel(
                    breakingInfo.img,
                    breakingInfo.moreLink
                ).apply {
                    // Each entry is destructured into title and link through its component
                    // functions and kept only if both are non-empty. Both lists are appended
                    // together, so titles[i] matches subLinks[i]. If every entry fails, the model
                    // is still returned with empty lists.
                    breakingList.forEach { (title, link) ->
                        if (!title.isNullOrEmpty() && !link.isNullOrEmpty()) {
                            titles.add(title)
                            subLinks.add(link)
                        }
                    }
                }
            }
        }
    }
}
