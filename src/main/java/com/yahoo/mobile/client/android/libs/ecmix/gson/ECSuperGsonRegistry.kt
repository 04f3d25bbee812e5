package com.yahoo.mobile.client.android.libs.ecmix.gson

import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * Use [ECSuperGsonRegistry] to serialize / deserialize POJOs.
 */
@PublishedApi
internal object ECSuperGsonRegistry {

    /**
     * A central repository for the Gson instance to avoid instantiating a Gson object each time needed.
     */
    val gson: Gson = GsonBuilder().create() ?: throw IllegalStateException("Can't create gson")
}
