/*
 * Turns a taxonomy category into a flat list of UI models and classifies a category ID as level
 * one, level two or neither. convertToUIModels emits child category items first, then a brands
 * title followed by brand rows, but only if any brand survives filtering. detectTaxonomyLevel
 * reads taxonomy data cached in ShpDataCacheManager and falls back to a blocking network fetch. It
 * checks level one before level two, preferring the cached ID maps and otherwise scanning the
 * category list.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.datamanager.ShpDataCacheManager
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpEgsMobileBrandsItem
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpEgsTaxonomyCategory
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingClient
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpClusterBrandUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpClusterItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpClusterTitleUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.first
import kotlin.time.Duration.Companion.seconds

object ShpTaxonomyUtils {
    /**
     * Runs on the IO dispatcher. The returned list keeps the order: child items, then the title,
     * then the brands.
     */
    suspend fun ShpEgsTaxonomyCategory.convertToUIModels(
        egsMobileBrandItems: List<ShpEgsMobileBrandsItem>,
    ): List<ShpUiModel<Any>> = withContext(Dispatchers.IO) {
        val finalUiModels = arrayListOf<ShpUiModel<Any>>()

        // Only children with a non-empty name and a non-empty image become items. A null children
        // list yields no items.
        val clusterItemUiModels = children?.filter { !it.name.isNullOrEmpty() && !it.customData?.image.isNullOrEmpty() }?.map {
            ShpClusterItemUiModel(
                name = it.name ?: "",
                image = it.customData?.image ?: "",
                link = it.link,
            ).apply {
                parentCatId = this@convertToUIModels.categoryId
                catId = it.categoryId
            }
        } ?: emptyList()
        finalUiModels.addAll(clusterItemUiModels)

        // Cluster Item View: Brands in Rows
        val brandsByCategoryId = egsMobileBrandItems.associateBy { it.categoryId ?: "Error" }
        // Featured brand IDs are looked up in the map built above; IDs with no match are dropped
        // by mapNotNull. Brand items lacking a categoryId all share the "Error" key, and
        // associateBy keeps only the last item for a repeated key. Brands whose link is null or
        // empty are then filtered out.
        val clusterBrandUiModels = customData?.featuredBrands?.mapNotNull { brandsByCategoryId[it] }?.filter {
            it.customData?.link?.isNotEmpty() == true
        }?.map {
            ShpClusterBrandUiModel(
                name = it.name ?: "", image = it.customData?.image ?: "", link = it.customData?.link ?: "",
            ).apply {
                enabled = it.customData?.isEnabled() ?: false
                cmsModuleId = it.customData?.cmsModuleId
                cmsDataKey = it.customData?.cmsDataKey
                id = it.customData?.id ?: 0
                level = 2
                // toString on a null categoryId gives the text "null", not a null value.
                catId = it.categoryId.toString()
            }
        } ?: emptyList()

        // The title is added only when at least one brand remains, so a category without usable
        // brands shows only its child items.
        if (clusterBrandUiModels.isNotEmpty()) {
            finalUiModels.add(ShpClusterTitleUiModel(name = string(R.string.shp_clusters_item_view_brands_title)))
            finalUiModels.addAll(clusterBrandUiModels)
        }

        return@withContext finalUiModels
    }

    /**
     * Result of [detectTaxonomyLevel]: whether a category ID is a L1 or L2 category, with its ID and name.
     */
    enum class TaxonomyLevel(
        var categoryId: String? = null,
        var categoryName: String? = null,
    ) {
        /**
         * Each entry is a single shared instance with mutable fields. Every call that returns an
         * entry overwrites its ID and name, so an earlier result changes too.
         */
        LEVEL_ONE,
        LEVEL_TWO,
        OTHERS,
    }

    /**
     * Level one is tried before level two, so an ID found at both levels is reported as LEVEL_ONE.
     */
    fun detectTaxonomyLevel(taxonomyCatId: String): TaxonomyLevel {
        var taxonomyCategories: List<ShpEgsTaxonomyCategory>? = ShpDataCacheManager.getInstance().taxonomyLevelOneAndTwo.value

        // The network is used only when the cached value is null. A cached empty list is used as
        // is.
        if (taxonomyCategories == null) {
            taxonomyCategories =
                try {
                    // Blocks the calling thread for up to 10 seconds. A timeout or any fetch
                    // failure is caught and leaves an empty list, which makes both list scans find
                    // nothing.
                    runBlocking {
                        withTimeout(10.seconds.inWholeMilliseconds) {
                            ShpShoppingClient.getInstance()
                                .getTaxonomyCategory()
                                .first()
                        }
                    }
                } catch (ex: Exception) {
                    emptyList()
                }
        }

        var catName: String? = null
        ShpDataCacheManager.getInstance().taxonomyIdsLevelOne.value
            .also { idsLevelOne ->
                if (idsLevelOne.isNullOrEmpty()) {
                    // Used only when the level-one map is null or empty. This scans just the
                    // top-level categories, and the name prefers shortName over name.
                    taxonomyCategories.firstOrNull {
                        it.categoryId == taxonomyCatId
                    }.also { taxonomyCategory ->
                        if (taxonomyCategory != null) {
                            return TaxonomyLevel.LEVEL_ONE.also {
                                it.categoryId = taxonomyCategory.categoryId
                                it.categoryName = taxonomyCategory.customData?.shortName ?: taxonomyCategory.name
                            }
                        }
                    }
                } else {
                    idsLevelOne.containsKey(taxonomyCatId).also {
                        if (it) {
                            return TaxonomyLevel.LEVEL_ONE.also {
                                it.categoryId = idsLevelOne[taxonomyCatId]?.categoryId
                                // The name is also stored in catName, which the level-two branch
                                // uses as a fallback name.
                                catName = idsLevelOne[taxonomyCatId]?.customData?.shortName ?: idsLevelOne[taxonomyCatId]?.name
                                it.categoryName = catName
                            }
                        }
                    }
                }
            }
        ShpDataCacheManager.getInstance().taxonomyIdsLevelTwo.value
            .also { idsLevelTwo ->
                if (idsLevelTwo.isNullOrEmpty()) {
                    // Flattens only the direct children of each top-level category. Deeper
                    // descendants are not searched.
                    val categories: ArrayList<ShpEgsTaxonomyCategory> = arrayListOf()

                    taxonomyCategories.forEach { category ->
                        category.children?.let {
                            categories.addAll(it)
                        }
                    }

                    categories.firstOrNull {
                        it.categoryId == taxonomyCatId
                    }.also { taxonomyCategory ->
                        if (taxonomyCategory != null) {
                            return TaxonomyLevel.LEVEL_TWO.also {
                                it.categoryId = taxonomyCategory.categoryId
                                it.categoryName = taxonomyCategory.name
                            }
                        }
                    }
                } else {
                    idsLevelTwo.containsKey(taxonomyCatId).also {
                        if (it) {
                            return TaxonomyLevel.LEVEL_TWO.also {
                                it.categoryId = idsLevelTwo[taxonomyCatId]?.categoryId
                                it.categoryName = idsLevelTwo[taxonomyCatId]?.name ?: catName
                            }
                        }
                    }
                }
            }

        // Reached when the ID matched neither level by map lookup or by list scan.
        return TaxonomyLevel.OTHERS
    }
}
