/*
 * Builds a Gson configured for the shopping models: custom exclusion strategies for writing and
 * reading, shared Boolean and Date converters, and two type adapter factories, with lenient
 * parsing. A new builder is made on every call, so each Gson returned is a separate instance that
 * shares no state with the others.
 */
package com.yahoo.mobile.client.android.ecshopping.gson

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.yahoo.mobile.client.android.ecshopping.gson.converter.DateConverter
import com.yahoo.mobile.client.android.ecshopping.gson.typeadapter.LowercaseEnumTypeAdapterFactory
import com.yahoo.mobile.client.android.ecshopping.gson.typeadapter.PostProcessAdapterFactory
import com.yahoo.mobile.client.android.libs.ecmix.gson.ECSuperGsonDeserializationExclusionStrategy
import com.yahoo.mobile.client.android.libs.ecmix.gson.ECSuperGsonSerializationExclusionStrategy
import com.yahoo.mobile.client.android.libs.ecmix.gson.converter.ECSuperBooleanConverter
import java.util.Date
import kotlin.jvm.JvmStatic

object ECGsonCreator {
    private fun createGsonBuilder(): GsonBuilder =
            GsonBuilder()
                .addSerializationExclusionStrategy(ECSuperGsonSerializationExclusionStrategy())
                .addDeserializationExclusionStrategy(ECSuperGsonDeserializationExclusionStrategy())
                .registerTypeAdapter(Boolean::class.javaObjectType, ECSuperBooleanConverter())
                .registerTypeAdapter(Boolean::class.javaPrimitiveType, ECSuperBooleanConverter())
                .registerTypeAdapter(Date::class.java, DateConverter())
                .registerTypeAdapterFactory(LowercaseEnumTypeAdapterFactory())
                .registerTypeAdapterFactory(PostProcessAdapterFactory())
                .setLenient()

    @JvmStatic
    fun createGson(): Gson {
        // Calling this builds and configures a fresh builder each time, so callers that need a
        // shared instance must keep it themselves.
        return createGsonBuilder().create()
    }
}
