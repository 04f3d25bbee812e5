package com.yahoo.mobile.client.android.ecshopping.models.shopping

import com.google.gson.annotations.SerializedName

enum class ShpDeliveryType(val id: String, val title: String) {
    /**
     * Gson accepts the name or the numeric id; the legacy "1"/"2"/"3" ids are handled only by
     * getById.
     */
    @SerializedName(value = "HOME", alternate = ["10"])
    HOME("10", "宅配"),

    @SerializedName(value = "STORE", alternate = ["20"])
    STORE("20", "超商取貨"),

    @SerializedName(value = "FAST_DELIVERY", alternate = ["30"])
    FAST_DELIVERY("30", "快速到貨宅配");

    companion object {

        /**
         * Falls back to defaultValue for null or unrecognised ids.
         */
        fun getById(id: String?, defaultValue: ShpDeliveryType): ShpDeliveryType {
            val type = getById(id)
            return type ?: defaultValue
        }

        // accepts both the current ids and the legacy "1"/"2"/"3" ids
        private fun getById(id: String?): ShpDeliveryType? {
            return when (id) {
                null -> null

                HOME.id, "1" -> HOME

                STORE.id, "2" -> STORE

                FAST_DELIVERY.id, "3" -> FAST_DELIVERY

                else -> null
            }
        }

        fun getByName(name: String?): ShpDeliveryType? {
            return if (name == null) {
                null
            } else try {
                // valueOf is case-sensitive and throws on unknown names, which becomes null here.
                valueOf(name)
            } catch (t: Throwable) {
                null
            }
        }
    }
}
