/*
 * Holds the single TextView of a suggestion-word row, exposed as a Java-visible field so the
 * adapter can set the word directly.
 */
package com.yahoo.mobile.client.android.ecauction.viewHolder

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucSuggestionWordsItemBinding
import kotlin.jvm.JvmField

class SuggestionWordHolder(binding: AucSuggestionWordsItemBinding) :
    RecyclerView.ViewHolder(binding.root) {

    @JvmField
    val word: TextView = binding.tvSuggestWd
}
