/*
 * Lets Room store an AucOrder as JSON text in one column, reading and writing with the same
 * Capybara API Gson instance so both directions share its adapters.
 */
package com.yahoo.mobile.client.android.ecauction.database

import androidx.room.TypeConverter
import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecauction.models.AucOrder
import com.yahoo.mobile.client.android.ecauction.network.AucGsonRegistry
import com.yahoo.mobile.client.android.libs.ecmix.utils.GsonUtils

class AucOrderEntityConverter {
    @TypeConverter
    fun fromJsonText(jsonText: String?): AucOrder? {
        val gson = AucGsonRegistry.gsonForCapybaraApi
        return GsonUtils.fromJson(jsonText, object : TypeToken<AucOrder>() {}, gson)
    }

    @TypeConverter
    fun orderToJsonText(order: AucOrder?): String? {
        val gson = AucGsonRegistry.gsonForCapybaraApi
        // Gson turns a null order into the text "null" rather than a null column value.
        return gson.toJson(order)
    }
}
