/*
 * Lists one store question followed by its answers in a RecyclerView. Position 0 is always the
 * question and position n is answer n - 1, so the count is answerCount + 1 and the question row
 * appears even with no answers. getItemViewType chooses the type from the position,
 * onCreateViewHolder builds the matching holder, and onBindViewHolder passes it the question or
 * the answer at that index.
 */
package com.yahoo.mobile.client.android.ecshopping.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpItemStoreAnswerBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpItemStoreQuestionBinding
import com.yahoo.mobile.client.android.ecshopping.models.store.ESStoreQna
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils

class StoreQnaResponseAdapter(
    private val storeQna: ESStoreQna
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Position 0 gives -1, but only answer holders use this index. For example, position 3
        // binds answer 2.
        val responseIndex = position - 1
        if (holder is StoreQuestionViewHolder) {
            holder.bindViewHolder(storeQna.qna)
        } else if (holder is StoreAnswerViewHolder) {
            // Keeps the index below answerCount before calling getAnswer.
            if (responseIndex < storeQna.answerCount) {
                holder.bindViewHolder(storeQna.getAnswer(responseIndex))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than VIEW_TYPE_ANSWER gets a question holder.
        return when (viewType) {
            VIEW_TYPE_ANSWER -> StoreAnswerViewHolder(parent)
            else -> StoreQuestionViewHolder(parent)
        }
    }

    override fun getItemCount(): Int {
        return storeQna.answerCount + 1 // include the question
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) VIEW_TYPE_QUESTION else VIEW_TYPE_ANSWER
    }

    companion object {
        private const val VIEW_TYPE_QUESTION = 0
        private const val VIEW_TYPE_ANSWER = 1
    }

    /**
     * Inflates the question row, binds its layout and keeps its three text views.
     */
    private class StoreQuestionViewHolder(
        parent: ViewGroup
    ) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.shp_item_store_question, parent, false)) {
        val binding = ShpItemStoreQuestionBinding.bind(itemView)
        val createTimeView: TextView = binding.createTime
        val questionTitleView: TextView = binding.questionTitle
        val questionContentView: TextView = binding.questionContent

        /**
         * A null question returns early, so a recycled row keeps the text it last showed.
         */
        fun bindViewHolder(question: ESStoreQna.StoStoreQuestion?) {
            if (question == null) {
                return
            }
            createTimeView.text = ShpStringUtils.getRelativeTimeString(question.createTime)
            questionTitleView.text = question.title
            questionContentView.text = question.content
        }
    }

    /**
     * Inflates the answer row and keeps its time and content views.
     */
    private class StoreAnswerViewHolder(
        parent: ViewGroup
    ) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.shp_item_store_answer, parent, false)) {
        val binding = ShpItemStoreAnswerBinding.bind(itemView)
        val createTimeView: TextView = binding.createTime
        val answerContentView: TextView = binding.answerContent

        /**
         * A null answer leaves the views unchanged, as in the question holder.
         */
        fun bindViewHolder(answer: ESStoreQna.StoStoreAnswer?) {
            if (answer == null) {
                return
            }
            createTimeView.text = ShpStringUtils.getRelativeTimeString(answer.createTime)
            answerContentView.text = answer.content
        }
    }
}
