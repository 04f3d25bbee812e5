package com.yahoo.mobile.client.android.ecstore.gson.converter

/**
 * Lets a model fill in derived fields once Gson has set its parsed values.
 */
interface PostProcessable {
    /**
     * Called right after the object has been constructed but before returning to the caller of
     * [com.google.gson.Gson.fromJson]
     */
    fun postProcess()
}
