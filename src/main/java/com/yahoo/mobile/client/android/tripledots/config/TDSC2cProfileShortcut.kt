package com.yahoo.mobile.client.android.tripledots.config

/**
 * A shortcut item shown on a C2C profile.
 *
 * @property id Identifier of this item
 * @property image Image of this item
 * @property title Title of this item
 * @property isPrivate Whether this item is private
 * @property url Destination link of this item, if any
 */
data class TDSC2cProfileShortcut(
    val id: String,
    val image: String,
    val title: String,
    var isPrivate: Boolean = false,
    val url: String? = null
)
