package com.yahoo.mobile.client.android.monocle.fragment.utils

import android.view.View
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * Callbacks for SRP data reloads and for item display and click events.
 */
interface IMNCSearchExtListener {
    /**
     * SOURCE retention keeps the annotation out of compiled classes, so nothing checks reason at
     * runtime and any string is accepted.
     */
    @Retention(AnnotationRetention.SOURCE)
    public annotation class MNCReloadReason

    /**
     * These values are what onDataReload receives as its reason.
     */
    companion object {
        /**
         * Reload first SRP page on first display.
         */
        public const val RELOAD_FIRST_DISPLAY = "first_display"
        /**
         * Reload first SRP page when pull to refresh on SRP list.
         */
        public const val RELOAD_PULL_TO_REFRESH = "pull_to_refresh"
        /**
         * Reload first SRP page from the empty action with NO NETWORK type.
         */
        public const val RELOAD_EMPTY_ACTION_NO_NETWORK = "empty_action_no_network"
        /**
         * Reload first SRP page from the empty action with NO CONTENT_GENERAL type.
         */
        public const val RELOAD_EMPTY_ACTION_NO_CONTENT_GENERAL = "empty_action_no_content_general"
        /**
         * Reload first SRP page from the empty action with NO CONTENT_INSTORE type.
         */
        public const val RELOAD_EMPTY_ACTION_NO_CONTENT_INSTORE = "empty_action_no_content_instore"
        /**
         * Reload first SRP page from the in-store empty action, for filters.
         */
        public const val RELOAD_EMPTY_ACTION_NO_CONTENT_INSTORE_FILTERS = "empty_action_no_content_instore_filters"

        /**
         * Reload first SRP page from the in-store empty action, for category.
         */
        public const val RELOAD_EMPTY_ACTION_NO_CONTENT_INSTORE_CATEGORY = "empty_action_no_content_instore_category"

        /**
         * Reload first SRP page from the empty action for similar products.
         */
        public const val RELOAD_EMPTY_ACTION_NO_CONTENT_SIMILAR_PRODUCTS =
                "empty_action_no_content_similar_products"

        /**
         * Reload first SRP page when the app updates the search condition.
         */
        public const val RELOAD_APP_UPDATE_CONDITION =
                "app_update_condition"

        /**
         * Reload first SRP page when the filters change.
         */
        public const val RELOAD_FILTER_CHANGED = "filter_changed"

        /**
         * Reload first SRP page when the display mode changes.
         */
        public const val RELOAD_DISPLAY_MODE_CHANGED = "display_mode_changed"

        /**
         * Reload when going back.
         */
        const val RELOAD_BACK = "back"
    }

    /**
     * Add additional listener for monitoring UI events
     */
    public fun onDataReload(conditionData: MNCSearchConditionData, @MNCReloadReason reason: String)
    /**
     * itemData is typed Any, so implementers must cast it to the model they expect.
     */
    public fun onItemDisplay(view: View, itemData: Any, position: Int)
    public fun onItemClicked(view: View, itemData: Any, position: Int)
}
