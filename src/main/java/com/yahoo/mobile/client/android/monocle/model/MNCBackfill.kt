/*
 * Holds a parcelable backfill state, a status plus an all-site-search flag, made directly or
 * through a builder whose defaults match the constructor's.
 */
package com.yahoo.mobile.client.android.monocle.model

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class MNCBackfill(
    val status: MNCBackfillStatus = MNCBackfillStatus.None,
    val isAllSiteSearch: Boolean = false
): Parcelable {
    companion object {
        /**
         * Fields the init block leaves alone stay at None and false, so this build never fails.
         */
        fun buildBackfill(init: Builder.() -> Unit) = Builder().apply(init).build()
    }

    class Builder {
        private var status: MNCBackfillStatus = MNCBackfillStatus.None
        private var isAllSiteSearch: Boolean = false

        fun build() = MNCBackfill(this.status, this.isAllSiteSearch)

        fun setIsAllSiteSearch(isAllSiteSearch: Boolean) = apply { this.isAllSiteSearch = isAllSiteSearch }

        fun setStatus(status: MNCBackfillStatus) = apply { this.status = status }
    }
}
