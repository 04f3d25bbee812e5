package com.yahoo.mobile.client.android.ecshopping.network

import android.annotation.SuppressLint
import android.net.Uri
import androidx.annotation.IntRange
import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.constant.ShpConstants
import com.yahoo.mobile.client.android.ecshopping.datamanager.ShpDataCacheManager
import com.yahoo.mobile.client.android.ecshopping.deputy.ShpDealsApiParams
import com.yahoo.mobile.client.android.ecshopping.gson.GraphQLBodyBuilder
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpDailyDealProduct
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpNightTimeSales
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpNsmProducts
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCouponList
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpDealPromotionType
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.util.ShpDeepLinkUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpPreferenceUtils
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountStatusListener
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

@StabilityInferred(parameters = 0)
class ShpShoppingClient : ECSuperAccountStatusListener {

    suspend fun getMyCoupons(
            offset: Int,
            @IntRange(from = 0, to = 100) limit: Int,
            status: Set<String>?,
            provider: String? = null
    ): ShpCouponList {

        // Logged-out users and a null or empty status set get EMPTY without any request.
        if (!ShpAccountManager.getInstance().isLogin() || status.isNullOrEmpty()) {
            return ShpCouponList.EMPTY
        }

        // Any failure from the call comes back as EMPTY, so callers never see an exception from
        // here.
        return runCatching {
            // Statuses go out as one comma-joined value, e.g. {"NEVER_REDEEMED","PREDATED"}
            // becomes "NEVER_REDEEMED,PREDATED". Limit is capped at 100.
            ShpShoppingApiClient.getInstance().couponAPIService.getMyCoupons(ShpAccountManager.getInstance().fullCookies, status.joinToString(","), offset, limit.coerceAtMost(100), "acquireStatus", provider)
        }.getOrNull() ?: ShpCouponList.EMPTY
    }

    suspend fun getMyTotalRedeemedCoupons(): ShpCouponList? {
        if (!ShpAccountManager.getInstance().isLogin()) {
            return ShpCouponList.EMPTY
        }

        // getMyCoupons already turns request failures into EMPTY, so the LiveData may be posted
        // EMPTY rather than left unchanged.
        return runCatching { getMyCoupons(0, 100, setOf("TOTALLY_REDEEMED")) }.onSuccess {
            ShpDataCacheManager.getInstance().shoppingUserTotalRedeemedCouponLiveData.postValue(it)
        }.getOrNull()
    }

    suspend fun getMyUnusedCoupons(): ShpCouponList {
        if (!ShpAccountManager.getInstance().isLogin()) {
            return ShpCouponList.EMPTY
        }

        // Unlike the redeemed variant, anything thrown outside getMyCoupons is rethrown instead of
        // becoming null.
        return runCatching { getMyCoupons(0, 100, setOf("NEVER_REDEEMED", "PREDATED")) }.onSuccess {
            ShpDataCacheManager.getInstance().shoppingUserUnusedCouponLiveData.postValue(it)
        }.getOrThrow()
    }

    fun getNSMProducts(promotionId: String?, offset: Int, limit: Int): Flow<ShpNsmProducts> {
        val builder = GraphQLBodyBuilder()
                .add("id", promotionId)
                .add("offset", offset)
                .add("limit", limit)
        // The flow is cold. The request is sent on each collection, reusing the parameters
        // captured here.
        return flow {
            emit(ShpShoppingApiClient.getInstance().graphQLService.getNSMProducts(builder.build()).nsmProducts)
        }
    }

    @SuppressLint("CheckResult")
    suspend fun getNewlyMIPItems(): List<ShpDailyDealProduct> {
        // Any failure, or a missing promotion list, yields an empty list.
        return runCatching {
            val params = ShpDealsApiParams(ShpConstants.DealType.NEWLY_MIP)
            val promotions = GraphQLBodyBuilder()
                    .add("offset", params.offset)
                    .add("limit", params.count)
                    .add("startTime", "${params.startTime}")
                    .add("endTime", "${params.endTime}")
                    .let {
                        ShpShoppingApiClient.getInstance().graphQLService.getPromotionList(it.build())
                                .result?.promotions
                    }

            promotions?.map { base ->
                ShpDailyDealProduct().also {
                    it.itemType = ShpConstants.DailyDealItemType.DEAL_BIG
                    it.title = base.formattedTitle
                    it.subtitle = base.formattedSubTitle
                    it.promotionText = base.discountText
                    it.deliveryTypes = base.deliveryTypes
                    it.image = base.images
                    it.url = if (ShpDeepLinkUtils.isShoppingHost(Uri.parse(base.url))) base.url else "https://shopping.example" + base.url
                    it.promotionType = ShpDealPromotionType.MIP
                    // The type stays MIP unless the path of the unprefixed URL exactly matches the
                    // combo path.
                    base.url?.run {
                        if (isNotEmpty()) {
                            val uri = Uri.parse(base.url)
                            if ("/activity/onsale/combo" == uri.path) {
                                it.promotionType = ShpDealPromotionType.ComboPack
                            } else if ("/activity/onsale" == uri.path) {
                                it.promotionType = ShpDealPromotionType.MIP
                            }
                        }
                    }

                    it.category = base.category
                }
            }
        }.getOrNull() ?: emptyList()
    }

    /**
     * Unlike the coupon calls, request failures propagate to the caller.
     */
    suspend fun getNightTimeSales(hits: Int, itemHits: Int): ShpNightTimeSales? =
            GraphQLBodyBuilder()
                    .let {
                        // The promotion-period override is sent only in non-release builds, and
                        // only when the preference is on.
                        if (ECSuperEnvironment.buildType.isNotRelease()) {
                            if (ShpPreferenceUtils.isNightTimeSalesExpandTimeEnabled()) {
                                it.add("ignoreNowInPromotionPeriod", true)
                            }
                        }
                        it.add("spaceId", YI13NTracker.SCREENNAME_DAILYDEALS_MAIN.spaceId.toString())
                        it.add("hits", hits)
                        it.add("itemHits", itemHits)
                        ShpShoppingApiClient.getInstance().graphQLService.getNightTimeSales(it.build()).nightTimeSales
                    }

    companion object {

        /**
         * Volatile plus the second null check inside synchronized ensure only one instance is
         * created and seen by all threads.
         */
        @Volatile
        private var sShoppingClient: ShpShoppingClient? = null

        fun getInstance(): ShpShoppingClient =
                sShoppingClient ?: synchronized(this) {
                    sShoppingClient ?: ShpShoppingClient().also { sShoppingClient = it }
                }
    }
}
