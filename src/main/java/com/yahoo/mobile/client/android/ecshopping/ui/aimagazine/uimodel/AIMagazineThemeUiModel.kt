/*
 * Converts theme data models into parcelable UI models for display. Themes that fail the validity
 * check, or whose first product has no image, are dropped. The single-theme factory takes a cover
 * decoration index derived from the theme's HSV sum and puts empty strings or an empty list in
 * place of null fields. The list factory runs every theme through it and keeps only the non-null
 * results.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel

import android.os.Parcelable
import androidx.annotation.ColorInt
import com.yahoo.mobile.client.android.ecshopping.models.sas.AIMagazineProduct
import com.yahoo.mobile.client.android.ecshopping.models.sas.AIMagazineTheme
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.utils.AIMagazineBackgroundDecorationProvider
import kotlinx.parcelize.Parcelize

@Parcelize
class AIMagazineThemeUiModel(
    val slogan: String,
    @ColorInt val color: Int,
    val coverDecorationBackgroundIndex: Int,
    val code: String,
    val products: List<AIMagazineProduct>
) : Parcelable {

    companion object {
        fun fromDataModel(theme: AIMagazineTheme): AIMagazineThemeUiModel? {
            val product = theme.products?.firstOrNull()
            // Only the first product is checked, and either image URL is enough. If products is
            // null or empty, product is null, so both checks see null, hasImage is false and the
            // theme is dropped.
            val hasImage = !product?.imageUrl.isNullOrEmpty() || !product?.imageUrlMedium.isNullOrEmpty()
            val coverDecorationIndex = AIMagazineBackgroundDecorationProvider.provideCoverIndex(
                theme.colorHsvSum
            )

            return if (!theme.isValid || !hasImage) {
                null
            } else {
                AIMagazineThemeUiModel(
                    theme.slogan ?: "",
                    theme.mainColorInt,
                    coverDecorationIndex,
                    theme.code ?: "",
                    theme.products ?: emptyList()
                )
            }
        }

        fun fromDataModel(themes: List<AIMagazineTheme>?): List<AIMagazineThemeUiModel> {
            // A null input list yields an empty list, and rejected themes are skipped, so the
            // output can be shorter than the input.
            return themes?.mapNotNull { theme ->
                fromDataModel(theme)
            } ?: emptyList()
        }
    }
}
