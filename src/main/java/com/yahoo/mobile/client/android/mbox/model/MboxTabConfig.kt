/*
 * Holds one tab's settings as an immutable, parcelable value, and provides a builder to assemble
 * it. Each builder setter stores its argument and returns the same builder, so calls chain in any
 * order before build(). build() throws IllegalStateException unless an app id and at least one
 * category were given; every other field keeps the builder's default.
 */
package com.yahoo.mobile.client.android.mbox.model

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class MboxTabConfig(
    val title: String,
    val appId: String,
    val categories: List<MboxCategory>,
    val tags: String?,
    val showPropertyIcon: Boolean,
    val showPropertyIconAppIds: List<String>,
    val i13nScreenName: String,
    val i13nEventName: String,
    val i13nParamOfScreenName: String,
    val listingLimit: Int
) : Parcelable {

    class Builder {
        private var title: String = ""
        /**
         * Nullable with no default so build() can detect that setAppId was never called.
         */
        private var appId: String? = null
        private val categories: MutableList<MboxCategory> = mutableListOf()
        private var tags: String? = null
        private var showPropertyIcon: Boolean = false
        private val showPropertyIconAppIds: MutableList<String> = mutableListOf()
        private var i13nScreenName: String = ""
        private var i13nEventName: String = ""
        private var i13nParamOfScreenName: String = ""
        /**
         * Used when setListingLimit is never called; no range check is applied to any value passed
         * in.
         */
        private var listingLimit: Int = 20

        fun setTitle(title: String) = apply {
            this.title = title
        }

        fun setAppId(id: String) = apply {
            this.appId = id
        }

        /**
         * Appends, so repeated calls accumulate categories in call order, duplicates included.
         */
        fun addCategory(category: MboxCategory) = apply {
            this.categories.add(category)
        }

        fun setTags(tags: String?) = apply {
            this.tags = tags
        }

        fun setShowPropertyIcon(enabled: Boolean) = apply {
            this.showPropertyIcon = enabled
        }

        /**
         * Clears before copying, so each call replaces the whole list instead of adding to it.
         */
        fun setShowPropertyIconAppIds(appIds: List<String>) = apply {
            this.showPropertyIconAppIds.clear()
            this.showPropertyIconAppIds.addAll(appIds)
        }

        fun setScreenName(screenName: String) = apply {
            this.i13nScreenName = screenName
        }

        fun setEventName(eventName: String) = apply {
            this.i13nEventName = eventName
        }

        fun setParamOfScreenName(value: String) = apply {
            this.i13nParamOfScreenName = value
        }

        fun setListingLimit(limit: Int) = apply {
            this.listingLimit = limit
        }

        fun build(): MboxTabConfig {
            check(appId != null) { "appId is missing" }
            check(categories.isNotEmpty()) { "must specify at least 1 category" }
            // A mutable property cannot be smart-cast after check, so !! restates the non-null
            // result the check established.
            return MboxTabConfig(
                title = title,
                appId = appId!!,
                categories = categories,
                tags = tags,
                showPropertyIcon = showPropertyIcon,
                showPropertyIconAppIds = showPropertyIconAppIds,
                i13nScreenName = i13nScreenName,
                i13nEventName = i13nEventName,
                i13nParamOfScreenName = i13nParamOfScreenName,
                listingLimit = listingLimit,
            )
        }
    }
}
