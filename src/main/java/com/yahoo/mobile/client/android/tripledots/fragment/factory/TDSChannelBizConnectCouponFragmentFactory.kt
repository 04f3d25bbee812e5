package com.yahoo.mobile.client.android.tripledots.fragment.factory

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LifecycleCoroutineScope
import com.yahoo.mobile.client.android.tripledots.delegation.channel.TDSChannelActionDelegate
import com.yahoo.mobile.client.android.tripledots.fragment.ChannelBizConnectCouponFragment
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.network.TDSCancellableRequest
import com.yahoo.mobile.client.android.tripledots.network.TDSCoroutineCancellableRequest
import com.yahoo.mobile.client.android.tripledots.utils.TDSDispatchers
import kotlinx.coroutines.launch

/**
 * Builds the coupon page of a biz connect account. The page is handed over through the callback,
 * so the caller decides where it is shown; nothing is delivered once [lifecycleScope] ends.
 */
class TDSChannelBizConnectCouponFragmentFactory(
    private val lifecycleScope: LifecycleCoroutineScope
) {

    /**
     * The coupons of the account [alias]; coupon clicks go to [delegate].
     */
    fun create(
        alias: String,
        delegate: TDSChannelActionDelegate,
        callback: TDSCallback<DialogFragment>
    ): TDSCancellableRequest {
        val job = lifecycleScope.launch(TDSDispatchers.main) {
            try {
                callback.onSuccess(
                    ChannelBizConnectCouponFragment().also {
                        it.arguments = ChannelBizConnectCouponFragment.FragmentArgs().apply {
                            this.alias = alias
                        }.bundle
                        it.setDelegate(delegate)
                    }
                )
            } catch (e: Throwable) {
                callback.onFailure(e)
            }
        }
        return TDSCoroutineCancellableRequest(job)
    }
}
