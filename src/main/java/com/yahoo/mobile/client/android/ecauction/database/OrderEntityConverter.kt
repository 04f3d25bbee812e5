package com.yahoo.mobile.client.android.ecauction.database

import androidx.room.TypeConverter
import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecauction.models.AucOrder
import com.yahoo.mobile.client.android.ecauction.network.AucGsonRegistry
import com.yahoo.mobile.client.android.libs.ecmix.utils.GsonUtils

/**
 * Stores an [AucOrder] of the older orders table as JSON text, read and written with the same Gson
 * that parses the orders from the server.
 */
class OrderEntityConverter {
    @TypeConverter
    fun fromJsonText(jsonText: String?): AucOrder? {
        val gson = AucGsonRegistry.gsonForMAPI
        return GsonUtils.fromJson(jsonText, object : TypeToken<AucOrder>() {}, gson)
    }

    @TypeConverter
    fun orderToJsonText(order: AucOrder?): String? {
        val gson = AucGsonRegistry.gsonForMAPI
        return gson.toJson(order)
    }
}
