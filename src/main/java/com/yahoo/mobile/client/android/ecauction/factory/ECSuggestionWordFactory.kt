/*
 * Supplies the suggestion phrases shown for a suggestion word type. Most types map to fixed lists
 * of localized strings read through the application context. Type 18 instead loads chat message
 * shortcuts from the API and keeps them in an in-memory cache for later calls. create is a suspend
 * function only because of that network path, and types without a branch get an empty list.
 */
package com.yahoo.mobile.client.android.ecauction.factory

import androidx.annotation.StringRes
import com.yahoo.mobile.client.android.ecauction.adapters.AucSuggestionWordAdapter
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import kotlin.coroutines.cancellation.CancellationException

internal object ECSuggestionWordFactory {

    /**
     * lazyOf wraps a value that is already computed, so the environment context is read when this
     * object is initialized, not when appContext is first used.
     */
    private val appContext by lazyOf(ECSuperEnvironment.context)

    /**
     * Stays null until the first fetch finishes, whether it succeeds or fails; after that, every
     * caller gets this list.
     */
    private var cachedChatMessageShortcuts: List<String>? = null

    private suspend fun getCachedChatMessageShortcuts(): List<String> {
        // Returns the cached list if there is one. Otherwise it calls the API and stores whatever
        // comes back, including the empty list used on failure, so later calls do not retry a
        // failed fetch.
        return cachedChatMessageShortcuts ?: runCatching {
            ApiClient.getCmsChatMessageShortcuts()
        }.getOrElse {
            // Cancellation is rethrown so the caller's coroutine stops normally, instead of the
            // cancellation being swallowed and cached as an empty result.
            if (it is CancellationException) throw it
            emptyList()
        }.also {
            cachedChatMessageShortcuts = it
        }
    }

    private fun getString(@StringRes textRes: Int): String {
        return appContext.getString(textRes)
    }

    /**
     * Each branch builds a new list and resolves its strings again on every call. For example, 14
     * gives three entries: the lowest price text, then the five hundred and one thousand increase
     * texts.
     */
    suspend fun create(@AucSuggestionWordAdapter.SuggestionWordType type: Int) = when (type) {
        8 -> {
            listOf(
                getString(R.string.auc_msg_suggestion_word_order_action_buyer),
                getString(R.string.auc_msg_suggestion_word_payed_order_action_buyer),
                getString(R.string.auc_msg_suggestion_word_when_order_action_buyer)
            )
        }
        9 -> {
            listOf(
                getString(R.string.auc_msg_suggestion_word_order_action_seller),
                getString(R.string.auc_msg_suggestion_word_order_arrived_pay_seller),
                getString(R.string.auc_msg_suggestion_word_good_rating_seller)
            )
        }
        // This is the only type served from the network-backed cache instead of local string
        // resources.
        18 -> {
            getCachedChatMessageShortcuts()
        }
        10 -> {
            listOf(
                getString(R.string.auc_bidding_suggestion_lowest_price),
                getString(R.string.auc_bidding_suggestion_increase_price_thirty),
                getString(R.string.auc_bidding_suggestion_increase_price_fifty),
                getString(R.string.auc_bidding_suggestion_increase_price_hundred)
            )
        }
        11 -> {
            listOf(
                getString(R.string.auc_bidding_suggestion_lowest_price),
                getString(R.string.auc_bidding_suggestion_increase_price_fifty),
                getString(R.string.auc_bidding_suggestion_increase_price_hundred),
                getString(R.string.auc_bidding_suggestion_increase_price_three_hundred)
            )
        }
        12 -> {
            listOf(
                getString(R.string.auc_bidding_suggestion_lowest_price),
                getString(R.string.auc_bidding_suggestion_increase_price_hundred),
                getString(R.string.auc_bidding_suggestion_increase_price_three_hundred),
                getString(R.string.auc_bidding_suggestion_increase_price_five_hundred)
            )
        }
        13 -> {
            listOf(
                getString(R.string.auc_bidding_suggestion_lowest_price),
                getString(R.string.auc_bidding_suggestion_increase_price_three_hundred),
                getString(R.string.auc_bidding_suggestion_increase_price_five_hundred),
                getString(R.string.auc_bidding_suggestion_increase_price_one_thousand)
            )
        }
        14 -> {
            listOf(
                getString(R.string.auc_bidding_suggestion_lowest_price),
                getString(R.string.auc_bidding_suggestion_increase_price_five_hundred),
                getString(R.string.auc_bidding_suggestion_increase_price_one_thousand),
            )
        }
        16 -> {
            listOf(
                getString(R.string.auc_bidding_suggestion_lowest_price),
                getString(R.string.auc_bidding_suggestion_increase_price_one_thousand),
            )
        }
        17 -> {
            listOf(getString(R.string.auc_bidding_suggestion_lowest_price))
        }
        else -> {
            // Types without a branch, such as 15, get no suggestions.
            emptyList()
        }
    }
}
