package com.yahoo.mobile.client.android.monocle.model

import android.os.Parcelable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.criteria.UsedCondition
import kotlinx.parcelize.Parcelize
import java.util.concurrent.TimeUnit
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter

/**
 * Model class for event info.
 */
@Parcelize
data class MNCEvent(
    val id: String,
    val title: String,
    val description: String,
    val shortDescription: String,
    val type: String,
    val url: String,
    // Date in seconds, remember to convert to millis
    val startTime: Long,
    val endTime: Long,
    val groupId: String,
    val tag: String,
    val images: List<MNCImageDimensions> = emptyList(),
    val isActivated: Boolean = true,
    var isSelected: Boolean = false
) : Parcelable {

    /**
     * Returns the first `MNCImage` of the first image dimensions, or `null` if there is none.
     */
    val defaultImage: MNCImage?
        get() = if (images.isNotEmpty()) {
            // Only the first dimensions entry is consulted; later entries are ignored.
            images.first().dimensions?.firstOrNull()
        } else {
            null
        }

    /**
     * Event-tagging and ship-code types share one "event_<type>_<id>" format, cross-store
     * promotions filter by tag, coupons by groupId, and any other type yields an empty string. For
     * example, type "ship_code" with id "12" gives "event_ship_code_12". The type keeps its own
     * case here, even though matching ignores case.
     */
    val filterValue: String
        get() = if (isEventTagging() || isShipCode()) {
            eventTaggingFilterValue(type, id)
        } else if (isCrossStorePromotion()) {
            tag
        } else {
            // Any type starting with "coupon:", in any letter case, counts as a coupon. If groupId
            // was never set, this returns "" because the builder defaults it to empty.
            if (isCoupon()) {
                groupId
            } else {
                ""
            }
        }

    /**
     * Returns `MNCImage` of given image type. Or `null` if no suitable image.
     *
     * @param type Given type.
     */
    fun getImage(type: MNCImageType): MNCImage? = if (images.isNotEmpty()) {
        // Images are matched by width alone, taking the first match within the first dimensions
        // entry. The result is null if that entry has no image of this width.
        images.first().dimensions?.firstOrNull { it.width == type.width }
    } else {
        null
    }

    /**
     * Returns `true` if current time is in range of `startTime` and `endTime`.
     * Otherwise `false`.
     */
    fun isActive(): Boolean {
        val currentTimeMillis = System.currentTimeMillis()
        val startTimeMillis = TimeUnit.SECONDS.toMillis(startTime)
        val endTimeMillis = TimeUnit.SECONDS.toMillis(endTime)
        // The start is inclusive and the end is exclusive, both in milliseconds converted from
        // seconds. For example, startTime 100 becomes 100000 ms. With the builder's default
        // endTime of 0, the event is never active.
        return startTimeMillis <= currentTimeMillis && currentTimeMillis < endTimeMillis
    }

    /**
     * Return `true` if type is coupon, `false` otherwise.
     */
    fun isCoupon(): Boolean = isCoupon(type)

    /**
     * Return `true` if type is cross store promotion, `false` otherwise.
     */
    fun isCrossStorePromotion(): Boolean = isCrossStorePromotion(type)

    /**
     * Return `true` if type is event tagging, `false` otherwise.
     */
    fun isEventTagging(): Boolean = isEventTagging(type)

    /**
     * Return `true` if type is price tag and id is the low price id, `false` otherwise.
     */
    fun isLowPrice(): Boolean = isPriceTag(type) && id == ID_LOW_PRICE

    /**
     * Return `true` if type is ship code, `false` otherwise.
     */
    fun isShipCode(): Boolean = isShipCode(type)

    /**
     * Return `true` if tag is a used condition, `false` otherwise.
     */
    fun isUsedProduct(): Boolean = UsedCondition.values().any { it.toString() == tag }

    /**
     * Return `true` if type is video highlight, `false` otherwise.
     */
    fun isVideoHighlight(): Boolean = isVideoHighlight(type)

    companion object {
        // All type constants are compared ignoring case.
        private const val SHIP_CODE = "ship_code"
        const val EVENT_TAGGING = "event_tagging"
        const val CROSS_STORE_PROMOTION = "cross_store_promotion"
        const val PRICE_TAG = "price_tag"
        private const val ID_LOW_PRICE = "1305"
        private const val VIDEO_HIGHLIGHT = "video_highlight"

        // This is built once, on first access, so the tag text is resolved from resources only at
        // that moment and then reused.
        internal val lowPrice: MNCEvent by lazy {
            buildEvent {
                setType(PRICE_TAG)
                setId(ID_LOW_PRICE)
                setTag(string(R.string.ymnc_search_tag_low_price))
            }
        }

        /**
         * Builds a `MNCEvent` instance with given [init] block.
         *
         * @param init The block to initialize properties of `MNCEvent`.
         *
         * @return A new instance built with the given properties.
         */
        fun buildEvent(init: Builder.() -> Unit): MNCEvent = Builder().also {
            // The init block runs against a fresh builder before build(), so unset fields keep
            // their defaults.
            init(it)
        }.build()

        /**
         * Creates event filter value with given event type and id.
         */
        internal fun eventTaggingFilterValue(type: String, id: String) = "event_${type}_${id}"

        /**
         * Return `true` if type is coupon, `false` otherwise.
         */
        internal fun isCoupon(type: String): Boolean = type.startsWith("coupon:", ignoreCase = true)

        /**
         * Return `true` if type is cross store promotion, `false` otherwise.
         */
        internal fun isCrossStorePromotion(type: String): Boolean = type.equals(
            CROSS_STORE_PROMOTION,
            ignoreCase = true
        )

        /**
         * Return `true` if type is event tagging, `false` otherwise.
         */
        internal fun isEventTagging(type: String): Boolean = type.equals(
            EVENT_TAGGING,
            ignoreCase = true
        )

        /**
         * Return `true` if type is price tag, `false` otherwise.
         */
        internal fun isPriceTag(type: String): Boolean = type.equals(PRICE_TAG, ignoreCase = true)

        /**
         * Return `true` if type is ship code, `false` otherwise.
         */
        internal fun isShipCode(type: String): Boolean = type.equals(SHIP_CODE, ignoreCase = true)

        /**
         * Return `true` if type is video highlight, `false` otherwise.
         */
        internal fun isVideoHighlight(type: String): Boolean = type.equals(
            VIDEO_HIGHLIGHT,
            ignoreCase = true
        )
    }

    /**
     * Builder for building `MNCEvent` with given parameters.
     */
    class Builder internal constructor() {
        /**
         * Zero start and end times are the defaults, and isActive() reports false for them.
         */
        var endTime: Long = 0L
        private var isSelected = false
        var startTime: Long = 0L
        var id: String = ""
        var title: String = ""
        private var description: String = ""
        var shortDescription: String = ""
        var type: String = ""
        var url: String = ""
        var groupId: String = ""
        var tag: String = ""
        private var isActivated: Boolean = true
        private val images = mutableListOf<MNCImageDimensions>()

        fun setDescription(description: String): Builder {
            this.description = description
            return this
        }

        fun setEndTime(time: Long): Builder {
            endTime = time
            return this
        }

        /**
         * A null id is stored as an empty string, so coupon filter values come out empty.
         */
        fun setGroupId(id: String?): Builder {
            groupId = id ?: ""
            return this
        }

        fun setId(id: String): Builder {
            this.id = id
            return this
        }

        fun setIsActivated(isActivated: Boolean): Builder {
            this.isActivated = isActivated
            return this
        }

        fun setIsSelected(isSelected: Boolean): Builder {
            this.isSelected = isSelected
            return this
        }

        fun setImages(images: List<MNCImageDimensions>): Builder {
            this.images.run {
                // Clearing first makes repeated calls replace the images instead of appending to
                // them.
                clear()
                addAll(images)
            }
            return this
        }

        fun setShortDescription(shortDescription: String?): Builder {
            this.shortDescription = shortDescription ?: ""
            return this
        }

        fun setStartTime(time: Long): Builder {
            startTime = time
            return this
        }

        fun setTag(tag: String): Builder {
            this.tag = tag
            return this
        }

        fun setTitle(title: String): Builder {
            this.title = title
            return this
        }

        fun setType(type: String): Builder {
            this.type = type
            return this
        }

        fun setUrl(url: String): Builder {
            this.url = url
            return this
        }

        fun build() = MNCEvent(
            id,
            title,
            description,
            shortDescription,
            type,
            url,
            startTime,
            endTime,
            groupId,
            tag,
            images,
            isActivated,
            isSelected
        )
    }
}


fun MNCEvent.createFilter(): MNCUiFilter {
    return MNCUiFilter.buildUiFilter {
        type = MNCUiFilter.Type.Event
        id = R.id.ymnc_filter_event
        name = tag
        value = filterValue
        // The outer type and id here are this event's, not the filter's. Inside the builder block,
        // a bare type or id names the filter field set just above.
        event(this@createFilter.type, this@createFilter.id)
    }
}

fun MNCEvent.createCustomFilter(): MNCUiFilter {
    return MNCUiFilter.buildUiFilter {
        customField(
            tag,
            tag,
            MNCUiFilter.CustomField.Event,
            this@createCustomFilter.type,
            this@createCustomFilter.id
        )
    }
}

fun MNCEvent.eventBannerTitle(): String {
    // The event tag is formatted into the banner title string resource.
    return R.string.ymnc_event_banner_title.string(tag)
}
