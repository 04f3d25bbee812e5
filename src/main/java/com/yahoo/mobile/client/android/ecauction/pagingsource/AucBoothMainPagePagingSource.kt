/*
 * Builds the whole booth main page as a single page of UI models. It works from booth data passed
 * in and fetches extra products over the network for the hot sale, recommendation and live
 * sections. load calls getUiModels, which starts every section builder at once and then awaits
 * them in a fixed display order. Sections that come back null or empty are dropped. Each builder
 * checks its display flag on boothInfo and its content, and returns null when the section should
 * not appear. Most network calls sit inside runCatching, so a failed fetch hides that section
 * instead of failing the page.
 */
package com.yahoo.mobile.client.android.ecauction.pagingsource

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucPromotion
import com.yahoo.mobile.client.android.ecauction.models.BoothInfo
import com.yahoo.mobile.client.android.ecauction.models.ECCupidCampaigns
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.ecauction.models.SocialPackageInfo
import com.yahoo.mobile.client.android.ecauction.models.uimodel.BoothMainPageUiModel
import com.yahoo.mobile.client.android.ecauction.util.getGroupCampaigns
import com.yahoo.mobile.client.android.ecauction.util.isValid
import com.yahoo.mobile.client.android.libs.ecmix.ui.BoothBanner
import com.yahoo.mobile.client.android.libs.ecmix.ui.NextTabButtonViewHolder
import com.yahoo.mobile.client.android.libs.ecmix.ui.promotioncardview.FeaturedPromotionListLayout
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext

/**
 * The constructor values are taken as given. Only hot sale, recommendation, social package status
 * and live products are fetched during a load.
 */
class AucBoothMainPagePagingSource(
    private val boothInfo: BoothInfo,
    private val cupidCampaigns: ECCupidCampaigns?,
    private val storePromotions: List<AucPromotion>?,
    private val sellingChartsProducts: List<MNCProduct>?,
    private val highlightProducts: List<MNCProduct>?,
    internal val spaceId: String,
    private val latestLiveRoom: ECLiveRoom? = null,
) : PagingSource<Int, BoothMainPageUiModel>() {

    /**
     * The page is produced by a single keyless load, so there is no position to restore, and a
     * refresh simply runs load again.
     */
    override fun getRefreshKey(state: PagingState<Int, BoothMainPageUiModel>): Int? {
        return null
    }

    /**
     * The key and load size in params are ignored. Null prevKey and nextKey tell Paging that this
     * one page is all there is, so it never asks for more.
     */
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, BoothMainPageUiModel> {
        return try {
            LoadResult.Page(
                data = getUiModels(),
                prevKey = null,
                nextKey = null
            )
        } catch (e: Throwable) {
            // Any Throwable escaping getUiModels, such as one from resource lookups or an awaited
            // section, becomes an error result rather than propagating to the collector.
            LoadResult.Error(e)
        }
    }

    internal fun getAnnouncement(): BoothMainPageUiModel.Announcement? {
        // Comparing with true treats a missing displayInfo or a null flag as hidden.
        val isValid = boothInfo.displayInfo?.showAnnouncement == true
        if (!isValid) {
            return null
        }

        val content = boothInfo.announcement
        return if (content == null) {
            null
        } else {
            BoothMainPageUiModel.Announcement(content)
        }
    }

    internal fun getBanner(): BoothMainPageUiModel.Carousel? {
        val isValid = boothInfo.displayInfo?.showBanner == true
        if (!isValid) {
            return null
        }

        // Banners whose image url or link is null or blank are skipped. For example, two banners
        // with one empty link give a carousel of one, while a null list or none left gives no
        // carousel.
        val banners = boothInfo.banners?.mapNotNull {
            val imageUrl = it.url
            if (imageUrl.isNullOrBlank()) {
                return@mapNotNull null
            }

            val linkUrl = it.link
            if (linkUrl.isNullOrBlank()) {
                return@mapNotNull null
            }

            BoothBanner.BannerConfig(imageUrl, linkUrl)
        }.takeUnless {
            it.isNullOrEmpty()
        } ?: return null

        return BoothMainPageUiModel.Carousel(banners)
    }

    internal fun getPromotion(): BoothMainPageUiModel.Promotion? {
        // A missing source counts as empty, so promotions can still come from the other source.
        val storePromotions = storePromotions ?: emptyList()
        val groupCampaigns = cupidCampaigns?.campaign?.getGroupCampaigns() ?: emptyList()

        val storePromotionItems = storePromotions.mapNotNull { promotion ->
            val id = promotion.id ?: return@mapNotNull null
            // A store promotion needs both an id and a passing isValid check.
            if (promotion.isValid()) {
                FeaturedPromotionListLayout.PromotionItem(id, promotion)
            } else {
                null
            }
        }

        val groupPromotionItems = groupCampaigns.mapNotNull { group ->
            val campaign = group.first()
            val id = campaign.id ?: return@mapNotNull null
            FeaturedPromotionListLayout.PromotionItem(id, campaign)
        }

        // Store promotions are listed before group campaigns.
        val promotions = mutableListOf<FeaturedPromotionListLayout.PromotionItem>().apply {
            addAll(storePromotionItems)
            addAll(groupPromotionItems)
        }

        if (promotions.isEmpty()) {
            return null
        }

        val featuredPromotions = FeaturedPromotionListLayout.Data(
            title = string(com.yahoo.mobile.client.android.libs.ecmix.base.R.string.ecsuper_featured_promotion),
            isMoreButtonVisible = false,
            promotions = promotions
        )

        return BoothMainPageUiModel.Promotion(featuredPromotions)
    }

    internal suspend fun getHotSales(): BoothMainPageUiModel.ThemeModule.HotSale? {
        val isValid = boothInfo.displayInfo?.showHotSale == true
        if (!isValid) {
            return null
        }

        val selects = boothInfo.hotSale?.getSelects()
        if (selects.isNullOrEmpty()) {
            return null
        }

        // A failed search gives null, which hides this section instead of failing the whole load.
        val products = runCatching {
            ApiClient.getSearchProductsByIds(selects, spaceId)
        }.getOrNull() ?: return null

        // An empty search result also hides the section.
        if (products.isNotEmpty()) {
            return BoothMainPageUiModel.ThemeModule.HotSale(products, boothInfo.styleColorInt)
        }
        return null
    }

    internal suspend fun getRecommendation(): BoothMainPageUiModel.ThemeModule.Recommendation? {
        val isValid = boothInfo.displayInfo?.showRecommend == true
        if (!isValid) {
            return null
        }

        val selects = boothInfo.recommend?.getSelects()
        if (selects.isNullOrEmpty()) {
            return null
        }

        // This works like getHotSales but reads the recommend selects and builds a Recommendation.
        val products = runCatching {
            ApiClient.getSearchProductsByIds(selects, spaceId)
        }.getOrNull() ?: return null

        if (products.isNotEmpty()) {
            return BoothMainPageUiModel.ThemeModule.Recommendation(products, boothInfo.styleColorInt)
        }
        return null
    }

    internal fun getTopCustomHtml(): BoothMainPageUiModel.CustomHtml.Top? {
        val isValid = boothInfo.displayInfo?.showTopHtml == true
        if (!isValid) {
            return null
        }

        val html = boothInfo.templateStyle?.customHtml?.top
        // Only null or empty html hides the section, so whitespace-only html is still shown.
        if (html.isNullOrEmpty()) {
            return null
        }

        return BoothMainPageUiModel.CustomHtml.Top(html)
    }

    internal fun getBottomCustomHtml(): BoothMainPageUiModel.CustomHtml.Bottom? {
        val isValid = boothInfo.displayInfo?.showBottomHtml == true
        if (!isValid) {
            return null
        }

        val html = boothInfo.templateStyle?.customHtml?.bottom
        if (html.isNullOrEmpty()) {
            return null
        }

        return BoothMainPageUiModel.CustomHtml.Bottom(html)
    }

    internal fun getSellingChartProducts(): List<BoothMainPageUiModel> {
        val sellingChartsProducts = sellingChartsProducts
        if (sellingChartsProducts.isNullOrEmpty()) {
            return emptyList()
        }

        val models = mutableListOf<BoothMainPageUiModel>().apply {
            // The header text is formatted with the number of chart products.
            val headerText = string(R.string.auc_booth_main_page_selling_charts, sellingChartsProducts.size)
            add(BoothMainPageUiModel.SellingChartsHeader(headerText))

            sellingChartsProducts.forEachIndexed { index, product ->
                val displayMode = when (index) {
                    0 -> MNCDisplayMode.Grid
                    else -> MNCDisplayMode.List
                }

                add(BoothMainPageUiModel.SellingChartsItem(product, displayMode, index))
            }
        }

        return models
    }

    internal suspend fun getLatestLiveRoom(): List<BoothMainPageUiModel> {
        // The live section needs an ecid and an ACTIVE social package. A failed status lookup
        // gives null, which counts as inactive.
        val ecId = boothInfo.ecid ?: return emptyList()
        val packageInfo = runCatching {
            ApiClient.getSocialPackageInfo(ecId)
        }.getOrNull()
        if (packageInfo?.status != SocialPackageInfo.Status.ACTIVE) {
            return emptyList()
        }

        // The constructor's live room is checked only after the status call. Without it, nothing
        // is shown even when the package is active.
        val latestLiveRoom = latestLiveRoom ?: return emptyList()

        val nextProducts = runCatching {
            // Product loading runs on the IO dispatcher. Failure or an empty result drops only the
            // LiveProducts model, while the Live model remains.
            withContext(Dispatchers.IO) {
                latestLiveRoomProducts(latestLiveRoom, this@AucBoothMainPagePagingSource)
            }
        }.getOrNull()?.takeUnless {
            it.isEmpty()
        }?.let {
            BoothMainPageUiModel.LiveProducts(it)
        }

        // The Live model comes first, followed by its products when there are any.
        return listOfNotNull(BoothMainPageUiModel.Live(latestLiveRoom), nextProducts)
    }

    internal fun getHighlightItems(): BoothMainPageUiModel.HighlightItems? {
        val highlightProducts = highlightProducts
        // A null list hides the section, but an empty list still yields a HighlightItems model.
        return highlightProducts?.let {
            BoothMainPageUiModel.HighlightItems(it)
        }
    }

    private suspend fun getUiModels(): List<BoothMainPageUiModel> {
        // The supervisor scope stops one failing builder from cancelling its siblings. Its await
        // still rethrows, though, and load's catch turns that into an error result.
        return supervisorScope {
            val announcementDeferred = async { getAnnouncement() }
            val bannerDeferred = async { getBanner() }
            val promotionDeferred = async { getPromotion() }
            val hotSalesDeferred = async { getHotSales() }
            val recommendationDeferred = async { getRecommendation() }
            val latestLiveRoomDeferred = async { getLatestLiveRoom() }
            val topCustomHtmlDeferred = async { getTopCustomHtml() }
            val bottomCustomHtmlDeferred = async { getBottomCustomHtml() }
            val sellingChartProductsDeferred = async { getSellingChartProducts() }
            val highlightItemsDeferred = async { getHighlightItems() }

            // Await order sets the display order, not start order. For example, top custom html
            // appears after promotions even though it was started later. Null sections are removed
            // at the end.
            mutableListOf<BoothMainPageUiModel?>().apply {
                add(announcementDeferred.await())
                add(bannerDeferred.await())
                add(promotionDeferred.await())
                add(topCustomHtmlDeferred.await())
                add(hotSalesDeferred.await())
                add(recommendationDeferred.await())
                addAll(latestLiveRoomDeferred.await())
                addAll(sellingChartProductsDeferred.await())
                add(highlightItemsDeferred.await())
                add(bottomCustomHtmlDeferred.await())

                // The button uses the booth style color, with a yellow default color also
                // supplied, and it is always added as the last item.
                val nextTabButtonUiModel = BoothMainPageUiModel.NextTabButtonUiModel(
                    config = NextTabButtonViewHolder.Config(
                        _defaultButtonColor = color(R.color.auc_capsule_button_yellow),
                        _buttonColor = boothInfo.styleColorInt,
                        text = string(com.yahoo.mobile.client.android.libs.ecmix.base.R.string.ecsuper_next_tab_button_product)
                    )
                )
                add(nextTabButtonUiModel)
            }.filterNotNull()
        }
    }
}
