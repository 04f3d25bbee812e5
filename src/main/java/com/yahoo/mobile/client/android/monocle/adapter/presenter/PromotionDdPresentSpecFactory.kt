/*
 * Builds the display spec for one promotion card from the app property and the display mode.
 * Factory create picks a path by property, and only Sas has one: the inner SasSpecFactory, which
 * reads the outer factory's colors. Grid mode gets the grid colors, and any other mode gets the
 * list colors.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

import androidx.annotation.ColorInt

import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import com.yahoo.mobile.client.android.monocle.model.MNCPromotion
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchUiSpec

/**
 * Colors are fixed per factory instance, so every spec it builds for the same mode gets the same
 * colors.
 */
class PromotionDdPresentSpecFactory(
        private val property: MNCAppProperty,
        @ColorInt private val gridBgColor: Int,
        @ColorInt private val gridTextColor: Int,
        @ColorInt private val gridTagBgColor: Int,
        @ColorInt private val gridTagTextColor: Int,
        @ColorInt private val listBgColor: Int,
        @ColorInt private val listTextColor: Int,
        @ColorInt private val listTagBgColor: Int,
        @ColorInt private val listTagTextColor: Int) {

    fun create(promotion: MNCPromotion, displayMode: MNCDisplayMode, uiSpec: MNCSearchUiSpec): PromotionDdPresentSpec {
        // Any property other than Sas yields an all-default spec, so binding it sets empty text
        // and no images and clears the title background.
        return when(property) {
            MNCAppProperty.Sas -> SasSpecFactory(promotion, displayMode, uiSpec).create()
            else -> PromotionDdPresentSpec()
        }
    }

    /**
     * Inner class so it can read the enclosing factory's color fields; a new one is built for each
     * create call and holds a single promotion.
     */
    inner class SasSpecFactory(
            private val promotion: MNCPromotion,
            private val displayMode: MNCDisplayMode,
            private val uiSpec: MNCSearchUiSpec
    ) {
        fun create(): PromotionDdPresentSpec {
            // Only Grid selects grid colors, and every other display mode falls to the list
            // branch. Both branches use one text color for both title and description and leave
            // the title background and tint unset.
            return if (displayMode == MNCDisplayMode.Grid) {
                // The description has its dollar signs stripped; for example "Save $5" becomes
                // "Save 5".
                PromotionDdPresentSpec(
                        images = promotion.images,
                        title = promotion.title,
                        titleColor = gridTextColor,
                        description = promotion.getShortDescriptionWithoutDollar(),
                        descriptionColor = gridTextColor,
                        cardBgColor = gridBgColor,
                        promotion = promotion,
                        isRestrictedMaskEnabled = uiSpec.isRestrictedMaskEnabled()
                )
            } else {
                PromotionDdPresentSpec(
                        images = promotion.images,
                        title = promotion.title,
                        titleColor = listTextColor,
                        description = promotion.getShortDescriptionWithoutDollar(),
                        descriptionColor = listTextColor,
                        cardBgColor = listBgColor,
                        promotion = promotion,
                        isRestrictedMaskEnabled = uiSpec.isRestrictedMaskEnabled()
                )
            }
        }
    }
}
