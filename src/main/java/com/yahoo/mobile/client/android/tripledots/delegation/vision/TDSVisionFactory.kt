package com.yahoo.mobile.client.android.tripledots.delegation.vision

import androidx.fragment.app.Fragment
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.network.TDSCancellableRequest

/**
 * Interface for creating vision related fragment.
 */
interface TDSVisionFactory {

    /**
     * Creates a camera preview fragment for the given vision use case.
     *
     * @param model   model of the vision usage.
     * @param delegate   Callback Delegate.
     * @param listener Callback for onFragment ready.
     *
     * @return [TDSCancellableRequest] for the fragment creation.
     */
    fun createCameraPreviewFragment(model: TDSVisionModel, delegate: TDSVisionDelegate,
                                    listener: TDSCallback<Fragment>): TDSCancellableRequest
}
