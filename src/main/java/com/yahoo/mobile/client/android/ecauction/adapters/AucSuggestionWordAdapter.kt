/*
 * Backs a list of suggestion strings that the user can tap, each list tied to one suggestion type
 * code. A caller picks the type directly or derives it from a price. Either way the type is
 * stored, the words for it are loaded from ECSuggestionWordFactory inside the supplied scope, and
 * the change is announced on the main thread. Binding and clicks then read the shared
 * suggestionType and suggestionWords fields. The word list is swapped out whole rather than edited
 * in place.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucSuggestionWordsItemBinding
import com.yahoo.mobile.client.android.ecauction.factory.ECSuggestionWordFactory
import com.yahoo.mobile.client.android.ecauction.viewholder.AucSuggestionWordHolder
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AucSuggestionWordAdapter(private val scope: CoroutineScope) : RecyclerView.Adapter<AucSuggestionWordHolder>() {

    companion object {
        const val UNKNOWN = 5
        const val MESSAGE_BOARD_BUYER = 8
        const val MESSAGE_BOARD_SELLER = 9
        const val PRICE_INCREASE_L1 = 10
        const val PRICE_INCREASE_L2 = 11
        const val PRICE_INCREASE_L3 = 12
        const val PRICE_INCREASE_L4 = 13
        const val PRICE_INCREASE_L5 = 14
        const val PRICE_INCREASE_L6 = 16
        const val PRICE_INCREASE_L7 = 17
        const val CHAT = 18
    }

    @Retention(AnnotationRetention.RUNTIME)
    annotation class SuggestionWordType

    internal var onSuggestionItemClickListener: OnSuggestionItemClickListener? = null

    @SuggestionWordType
    private var suggestionType = UNKNOWN

    /**
     * Starts empty, so getItemCount reports zero until the first load finishes.
     */
    private var suggestionWords: List<String> = emptyList()

    /**
     * Returns to the UNKNOWN type and reloads its words through the normal setter path.
     */
    fun reset() {
        setSuggestionWordsType(UNKNOWN)
    }

    fun setPriceForIncrease(currentPrice: Int) {
        // Picks the first bracket whose upper bound is not exceeded. For example, 1500 fails the
        // 1000 check and passes the 2000 check, giving PRICE_INCREASE_L3 (12). Zero or negative
        // prices give L1, and anything above 20000 gives L7.
        @SuggestionWordType val type = when {
            currentPrice <= 500 -> PRICE_INCREASE_L1
            currentPrice <= 1000 -> PRICE_INCREASE_L2
            currentPrice <= 2000 -> PRICE_INCREASE_L3
            currentPrice <= 5000 -> PRICE_INCREASE_L4
            currentPrice <= 10000 -> PRICE_INCREASE_L5
            currentPrice <= 20000 -> PRICE_INCREASE_L6
            else -> PRICE_INCREASE_L7
        }

        suggestionType = type
        // The factory call runs on the scope's dispatcher, but the notification is switched to
        // Dispatchers.Main because RecyclerView updates must happen on the UI thread.
        scope.launch {
            suggestionWords = ECSuggestionWordFactory.create(suggestionType)
            withContext(Dispatchers.Main) {
                notifyDataSetChanged()
            }
        }
    }

    fun setSuggestionWordsType(@SuggestionWordType type: Int) {
        suggestionType = type
        scope.launch {
            suggestionWords = ECSuggestionWordFactory.create(suggestionType)
            withContext(Dispatchers.Main) {
                val itemSize = suggestionWords.size
                notifyItemRangeChanged(0, itemSize)
                notifyDataSetChanged()
            }
        }
    }

    override fun getItemCount() = suggestionWords.size

    override fun onBindViewHolder(holder: AucSuggestionWordHolder, position: Int) {
        val suggestionWord = suggestionWords[position]
        holder.word.apply {
            text = suggestionWord
        }
        // The lambda reads suggestionType and the listener when the click happens, while the word
        // is the one captured at bind time. The click goes through the throttled handler from
        // getThrottle.
        holder.itemView.getThrottle().setOnClickListener {
            onSuggestionItemClickListener?.onSuggestionItemClick(suggestionType, suggestionWord)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AucSuggestionWordHolder {
        val binding = AucSuggestionWordsItemBinding.inflate(LayoutInflater.from(parent.context))
        return AucSuggestionWordHolder(binding)
    }

    fun setOnSuggestionItemClickListener(onSuggestionItemClickListener: OnSuggestionItemClickListener?) {
        this.onSuggestionItemClickListener = onSuggestionItemClickListener
    }

    interface OnSuggestionItemClickListener {
        fun onSuggestionItemClick(@SuggestionWordType type: Int, suggestion: String)
    }
}
