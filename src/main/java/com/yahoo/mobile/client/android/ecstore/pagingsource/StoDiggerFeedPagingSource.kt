/*
 * Feeds a Paging list of promotion digger items, one page per offset key, paging forward only.
 * Each load reads the current LiveData values for filter, category and shop-activity mode, then
 * fetches the feed. When a category is set and the category bar is shown, it fetches that
 * category's sub-categories in parallel. The first page, which has a null key, starts with header
 * items before the feed cards, and gets a no-result card when the feed is empty.
 */
package com.yahoo.mobile.client.android.ecstore.pagingsource

import androidx.lifecycle.LiveData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.listener.StoFeedFilter
import com.yahoo.mobile.client.android.ecstore.models.Category
import com.yahoo.mobile.client.android.ecstore.models.DiggerFeeds
import com.yahoo.mobile.client.android.ecstore.models.ReminderType
import com.yahoo.mobile.client.android.ecstore.models.StoPromotionDiggerItem
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.coroutines.async
import kotlinx.coroutines.supervisorScope

class StoDiggerFeedPagingSource(
    private val filters: List<StoFeedFilter>,
    private val selectedFilter: LiveData<StoFeedFilter>,
    /**
     * Used to decide if the feed response should retrieve only shop activities,
     * or exclude shop activities
     * */
    private val showOnlyShopActivities: LiveData<Boolean>,
    /**
     * Used to filter digger feeds for a specific CategoryId (nullable)
     * */
    private val categoryId: LiveData<String?>? = null,
    /**
     * Used to filter digger feeds for specific Store Ids (nullable)
     * */
    private val storeIds: List<String>? = null,
    private val showCategoryBar: Boolean = true,
    private val withPriceConstrainCoupons: Boolean = false,
) : PagingSource<String, StoPromotionDiggerItem>() {

    companion object {
        /**
         * Builds the six fixed filter chips with labels resolved from string resources at call
         * time, starting with All.
         */
        fun createFilters(): List<StoFeedFilter> = listOf(
            StoFeedFilter(
                name = string(R.string.sto_digger_filter_all),
                value = StoFeedFilter.Type.All.value
            ),
            StoFeedFilter(
                name = string(R.string.sto_digger_filter_coupon),
                value = StoFeedFilter.Type.Coupon.value
            ),
            StoFeedFilter(
                name = string(R.string.sto_digger_filter_point_events),
                value = StoFeedFilter.Type.PointEvents.value
            ),
            StoFeedFilter(
                name = string(R.string.sto_digger_filter_promotion_discount),
                value = StoFeedFilter.Type.PromotionDiscount.value
            ),
            StoFeedFilter(
                name = string(R.string.sto_digger_filter_promotion_extra_value),
                value = StoFeedFilter.Type.PromotionExtraValue.value
            ),
            StoFeedFilter(
                name = string(R.string.sto_digger_filter_promotion_freebies),
                value = StoFeedFilter.Type.PromotionFreebies.value
            )
        )
    }

    /**
     * Pairs the sub-categories, which are null when they were not requested, with the feed
     * response, which is null when the client returns none.
     */
    class Result(
        val categories: List<Category>?,
        val feeds: DiggerFeeds?
    )

    /**
     * LiveData values are read when the page is requested, so each load uses whatever is selected
     * at that moment; a null shop-activity flag counts as false.
     */
    private suspend fun loadDiggerFeeds(offset: String?): DiggerFeeds? {
        return ECStoreClient.getPromotionDiggerFeeds(
            offset = offset,
            storeIds = storeIds,
            categoryId = categoryId?.value,
            filter = selectedFilter.value?.value,
            showOnlyShopActivities = showOnlyShopActivities.value ?: false,
            withPriceConstrainCoupons = withPriceConstrainCoupons
        )
    }

    private suspend fun loadSubCategories(categoryId: String): List<Category> {
        val response = ECStoreClient.getSubCategories(categoryId, true).orEmpty()
        // Keeps categories whose level is at most 2. A missing or non-numeric level counts as 0
        // and is kept, so "3" is dropped while "x" stays.
        return response.filter { (it.level?.toIntOrNull() ?: 0) <= 2 }
    }

    override suspend fun load(params: LoadParams<String>): LoadResult<String, StoPromotionDiggerItem> {
        val isFirstPage = params.key == null
        return try {
            val result = loadPage(params.key)
            val items = mutableListOf<StoPromotionDiggerItem>()
            if (isFirstPage) {
                // Throws when no filter is selected; the catch below turns this into an error
                // result for the first page.
                val filter = requireNotNull(selectedFilter.value)
                val filterType = StoFeedFilter.Type.of(filter.value)
                // The bar is added only when sub-categories came back non-empty, which requires a
                // category to be set.
                if (showCategoryBar && result.categories.isNullOrEmpty().not()) {
                    items.add(StoPromotionDiggerItem.CategoryBar(categories = result.categories))
                }
                items.add(StoPromotionDiggerItem.FilterBar(filters, filter))
                // The tutorial shows only under the All filter and only until the reminder has
                // been acknowledged.
                if (filterType == StoFeedFilter.Type.All &&
                    PreferenceUtils.getReminderAcknowledged(ReminderType.DIGGER_TUTORIAL, false).not()
                ) {
                    items.add(StoPromotionDiggerItem.TutorialCard)
                }
                if (filterType == StoFeedFilter.Type.PromotionDiscount) {
                    items.add(StoPromotionDiggerItem.TagToggle)
                }
            }
            val data = result.feeds?.items.orEmpty()
                .mapNotNull {
                    when {
                        it.isNewProductsFeed() -> StoPromotionDiggerItem.NewProductCard(it)
                        it.isPromotionFeed() -> StoPromotionDiggerItem.NewPromotionCard(it)
                        it.isCrossPromotion() -> StoPromotionDiggerItem.CrossPromotionCard(it)
                        it.isCouponFeed() -> StoPromotionDiggerItem.CouponCard(it)
                        it.isPointEventFeed() -> StoPromotionDiggerItem.PointCard(it)
                        else -> null
                    }
                }
            items.addAll(data)
            // Tests the raw feed items, not the mapped cards, so a first page whose items all go
            // unmatched shows no no-result card.
            if (result.feeds?.items.isNullOrEmpty() && isFirstPage) {
                items.add(StoPromotionDiggerItem.NoResultCard)
            }
            // A null next offset in the response ends paging.
            LoadResult.Page(
                data = items,
                prevKey = null, // Only paging forward.
                nextKey = result.feeds?.nextOffset
            )
        } catch (exception: Throwable) {
            // Any failure, whether from the network or the missing filter, becomes an error result
            // that the pager reports instead of throwing.
            exception.printStackTrace()
            LoadResult.Error(exception)
        }
    }

    private suspend fun loadPage(offset: String?): Result {
        // In a supervisor scope, a failing request does not cancel its sibling; its error still
        // rethrows at await and is caught in load.
        return supervisorScope {
            // Reads the category once so the same value decides whether to fetch and is passed to
            // the request.
            val sharedCategory = categoryId?.value
            val categories = if (showCategoryBar && sharedCategory != null) {
                async {
                    loadSubCategories(sharedCategory)
                }
            } else {
                null
            }
            val feeds = async {
                loadDiggerFeeds(offset)
            }
            Result(categories = categories?.await(), feeds = feeds.await())
        }
    }

    /**
     * Returning null means every refresh reloads from the first page, headers included.
     */
    override fun getRefreshKey(state: PagingState<String, StoPromotionDiggerItem>): String? = null
}
