/*
 * Parcelable pair of an optional category keyword and display name. Builder setters return the
 * builder for chaining, and buildCategoryExtra applies a caller's lambda to a fresh builder before
 * building, so any field the lambda leaves unset stays null.
 */
package com.yahoo.mobile.client.android.monocle.uimodel

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class MNCCategoryExtra(
    var keyword: String? = null,
    var displayName: String? = null
) : Parcelable {
    class Builder {
        private var keyword: String? = null

        private var displayName: String? = null

        fun setKeyword(keyword: String?): Builder {
            this.keyword = keyword
            return this
        }

        fun setDisplayName(name: String?): Builder {
            this.displayName = name
            return this
        }

        fun build(): MNCCategoryExtra {
            return MNCCategoryExtra(keyword, displayName)
        }
    }

    companion object {
        fun buildCategoryExtra(init: MNCCategoryExtra.Builder.() -> Unit):
            MNCCategoryExtra {
            return Builder().apply(init).build()
        }
    }

    /**
     * Zero tells the parcel that no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }
}
