/*
 * Fetches up to ten related-item UI models for a product from a GraphQL service and returns them
 * wrapped in a Result. getInstance lazily builds one shared repository. getItemToItems first
 * checks the in-memory list, then builds a request body from the space and product ids, calls the
 * suspend service, and trims and maps the response.
 */
package com.yahoo.mobile.client.android.ecshopping.models.repository

import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.ecshopping.gson.GraphQLBodyBuilder
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpItemToItem
import com.yahoo.mobile.client.android.ecshopping.network.retrofit.ShpGqlService
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.view.uimodel.ShpItemToItemUiModel

@StabilityInferred(parameters = 0)
class ShpItemToItemRepository private constructor(
    private val gqlService: ShpGqlService
) {
    private var cachedProductId: String? = null
    private var cachedItem: List<ShpItemToItemUiModel>? = null

    suspend fun getItemToItems(spaceId: Long, productId: String): Result<List<ShpItemToItemUiModel>> {
        // The stored list is returned only when it is non-null and belongs to the same productId;
        // otherwise a request is made.
        cachedItem?.let {
            if (cachedProductId == productId) {
                return@getItemToItems Result.success(it)
            }
        }

        val jsonObject = GraphQLBodyBuilder().apply {
            add("spaceId", spaceId.toString())
            add("id", productId)
        }.build()

        return runCatching {
            val itemToItemResponse = gqlService.getItemToItems(jsonObject)
            // A null response list gives an empty success; with 15 entries, only the first 10 are
            // mapped, with indexes 0 through 9.
            val result = itemToItemResponse.itemToItem
                ?.take(MAX_ITEM)
                .orEmpty()
                .let { list ->
                    list.mapIndexed { i: Int, it: ShpItemToItem ->
                        ShpItemToItemUiModel.fromDataModel(
                            i,
                            it
                        )
                    }
                }

            Result.success(result)
        }.getOrElse {
            return@getOrElse Result.failure(it)
        }
    }

    companion object {
        private const val MAX_ITEM = 10
        @Volatile private var instance: ShpItemToItemRepository ?= null

        fun getInstance(
            gqlService: ShpGqlService,
        ) = instance ?: synchronized(this@Companion) {
           instance ?: ShpItemToItemRepository(
                gqlService = gqlService,
            ).also { instance = it }
        }
    }
}
