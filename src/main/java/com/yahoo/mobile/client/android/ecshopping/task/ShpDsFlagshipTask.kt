/*
 * Builds the flagship-store section of a discovery stream by loading two flagship sources in
 * parallel and mapping each into flagship item models. It then merges the two lists, removes
 * duplicates and caps the result. load wraps the whole path, so any thrown error is logged and
 * becomes an empty list. The merged items become at most one display model.
 */
package com.yahoo.mobile.client.android.ecshopping.task

import androidx.annotation.VisibleForTesting
import com.yahoo.mobile.client.android.ecshopping.sql.ShpBrandDataManager
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpSplunkTracker
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.repository.ShpDiscoveryStreamRepository
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpDiffAbleUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpDsFlagshipUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpFlagshipItemUiModel
import com.yahoo.mobile.client.android.ecshopping.util.FlagshipThemeUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

class ShpDsFlagshipTask(
    private val discoveryStreamRepository: ShpDiscoveryStreamRepository,
) : ShpTask<List<ShpDiffAbleUiModel>> {

    /**
     * Any Throwable is caught here, including cancellation. It is logged under "flagshipStore" and
     * yields an empty list.
     */
    override suspend fun load(): List<ShpDiffAbleUiModel> = try {
        loadFlagships()
    } catch (e: Throwable) {
        ShpSplunkTracker.logThrowableError("flagshipStore", e)
        emptyList()
    }

    private suspend fun loadFlagships(): List<ShpDiffAbleUiModel> = coroutineScope {
        // Both loads run concurrently within this scope. awaitAll keeps the list order, so the
        // destructuring gets today's items first and the recommended ones second.
        val (todayFlagships, recommendedFlagships) = listOf(
            async { loadTodayFlagships() },
            async { loadRecommendedFlagships() }
        ).awaitAll()

        // Today's items come first, so distinct keeps their copy of any equal item. For example,
        // 15 today plus 10 recommended with 3 equal gives 22 items, which are cut to 20.
        val flagshipModels =
            (todayFlagships + recommendedFlagships)
                .distinct()
                .take(MAX_NUM_OF_FLAGSHIP_STORE)
        val displayModel = ShpDsFlagshipUiModel.fromDataModel(flagshipModels)
        // If the display model ends up with no items, an empty list is returned instead of a model
        // without items.
        if (displayModel.flagShipItemUiModels.isNotEmpty()) {
            listOf(displayModel)
        } else {
            emptyList()
        }
    }

    @VisibleForTesting
    internal suspend fun loadTodayFlagships(): List<ShpFlagshipItemUiModel> {
        // Only the first emission of the repository flow is used, collected on the IO dispatcher.
        val todayFlagships = withContext(Dispatchers.IO) {
            discoveryStreamRepository.getTodayFlagships().first()
        }
        return todayFlagships
            .mapNotNull { flagship ->
                flagship.catId?.toIntOrNull()
                    ?.let { ShpBrandDataManager.queryBrand(2, it) }
                    ?.moduleId
                    ?.takeIf { moduleId -> moduleId.isNotEmpty() }
                    ?.let { moduleId ->
                        ShpFlagshipItemUiModel(
                            image = flagship.image,
                            logo = flagship.logo,
                            title = flagship.title,
                            themeColor = FlagshipThemeUtils.getThemeColorInt(flagship.themeColor),
                            moduleId = moduleId,
                            catId = flagship.catId,
                        )
                    }
            }
    }

    @VisibleForTesting
    internal suspend fun loadRecommendedFlagships(): List<ShpFlagshipItemUiModel> {
        val flagships = withContext(Dispatchers.IO) {
            // Requests up to the same cap that is applied after merging.
            discoveryStreamRepository.getRecommendedFlagships(MAX_NUM_OF_FLAGSHIP_STORE).first()
        }
        return flagships
            .mapNotNull { flagship ->
                flagship.takeIf { it.isAvailable() }
                    ?.meta
                    ?.moduleId
                    ?.takeIf { it.isNotEmpty() }
                    ?.let { moduleId ->
                        ShpFlagshipItemUiModel(
                            image = flagship.images?.firstOrNull().orEmpty(),
                            logo = flagship.logo,
                            title = flagship.marketingInfos?.firstOrNull()?.title ?: flagship.brandName,
                            themeColor = FlagshipThemeUtils.getThemeColorInt(flagship.themeColor.orEmpty()),
                            moduleId = moduleId,
                            catId = flagship.meta?.catId.orEmpty(),
                        )
                    }
            }
    }

    companion object {
        /**
         * Limits both the recommended request and the merged list.
         */
        private const val MAX_NUM_OF_FLAGSHIP_STORE = 20
    }
}
