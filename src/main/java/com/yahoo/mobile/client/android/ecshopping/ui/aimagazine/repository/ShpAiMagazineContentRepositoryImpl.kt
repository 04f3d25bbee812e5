/*
 * Serves AI magazine data: colors, palette, fashion banners, themes and similar-color themes from
 * a GraphQL service, plus made-for-you and recommended items from Prism. Every request is wrapped
 * in runCatching, so a failure comes back as null, an empty list or an empty result rather than an
 * exception. Callers get the single instance through the companion's getInstance. The full color
 * list is cached in a companion field, so after one non-empty fetch getAllColors stops calling the
 * network.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.repository

import androidx.annotation.IntRange
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.gson.GraphQLBodyBuilder
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpAiMagazineColor
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpAiMagazineFashionBanner
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpAiMagazineTheme
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpAiMagazineThemes
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpColorPalette
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpMegaStreamSmartCollection
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingApiClient
import com.yahoo.mobile.client.android.ecshopping.network.retrofit.ShpGqlService
import com.yahoo.mobile.client.android.ecshopping.network.retrofit.ShpPrismService
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.domain.ShpFashionSmartCollection
import com.yahoo.mobile.client.android.ecshopping.util.ShpSearchUtils
import com.yahoo.mobile.client.android.monocle.model.MNCPrismResult
import kotlin.properties.Delegates

/**
 * Data repository that combines the AI magazine data fetched from the GraphQL and Prism services.
 */
class ShpAiMagazineContentRepositoryImpl private constructor(
    private val graphQLService: ShpGqlService,
    private val prismService: ShpPrismService
) : ShpAiMagazineContentRepository {

    /**
     * The network is hit only while the cache is null or empty. A failed or empty fetch cannot
     * overwrite the cache because the vetoable delegate rejects it, so the method keeps returning
     * the old value until a non-empty list arrives.
     */
    override suspend fun getAllColors(): List<ShpAiMagazineColor>? {
        if (allColors.isNullOrEmpty()) {
            allColors = runCatching {
                graphQLService.getAIMagazineAllColors()
            }.map { it.colors }.getOrNull()
        }

        return allColors
    }

    override suspend fun getColorPalette(): ShpColorPalette? {
        return runCatching {
            graphQLService.getAIMagazinePalette()
        }.map { it.colorPalette }.getOrNull()
    }

    override suspend fun getFashionBanners(
        @IntRange(from = 1, to = 20) maxSize: Int?
    ): List<ShpAiMagazineFashionBanner>? {
        // maxSize is sent as a string next to the fixed property value, and the account's full
        // cookies go with the request.
        val body = GraphQLBodyBuilder()
            .add("property", "shp")
            .add("maxSize", maxSize?.toString())
            .build()

        return runCatching {
            graphQLService.getAIMagazineFashionBanner(
                ShpAccountManager.getInstance().fullCookies,
                body
            )
        }.map { it.fashionBanners }.getOrNull()
    }

    override suspend fun getMadeForYouItems(): List<ShpFashionSmartCollection> {
        // The request uses fixed arguments only, so every call asks for the same fashion
        // collection stream.
        val stream = runCatching {
            prismService.getMegaStream(
                ShpAccountManager.getInstance().fullCookies,
                "shopping",
                null,
                "collection",
                0,
                10,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                "fashion"
            )
        }.getOrNull()

        // Only smart-collection entries are kept, and each one is tagged with the stream's
        // requestId and ccode. A failed request or a null stream gives an empty list, never null.
        return stream?.stream?.filterIsInstance<ShpMegaStreamSmartCollection>()?.map {
            ShpFashionSmartCollection(
                stream.requestId,
                stream.ccode,
                it.type,
                it.itemProperty,
                it.smartCollection
            )
        } ?: emptyList()
    }

    /**
     * The request goes through the shared ShpShoppingApiClient's prism service, not the one passed
     * to the constructor. A null body or any failure yields a new empty MNCPrismResult.
     */
    override suspend fun getRecommendedItems(productId: String, @IntRange(from = 1) maxSize: Int): MNCPrismResult {
        return runCatching {
            ShpShoppingApiClient.getInstance().prismService.getRecommendedItems(productId,
                "img", 0, maxSize, 0, 0)
        }.mapCatching {
            // Both the request and the parse are guarded; a parse failure falls back to the
            // empty result.
            it?.let { body -> ShpSearchUtils.prismResultParser.parseV2(body.byteStream()) } ?: MNCPrismResult()
        }.getOrDefault(MNCPrismResult())
    }

    override suspend fun getSimilarColorTheme(
        colorCode: String,
        @IntRange(from = 0, to = 20) itemCountsEachColor: Int?
    ): ShpAiMagazineTheme? {
        val body = GraphQLBodyBuilder()
            .add("colors", colorCode)
            .add("itemsEachColor", itemCountsEachColor?.toString())
            .build()

        // Only the first similar-color theme is returned. It is null when the list is null or
        // empty or when the request fails.
        return runCatching {
            graphQLService.getAIMagazineSimilarColor(
                ShpAccountManager.getInstance().fullCookies, body
            )
        }.map { it.similarColors?.firstOrNull() }.getOrNull()
    }

    override suspend fun getThemes(): ShpAiMagazineThemes? {
        // Returns null on failure, the same as the other GraphQL getters.
        return runCatching {
            graphQLService.getAIMagazineThemes(ShpAccountManager.getInstance().fullCookies)
        }.map { it.themeTopic }.getOrNull()
    }

    companion object {
        /**
         * instance is written only inside the synchronized block in getInstance. allColors lives
         * in the companion, so its cache is shared process-wide and outlives any single
         * repository.
         */
        @Volatile
        private lateinit var instance: ShpAiMagazineContentRepository

        // Cached colors are only replaced by a non-empty list
        private var allColors: List<ShpAiMagazineColor>? by Delegates.vetoable(null) { _, _, newValue ->
            newValue.isNullOrEmpty().not()
        }

        /**
         * Only the services from the first call are used; arguments passed on later calls are
         * ignored once the instance exists.
         */
        fun getInstance(
            graphQLService: ShpGqlService,
            prismService: ShpPrismService
        ): ShpAiMagazineContentRepository {
            return synchronized(this) {
                if (!::instance.isInitialized) {
                    instance = ShpAiMagazineContentRepositoryImpl(graphQLService, prismService)
                }
                instance
            }
        }
    }
}
