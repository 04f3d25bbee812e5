/*
 * Builds an item entry of the stream from a JSON object by handing its nested product object to a
 * shared parser.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import com.google.gson.JsonObject
import com.yahoo.mobile.client.android.ecshopping.util.MonocleUtils
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

class MegaStreamItem(
  type: MegaStreamType?,
  itemProperty: String?,
  val hasMicroInfo: Boolean = false,
  val ecItem: MNCProduct
): MegaStreamObject(type, itemProperty) {
  companion object {
    /**
     * Returns null when "ecItem" is absent, and "hasMicroInfo" defaults to false.
     */
    fun parse(json: JsonObject): MegaStreamItem? {
      val itemProperty = json.getAsJsonPrimitive("itemProperty")?.asString
      val hasMicroInfo = json.getAsJsonPrimitive("hasMicroInfo")?.asBoolean ?: false
      val ecItem = json.getAsJsonObject("ecItem")

      // The product object is turned back into text because parseProduct takes a string; the entry
      // type is always ITEM.
      return ecItem?.let {
        val parser = MonocleUtils.searchResultParser
        MegaStreamItem(
          MegaStreamType.ITEM,
          itemProperty,
          hasMicroInfo,
          parser.parseProduct(it.toString()))
      }
    }
  }
}
