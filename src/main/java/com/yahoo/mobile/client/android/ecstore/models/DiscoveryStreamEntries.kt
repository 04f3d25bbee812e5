/*
 * Models a discovery-stream configuration read from JSON with Gson. It holds entries, banners,
 * marquees, topics and star stores as nullable lists of nested data classes. parse builds an
 * instance through the shared StoGsonRegistry Gson, and toString writes it back out with that same
 * Gson. shouldDisplayStarStoreModule checks whether the star-store list is usable.
 */
package com.yahoo.mobile.client.android.ecstore.models

import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecstore.network.StoGsonRegistry
import com.yahoo.mobile.client.android.libs.ecmix.utils.GsonUtils

data class DiscoveryStreamEntries(
        @JvmField val entriesBackground: String? = null,
        @JvmField val entriesColor: String? = null,
        @JvmField val entries: List<DsEntry>? = null,
        @JvmField val banners: List<DsBigBanner>? = null,
        @JvmField val marquees: List<DsMarquee>? = null,
        @JvmField val topicsHeadline: String? = null,
        @JvmField val topics: List<DsTopic>? = null,
        @JvmField val stores: List<DsStarStore>? = null
) {
    // Shown only with at least 4 stores, none of which has an empty icon or link
    fun shouldDisplayStarStoreModule(): Boolean {
        // A null stores list skips run and falls through to the elvis operator, giving false; each
        // return@run leaves only the run lambda, not the function.
        return stores?.run {
            if (size < 4)
                return@run false
            forEach { store ->
                store.starIcon?.let {
                    if (it.isEmpty()) {
                        return@run false
                    }
                }
                store.starLink?.let {
                    if (it.isEmpty()) {
                        return@run false
                    }
                }
            }
            return@run true
        } ?: false
    }

    data class DsEntry(
            @JvmField val dsIcon: String? = null,
            @JvmField val dsWording: String? = null,
            @JvmField val dsDestination: String? = null,
            @JvmField val dsLink: String? = null
    ) {
        /**
         * Declared in the class body, not the constructor, so the data-class equals, hashCode,
         * copy and generated toString ignore it.
         */
        @JvmField
        var txtColor: String? = null
    }

    /**
     * Like txtColor, hasStarStores sits outside the constructor and takes no part in data-class
     * equality or copy.
     */
    data class DsBigBanner(
            @JvmField val bigImage: String? = null,
            @JvmField val bigDestination: String? = null,
            @JvmField val bigLink: String? = null
    ) {
        /**
         * Set on the first banner when star stores are shown with it.
         */
        @JvmField var hasStarStores: Boolean = false
    }

    data class DsMarquee(
            @JvmField val mediumColor: String? = null,
            @JvmField val mediumTitle: String? = null,
            @JvmField val mediumContent: String? = null,
            @JvmField val mediumDestination: String? = null,
            @JvmField val mediumLink: String? = null
    )

    data class DsTopic(
            @JvmField val hotTopicImage: String? = null,
            @JvmField val hotTopicTitle: String? = null,
            @JvmField val hotTopicSubtitle: String? = null,
            @JvmField val hotTopicFloating: String? = null,
            @JvmField val hotTopicDestination: String? = null,
            @JvmField val hotTopicLink: String? = null
    )

    data class DsStarStore(
            @JvmField val starIcon: String? = null,
            @JvmField val starWording1: String? = null,
            @JvmField val starWording2: String? = null,
            @JvmField val starDestination: String? = null,
            @JvmField val starLink: String? = null
    )


    /**
     * Returns Gson JSON instead of the default data-class string, so logs show the serialized
     * form.
     */
    override fun toString(): String {
        return StoGsonRegistry.gson.toJson(this)
    }

    companion object {
        /**
         * The anonymous TypeToken subclass passes the full DiscoveryStreamEntries type to
         * GsonUtils along with the registry's Gson.
         */
        fun parse(configInJsonStr: String?): DiscoveryStreamEntries? {
            return GsonUtils.fromJson(configInJsonStr, object : TypeToken<DiscoveryStreamEntries>() {}, StoGsonRegistry.gson)
        }
    }
}
