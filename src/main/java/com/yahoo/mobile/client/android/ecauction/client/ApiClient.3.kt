package com.yahoo.mobile.client.android.ecauction.client

import com.yahoo.mobile.client.android.ecauction.datamanager.CategoryCacheManager
import com.yahoo.mobile.client.android.ecauction.exception.ApiRequestException
import com.yahoo.mobile.client.android.ecauction.models.AucInformationOfUsers
import com.yahoo.mobile.client.android.ecauction.models.NevecCategory
import com.yahoo.mobile.client.android.ecauction.network.retrofit.EcSearchService
import com.yahoo.mobile.client.android.ecauction.network.retrofit.GWService
import com.yahoo.mobile.client.android.ecauction.network.retrofit.GraphQLPostBody
import com.yahoo.mobile.client.android.ecauction.network.retrofit.GraphQLService
import com.yahoo.mobile.client.android.ecauction.network.retrofit.MAPIService
import com.yahoo.mobile.client.android.ecauction.network.retrofit.NevecCategoryEgsService
import com.yahoo.mobile.client.android.ecauction.network.retrofit.PrismService
import com.yahoo.mobile.client.android.ecauction.network.retrofit.PublicAPIService
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.libs.ecmix.network.retrofit.CriteoService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

// Holds the mock overrides, the lazily built service instances and the helpers that look up
// services, users, listing prices and Nevec categories.
object ApiClient {

    // Mock overrides; when set they replace the lazily built services
    var mockCriteoService: CriteoService? = null
    val mockEcSearchService: EcSearchService? = null
    var mockGraphQLService: GraphQLService? = null
    var mockMapiService: MAPIService? = null
    var mockPrismService: PrismService? = null
    var mockGwService: GWService? = null
    var mockPublicAPIService: PublicAPIService? = null
    private var mockNevecCategoryEgsService: NevecCategoryEgsService? = null

    // Lazily built services
    private val graphQLService by lazy { createGraphQLService() }
    private val graphQLDevService by lazy { createGraphQLDevService() }
    private val publicAPIService by lazy { createPublicAPIService() }
    private val mapiService by lazy { createMapiService() }
    private val searchService by lazy { createSearchService() }
    private val prismService by lazy { createPrismService() }
    private val prismDevelopmentService by lazy { createPrismDevelopmentService() }
    private val gwService by lazy { createGwService() }
    private val nevecCategoryEgsService by lazy { createNevecCategoryEgsService() }
    private val criteoService by lazy { createCriteoService() }

    private fun getCriteoService(): CriteoService {
        return mockCriteoService ?: criteoService
    }

    private fun getEcSearchService(): EcSearchService {
        return mockEcSearchService ?: searchService
    }

    private fun getEcidFromCache() : String? {
        return PreferenceUtils.getAccountEcid()?.ecid
    }

    private fun getGraphQLService(isDevelopment: Boolean = false): GraphQLService {
        // A set mock takes precedence over both endpoints, whatever isDevelopment says.
        return mockGraphQLService ?: if (isDevelopment) {
            graphQLDevService
        } else {
            graphQLService
        }
    }

    private fun getGwService(): GWService {
        return mockGwService ?: gwService
    }

    private suspend fun getInformationOfUsers(ecids: List<String>): AucInformationOfUsers {
            // An empty list is rejected with type 2 before any request is sent.
            if(ecids.isEmpty()) {
                throw ApiRequestException().apply {
                    type = 2
                    description = "Invalid parameter, the list of ECIDs can not be empty"
                }
            }
            val cleanList = ecids.filterNotNull()
            if (cleanList.isEmpty()) {
                throw ApiRequestException().apply {
                    type = 2
                    description = "Invalid parameter, the ecids list are composed of null items"
                }
            }

            // The IDs are sent as one comma-joined string, e.g. ["a","b"] becomes "a,b".
            val body = GraphQLPostBody(
                mapOf(
                    "ecids" to cleanList.joinToString(",")
                )
            )
            val service = getGraphQLService()
            val response = service.getUserInformations(body)
            // The data payload is returned when present; otherwise the response's error list goes
            // into the exception if it has entries, else a bare ApiRequestException is thrown.
            return response.data?.data ?: throw response.errorList?.takeIf { it.isNotEmpty() }?.let {
                    ApiRequestException(
                        it
                    )
                } ?: ApiRequestException()
        }

    // Return the minimum and maximum of listing price range
    suspend fun getListingPriceRange(listingId: String): Pair<Double, Double>?  {
        val item = getItemInformation(listingId).product?.models
        // Only enabled models whose selling value parses as a Double count, e.g. "120", "abc",
        // "80" gives (80.0, 120.0).
        val priceList = item?.filter { it.enable }?.mapNotNull { it.selling.toDoubleOrNull() }
        // Null if the item has no product or models, or if no price survives the filter.
        priceList?.let {
            if (it.isEmpty()) {
                return null
            }

            val sortedList = it.sorted()
            return Pair(sortedList.first(), sortedList.last())
        } ?: run {
            return null
        }

    }

    // First Double: Minimum price
    // Second Double: Maximum price
    private suspend fun getListingPriceRangeMap(listingIds: List<String>): Map<String, Pair<Double,Double>?> =
        coroutineScope {
            withContext(Dispatchers.IO) {
                // One async request per listing ID, so all lookups run at the same time; a
                // duplicate ID still fires its own request, but toMap keeps only the last result
                // for that key.
                val map = listingIds.map {
                    return@map it to async (Dispatchers.IO) { getListingPriceRange(it) }
                }.toMap()

                // If any lookup throws, coroutineScope cancels the rest and rethrows, so no
                // partial map is returned.
                map.map { it.key to it.value.await() }.toMap()
            }
        }

    private fun getMAPIService(): MAPIService {
        return mockMapiService ?: mapiService
    }

    /**
     * API call to fetch the full information of the categories with ID in [categoryIds].
     */
    suspend fun getNevecCategories(categoryIds: List<String>): Map<String, NevecCategory> {
        val ids = categoryIds.joinToString(",")

        val service = getNevecCategoryEgsService()
        return service.getNodes(ids).data
    }

    fun getNevecCategoryEgsService(): NevecCategoryEgsService {
        return mockNevecCategoryEgsService ?: nevecCategoryEgsService
    }

    /**
     * Checks the shared Nevec category cache for particular [categoryId] and returns it; returns null if missing.
     */
    private fun getNevecCategoryFromCache(categoryId: String): NevecCategory? {
        return CategoryCacheManager.get(categoryId)
    }

    private fun getPrismService(isDevelopment: Boolean = false): PrismService {
        // As with GraphQL, a mock ignores isDevelopment.
        return mockPrismService ?: if (isDevelopment) {
            prismDevelopmentService
        } else {
            prismService
        }
    }

    fun getPublicAPIService(): PublicAPIService {
        return mockPublicAPIService ?: publicAPIService
    }

    /**
     * Reads only the cache and makes no network call; the result is empty when the parent is not
     * cached.
     */
    private suspend fun getResolvedNevecChildCategories(categoryId: String): List<NevecCategory> = coroutineScope {

            withContext(Dispatchers.IO) {
                // First pull current category
                val currentCategory = CategoryCacheManager.get(categoryId)
                val children = mutableListOf<NevecCategory>()
                if (currentCategory != null) {
                    // Have category, pull the children
                    currentCategory.children?.forEach { childCategoryId ->

                            CategoryCacheManager.get(childCategoryId)?.let {
                                children.add(it)
                            }

                    }
                }

                return@withContext children
            }
        }



}
