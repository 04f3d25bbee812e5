package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.composable.ShpVipState
import com.yahoo.mobile.client.android.ecshopping.gson.GraphQLBodyBuilder
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpEgsTaxonomyCategory
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpTodayFlagship
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpUserTargeting
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCouponList
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCurrentStatus
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpVipStatus
import com.yahoo.mobile.client.android.ecshopping.util.ShpPreferenceUtils
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountStatusListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.retry

public class ShpShoppingClient : ECSuperAccountStatusListener {

    public companion object {
        public fun getInstance(): ShpShoppingClient {
            // The second null check inside the lock means two threads racing on first use still
            // create only one instance.
            return sShoppingClient ?: synchronized(this) {
                sShoppingClient ?: ShpShoppingClient().also { sShoppingClient = it }
            }
        }
    }

    @Volatile
    private var userTargeting: ShpUserTargeting? = null

    public suspend fun getSupplierCoupons(): ShpCouponList {
        // Logged-out users get EMPTY with no network call.
        if (!ShpAccountManager.getInstance().isLogin()) {
            return ShpCouponList.EMPTY
        }
        return runCatching {
            // First page of up to 100 never-redeemed supplier coupons. Any failure yields EMPTY.
            getMyCoupons(0, 100, setOf("NEVER_REDEEMED"), "SUPPLIER")
        }.getOrDefault(ShpCouponList.EMPTY)
    }

    public fun getTaxonomyCategory(): Flow<List<ShpEgsTaxonomyCategory>> {
        return flow {
            emit(ShpShoppingApiClient.getInstance().graphQLService.getTaxonomyCategory())
        }.map { response ->
            response.categories.orEmpty()
        }.onEach {
        }.catch {
            // Errors end the flow with one empty list instead of failing the collector.
            emit(emptyList())
        }
    }

    public suspend fun getTodayFlagships(): List<ShpTodayFlagship> {
        return runCatching {
            val graphQLService = ShpShoppingApiClient.getInstance().graphQLService
            // Invalid brands are dropped. A null list or any failure yields an empty list.
            graphQLService.getTodayBrands().brands?.filter { it.isValid() }
        }.getOrNull().orEmpty()
    }

    public suspend fun getUserTargeting(forceUpdateToken: Boolean): ShpUserTargeting {
        // Reading the volatile field into a local once makes the null check and the return use the
        // same value.
        val userTargeting = this.userTargeting
        // A cached NOT_FOUND is never returned, so that result is fetched again on every call.
        if (!forceUpdateToken && userTargeting != null && userTargeting != ShpUserTargeting.NOT_FOUND) {
            return userTargeting
        }
        // A missing token is sent as an empty string.
        val token = shpTokenManager.getECToken(forceUpdateToken)?.token.orEmpty()
        val builder = GraphQLBodyBuilder().add("authToken", token)
        val graphQLService = ShpShoppingApiClient.getInstance().graphQLService
        val newUserTargeting = graphQLService.getUserTargetings(
            ShpAccountManager.getInstance().getFullCookies(),
            builder.build()
        ).userTargeting
        updateUserTargeting(newUserTargeting)
        return newUserTargeting
    }

    public suspend fun getVVIPStatus(): ShpVipStatus {
        // Debug and dogfood builds can force a VVIP state from preferences
        if (ECSuperEnvironment.buildType.isDebugOrDogfood()) {
            val forcedStatus = when (ShpPreferenceUtils.getVVIPForceStatus()) {
                ShpVipState.NORMAL -> "0"
                ShpVipState.VIP -> "1"
                ShpVipState.VVIP -> "2"
                else -> null
            }
            // An unmatched forced state falls through to the real network lookup.
            if (forcedStatus != null) {
                return ShpVipStatus(ShpCurrentStatus(forcedStatus))
            }
        }
        // Any failure, or a null vvipStatus, yields NOT_FOUND instead of throwing.
        return runCatching {
            val token = flow {
                emit(shpTokenManager.getECToken(false)?.token.orEmpty())
            }.flowOn(Dispatchers.IO).retry(3).first()
            val graphQLService = ShpShoppingApiClient.getInstance().graphQLService
            val builder = GraphQLBodyBuilder().add("authToken", token)
            graphQLService.getVIPStatus(
                ShpAccountManager.getInstance().getFullCookies(),
                builder.build()
            ).vvipStatus
        }.getOrNull() ?: ShpVipStatus.NOT_FOUND
    }
}
