/*
 * Turns callback-based TDS fragment factory calls into suspend functions that return the created
 * fragment or dialog. Each method suspends in suspendCancellableCoroutine, starts a factory
 * request and passes the continuation in as a TDSCallbackAdapter. The continuation goes nowhere
 * else, so that adapter is the only path to a result. It then registers cancellation to call
 * cancel() on the object create returned. Most methods run their factory in the constructor's
 * coroutineScope; the coupon and search methods use a lifecycle scope or owner from the caller
 * instead.
 */
package com.yahoo.mobile.client.android.libs.ecmix.chat

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import com.yahoo.mobile.client.android.tripledots.config.TDSChannelListFragmentConfig
import com.yahoo.mobile.client.android.tripledots.config.TDSChannelPagerConfig
import com.yahoo.mobile.client.android.tripledots.config.TDSChannelTabConfig
import com.yahoo.mobile.client.android.tripledots.config.TDSChannelTabConfigFactory
import com.yahoo.mobile.client.android.tripledots.config.TDSDiscoverFragmentConfig
import com.yahoo.mobile.client.android.tripledots.config.TDSSearchFactoryConfig
import com.yahoo.mobile.client.android.tripledots.delegation.TDSSearchDelegate
import com.yahoo.mobile.client.android.tripledots.delegation.channel.TDSChannelActionDelegate
import com.yahoo.mobile.client.android.tripledots.delegation.channellist.TDSChannelListDelegate
import com.yahoo.mobile.client.android.tripledots.delegation.discover.TDSDiscoverDelegate
import com.yahoo.mobile.client.android.tripledots.fragment.factory.TDSChannelBizConnectCouponFragmentFactory
import com.yahoo.mobile.client.android.tripledots.fragment.factory.TDSChannelListFragmentFactory
import com.yahoo.mobile.client.android.tripledots.fragment.factory.TDSChannelPagerFragmentFactory
import com.yahoo.mobile.client.android.tripledots.fragment.factory.TDSDiscoverFragmentFactory
import com.yahoo.mobile.client.android.tripledots.fragment.factory.TDSSearchFragmentFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * An adapter exposing coroutine versions of the TDS fragment factory APIs.
 * Cancelling the calling coroutine cancels the underlying request.
 */
class TDSFragmentFactoryAdapter constructor(private val coroutineScope: CoroutineScope) {

    /**
     * The factory runs in the caller's lifecycleScope, not the adapter's shared coroutineScope.
     * Its work is therefore tied to that lifecycle rather than to the adapter.
     */
    suspend fun createBizConnectCoupon(
        lifecycleScope: LifecycleCoroutineScope,
        alias: String,
        delegate: TDSChannelActionDelegate
    ): DialogFragment =
        suspendCancellableCoroutine { cont ->
            val factory = TDSChannelBizConnectCouponFragmentFactory(lifecycleScope)
                .create(alias, delegate, TDSCallbackAdapter(cont))

            // The handler is registered after create has started the request. If the coroutine was
            // already cancelled by then, kotlinx runs the handler right away, so cancel() still
            // reaches the request. A continuation accepts only one such handler.
            cont.invokeOnCancellation { factory.cancel() }
        }

    /**
     * Looks up the channel by business alias. It passes a single fixed tab config rather than a
     * config factory.
     */
    suspend fun createChannelByBizAlias(alias: String, config: TDSChannelTabConfig): DialogFragment =
        suspendCancellableCoroutine { cont ->
            val factory = TDSChannelPagerFragmentFactory(coroutineScope)
                .create(alias, config, TDSCallbackAdapter(cont))

            // Same cancellation hookup as the coupon method. Cancelling the suspended caller calls
            // cancel() on the pager request.
            cont.invokeOnCancellation { factory.cancel() }
        }

    /**
     * This overload takes a TDSChannelTabConfig. The overload further down takes a
     * TDSChannelPagerConfig, and Kotlin picks between them by the argument's type.
     */
    suspend fun createChannelById(config: TDSChannelTabConfig): DialogFragment =
        suspendCancellableCoroutine { cont ->
            val factory = TDSChannelPagerFragmentFactory(coroutineScope)
                .create(config, TDSCallbackAdapter(cont))

            cont.invokeOnCancellation { factory.cancel() }
        }

    /**
     * The tab config comes from a TDSChannelTabConfigFactory rather than a ready config, unlike
     * the alias and id variants.
     */
    suspend fun createChannelByPeerUserId(
        peerUserId: String,
        configFactory: TDSChannelTabConfigFactory
    ): DialogFragment =
        suspendCancellableCoroutine { cont ->
            val factory = TDSChannelPagerFragmentFactory(coroutineScope)
                .create(peerUserId, configFactory, TDSCallbackAdapter(cont))

            cont.invokeOnCancellation { factory.cancel() }
        }

    /**
     * Returns a plain Fragment, not a DialogFragment. The factory receives the delegate before the
     * config, the reverse of this method's own parameter order.
     */
    suspend fun createChannelList(
        config: TDSChannelListFragmentConfig,
        delegate: TDSChannelListDelegate
    ): Fragment =
        suspendCancellableCoroutine { cont ->
            val factory = TDSChannelListFragmentFactory(coroutineScope)
                .create(delegate, config, TDSCallbackAdapter(cont))

            cont.invokeOnCancellation { factory.cancel() }
        }

    /**
     * Argument order is delegate then config, as in createChannelList.
     */
    suspend fun createDiscoverPage(
        config: TDSDiscoverFragmentConfig,
        delegate: TDSDiscoverDelegate
    ): Fragment =
        suspendCancellableCoroutine { cont ->
            val factory = TDSDiscoverFragmentFactory(coroutineScope)
                .create(delegate, config, TDSCallbackAdapter(cont))

            cont.invokeOnCancellation { factory.cancel() }
        }

    /**
     * Uses the static TDSSearchFactoryConfig-based create, bound to the given lifecycleOwner. The
     * adapter's coroutineScope plays no part here.
     */
    suspend fun createSearchDialog(
        config: TDSSearchFactoryConfig,
        delegate: TDSSearchDelegate,
        lifecycleOwner: LifecycleOwner
    ): DialogFragment =
        suspendCancellableCoroutine { cont ->
            val factory = TDSSearchFragmentFactory.create(config, delegate, lifecycleOwner, TDSCallbackAdapter(cont))

            cont.invokeOnCancellation { factory.cancel() }
        }

    /**
     * Both createChannelById overloads run in the constructor's coroutineScope. The two differ
     * only in the config type they pass to the pager factory.
     */
    suspend fun createChannelById(config: TDSChannelPagerConfig): DialogFragment =
        suspendCancellableCoroutine { cont ->
            val factory = TDSChannelPagerFragmentFactory(coroutineScope).create(
                config,
                TDSCallbackAdapter(cont)
            )

            // Cancelling the caller cancels this pager request.
            cont.invokeOnCancellation { factory.cancel() }
        }
}
