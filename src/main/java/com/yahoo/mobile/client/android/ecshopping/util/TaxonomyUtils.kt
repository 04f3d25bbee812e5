/*
 * Classifies a taxonomy category id as level one, level two or other, and builds list UI models
 * from a category's subcategories and featured brands. detectTaxonomyLevel prefers the cached id
 * maps and falls back to scanning a cached or freshly fetched category tree. When nothing is
 * cached, it blocks the calling thread for up to 10 seconds. Its results are shared enum constants
 * whose fields each call overwrites, so callers should read them before calling again.
 * convertToUIModels runs on the IO dispatcher and returns subcategory items first, then a brands
 * title and the brands.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import com.yahoo.mobile.client.android.ecshopping.ECShoppingApplication
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.datamanager.ECDataCacheManager
import com.yahoo.mobile.client.android.ecshopping.models.sas.EgsTaxonomyCategory
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingClient
import com.yahoo.mobile.client.android.ecshopping.sql.ECBrandStoreDataManager
import com.yahoo.mobile.client.android.ecshopping.uimodels.ClusterBrandUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ClusterItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ClusterTitleUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.UIModel
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object TaxonomyUtils {

    /**
     * Detect which taxonomy level [taxonomyCatId] belongs to
     */
    fun detectTaxonomyLevel(taxonomyCatId: String): TaxonomyLevel {
        // Uses the cached level-one-and-two tree and fetches synchronously only when that is null,
        // waiting at most 10000 ms. Any exception, a timeout included, yields an empty list, so a
        // lookup that needs the tree then finds nothing.
        val levelOneAndTwoList: List<EgsTaxonomyCategory> =
            ECDataCacheManager.instance.taxonomyLevelOneAndTwo.value
                ?: try {
                    ECShoppingClient.instance.getTaxonomyCategory()
                        .timeout(10000L, TimeUnit.MILLISECONDS)
                        .blockingGet()
                } catch (exception: Exception) {
                    emptyList()
                }
        val levelOneMapping = ECDataCacheManager.instance.taxonomyIdsLevelOne.value
        // Without a level-one map, only top-level entries of the tree are scanned. The display
        // name prefers customData.shortName and falls back to name.
        if (levelOneMapping.isNullOrEmpty()) {
            val levelOne = levelOneAndTwoList.firstOrNull { it.categoryId == taxonomyCatId }
            if (levelOne != null) {
                // apply assigns fields on the single LEVEL_ONE constant, replacing values left by
                // any earlier call.
                return TaxonomyLevel.LEVEL_ONE.apply {
                    categoryId = levelOne.categoryId
                    categoryName = levelOne.customData?.shortName ?: levelOne.name
                }
            }
        } else {
            // The map is keyed by category id, and categoryId is copied from the stored category
            // rather than the argument.
            if (levelOneMapping.containsKey(taxonomyCatId)) {
                return TaxonomyLevel.LEVEL_ONE.apply {
                    categoryId = levelOneMapping[taxonomyCatId]?.categoryId
                    categoryName = levelOneMapping[taxonomyCatId]?.customData?.shortName
                        ?: levelOneMapping[taxonomyCatId]?.name
                }
            }
        }

        val levelTwoMapping = ECDataCacheManager.instance.taxonomyIdsLevelTwo.value
        // Flattens only the direct children of each top-level entry, so an id deeper than level
        // two falls through to OTHERS. Level-two names use name and never shortName.
        if (levelTwoMapping.isNullOrEmpty()) {
            val levelTwoList = mutableListOf<EgsTaxonomyCategory>()
            levelOneAndTwoList.forEach {
                val children = it.children ?: emptyList()
                levelTwoList.addAll(children)
            }

            val levelTwo = levelTwoList.firstOrNull { it.categoryId == taxonomyCatId }
            if (levelTwo != null) {
                return TaxonomyLevel.LEVEL_TWO.apply {
                    categoryId = levelTwo.categoryId
                    categoryName = levelTwo.name
                }
            }
        } else {
            if (levelTwoMapping.containsKey(taxonomyCatId)) {
                return TaxonomyLevel.LEVEL_TWO.apply {
                    categoryId = levelTwoMapping[taxonomyCatId]?.categoryId
                    categoryName = levelTwoMapping[taxonomyCatId]?.name
                }
            }
        }

        // This method never assigns fields on OTHERS, so they keep whatever they last held.
        return TaxonomyLevel.OTHERS
    }

    /**
     * Enum constants are singletons, so these var fields are shared by every caller and start as
     * null.
     */
    enum class TaxonomyLevel(var categoryId: String? = null,
                             var categoryName: String? = null) {
        LEVEL_ONE,
        LEVEL_TWO,
        OTHERS
    }

    suspend fun convertToUIModels(category: EgsTaxonomyCategory): List<UIModel<Any>> = withContext(Dispatchers.IO) {
        val uiModels = mutableListOf<UIModel<Any>>()
        // A child is kept only when both its name and customData.image are non-empty, and a null
        // children list adds nothing. Each item records the parent's id and its own id.
        uiModels.addAll(
            category.children
                ?.filter { !it.name.isNullOrEmpty() && !it.customData?.image.isNullOrEmpty() }
                ?.map {
                    val clusterItem = ClusterItemUiModel(
                        it.name ?: "",
                        it.customData?.image ?: "",
                        it.link
                    ).apply {
                        parentCatId = category.categoryId
                        catId = it.categoryId
                    }
                    clusterItem
                } ?: emptyList()
        )

        // Featured brands are strings. Non-numeric ones drop at toIntOrNull, ids with no stored
        // brand drop at queryBrandStore, and brands with a null or empty link are filtered out.
        // For example, ["12","x","34"], with only 12 stored and linked, yields one model.
        val brandsUIModel =
            category.customData?.featuredBrands?.mapNotNull { it.toIntOrNull() }
                ?.mapNotNull { ECBrandStoreDataManager.queryBrandStore(it) }
                ?.filter { !it.link.isNullOrEmpty() }
                ?.map { brand ->
                    ClusterBrandUiModel(
                        brand.title,
                        brand.iconUrl,
                        brand.link ?: ""
                    ).apply {
                        enabled = brand.enabled
                        cmsModuleId = brand.moduleId
                        cmsDataKey = brand.moduleDataKey
                        id = brand.categoryId
                        // level is fixed at 2 for every brand. id takes brand.categoryId, while
                        // catId takes the brand's own id as a string.
                        level = 2
                        catId = brand.id.toString()
                    }
                } ?: emptyList()

        // The title row is added only when at least one brand survives.
        if (brandsUIModel.isNotEmpty()) {
            uiModels.add(ClusterTitleUiModel(ECShoppingApplication.context.getString(R.string.shp_clusters_item_view_brands_title)))
            uiModels.addAll(brandsUIModel)
        }

        return@withContext uiModels
    }
}
