package com.yahoo.mobile.client.android.ecshopping.models.sas

import com.google.gson.annotations.SerializedName
import java.util.Date

class ShpTodayFlagship {
    var title: String? = null
    var image: String? = null
    var catId: String? = null
    @SerializedName("isShow")
    var isShow: Boolean = false
    var logo: String? = null
    var themeColor: String? = null
    var startTime: Date? = null
    var endTime: Date? = null

    /**
     * Both times must be set; a missing one gives false rather than a throw. The bounds are
     * strict, so exactly at startTime is not valid yet.
     */
    fun isValid(): Boolean {
        val now = Date()
        return (isShow
                && image.isNullOrEmpty().not()
                && startTime?.let { now.after(it) } == true
                && endTime?.let { now.before(it) } == true)
    }
}
