package com.yahoo.mobile.client.android.ecstore.network

import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.ecstore.collection.StoBrowsedHistoryManager
import com.yahoo.mobile.client.android.ecstore.listener.StoFeedFilter
import com.yahoo.mobile.client.android.ecstore.models.DiggerFeed
import com.yahoo.mobile.client.android.ecstore.models.DiggerFeeds
import com.yahoo.mobile.client.android.ecstore.models.ECBrowsedProducts
import com.yahoo.mobile.client.android.ecstore.models.ECBrowsedStores
import com.yahoo.mobile.client.android.ecstore.models.ECGroups
import com.yahoo.mobile.client.android.ecstore.models.ECProduct
import com.yahoo.mobile.client.android.ecstore.models.MyReviews
import com.yahoo.mobile.client.android.ecstore.models.PromotionProducts
import com.yahoo.mobile.client.android.ecstore.models.RecommendedPromoteBanners
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils

object ECStoreClient {

    suspend fun getPromotionCategories(promotionId: String): ECGroups? {
        if (promotionId.isEmpty()) {
            return null
        }
        val params = mutableMapOf<String, String>()
        params["promotionId"] = promotionId
        params["categoryLevel"] = "3"

        return GraphQLRepository.getGroupProducts(params)
    }

    suspend fun getPromotionDiggerFeeds(
        afterEcAffiliateId: String?,
        storeIds: List<String>?,
        gId: String?,
        type: String?,
        isGlobal: Boolean,
        isFilter30Off: Boolean = false,
    ): DiggerFeeds? {
        val params = mutableMapOf<String, String>()
        params["count"] = "20"
        if(!afterEcAffiliateId.isNullOrEmpty()) {
            params["offset"] = afterEcAffiliateId
        }
        if(!storeIds.isNullOrEmpty()) {
            params["storeIds"] = storeIds.joinToString(",")
        }
        // A category id of "0" sends no category filter, the same as a null or empty id.
        if(!gId.isNullOrEmpty() && gId != "0") {
            params["categoryIds"] = gId
        }
        if (!type.isNullOrEmpty()){
            when(StoFeedFilter.Type.of(type)) {
                StoFeedFilter.Type.ALL -> {
                    params["contentTypes"] = DiggerFeed.CONTENT_TYPE_APP_FEEDS_ALL
                    params["sortBy"] = "rank"
                }

                StoFeedFilter.Type.COUPON -> {
                    params["contentTypes"] = "ECOUPON"
                    params["contentSubTypes"] = "SingleReceive"
                    params["sortBy"] = "promotionValue"
                    // This overwrites the sub-types set just above, so the coupon feed also
                    // includes price-constrained coupons.
                    if (isFilter30Off) {
                        // 同時顯示滿額優惠券
                        params["contentSubTypes"] = "SingleReceive,PriceConstrain"
                        params["sortOrder"] = "desc"
                    }
                }

                StoFeedFilter.Type.PROMOTION -> {
                    params["contentTypes"] = DiggerFeed.CONTENT_TYPE_PROMOTIONS
                    params["tags"] = if (isGlobal) "全店活動" else "折扣活動"
                    params["sortBy"] = "promotionValue"

                }

                StoFeedFilter.Type.RAKUTEN_MONEY -> {
                    params["contentTypes"] = "POINTS_EVENT"
                    params["contentSubTypes"] = "RaisePoint,RaiseMoney"
                    params["sortBy"] = "promotionValue"
                }

                StoFeedFilter.Type.RAKUTEN_BAN -> {
                    params["contentTypes"] = DiggerFeed.CONTENT_TYPE_PROMOTIONS
                    params["tags"] = "買多折多"
                }

                StoFeedFilter.Type.RAKUTEN_FUN -> {
                    params["contentTypes"] = DiggerFeed.CONTENT_TYPE_PROMOTIONS
                    params["tags"] = "贈品"
                }

                StoFeedFilter.Type.B2T1 -> {
                    params["contentTypes"] = DiggerFeed.CONTENT_TYPE_PROMOTIONS
                    params["tags"] = "折扣活動,全店活動,5折"
                }

                else -> {
                }
            }

            // Every recognised or unrecognised non-empty type ends with descending order, which
            // replaces any sortOrder set in a branch. An unmatched type adds no content filter,
            // but it is still sent sorted descending.
            params["sortOrder"] = "desc"
        }

        // Cookies are read at call time, so a login change between calls is picked up on the next
        // request. Feeds are requested even when no filter type is given, with only count, offset,
        // store and category params.
        val feeds = GraphQLRepository.getStoreAppFeed(
            StoAccountManager.getInstance().fullCookies,
            params
        )

        //有商家的組合優惠券補上商家圖示
        feeds?.let { feeds ->
            val storList = feeds.items
            val stores = feeds.stores

            // Store icons can only be filled from the stores returned in the same response, so
            // without both lists the feeds are returned unchanged.
            if (storList.isNullOrEmpty() || stores.isNullOrEmpty()) {
                return@let
            }

            for (feed in storList) {
                val content = feed.content
                val storeIds = content?.crossPromotion?.sampleStoreIds

                // Only cross-promotion feeds that list sample store ids get an icon. Other feeds
                // keep their content as it is.
                if (feed.isCrossPromotion && !storeIds.isNullOrEmpty()) {
                    addStoreIconUrl(stores, feed)
                }
            }
        }

        return feeds
    }

    suspend fun getPromotionProductsWithSpecs(
        promotionId: String,
        storeId: String,
        categoryId: String?,
        spec: String?,
        sortField: String?,
        sort: Int,
        offset: Int
    ): PromotionProducts? {
        val promotionProducts = GraphQLRepository.getPromotionProducts(
            promotionId, storeId,
            categoryId?.takeIf { it.isNotEmpty() },
            spec?.takeIf { it.isNotEmpty() },
            sortField?.takeIf { it.isNotEmpty() },
            sort, offset
        )
        // A result with a null or empty product list is reported as null, so callers treat it the
        // same as a failed request.
        return promotionProducts?.takeIf { !it.product.isNullOrEmpty() }
    }

    /* 搜尋評論、我的評論 */
    suspend fun getPublicReviews(
        ecid: String?,
        start: Int,
        count: Int,
        categoryId: String?,
        fields: String?
    ): MyReviews? {
        val fullCookies = StoAccountManager.getInstance().fullCookies

        val params = mutableMapOf<String, String>()
        params["targetType"] = "product"
        params["start"] = "$start"
        params["count"] = "$count"
        if (!categoryId.isNullOrEmpty()) {
            params["categoryId"] = categoryId
        }
        params["anonymous"] = "0"

        if (!fields.isNullOrEmpty()) {
            params["fields"] = fields
        }
        // A non-empty ecid switches from the signed-in user's own reviews to the public reviews
        // for that product. The other params are shared by both queries.
        return if (!ecid.isNullOrEmpty()) {
            params["ecid"] = ecid
            GraphQLRepository.getProductReview(fullCookies, params)
        } else {
            GraphQLRepository.getMyReviews(fullCookies, params)
        }
    }

    suspend fun getRecentBrowsedProducts(getOnlineData: Boolean): ECBrowsedProducts {
        if (!StoAccountManager.getInstance().isLogin) {
            return ECBrowsedProducts()
        }

        val cachedBrowsedProducts: ECBrowsedProducts = StoBrowsedHistoryManager.getBrowsedProducts()
        // The cache is used only when it holds at least one product. An empty cache always
        // triggers an online fetch even if getOnlineData is false.
        if (!getOnlineData && cachedBrowsedProducts.total > 0) {
            return cachedBrowsedProducts
        }

        // Logged in but with no active account, an empty result is returned and the cache is left
        // untouched.
        val userAccount = StoAccountManager.getInstance().activeAccount ?: return ECBrowsedProducts()
        val recentBrowsedProductIdList =
            PreferenceUtils.getRecentBrowsedProductIdList(userAccount.guid) ?: emptyList()

        val allProducts = searchProductsByIds(recentBrowsedProductIdList)?.product ?: emptyList()

        val productsWithStoreIcon = getStoresForProducts(allProducts)
        // When no products come back, nothing is imported and the existing cache is returned as it
        // was.
        if (productsWithStoreIcon.isNotEmpty()) {
            val productMap: MutableMap<String, ECProduct> = mutableMapOf()
            productsWithStoreIcon.forEach { product ->
                productMap[product.productId] = product
            }
            val recentBrowsedProducts: MutableList<ECProduct> = mutableListOf()

            // The products are rebuilt from the stored id list rather than the search result, so
            // the browsing order is kept. Ids the search did not return are dropped. For example,
            // ids [A, B, C] with results for C and A give [A, C].
            recentBrowsedProductIdList.forEach { productId: String ->
                productMap[productId]?.let {
                    recentBrowsedProducts.add(it)
                }
            }

            cachedBrowsedProducts.import(recentBrowsedProducts)
        }

        // 更新最近瀏覽商品ID，清理已刪除商品(offlineItems)
        val offlineItems = cachedBrowsedProducts.offlineItems
        // Each offline item's id is removed from stored preferences, so the next online fetch no
        // longer requests it.
        for (offlineItem in offlineItems) {
            PreferenceUtils.removeRecentBrowsedProductId(userAccount.guid, offlineItem.productId)
        }
        return cachedBrowsedProducts
    }

    /**
     * 回應最近瀏覽的店鋪資訊
     */
    suspend fun getRecentBrowsedStores(getOnlineData: Boolean): ECBrowsedStores {
        if (!StoAccountManager.getInstance().isLogin) {
            return ECBrowsedStores()
        }
        val cachedBrowsedStores: ECBrowsedStores = StoBrowsedHistoryManager.getBrowsedStores()
        //本地有資料直接返回
        if (!getOnlineData && cachedBrowsedStores.total > 0) {
            return cachedBrowsedStores
        }
        val userAccount = StoAccountManager.getInstance().activeAccount ?: return ECBrowsedStores()
        val recentBrowsedStoreIds = PreferenceUtils.getBrowsedStoreIdList(userAccount.guid) ?: emptyList()

        val stores = getStores(recentBrowsedStoreIds)?.store ?: emptyList()
        // Stores are imported even when the list is empty, unlike products, which skip the import
        // when no products are found.
        cachedBrowsedStores.import(stores)

        // 更新最近瀏覽商店ID，清理已刪除商店(offlineItems)
        val offlineItems = cachedBrowsedStores.offlineItems
        for (offlineItem in offlineItems) {
            PreferenceUtils.removeRecentBrowsedStoreId(userAccount.guid, offlineItem.storeId)
        }
        return cachedBrowsedStores
    }

    /**
     * 個人化廣告版位
     *
     * @param page 個人化廣告版頁次
     */
    suspend fun getRecommendedPromoteBanners(page: Int): RecommendedPromoteBanners {
        val fullCookies = StoAccountManager.getInstance().fullCookies
        return GraphQLRepository.getRecommendedL2ByUser(fullCookies, page)
    }

}
