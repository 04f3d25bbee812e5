/*
 * Converts MNCProduct values to and from JSON text for Room columns, passing null straight through
 * both ways so a null column and a null product map to each other.
 */
package com.yahoo.mobile.client.android.ecauction.database

import androidx.room.TypeConverter
import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.libs.ecmix.gson.ECSuperGsonRegistry
import com.yahoo.mobile.client.android.libs.ecmix.utils.GsonUtils
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

class BestSellingProductEntityConverter {

    @TypeConverter
    fun fromJson(jsonText: String?): MNCProduct? {
        return jsonText?.let {
            // Reading uses ECSuperGsonRegistry.gson, while writing goes through GsonUtils.toJson,
            // which is given no Gson here.
            GsonUtils.fromJson(it, object : TypeToken<MNCProduct>() {}, ECSuperGsonRegistry.gson)
        }
    }

    @TypeConverter
    fun toJson(product: MNCProduct?): String? {
        return product?.let { GsonUtils.toJson(it) }
    }
}
