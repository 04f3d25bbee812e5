/*
 * Fetches magazine content (colors, palette, fashion banners, made-for-you collections,
 * recommendations, similar-color themes and themes) from GraphQL and Prism services, awaiting Rx
 * calls inside coroutines. Every network call is wrapped in runCatching, so a failure becomes
 * null, an empty list or an empty MNCPrismResult instead of an exception. Only the color list is
 * cached, in the companion; every other method makes a fresh request on each call. Most requests
 * send the current account's full cookies.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.repository

import androidx.annotation.IntRange
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.gson.GraphQLBodyBuilder
import com.yahoo.mobile.client.android.ecshopping.models.sas.AIMagazineColor
import com.yahoo.mobile.client.android.ecshopping.models.sas.AIMagazineFashionBanner
import com.yahoo.mobile.client.android.ecshopping.models.sas.AIMagazineTheme
import com.yahoo.mobile.client.android.ecshopping.models.sas.AIMagazineThemes
import com.yahoo.mobile.client.android.ecshopping.models.sas.ColorPalette
import com.yahoo.mobile.client.android.ecshopping.models.sas.MegaStreamSmartCollection
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingAPIClient
import com.yahoo.mobile.client.android.ecshopping.network.retrofit.GraphQLService
import com.yahoo.mobile.client.android.ecshopping.network.retrofit.PrismService
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.domain.FashionSmartCollection
import com.yahoo.mobile.client.android.ecshopping.util.MonocleUtils
import com.yahoo.mobile.client.android.monocle.model.MNCPrismResult
import kotlinx.coroutines.rx2.await
import kotlin.properties.Delegates

class AIMagazineContentRepositoryImpl private constructor(
    private val graphQLService: GraphQLService,
    private val prismService: PrismService
) : AIMagazineContentRepository {

    companion object {
        /**
         * Volatile makes an instance set inside the synchronized block visible to the unlocked
         * first check in getInstance.
         */
        @Volatile
        private var instance: AIMagazineContentRepository? = null

        // Only non-empty color lists replace the cached value
        private var allColors: List<AIMagazineColor>? by Delegates.vetoable(null) { _, _, newValue -> !newValue.isNullOrEmpty() }

        /**
         * The services passed by the first caller are kept, and arguments from later calls are
         * ignored once an instance exists.
         */
        fun getInstance(
            graphQLService: GraphQLService, prismService: PrismService
        ): AIMagazineContentRepository {
            return instance ?: synchronized(this) {
                instance ?: AIMagazineContentRepositoryImpl(
                    graphQLService,
                    prismService
                ).also { instance = it }
            }
        }
    }

    /**
     * A non-empty cached list is returned without a request. Because the vetoable setter rejects
     * null and empty lists, the cache stays null after a failed or empty fetch, so the next call
     * tries again.
     */
    override suspend fun getAllColors(): List<AIMagazineColor>? = if (!allColors.isNullOrEmpty()) {
        allColors
    } else {
        allColors = runCatching {
            graphQLService.getAIMagazineAllColors().await().colors
        }.getOrNull()
        allColors
    }


    override suspend fun getColorPalette(): ColorPalette? = kotlin.runCatching {
        graphQLService.getAIMagazinePalette().await().colorPalette
    }.getOrNull()

    override suspend fun getFashionBanners(
        @IntRange(from = 1L, to = 20L) maxSize: Int?
    ): List<AIMagazineFashionBanner>? =
        GraphQLBodyBuilder()
            .add("property", "shp")
            .add("maxSize", maxSize?.toString())
            .build()
            .let { body ->
                runCatching {
                    // Any failure, including one in cookie lookup, yields null rather than an
                    // exception.
                    graphQLService.getAIMagazineFashionBanner(ShpAccountManager.getInstance().fullCookies, body).await()
                }
            }
            .getOrNull()?.fashionBanners

    override suspend fun getMadeForYouItems(): List<FashionSmartCollection> =
        runCatching {
            // Only MegaStreamSmartCollection entries in the stream are kept, and each is tagged
            // with the response's requestId and ccode. A failed request gives an empty list.
            prismService.getMegaStream(
                ShpAccountManager.getInstance().fullCookies, "shopping", null, "collection", 0, 10,
                null, null, null, null, null, null, null, "fashion"
            ).await()
        }
            .getOrNull()?.let { res ->
                res.stream.filterIsInstance<MegaStreamSmartCollection>().map {
                    FashionSmartCollection(
                        res.requestId,
                        res.ccode,
                        it.type,
                        it.itemProperty,
                        it.smartCollection
                    )
                }
            }
            ?: emptyList()

    override suspend fun getRecommendedItems(id: String, @IntRange(from = 1L) count: Int): MNCPrismResult =
        runCatching {
            // Uses the API client's shared prismService rather than the injected one. The raw
            // response stream is parsed with parseV2, and a network or parse failure returns an
            // empty MNCPrismResult.
            ECShoppingAPIClient.getInstance().prismService.getRecommendedItems(id, "img", 0, count, 0, 0).await()
                .let { res -> MonocleUtils.prismResultParser.parseV2(res.byteStream()) }
        }
            .getOrNull()
            ?: MNCPrismResult()

    override suspend fun getSimilarColorTheme(
        colors: String, @IntRange(from = 0L, to = 20L) itemsEachColor: Int?
    ): AIMagazineTheme? {
        val body = GraphQLBodyBuilder()
            .add("colors", colors)
            .add("itemsEachColor", itemsEachColor?.toString())
            .build()

        // Returns only the first similar-color theme, or null when the request fails or the list
        // is empty.
        return kotlin.runCatching {
            graphQLService.getAIMagazineSimilarColor(ShpAccountManager.getInstance().fullCookies, body).await()
        }.getOrNull()?.similarColors?.firstOrNull()
    }

    override suspend fun getThemes(): AIMagazineThemes? =
        kotlin.runCatching {
            graphQLService.getAIMagazineThemes(ShpAccountManager.getInstance().fullCookies).await()
        }.getOrNull()?.themeTopic
}
