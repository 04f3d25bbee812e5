package com.yahoo.mobile.client.android.monocle.model

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

/**
 * Best selling ranking
 * @property currentVersion  The version of this ranking value
 * @property dataSourceType  Type of the data source
 * @property dataSourceValue The value of the data source
 * @property ranking         The value of ranking for this product
 * @property salesVolume     The absolute data score of the ranking for this product
 * @property bucketId        The bucketization ID
 */
@Parcelize
data class MNCBestSellingRanking(
    val currentVersion: String,
    val dataSourceType: DataSourceType,
    val dataSourceValue: String,
    val ranking: Int,
    val salesVolume: Int = 0,
    val bucketId: String? = null
) : Parcelable {

    /**
     * Type of the data source
     */
    enum class DataSourceType(val value: String) {
        HotKeyword("hotKeyword"),
        PQCTR2("pqctr2"),
        CategoryParent("categoryParent"),
        CategoryLeaf("categoryLeaf");

        companion object {
            /**
             * Exact, case-sensitive match on value. A null or unknown string returns null rather
             * than a default.
             */
            fun fromValue(value: String?): DataSourceType? = DataSourceType.values().find { it.value == value }
        }
    }

    companion object {
        /**
         * Runs init on a fresh Builder, then builds, so it throws just as build() does.
         */
        inline fun buildBestSellingRanking(init: Builder.() -> Unit): MNCBestSellingRanking {
            return Builder().apply(init).build()
        }
    }

    class Builder {

        var currentVersion: String? = null
        var dataSourceType: DataSourceType? = null
        var dataSourceValue: String? = null
        /**
         * Unlike the other required fields, ranking is not checked in build(), so an unset ranking
         * comes out as -1.
         */
        var ranking: Int = -1
        var salesVolume: Int = 0
        private var bucketId: String? = null

        /**
         * Each setter returns this Builder so calls can be chained.
         */
        fun setCurrentVersion(currentVersion: String) = apply { this.currentVersion = currentVersion }
        fun setDataSourceType(dataSourceType: DataSourceType) = apply { this.dataSourceType = dataSourceType }
        fun setDataSourceValue(dataSourceValue: String) = apply { this.dataSourceValue = dataSourceValue }
        fun setRanking(ranking: Int) = apply { this.ranking = ranking }
        fun setSalesVolume(salesVolume: Int) = apply { this.salesVolume = salesVolume }
        fun setBucketId(bucketId: String?) = apply { this.bucketId = bucketId }

        /**
         * error() throws IllegalStateException if currentVersion, dataSourceType or
         * dataSourceValue was never set. bucketId may stay null.
         */
        fun build(): MNCBestSellingRanking {
            return MNCBestSellingRanking(
                currentVersion = currentVersion ?: error("missing currentVersion"),
                dataSourceType = dataSourceType ?: error("missing dataSourceType"),
                dataSourceValue = dataSourceValue ?: error("missing dataSourceValue"),
                ranking = ranking,
                salesVolume = salesVolume,
                bucketId = bucketId
            )
        }
    }
}
