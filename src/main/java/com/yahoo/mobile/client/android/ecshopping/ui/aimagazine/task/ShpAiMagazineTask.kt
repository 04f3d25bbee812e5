/*
 * Fetches AI Magazine fashion banners on the IO dispatcher and wraps them in at most one
 * pic-collage UI model. An exception from the repository lookup, the fetch or the mapping gives an
 * empty list. A null or empty banner list also gives an empty list.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.task

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpAiMagazineFashionBanners
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingApiClient
import com.yahoo.mobile.client.android.ecshopping.task.ShpTask
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.repository.ShpAiMagazineContentRepositoryImpl
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpAiMagazinePicCollagesUiModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ShpAiMagazineTask : ShpTask<List<ShpAiMagazinePicCollagesUiModel>> {

    override suspend fun load(): List<ShpAiMagazinePicCollagesUiModel> {
        return runCatching {
            withContext(Dispatchers.IO) {
                val repository =
                    ShpAiMagazineContentRepositoryImpl.getInstance(
                        ShpShoppingApiClient.getInstance().graphQLService,
                        ShpShoppingApiClient.getInstance().prismService
                    )
                ShpAiMagazineFashionBanners(repository.getFashionBanners())
            }
        }.mapCatching { result ->
            if (!result.fashionBanners.isNullOrEmpty()) {
                listOf(ShpAiMagazinePicCollagesUiModel.fromDataModel(result.fashionBanners))
            } else {
                emptyList()
            }
        }.getOrDefault(emptyList())
    }
}
