/*
 * Models the rows of a favorite-stores list as one sealed type, with id and areContentsTheSame
 * giving identity and content checks for comparing rows. id defaults to the ViewType name, so
 * single-instance rows match by type alone, and store rows append a store id to it.
 * areContentsTheSame answers false unless overridden, which FavoriteStore and RecommendTitle do.
 * FavoriteStore sets isDirty when its divider setting changes, so that row then compares as
 * changed.
 */
package com.yahoo.mobile.client.android.ecstore.models

import com.yahoo.mobile.client.android.ecstore.ui.RecommendedStoreData

sealed class StoFavoriteStoreListItem {
    enum class ViewType {
        FavoriteTitle,
        FavoriteStore,
        RecommendTitle,
        PromotionWith2Products,
        PromotionWith6Products,
        ExploreButton;

        companion object {
            /**
             * Returns the constant whose ordinal equals value, e.g. 1 gives FavoriteStore;
             * anything outside 0 to 5 gives null.
             */
            fun of(value: Int): ViewType? {
                for (v in values()) {
                    if (v.ordinal == value) return v
                }
                return null
            }
        }
    }

    open val id: String
        get() {
            return viewType.name
        }

    abstract val viewType: ViewType
    var isDirty = false

    /**
     * Defaults to false, so rows without an override always compare as changed.
     */
    open fun areContentsTheSame(other: StoFavoriteStoreListItem): Boolean {
        return false
    }

    object FavoriteTitle : StoFavoriteStoreListItem() {
        override val viewType
            get() = ViewType.FavoriteTitle
    }

    class FavoriteStore(val storeCollection: StoreCollection, showDivider: Boolean = false) :
            StoFavoriteStoreListItem() {

        /**
         * True only for another FavoriteStore with the same storeId when neither is dirty; a
         * divider change makes the row differ even for the same store.
         */
        override fun areContentsTheSame(other: StoFavoriteStoreListItem): Boolean {
            return other is FavoriteStore
                    && !isDirty && !other.isDirty
                    && storeCollection.storeId == other.storeCollection.storeId
        }

        override val viewType
            get() = ViewType.FavoriteStore
        override val id: String
            get() {
                // A storeId of 123 gives the id FavoriteStore123.
                return super.id + storeCollection.storeId
            }

        private var _showDivider: Boolean = showDivider
        var showDivider: Boolean
            get() = _showDivider
            set(value) {
                // Only a real change marks the row dirty; assigning the current value leaves
                // isDirty as it was.
                if (value != _showDivider) {
                    _showDivider = value
                    isDirty = true
                }
            }
    }

    class PromotionWith6Products(val recommendedStoreData: RecommendedStoreData) :
            StoFavoriteStoreListItem() {
        override val viewType
            get() = ViewType.PromotionWith6Products
        override val id: String
            get() {
                // store may be null, in which case the id becomes PromotionWith6Productsnull.
                return super.id + recommendedStoreData.store?.storeId
            }
    }

    class PromotionWith2Products(val recommendedStoreData: RecommendedStoreData) :
            StoFavoriteStoreListItem() {
        override val viewType
            get() = ViewType.PromotionWith2Products
        override val id: String
            get() {
                return super.id + recommendedStoreData.store?.storeId
            }
    }

    class RecommendTitle(isTopSpaceVisible: Boolean = false) : StoFavoriteStoreListItem() {
        override fun areContentsTheSame(other: StoFavoriteStoreListItem): Boolean {
            return other is RecommendTitle
                    && this.isTopSpaceVisible == other.isTopSpaceVisible
        }

        override val viewType
            get() = ViewType.RecommendTitle

        /**
         * Mutable and compared in areContentsTheSame, so flipping it makes the title row compare
         * as changed without touching isDirty.
         */
        var isTopSpaceVisible = isTopSpaceVisible
    }

    object ExploreButton : StoFavoriteStoreListItem() {
        override val viewType
            get() = ViewType.ExploreButton
    }
}
