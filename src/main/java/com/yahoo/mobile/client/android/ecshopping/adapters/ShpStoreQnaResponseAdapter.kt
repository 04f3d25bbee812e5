/*
 * Shows one store question followed by its answers in a RecyclerView, where position 0 is always
 * the question row and every later position is an answer row. getItemViewType picks the row kind
 * from the position, and onCreateViewHolder inflates the matching layout. onBindViewHolder maps an
 * answer row back to an answer index by subtracting one. The ShpStoreQna passed in is held by
 * reference and read again on each call, so the counts and texts follow whatever it holds at bind
 * time.
 */
package com.yahoo.mobile.client.android.ecshopping.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpItemStoreAnswerBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpItemStoreQuestionBinding
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreQna
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils

class ShpStoreQnaResponseAdapter(private val storeQna: ShpStoreQna) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val VIEW_TYPE_QUESTION = 0
        private const val VIEW_TYPE_ANSWER = 1
    }

    /**
     * The extra one counts the question row, so with zero answers the list holds just the
     * question.
     */
    override fun getItemCount(): Int = storeQna.getAnswerCount() + 1

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is StoreQuestionViewHolder -> holder.bindViewHolder(storeQna.qna)
            is StoreAnswerViewHolder -> {
                // Position 1 maps to answer 0, position 2 to answer 1, and so on.
                val answerIndex = position - 1
                // Skips a position past the last answer, leaving that row with whatever it showed
                // before.
                if (answerIndex < storeQna.getAnswerCount()) {
                    holder.bindViewHolder(storeQna.getAnswer(answerIndex))
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than VIEW_TYPE_ANSWER gets the question holder.
        return if (viewType == VIEW_TYPE_ANSWER) {
            StoreAnswerViewHolder(parent)
        } else {
            StoreQuestionViewHolder(parent)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> VIEW_TYPE_QUESTION
            else -> VIEW_TYPE_ANSWER
        }
    }

    private class StoreQuestionViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.shp_item_store_question, parent, false)
        ) {

        val binding = ShpItemStoreQuestionBinding.bind(itemView)

        val createTimeView: TextView = binding.createTime

        val questionTitleView: TextView = binding.questionTitle

        val questionContentView: TextView = binding.questionContent

        /**
         * A null question returns early, so a recycled row keeps its previous texts.
         */
        fun bindViewHolder(question: ShpStoreQna.Question?) {
            if (question == null) {
                return
            }

            // The raw createTime is turned into a relative time string before display.
            createTimeView.text = ShpStringUtils.getRelativeTimeString(question.createTime)
            questionTitleView.text = question.title
            questionContentView.text = question.content
        }
    }

    private class StoreAnswerViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.shp_item_store_answer, parent, false)
        ) {

        val binding = ShpItemStoreAnswerBinding.bind(itemView)

        val createTimeView: TextView = binding.createTime

        val answerContentView: TextView = binding.answerContent

        /**
         * A null answer returns early, so a recycled row keeps its previous texts.
         */
        fun bindViewHolder(answer: ShpStoreQna.Answer?) {
            if (answer == null) {
                return
            }

            createTimeView.text = ShpStringUtils.getRelativeTimeString(answer.createTime)
            answerContentView.text = answer.content
        }
    }
}
