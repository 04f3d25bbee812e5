package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.repository

import androidx.annotation.IntRange
import com.yahoo.mobile.client.android.ecshopping.models.sas.AIMagazineColor
import com.yahoo.mobile.client.android.ecshopping.models.sas.AIMagazineFashionBanner
import com.yahoo.mobile.client.android.ecshopping.models.sas.AIMagazineTheme
import com.yahoo.mobile.client.android.ecshopping.models.sas.AIMagazineThemes
import com.yahoo.mobile.client.android.ecshopping.models.sas.ColorPalette
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.domain.FashionSmartCollection
import com.yahoo.mobile.client.android.monocle.model.MNCPrismResult

/**
 * The AI magazine content: fashion banners, colors and themes, and the recommended and
 * "Made For You" items.
 */
interface AIMagazineContentRepository {

    /**
     * Get all unique colors.
     */
    suspend fun getAllColors(): List<AIMagazineColor>?

    suspend fun getColorPalette(): ColorPalette?

    /**
     * Fetch max n AI Magazine fashion banners.
     */
    suspend fun getFashionBanners(
        @IntRange(from = 1L, to = 20L) maxSize: Int? = null
    ): List<AIMagazineFashionBanner>?

    /**
     * Fetch [FashionSmartCollection] items for "Made For You".
     */
    suspend fun getMadeForYouItems(): List<FashionSmartCollection>

    /**
     * Fetch max n recommended items.
     */
    suspend fun getRecommendedItems(id: String, @IntRange(from = 1L) count: Int): MNCPrismResult

    /**
     * Get similar colors for the given colors.
     */
    suspend fun getSimilarColorTheme(
        colors: String,
        @IntRange(from = 0L, to = 20L) itemsEachColor: Int?
    ): AIMagazineTheme?

    /**
     * Fetch theme list.
     */
    suspend fun getThemes(): AIMagazineThemes?
}
