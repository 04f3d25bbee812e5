/*
 * Parcels a nullable Gson JsonObject as an int presence flag, followed by its JSON text only when
 * the flag is 1. create reads in the same order and parses the text back.
 */
package com.yahoo.mobile.client.android.monocle.util

import android.os.Parcel
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.parcelize.Parceler

object JsonObjectParceler : Parceler<JsonObject?> {

  override fun create(parcel: Parcel): JsonObject? =
    if (parcel.readInt() != 0) JsonParser.parseString(parcel.readString()).asJsonObject else null

  override fun JsonObject?.write(parcel: Parcel, flags: Int) {
    if (this != null) {
      parcel.writeInt(1)
      parcel.writeString(this.toString())
    } else {
      parcel.writeInt(0)
    }
  }
}
