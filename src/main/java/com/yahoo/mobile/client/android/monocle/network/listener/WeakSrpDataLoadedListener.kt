/*
 * Forwards failures and search results to an IMNCSrpDataLoadedListener held only weakly, so the
 * listener can be collected while a load is still running. After collection every call does
 * nothing.
 */
package com.yahoo.mobile.client.android.monocle.network.listener

import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.network.IMNCSrpDataLoadedListener
import java.lang.ref.WeakReference
import kotlin.jvm.JvmStatic

class WeakSrpDataLoadedListener<T>(
        private val callbackRef: WeakReference<IMNCSrpDataLoadedListener>
) : IMNCSrpDataLoadedListener {

    override fun onFailure(statusCode: Int, message: String?) {
        callbackRef.get()?.onFailure(statusCode, message)
    }

    /**
     * The result may be null and is passed on unchanged.
     */
    override fun onSuccess(result: MNCSearchResult?) {
        callbackRef.get()?.onSuccess(result)
    }

    companion object {
        @JvmStatic
        fun <T> from(callback: IMNCSrpDataLoadedListener): WeakSrpDataLoadedListener<T> {
            return WeakSrpDataLoadedListener(WeakReference(callback))
        }
    }
}
