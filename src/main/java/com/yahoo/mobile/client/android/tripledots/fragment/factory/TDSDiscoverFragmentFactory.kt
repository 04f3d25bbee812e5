package com.yahoo.mobile.client.android.tripledots.fragment.factory

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.yahoo.mobile.client.android.tripledots.Constants
import com.yahoo.mobile.client.android.tripledots.config.DiscoverFragmentConfig
import com.yahoo.mobile.client.android.tripledots.config.TDSDiscoverFragmentConfig
import com.yahoo.mobile.client.android.tripledots.delegation.discover.TDSDiscoverDelegate
import com.yahoo.mobile.client.android.tripledots.fragment.DiscoverFragment
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.network.TDSCancellableRequest
import com.yahoo.mobile.client.android.tripledots.network.TDSCoroutineCancellableRequest
import com.yahoo.mobile.client.android.tripledots.utils.TDSDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

/**
 * Builds the discover page for the host app. The default scope runs on main and routes uncaught
 * errors to the shared exception handler.
 */
class TDSDiscoverFragmentFactory(
    private val coroutineScope: CoroutineScope = MainScope() + Constants.defaultExceptionHandler
) {

    private fun createDiscoverFragment(
        delegate: TDSDiscoverDelegate,
        config: TDSDiscoverFragmentConfig
    ): DiscoverFragment {
        // The parcelable part of the config goes into the arguments; delegate, error handler
        // factory and carousel config are set on the instance, so they are not saved in the bundle.
        return DiscoverFragment().also {
            it.arguments = bundleOf("arg_custom_config" to DiscoverFragmentConfig.create(config))
            it.setDiscoverDelegate(delegate)
            it.setErrorHandlerFactory(config.errorHandlerFactory)
            it.setCarouselConfig(config.carouselConfig)
        }
    }

    fun create(
        delegate: TDSDiscoverDelegate,
        config: TDSDiscoverFragmentConfig,
        listener: TDSCallback<Fragment>
    ): TDSCancellableRequest {
        // Any throwable goes to onFailure instead of the scope's handler.
        val job = coroutineScope.launch(TDSDispatchers.main) {
            try {
                listener.onSuccess(createDiscoverFragment(delegate, config))
            } catch (e: Throwable) {
                listener.onFailure(e)
            }
        }
        // Cancelling the returned request cancels the job; if that happens before it runs,
        // neither callback fires.
        return TDSCoroutineCancellableRequest(job)
    }
}
