package com.yahoo.mobile.client.android.ecauction.database

import androidx.room.TypeConverter
import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecauction.models.ECOrder
import com.yahoo.mobile.client.android.ecauction.network.AucGsonRegistry
import com.yahoo.mobile.client.android.libs.ecmix.utils.GsonUtils

/**
 * Stores an [ECOrder] of the older orders table as JSON text, read and written with the same Gson
 * that parses the orders from the server.
 */
class OrderEntityConverter {
    @TypeConverter
    fun fromJsonText(jsonText: String?): ECOrder? {
        val gson = AucGsonRegistry.gsonForMAPI
        return GsonUtils.fromJson(jsonText, object : TypeToken<ECOrder>() {}, gson)
    }

    @TypeConverter
    fun orderToJsonText(order: ECOrder?): String? {
        val gson = AucGsonRegistry.gsonForMAPI
        return gson.toJson(order)
    }
}
