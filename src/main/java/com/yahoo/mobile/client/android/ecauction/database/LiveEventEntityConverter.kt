/*
 * Converts an ECLiveRoom to and from JSON text with the shared public-API Gson instance, so that
 * Room can store a live room in a single text column.
 */
package com.yahoo.mobile.client.android.ecauction.database

import androidx.room.TypeConverter
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.ecauction.network.AucGsonRegistry

class LiveEventEntityConverter {
  @TypeConverter
  fun fromJson(jsonText: String?) = jsonText?.let {
    AucGsonRegistry.gsonForPublicApi.fromJson(it, ECLiveRoom::class.java)
  }

  @TypeConverter
  fun toJson(liveRoom: ECLiveRoom?): String? =
    AucGsonRegistry.gsonForPublicApi.toJson(liveRoom)
}
