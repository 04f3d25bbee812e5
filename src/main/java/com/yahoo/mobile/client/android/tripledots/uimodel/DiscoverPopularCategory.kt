/*
 * Holds a popular category with light and dark icons as URLs or drawables.
 */
package com.yahoo.mobile.client.android.tripledots.uimodel

import androidx.annotation.DrawableRes
import com.google.gson.annotations.SerializedName

data class DiscoverPopularCategory(
    var id: String? = null,
    var name: String? = null,
    @SerializedName("lightTheme")
    var lightIconUrl: String? = null,
    @SerializedName("darkTheme")
    var darkIconUrl: String? = null,
    @DrawableRes
    var lightIconResId: Int? = null,
    @DrawableRes
    var darkIconResId: Int? = null,
)
