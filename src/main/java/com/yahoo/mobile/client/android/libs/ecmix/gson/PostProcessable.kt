package com.yahoo.mobile.client.android.libs.ecmix.gson

/**
 * Called by ECSuperPostProcessAdapterFactory after each object is deserialized.
 */
interface PostProcessable {
    /**
     * Make sure this is not called when Gson is serializing objects,
     * because that would lead to unexpected behavior / side effect.
     */
    fun postProcess()
}
