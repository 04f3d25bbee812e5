/*
 * Keeps a process-wide cache of the signed-in user's coupons, fetched through GraphQLRepository
 * and published to observers through LiveData. refreshUserCoupons starts a background sync when
 * forced or when nothing is cached. syncUserCoupons runs on the main dispatcher and lets
 * concurrent callers share one in-flight request. When the fetch finishes, it rebuilds the
 * received and redeemed id sets and then posts the merged coupons.
 */
package com.yahoo.mobile.client.android.ecstore.datamanager

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.yahoo.mobile.client.android.ecstore.account.ECAccountUtils
import com.yahoo.mobile.client.android.ecstore.models.Coupon
import com.yahoo.mobile.client.android.ecstore.models.CouponStage
import com.yahoo.mobile.client.android.ecstore.models.Coupons
import com.yahoo.mobile.client.android.ecstore.network.GraphQLRepository
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext
import kotlin.jvm.JvmStatic

@OptIn(DelicateCoroutinesApi::class)
object UserCouponManager {

    private val userCoupons = MutableLiveData<Coupons>(null)
    /**
     * Holds the activity ids of receivable coupons in stage ACTIVATE or WAIT_ACTIVATE;
     * copy-on-write, so isReceived can read it while a sync refills it.
     */
    private val receivedCouponIds = CopyOnWriteArraySet<String>()
    private val redeemedCouponIds = CopyOnWriteArraySet<String>()
    private const val property = "mall"
    /**
     * Non-null only while a sync is running, and touched only on Dispatchers.Main inside
     * syncUserCoupons.
     */
    private var deferredUserCoupons: CompletableDeferred<Coupons>? = null

    @JvmStatic
    fun clearCache() {
        // postValue is applied later on the main thread, so userCoupons.value can still return the
        // old coupons right after this call.
        userCoupons.postValue(null)
        receivedCouponIds.clear()
        redeemedCouponIds.clear()
    }

    @JvmStatic
    fun isReceived(couponId: String?): Boolean = receivedCouponIds.contains(couponId)

    @JvmStatic
    fun refreshUserCoupons(isForce: Boolean) {
        if (ECAccountUtils.isNotLogin) return
        // With isForce false and coupons already cached, no request is made.
        if (isForce || userCoupons.value == null) {
            GlobalScope.launch {
                try {
                    UserCouponManager.syncUserCoupons()
                } catch (t: Throwable) {
                    t.printStackTrace()
                    YCrashManager.logHandledException(t)
                }
            }
        }
    }

    @JvmStatic
    fun observeUserCoupons(lifecycleOwner: LifecycleOwner, observer: Observer<Coupons?>) {
        userCoupons.observe(lifecycleOwner, observer)
    }

    fun getCachedUserCoupons(): Coupons? = userCoupons.value

    fun isRedeemed(couponId: String?): Boolean = redeemedCouponIds.contains(couponId)

    suspend fun syncUserCoupons() = withContext(Dispatchers.Main) {
        // Join a sync that is already in progress instead of starting another one
        deferredUserCoupons?.run {
            return@withContext this.await()
        }

        val deferred = CompletableDeferred<Coupons>()
        deferredUserCoupons = deferred

        val coupons = try {
            loadCoupons(arrayOf("WaitActivateAndActivate", "Used"))
        } catch (t: Throwable) {
            deferredUserCoupons = null
            deferred.completeExceptionally(t)
            throw t
        }

        // The sets are emptied only after a successful fetch, so a failed sync leaves the previous
        // ids in place.
        clearCache()
        val couponsSequence = coupons.ecoupon.orEmpty()
            .asSequence()
            .filter(Coupon::isReceivable)

        receivedCouponIds.addAll(
            couponsSequence
                .filter { it.stage == CouponStage.ACTIVATE || it.stage == CouponStage.WAIT_ACTIVATE }
                .mapNotNull { it.activityId }
                .toSet()
        )
        redeemedCouponIds.addAll(
            couponsSequence
                .filter { it.stage == CouponStage.USED }
                .mapNotNull { it.activityId }
                .toSet()
        )
        // Both sets are filled before observers get the new coupons, so isReceived and isRedeemed
        // already match what they receive.
        userCoupons.postValue(coupons)
        deferred.complete(coupons)

        // Cleared here after success. If loadCoupons throws, the field is cleared and the
        // deferred fails, so waiters get the error and later calls start a new sync.
        deferredUserCoupons = null
        return@withContext coupons
    }

    private suspend fun loadCoupons(stageFilters: Array<String>) = supervisorScope {
        // Both stage requests run in parallel; under supervisorScope one failure does not cancel
        // the other, and await rethrows the first failure in list order.
        val jobs = stageFilters.map { filter -> async { loadCoupons(filter) } }
        var total = 0
        val ecoupons = mutableListOf<Coupon>()
        for (job in jobs) {
            val coupons = job.await()
            ecoupons.addAll(coupons.ecoupon.orEmpty())
            // The total is the sum of the server totals, not the list size: totals of 3 and 5 give
            // 8, even if fewer coupons were returned.
            total += coupons.total
        }
        return@supervisorScope Coupons(total, ecoupons)
    }

    /**
     * Fetches only the first 100 coupons for one stage; a null response becomes an empty result
     * with total 0.
     */
    private suspend fun loadCoupons(stageFilter: String): Coupons {
        return GraphQLRepository.getCoupons(
            filter = stageFilter,
            start = 1,
            size = 100,
            property = property
        ) ?: Coupons(0, mutableListOf())
    }
}
