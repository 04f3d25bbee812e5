/*
 * Holds the space id, screen name, optional event prefix and query count type that tracking events
 * are sent with, and is Parcelable so it can be passed in bundles. Callers fill a Builder, usually
 * through buildTrackingParams, and build then checks that both the space id and the screen name
 * were set.
 */
package com.yahoo.mobile.client.android.monocle.tracking

import android.os.Parcelable

import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.model.MNCQueryCountType

import kotlinx.parcelize.Parcelize

@Parcelize
public data class MNCTrackingParams(
    val spaceId: Long,
    val screenName: String,
    val eventPrefix: String?,
    val queryCountType: MNCQueryCountType?,
) : Parcelable {
    public class Builder {
        private var spaceId: Long? = null
        private var screenName: String? = null
        private var eventPrefix: String? = null
        /**
         * Defaults to None, so params made by this builder never carry a null query count type.
         */
        private var queryCountType: MNCQueryCountType = MNCQueryCountType.None

        internal fun setEventPrefix(eventPrefix: TrackEventPrefix): Builder {
            this.eventPrefix = eventPrefix.value
            return this
        }

        /**
         * Takes the space id from the app config for this screen; if the config has no entry,
         * spaceId becomes null and build throws.
         */
        public fun setSpaceId(type: MNCSpaceId): Builder {
            this.spaceId = getAppDefinedValue(type)
            this.screenName = type.screenName
            return this
        }

        public fun setSpaceId(screenName: String, spaceId: Long): Builder {
            this.spaceId = spaceId
            this.screenName = screenName
            return this
        }

        public fun setQueryCountType(type: MNCQueryCountType): Builder {
            this.queryCountType = type
            return this
        }

        /**
         * Throws IllegalStateException when neither setSpaceId overload ran; if several ran, the
         * last call's values win.
         */
        public fun build(): MNCTrackingParams {
            return MNCTrackingParams(
                spaceId = spaceId ?: error("missing spaceId"),
                screenName = screenName ?: error("missing screenName"),
                eventPrefix = eventPrefix,
                queryCountType = queryCountType,
            )
        }
    }

    public companion object {
        public fun buildTrackingParams(init: Builder.() -> Unit): MNCTrackingParams {
            return Builder().apply(init).build()
        }
    }
}

/**
 * The space id the app set up for this screen (MonocleEnvironment config), or null when the app
 * property has none for it.
 */
private fun getAppDefinedValue(type: MNCSpaceId): Long? = MonocleEnvironment.config.spaceIdMap[type]
