/*
 * Holds a suggestion-word row and exposes its TextView as word so callers can set the text.
 */
package com.yahoo.mobile.client.android.ecauction.viewholder

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucSuggestionWordsItemBinding

class AucSuggestionWordHolder constructor(binding: AucSuggestionWordsItemBinding) :
    RecyclerView.ViewHolder(binding.root) {
    val word: TextView = binding.tvSuggestWd
}
