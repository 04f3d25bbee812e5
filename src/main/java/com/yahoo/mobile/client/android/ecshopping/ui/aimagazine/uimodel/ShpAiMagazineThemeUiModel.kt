/*
 * Converts theme data models into parcelable UI models for the AI magazine screen. It drops any
 * theme that fails isValid() or whose first product has no image. The list overload maps each
 * theme through the single-theme overload and discards the nulls, so a null or empty input yields
 * an empty list. The cover decoration index comes from the theme's HSV sum through the decoration
 * provider.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel

import android.os.Parcelable
import androidx.annotation.ColorInt
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpAiMagazineProduct
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpAiMagazineTheme
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.utils.ShpAiMagazineBackgroundDecorationProvider
import kotlinx.parcelize.Parcelize

@Parcelize
class ShpAiMagazineThemeUiModel(
    val slogan: String,
    @ColorInt val color: Int,
    val coverDecorationBackgroundIndex: Int,
    val code: String,
    val products: List<ShpAiMagazineProduct>
) : Parcelable {

    companion object {
        fun fromDataModel(themes: List<ShpAiMagazineTheme>?): List<ShpAiMagazineThemeUiModel> {
            return themes?.mapNotNull {
                fromDataModel(it)
            } ?: emptyList()
        }

        fun fromDataModel(theme: ShpAiMagazineTheme): ShpAiMagazineThemeUiModel? {
            val firstProduct = theme.products?.firstOrNull()
            // This is false when products is null or empty, because the first product is then null
            // and both checks see null.
            val hasCover =
                !firstProduct?.imageUrl.isNullOrEmpty() || !firstProduct?.imageUrlMedium.isNullOrEmpty()
            val coverDecorationBackgroundIndex =
                ShpAiMagazineBackgroundDecorationProvider.provideCoverIndex(theme.getColorHsvSum())

            return if (theme.isValid() && hasCover) {
                ShpAiMagazineThemeUiModel(
                    theme.slogan ?: "",
                    theme.getMainColorInt(),
                    coverDecorationBackgroundIndex,
                    theme.code ?: "",
                    theme.products ?: emptyList()
                )
            } else {
                null
            }
        }
    }
}
