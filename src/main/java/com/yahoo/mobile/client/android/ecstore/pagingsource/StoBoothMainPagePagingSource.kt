/*
 * Turns the current value of a seller-page LiveData into one flat list of booth main-page items
 * for Paging. Each private builder reads one part of the page and returns null or an empty list
 * when that part has nothing to show, so the section is left out. load calls the builders in a
 * fixed order on the first load only, always adding an announcement first and a next-tab button
 * last. Any later load returns an empty page with no next key, which ends paging.
 */
package com.yahoo.mobile.client.android.ecstore.pagingsource

import androidx.lifecycle.LiveData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.models.CouponSubType
import com.yahoo.mobile.client.android.ecstore.models.StoBoothPromotionItem
import com.yahoo.mobile.client.android.ecstore.models.StoStoreSellerPage
import com.yahoo.mobile.client.android.libs.ecmix.ui.NextTabButtonViewHolder
import com.yahoo.mobile.client.android.libs.ecmix.ui.foursmallimagemodule.FourSmallImageModuleLayout
import com.yahoo.mobile.client.android.libs.ecmix.ui.promotioncardview.FeaturedPromotionListLayout
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import java.util.Locale

/**
 * sellerPage is read once per load call, so each load reflects whatever value the LiveData holds
 * at that moment; pageSize only sets how far the key advances.
 */
class StoBoothMainPagePagingSource(
    private val sellerPage: LiveData<StoStoreSellerPage>,
    private val pageSize: Int
) : PagingSource<Int, StoBoothPromotionItem>() {
    private fun createCarouselItem(page: StoStoreSellerPage): StoBoothPromotionItem.Carousel? {
        // A missing carousel gives null, and load then adds nothing for it.
        return page.carousel?.let { StoBoothPromotionItem.Carousel(it) }
    }

    /**
     * Merges coupons, codes, ship codes, points and promos into one list in this order:
     * single-receive coupons, price-constrain coupons, codes, ship codes, points, promos. Entries
     * whose id is null are dropped.
     */
    private fun createFeaturedPromotionList(page: StoStoreSellerPage): StoBoothPromotionItem? {
        val promotionList = mutableListOf<FeaturedPromotionListLayout.PromotionItem>()

        val coupons = page.coupons?.activities ?: emptyList()
        val points = page.points ?: emptyList()
        val codes = page.codes?.campaigns ?: emptyList()
        val shipCodes = page.shipCodes?.campaigns ?: emptyList()
        val promos = page.promos?.promotions ?: emptyList()

        // groupBy keeps the original order inside each subtype; coupons whose subType is neither
        // of the two used below never reach the list.
        val couponGroups = coupons.groupBy { it.subType }

        couponGroups[CouponSubType.SINGLE_RECEIVE].orEmpty().forEach {
            it.activityId?.let { id ->
                promotionList.add(
                    FeaturedPromotionListLayout.PromotionItem(
                        id,
                        it
                    )
                )
            }
        }
        couponGroups[CouponSubType.PRICE_CONSTRAIN].orEmpty().forEach {
            it.activityId?.let { id ->
                promotionList.add(
                    FeaturedPromotionListLayout.PromotionItem(
                        id,
                        it
                    )
                )
            }
        }
        codes.forEach {
            it.campaignId?.let { id ->
                promotionList.add(
                    FeaturedPromotionListLayout.PromotionItem(
                        id,
                        it
                    )
                )
            }
        }
        shipCodes.forEach {
            it.campaignId?.let { id ->
                promotionList.add(
                    FeaturedPromotionListLayout.PromotionItem(
                        id,
                        it
                    )
                )
            }
        }
        points.forEach {
            it.activityId?.let { id ->
                promotionList.add(
                    FeaturedPromotionListLayout.PromotionItem(
                        id,
                        it
                    )
                )
            }
        }
        promos.forEach {
            it.id?.let { id ->
                promotionList.add(
                    FeaturedPromotionListLayout.PromotionItem(
                        id,
                        it
                    )
                )
            }
        }

        // An empty list yields null so the section is skipped; otherwise at most 20 entries are
        // kept, e.g. 25 merged entries keep the first 20, so later groups such as promos are cut
        // first. The more button follows calculatePromotionCount, not the list size.
        return if (promotionList.isNotEmpty()) {
            StoBoothPromotionItem.FeaturedPromotionsItem(
                data = FeaturedPromotionListLayout.Data(
                    title = R.string.ecsuper_featured_promotion.string(),
                    isMoreButtonVisible = page.calculatePromotionCount() > 0,
                    promotions = promotionList.take(20)
                )
            )
        } else {
            null
        }
    }

    private fun createFourSmallImageModule(page: StoStoreSellerPage): StoBoothPromotionItem? {
        // Any missing link in the booth, template or module chain ends the builder with null.
        val fourSmallImageModule = page.booth?.storeTemplate?.module?.fourSmallImageModule
            ?: return null
        // A null module name becomes empty before hasFourSmallImageModule decides whether to show
        // the module.
        val moduleName = fourSmallImageModule.moduleName.orEmpty()
        val grids = page.fourSmallImageModuleGrids
        return if (page.hasFourSmallImageModule(moduleName, grids)) {
            StoBoothPromotionItem.FourSmallImageModuleItem(
                data = FourSmallImageModuleLayout.Data(moduleName, grids)
            )
        } else {
            null
        }
    }

    private fun createHighlightItems(page: StoStoreSellerPage): StoBoothPromotionItem? {
        val highlights = page.booth?.storeTemplate?.module?.priorityProductModule
        // Fewer than six highlight entries, or none at all, give null; for example, five entries
        // produce no section.
        return if (highlights != null && highlights.size >= 6) {
            StoBoothPromotionItem.HighlightItems(highlights)
        } else {
            null
        }
    }

    private fun createProductLeaderboard(page: StoStoreSellerPage): List<StoBoothPromotionItem> {
        val products = page.booth?.storeTemplate?.module?.findProductSaleModule(
            StoStoreSellerPage.StoreTemplate.Module.ProductSaleModule.Id.SELLING_CHARTS
        )?.products.orEmpty()
        // hasProductLeaderboard judges the full product list, before it is trimmed to ten below.
        val hasProductLeaderboard = page.hasProductLeaderboard(products)
        if (!hasProductLeaderboard) return emptyList()
        val result = mutableListOf<StoBoothPromotionItem>()
        result.add(
            StoBoothPromotionItem.ProductLeaderboardHeader(
                R.string.sto_product_leaderboard_top10.string()
            )
        )
        // Only the first product is shown as Grid and the rest as List. For example, 12 products
        // give a header plus 10 items with positions 0 to 9.
        products.take(10).forEachIndexed { index, item ->
            result.add(
                StoBoothPromotionItem.ProductLeaderboardItem(
                    product = item,
                    displayMode = if (index == 0) MNCDisplayMode.Grid else MNCDisplayMode.List,
                    position = index
                )
            )
        }
        return result
    }

    private fun createRecommendItems(page: StoStoreSellerPage): List<StoBoothPromotionItem> {
        val result = mutableListOf<StoBoothPromotionItem>()
        val items = page.recommendProducts
        if (page.hasRecommendItems(items)) {
            // Falls back to the default theme color when the booth or its style color is missing;
            // the header and the products share this color.
            val themeColor = page.booth?.styleColorInt ?: R.color.sto_smurfette.color()

            result.add(StoBoothPromotionItem.ThemeStyledHeader.Recommendation(themeColor))
            result.add(
                StoBoothPromotionItem.ThemeStyledProducts.Recommendation(
                    products = items,
                    brandPrimaryColor = themeColor
                )
            )
        }
        return result
    }

    private fun createStoreTemplates(page: StoStoreSellerPage): List<StoBoothPromotionItem> {
        val result = mutableListOf<StoBoothPromotionItem>()
        // Modules whose layout maps to no type are removed first, so the index-based group
        // positions below count only modules that will be shown.
        val modules = (page.booth?.storeTemplate?.module?.topHomeModule.orEmpty())
            .filter { getItemType(it) != null }
        // The header depends on hasStoreTemplates over the filtered list.
        if (page.hasStoreTemplates(modules)) {
            result.add(StoBoothPromotionItem.StoreTemplateHeader)
        }
        modules.forEachIndexed { index, module ->
            getItemType(module)?.let { type ->
                val groupPosition = when (index) {
                    0 -> StoBoothPromotionItem.GroupPosition.Top
                    modules.size - 1 -> StoBoothPromotionItem.GroupPosition.Bottom
                    else -> StoBoothPromotionItem.GroupPosition.Middle
                }
                result.add(
                    StoBoothPromotionItem.StoreTemplateModuleItemV2(
                        module = module,
                        groupPosition = groupPosition,
                        itemType = type
                    )
                )
            }
        }
        return result
    }

    private fun createTimeLimitedSaleItems(page: StoStoreSellerPage): List<StoBoothPromotionItem> {
        val result = mutableListOf<StoBoothPromotionItem>()
        val items = page.timeLimitedSaleProducts
        // The header and the product block are added together or not at all.
        if (page.hasTimeLimitedSaleProducts(items)) {
            val themeColor = page.booth?.styleColorInt ?: R.color.sto_smurfette.color()
            result.add(
                StoBoothPromotionItem.ThemeStyledHeader.TimeLimitedSales(themeColor)
            )
            result.add(
                StoBoothPromotionItem.ThemeStyledProducts.TimeLimitedSales(
                    products = items,
                    brandPrimaryColor = themeColor
                )
            )
        }
        return result
    }

    private fun createTrendingTopicItems(page: StoStoreSellerPage): List<StoBoothPromotionItem> {
        val result = mutableListOf<StoBoothPromotionItem>()
        val items = page.trendingTopicItems
        // When hasTrendingTopicItems accepts the items, they all become one item; otherwise the
        // list stays empty.
        if (page.hasTrendingTopicItems(items)) {
            result.add(StoBoothPromotionItem.TrendingTopicsItem(items))
        }
        return result
    }

    private fun createVideoItems(page: StoStoreSellerPage): StoBoothPromotionItem? {
        // Needs the video module, its name and its first grid; only the first grid is ever used.
        val body =
            page.booth?.storeTemplate?.module?.videoModule ?: return null
        val moduleName = body.moduleName ?: return null
        val firstGrid = body.grids?.firstOrNull() ?: return null
        // The provider is compared case-insensitively with "youtube"; any other provider leaves
        // the video id null.
        val ytVideoId = firstGrid.takeIf { "youtube".equals(it.provider, true) }?.ytVideoId
        // Products count only when there are at least three, and only three are passed on.
        val products = firstGrid.products.orEmpty().takeIf { it.size >= 3 }
        // The item is built if there is a non-empty video id or enough products. For example, a
        // YouTube id with two products gives an item whose product list is null.
        return if ((ytVideoId == null || ytVideoId.isEmpty()) && products == null) {
            null
        } else {
            StoBoothPromotionItem.VideoModuleItem(moduleName, ytVideoId, products?.take(3))
        }
    }

    /**
     * Lowercasing with Locale.ENGLISH lets "A" match "a" whatever the device locale is. A null or
     * unknown layout gives null, and the module is dropped.
     */
    private fun getItemType(module: StoStoreSellerPage.StoreTemplate.Module.TopHomeModule): StoBoothPromotionItem.Type? =
        when (module.layout?.lowercase(Locale.ENGLISH)) {
            "a" -> StoBoothPromotionItem.Type.StoreTemplateTypeA
            "b" -> StoBoothPromotionItem.Type.StoreTemplateTypeB
            "c" -> StoBoothPromotionItem.Type.StoreTemplateTypeC
            "d" -> StoBoothPromotionItem.Type.StoreTemplateTypeD
            "e" -> StoBoothPromotionItem.Type.StoreTemplateTypeE
            "f" -> StoBoothPromotionItem.Type.StoreTemplateTypeF
            "g" -> StoBoothPromotionItem.Type.StoreTemplateTypeG
            "h" -> StoBoothPromotionItem.Type.StoreTemplateTypeH
            else -> null
        }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, StoBoothPromotionItem> {
        // With no page value yet, returns an empty page with no keys, which ends paging without an
        // error.
        val currentPageData = sellerPage.value
            ?: return LoadResult.Page(data = emptyList(), nextKey = null, prevKey = null)
        try {
            // A null key marks the first load; end is the key, or 0 when there is no key.
            val isFirstLoad = params.key == null
            val end = params.key ?: 0
            val result = mutableListOf<StoBoothPromotionItem>()
            // Only the first load builds items; every later key leaves result empty.
            if (isFirstLoad) {
                // The announcement is added even when booth is null.
                result.add(StoBoothPromotionItem.Announcement(currentPageData.booth))
                createCarouselItem(currentPageData)?.apply { result.add(this) }
                createFeaturedPromotionList(currentPageData)?.apply { result.add(this) }
                result.addAll(createStoreTemplates(currentPageData))
                createFourSmallImageModule(currentPageData)?.apply { result.add(this) }
                createCustomHtmlItem(currentPageData)?.apply { result.add(this) }
                result.addAll(createTimeLimitedSaleItems(currentPageData))
                result.addAll(createRecommendItems(currentPageData))
                result.addAll(createTrendingTopicItems(currentPageData))
                createVideoItems(currentPageData)?.apply { result.add(this) }
                result.addAll(createProductLeaderboard(currentPageData))
                createHighlightItems(currentPageData)?.apply { result.add(this) }
                // The button is always added, so the first load never returns an empty list.
                result.add(
                    StoBoothPromotionItem.NextTabButtonItem(
                        NextTabButtonViewHolder.Config(
                            _defaultButtonColor = R.color.sto_smurfette.color(),
                            _buttonColor = currentPageData.booth?.styleColorInt,
                            text = R.string.ecsuper_next_tab_button_product.string()
                        )
                    )
                )
            }

            // The first load therefore always gets nextKey = 0 + pageSize, e.g. 20 for a pageSize
            // of 20. The load with key 20 returns no items and a null next key, which stops
            // paging.
            val nextKey = if (result.isNotEmpty()) {
                end + pageSize
            } else {
                null
            }
            return LoadResult.Page(
                data = result,
                prevKey = null,
                nextKey = nextKey
            )
        } catch (throwable: Throwable) {
            // Any throwable from the builders is printed and returned as LoadResult.Error instead
            // of being thrown.
            throwable.printStackTrace()
            return LoadResult.Error(throwable)
        }
    }

    private fun createCustomHtmlItem(page: StoStoreSellerPage): StoBoothPromotionItem? {
        // customHtmlItem is kept only when hasCustomHtmlItem accepts it.
        return page.customHtmlItem.takeIf { page.hasCustomHtmlItem(it) }
            ?.let { StoBoothPromotionItem.CustomHtml(it) }
    }

    /**
     * A null refresh key makes a refresh start again from the first load, rebuilding everything
     * from the current LiveData value.
     */
    override fun getRefreshKey(state: PagingState<Int, StoBoothPromotionItem>): Int? {
        return null
    }
}
