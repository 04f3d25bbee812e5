/*
 * Holds avatar display settings. iconUrl defaults to the fallback image, so a spec built without a
 * URL still loads it.
 */
package com.yahoo.mobile.client.android.tripledots.presenter

import androidx.annotation.DrawableRes

internal const val FALLBACK_AVATAR_URL = "https://images.example/avatar/default_192sq.jpg"

class BubbleAvatarPresenterSpec(
    val visibility: Int,
    @DrawableRes val icon: Int? = null,
    val iconUrl: String? = FALLBACK_AVATAR_URL,
    val needRequestUserInfo: Boolean = false
)
