/*
 * Holds one shared, lenient Gson instance for the shopping module. It combines the ECSuper
 * exclusion strategies with custom handling for booleans, dates and enums. Code that needs this
 * parsing, such as ShpBankListConverter, uses ShpGsonRegistry.gson directly.
 */
package com.yahoo.mobile.client.android.ecshopping.gson

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.yahoo.mobile.client.android.ecshopping.gson.converter.ShpDateConverter
import com.yahoo.mobile.client.android.ecshopping.gson.typeadapter.ShpLowercaseEnumTypeAdapterFactory
import com.yahoo.mobile.client.android.libs.ecmix.gson.ECSuperGsonDeserializationExclusionStrategy
import com.yahoo.mobile.client.android.libs.ecmix.gson.ECSuperGsonSerializationExclusionStrategy
import com.yahoo.mobile.client.android.libs.ecmix.gson.ECSuperPostProcessAdapterFactory
import com.yahoo.mobile.client.android.libs.ecmix.gson.converter.ECSuperBooleanConverter
import java.util.Date

object ShpGsonRegistry {

    /**
     * Each exclusion strategy covers one direction only, one for writing and one for reading. The
     * boolean converter is registered for both the boxed and the primitive Boolean class because
     * Gson looks adapters up by exact type. Every Date field is handled by ShpDateConverter.
     * setLenient lets the parser accept JSON that strict parsing would reject.
     */
    val gson: Gson = GsonBuilder()
            .addSerializationExclusionStrategy(ECSuperGsonSerializationExclusionStrategy())
            .addDeserializationExclusionStrategy(ECSuperGsonDeserializationExclusionStrategy())
            .registerTypeAdapter(Boolean::class.javaObjectType, ECSuperBooleanConverter())
            .registerTypeAdapter(Boolean::class.javaPrimitiveType, ECSuperBooleanConverter())
            .registerTypeAdapter(Date::class.java, ShpDateConverter())
            .registerTypeAdapterFactory(ShpLowercaseEnumTypeAdapterFactory())
            .registerTypeAdapterFactory(ECSuperPostProcessAdapterFactory())
            .setLenient()
            .create() ?: throw IllegalStateException("Can't create gson")
}
