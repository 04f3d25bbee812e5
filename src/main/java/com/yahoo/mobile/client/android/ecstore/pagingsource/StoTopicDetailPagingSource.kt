/*
 * Pages a topic detail list in two phases: a null key loads a header page, and each later key is a
 * product offset passed to a shared search model. The header load gets topic, detail and
 * city-district data concurrently, unless page info is already cached. The LiveData arguments act
 * as a cache across loads. The first header load seeds page info, topic and selected category, and
 * the first product page stores totalCount. getRefreshKey clears totalCount and the exclusion sets
 * so the next header load fills them again. Product loads need selectedCategory, so the header
 * load must run first.
 */
package com.yahoo.mobile.client.android.ecstore.pagingsource

import androidx.lifecycle.MutableLiveData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection
import com.yahoo.mobile.client.android.ecstore.models.StoTopicDetailPageItem
import com.yahoo.mobile.client.android.ecstore.models.StoTopicPage
import com.yahoo.mobile.client.android.ecstore.models.Topic
import com.yahoo.mobile.client.android.ecstore.models.TopicCategory
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.ecstore.network.GraphQLRepository
import com.yahoo.mobile.client.android.ecstore.search.StoSearchDataModel
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.productfilter.StoFilterDataModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

class StoTopicDetailPagingSource(
        private val topicName: String,
        private val topic: MutableLiveData<Topic?>,
        private val topicPage: MutableLiveData<StoTopicPage?>,
        private val selectedCategory: MutableLiveData<TopicCategory?>,
        private val totalCount: MutableLiveData<Int?>,
    private val pageSize: Int = 20,
    private val maxProductCount: Int = 100
) : PagingSource<Int, StoTopicDetailPageItem>() {

    /**
     * One search model serves every product page, and each load overwrites only start and the
     * category fields, so count stays at pageSize.
     */
    private val searchDataModel = StoSearchDataModel().apply {
        filterDataModel = StoFilterDataModel.getDefaultFilterDataModel(StoFilterDataModel.Mode.IN_CATEGORY)
        sourceType = StoSearchDataModel.SourceType.TOPIC
        count = pageSize
    }

    /**
     * Sets, so refilling them on each header load adds no duplicate entries.
     */
    private val excludeStoreIds = mutableSetOf<String>()
    private val excludeProductIds = mutableSetOf<String>()

    /**
     * Throws IllegalArgumentException if the selected category or the topic page is unset, so it
     * holds only after the header load has seeded them.
     */
    private fun isDefaultCategorySelected(): Boolean {
        return requireNotNull(selectedCategory.value).categoryId ==
                requireNotNull(topicPage.value).defaultCategory.categoryId
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, StoTopicDetailPageItem> {
        val pageItems = mutableListOf<StoTopicDetailPageItem>()
        val page = params.key
        if (page == null) {
            // Cached page info skips the network. Any failure in the concurrent fetch, including a
            // null topic or detail, turns into null and then into an error result.
            val pageInfo = topicPage.value ?: try {
                loadPageInfo()
            } catch (e: Throwable) {
                null
            }
            if (pageInfo == null) {
                return LoadResult.Error(IllegalStateException("topic not found"))
            }

            // Seeding happens only when no page info was cached, while the exclusion sets cleared
            // by getRefreshKey are filled again from the selected category on every header load.
            if (topicPage.value == null) {
                topicPage.value = pageInfo
                topic.value = pageInfo.topic
                selectedCategory.value = pageInfo.defaultCategory
            }
            excludeStoreIds.addAll(requireNotNull(selectedCategory.value).getExcludeStoreIds().orEmpty())
            excludeProductIds.addAll(requireNotNull(selectedCategory.value).getExcludeProductIds().orEmpty())

            pageItems.add(StoTopicDetailPageItem.Header(pageInfo.topicDetail))

            // Only the default category gets the recommended categories and section title, and any
            // other category gets just the header.
            if (isDefaultCategorySelected()) {
                pageInfo.topicDetail.recommendedCategories?.let {
                    if (it.isNotEmpty()) {
                        pageItems.add(StoTopicDetailPageItem.RecommendedCategories(it))
                    }
                }
                if (pageInfo.recommendedProductsTitle.isNotEmpty()) {
                    pageItems.add(StoTopicDetailPageItem.SectionTitle(pageInfo.recommendedProductsTitle))
                }
            }

            return LoadResult.Page(
                    pageItems,
                    prevKey = null, // no prev page
                    nextKey = 1
            )
        }

        // The key is used directly as the search start offset, and the header page hands over 1 as
        // the first one.
        searchDataModel.start = page
        setSelectedCategory(searchDataModel, requireNotNull(selectedCategory.value))

        val ecProducts = ECStoreClient.searchForProductListing(searchDataModel)
        // The total is cached after the first product page, so later pages keep the same bound.
        // For example, a total of 350 with maxProductCount 100 gives 100, and a null result gives
        // 0.
        val count = totalCount.value ?: ((ecProducts?.total
            ?: 0).coerceAtMost(maxProductCount)).also {
            totalCount.value = it
        }

        // A zero count ends paging with a single no-result card and no next key.
        if (count == 0) {
            pageItems.add(StoTopicDetailPageItem.NoResultCard)
            return LoadResult.Page(pageItems, null, null)
        }

        // Filtering can leave a page shorter than pageSize, or empty, without changing the next
        // offset.
        pageItems.addAll(
                (ecProducts?.product
                        ?: emptyList())
                        .mapNotNull {
                            if (excludeProductIds.contains(it.productId)
                                    || excludeStoreIds.contains(it.getStoreIdOrNull())
                            ) {
                                null
                            } else {
                                StoTopicDetailPageItem.ProductItem(it)
                            }
                        }
        )

        // Keys are item offsets, not page numbers, so each page advances by pageSize. With
        // pageSize 20 and count 100, offsets run 1, 21, 41, 61, 81, and 81 is the last page because
        // 101 is above 100.
        val nextPage = (page + pageSize).takeIf { it <= count }
        // The first product page has key 1, so it is logged as well.
        if (page > 0) {
            logLoadMore(page)
        }

        return LoadResult.Page(pageItems, null, nextPage)
    }

    /**
     * Always returns null, so a refresh restarts at the header page. Clearing totalCount makes the
     * next first product page compute the bound again, and the header load refills the exclusions
     * from the current selected category.
     */
    override fun getRefreshKey(state: PagingState<Int, StoTopicDetailPageItem>): Int? {
        totalCount.value = null
        excludeStoreIds.clear()
        excludeProductIds.clear()
        return null
    }

    /**
     * Query job 1
     */
    suspend fun loadTopic(): Topic? = topic.value
            ?: GraphQLRepository.getStoreTopicList(null, topicName)?.topics?.firstOrNull()

    /**
     * Query job 3
     */
    suspend fun loadCityDistrictCollection(): ECCityDistrictCollection? = withContext(Dispatchers.IO) {
        ECStoreClient.getCityDistrictCollection()
    }

    /**
     * Query job 2
     */
    suspend fun loadTopicDetails() = GraphQLRepository.getStoreTopicPage(topicName)

    /**
     * The three fetches run concurrently inside one coroutineScope. A null detail or topic makes
     * error throw IllegalStateException, which cancels the remaining children, while a null
     * city-district collection is allowed.
     */
    private suspend fun loadPageInfo(): StoTopicPage = coroutineScope {
        val topicDef = async { loadTopic() }
        val detailsDef = async { loadTopicDetails() }
        val cityDistrictDef = async { loadCityDistrictCollection() }
        StoTopicPage(
                topicDetail = detailsDef.await() ?: error("topicDetail is null"),
                topic = topicDef.await() ?: error("topic is null"),
                cityDistrictCollection = cityDistrictDef.await()
        )
    }

    private fun setSelectedCategory(
            stoSearchDataModel: StoSearchDataModel,
            category: TopicCategory
    ) {
        // set basic search info
        stoSearchDataModel.searchKeyword = category.getUnescapedKeyword()
        stoSearchDataModel.categoryId = category.categoryId
        // Comma-separated store ids become a list, and a null field stays null.
        stoSearchDataModel.storeIdList = category.storeIds?.split(",")
        // set sort info
        stoSearchDataModel.filterDataModel?.sortType = when (category.sortBy) {
            0 -> StoFilterDataModel.SortType.SORT_TYPE_SALERANK
            1 -> StoFilterDataModel.SortType.SORT_TYPE_RELATIVENESS
            2 -> StoFilterDataModel.SortType.SORT_TYPE_LOWEST
            3 -> StoFilterDataModel.SortType.SORT_TYPE_HIGHEST
            else -> null
        }
        val priceLow = category.priceLow
        val priceHigh = category.priceHigh
        // A zero or negative bound leaves the model's existing value untouched. The max is applied
        // only when it is not below the min, so low 0 and high 300 sets just the max, while low
        // 500 and high 300 sets only the min.
        if (priceLow > 0) {
            stoSearchDataModel.filterDataModel?.minPrice = priceLow
        }
        if (priceHigh > 0 && priceHigh >= priceLow) {
            stoSearchDataModel.filterDataModel?.maxPrice = priceHigh
        }
        // The filter set is rebuilt on every load, and any positive flag turns its filter on.
        stoSearchDataModel.filterDataModel?.filters = mutableSetOf<StoFilterDataModel.FilterType>().apply {
            if (category.itemCvsShip > 0) add(StoFilterDataModel.FilterType.FILTER_TYPE_CVSPICK)
            if (category.itemCard0 > 0) add(StoFilterDataModel.FilterType.FILTER_TYPE_CCZEROINT)
            if (category.itemCardTurns > 0) add(StoFilterDataModel.FilterType.FILTER_TYPE_CCINSTALL)
            if (category.itemShipNow > 0) add(StoFilterDataModel.FilterType.FILTER_TYPE_HASSTOCK)
            if (category.allowStoreIds > 0) add(StoFilterDataModel.FilterType.FILTER_TYPE_ISSUPERIOR)
        }
    }

    private fun logLoadMore(offset: Int) {
        YI13NTracker.logEvent("load_more",
                ECEventParams("items", null, null, null, null, offset, 0, null))

        // The load_more event is always logged, but the Flurry event only when the current search
        // keyword is non-empty.
        if (!searchDataModel.searchKeyword.isNullOrEmpty()) {
            FlurryTracker.logFlurryEvent("searchlisting_item_loadmore", ECFlurryParams().apply {
                linkPosition = offset
            })
        }
    }
}
