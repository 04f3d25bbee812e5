/*
 * Maps a JSON object keyed by the digit strings 0 through 5 onto six nullable string properties.
 */
package com.yahoo.mobile.client.android.monocle.model.uther

import com.google.gson.annotations.SerializedName

class UtherCatTree {
    /**
     * The setters are private and nothing in the class writes these properties, so their values
     * come only from Gson parsing.
     */
    @SerializedName("0")
    var value0: String? = null
        private set
    @SerializedName("1")
    var value1: String? = null
        private set
    @SerializedName("2")
    var value2: String? = null
        private set
    @SerializedName("3")
    var value3: String? = null
        private set
    @SerializedName("4")
    var value4: String? = null
        private set
    @SerializedName("5")
    var value5: String? = null
        private set
}
