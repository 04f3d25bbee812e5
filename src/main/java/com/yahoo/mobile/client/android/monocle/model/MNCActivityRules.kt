/*
 * Holds a parcelable activity rule, an integer type and an optional short description, created
 * through a builder whose build step insists on the type.
 */
package com.yahoo.mobile.client.android.monocle.model

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

/**
 * Activity rules
 */
@Parcelize
data class MNCActivityRules(
    /** Activity type */
    val type: Int,
    /** Short description */
    val shortDescription: String?
): Parcelable {
    companion object {
        fun buildActivityRules(init: Builder.() -> Unit) = Builder().apply(init).build()
    }

    class Builder {
        var type: Int? = null
        var shortDescription: String? = null

        /**
         * Throws IllegalStateException with "type is missing" when no type was set, while an unset
         * short description passes through as null.
         */
        fun build() = MNCActivityRules(
            checkNotNull(this.type) {
                "type is missing"
            },
            shortDescription
        )

        fun setType(type: Int) = apply {
            this.type = type
        }

        fun setShortDescription(description: String) = apply {
            this.shortDescription = description
        }
    }
}
