package com.yahoo.mobile.client.android.monocle.ads.network

import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * The one Gson instance the ad services parse their responses with.
 */
internal object GsonRegistry {
    val gson: Gson by lazy {
        GsonBuilder().create()
    }
}
