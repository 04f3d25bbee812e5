package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.repository

import androidx.annotation.IntRange
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpAiMagazineColor
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpAiMagazineFashionBanner
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpAiMagazineTheme
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpAiMagazineThemes
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpColorPalette
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.domain.ShpFashionSmartCollection
import com.yahoo.mobile.client.android.monocle.model.MNCPrismResult

interface ShpAiMagazineContentRepository {

    /**
     * Fetch max n AI Magazine fashion banners.
     */
    suspend fun getFashionBanners(
        @IntRange(from = 1, to = 20) maxSize: Int? = null
    ): List<ShpAiMagazineFashionBanner>?

    /**
     * Fetch max n recommended items.
     */
    suspend fun getRecommendedItems(
        productId: String,
        @IntRange(from = 1) maxSize: Int
    ): MNCPrismResult

    /**
     * Get all unique colors.
     */
    suspend fun getAllColors(): List<ShpAiMagazineColor>?

    /**
     * Get similar colors for a given color.
     */
    suspend fun getSimilarColorTheme(
        colorCode: String,
        @IntRange(from = 0, to = 20) itemCountsEachColor: Int?
    ): ShpAiMagazineTheme?

    /**
     * Fetch [ShpFashionSmartCollection] items for "Made For You".
     */
    suspend fun getMadeForYouItems(): List<ShpFashionSmartCollection>

    /**
     * Fetch theme list.
     */
    suspend fun getThemes(): ShpAiMagazineThemes?

    /**
     * Fetch color palette.
     */
    suspend fun getColorPalette(): ShpColorPalette?
}
