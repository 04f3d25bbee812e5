/*
 * Holds a nullable sort value and a force flag as a parcelable value. The companion function makes
 * a fresh Builder, runs the caller's lambda on it, then builds, so any field left unset keeps the
 * defaults of null sort and false.
 */
package com.yahoo.mobile.client.android.monocle.uimodel

import android.os.Parcelable

import androidx.compose.runtime.internal.StabilityInferred

import kotlinx.parcelize.Parcelize

@StabilityInferred(parameters = 0)
@Parcelize
data class MNCCustomDefaultFilterSet(
    val sort: Int?,
    val isForceEnabled: Boolean
) : Parcelable {

    @StabilityInferred(parameters = 0)
    class Builder {
        private var sort: Int? = null

        private var isForceEnabled: Boolean = false

        /**
         * Each setter returns the same Builder through apply, so calls can be chained before
         * build.
         */
        fun setSort(sort: Int?) = apply {
            this.sort = sort
        }

        fun setIsForceEnabled(isForceEnabled: Boolean) = apply {
            this.isForceEnabled = isForceEnabled
        }

        fun build() = MNCCustomDefaultFilterSet(sort, isForceEnabled)
    }

    companion object {
        fun buildCustomDefaultFilterSet(init: Builder.() -> Unit): MNCCustomDefaultFilterSet {
            val builder = Builder()
            builder.init()
            return builder.build()
        }
    }
}
