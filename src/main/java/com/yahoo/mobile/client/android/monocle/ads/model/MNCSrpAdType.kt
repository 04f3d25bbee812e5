/*
 * Maps a CMS template string to an ad type, each with an optional i13nValue.
 */
package com.yahoo.mobile.client.android.monocle.ads.model

internal enum class MNCSrpAdType(val cmsValue: String, val i13nValue: String?) {
    Normal("0", null),
    Products("1", "hasItem"),
    None("-1", null);

    companion object {
        /**
         * Unmatched templates fall back to None.
         */
        fun fromCmsValue(template: String): MNCSrpAdType = MNCSrpAdType.entries.find { it.cmsValue == template } ?: None
    }
}
