/*
 * Shows a paged list of product question-and-answer cards: a product header, a count line, an
 * empty-state row, questions and answers. Each sealed card subtype fixes a ViewType, and that
 * ViewType's ordinal is the RecyclerView view type. onCreateViewHolder turns the ordinal back into
 * a holder and applies the adapter's configuration. onBindViewHolder then matches holder and card
 * types before binding. ProductQnaDiffCallback compares cards first by id and then by content, so
 * paging updates rebind only the rows that changed.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails
import com.yahoo.mobile.client.android.ecstore.models.ECStore
import com.yahoo.mobile.client.android.ecstore.models.ProductQuestion
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoItemCountViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoNoItemViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoProductAnswerViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoProductQuestionViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoQnaProductViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.AdapterConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

internal class StoProductQnaAdapter :
    PagingDataAdapter<StoProductQnaAdapter.ProductQnaCards, RecyclerView.ViewHolder>(
        diffCallback = StoProductQnaAdapter.ProductQnaDiffCallback()
    ),
    ConfigurableAdapter by DefaultConfigurableAdapter() {
    override fun getItemViewType(position: Int): Int {
        // PagingDataAdapter returns null for a placeholder that is not loaded yet, so such a
        // position throws instead of returning a view type.
        return getItem(position)?.viewType?.ordinal ?: throw IllegalStateException("Unsupported viewType at position: $position")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // of returns null for an unknown int, and that null falls to the else branch and throws.
        val holder: RecyclerView.ViewHolder = when (ProductQnaCards.ViewType.of(viewType)) {
            ProductQnaCards.ViewType.ProductInfo -> StoQnaProductViewHolder(parent)
            ProductQnaCards.ViewType.QnaCount -> StoItemCountViewHolder(parent)
            ProductQnaCards.ViewType.NoQna -> StoNoItemViewHolder(parent)
            ProductQnaCards.ViewType.Question -> StoProductQuestionViewHolder(parent)
            ProductQnaCards.ViewType.Answer -> StoProductAnswerViewHolder(parent)
            else -> throw IllegalStateException("Unsupported viewType: $viewType")
        }

        // The configuration is applied only when a holder is created, so recycled holders keep it
        // without being set up again.
        configuration.applyTo(holder)

        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A position that is not loaded yet is left unbound.
        val item = getItem(position) ?: return
        // Every loaded card goes through setData, even when no branch below matches.
        holder.setData(position, item)
        when {
            // Each branch needs both the holder type and the card type to match, so a mismatched
            // pair gets only setData. The StoNoItemViewHolder branch checks only the holder type.
            holder is StoQnaProductViewHolder && item is ProductQnaCards.ProductInfo -> holder.bindTo(item)
            holder is StoItemCountViewHolder && item is ProductQnaCards.QnaCount ->
                holder.bindTo(
                    string(R.string.sto_product_qna_count, item.count)
                )
            holder is StoProductQuestionViewHolder && item is ProductQnaCards.QuestionCard -> holder.bindTo(item.question)
            holder is StoProductAnswerViewHolder && item is ProductQnaCards.AnswerCard -> holder.bindTo(item.answer, store = item.store)
            holder is StoNoItemViewHolder -> holder.bindTo(
                string(R.string.sto_product_qna_no_item)
            )
        }
    }

    // Position of the question or answer with the given message id, or -1 if none matches.
    fun findMessageIdPosition(messageId: String): Int {
        // snapshot() holds only the items loaded so far, with null for placeholders. A null
        // matches no is-branch, so it gives false, and a message outside the loaded pages returns
        // -1.
        return snapshot().indexOfFirst {
            when (it) {
                is ProductQnaCards.AnswerCard -> it.answer.msgId == messageId
                is ProductQnaCards.QuestionCard -> it.question.msgId == messageId
                else -> false
            }
        }
    }

    sealed class ProductQnaCards {
        /**
         * The default id is the ordinal, so every QnaCount has id "1" and every EmptyView has id
         * "2". Two of the same kind are therefore treated as one item by the diff.
         */
        open val id: String get() = viewType.ordinal.toString()
        abstract val viewType: ViewType

        class ProductInfo(val productDetails: ECProductDetails, val cityDistrictCollection: ECCityDistrictCollection) : ProductQnaCards() {
            override val viewType: ViewType get() = ViewType.ProductInfo
            /**
             * A null productId becomes "", so it can share an id with a QuestionCard or AnswerCard
             * whose msgId is also null.
             */
            override val id: String get() = productDetails.productId ?: ""
        }
        class QnaCount(val count: Int) : ProductQnaCards() {
            override val viewType: ViewType get() = ViewType.QnaCount
        }
        object EmptyView : ProductQnaCards() {
            override val viewType: ViewType get() = ViewType.NoQna
        }

        class QuestionCard(val question: ProductQuestion) : ProductQnaCards() {
            override val viewType: ViewType get() = ViewType.Question
            override val id: String get() = question.msgId ?: ""
        }

        class AnswerCard(val answer: ProductQuestion.ProductAnswer, val store: ECStore) : ProductQnaCards() {
            override val viewType: ViewType get() = ViewType.Answer
            override val id: String get() = answer.msgId ?: ""
        }

        /**
         * The ordinals are the adapter's view type ints: ProductInfo is 0 and Answer is 4.
         * Reordering these entries changes every mapping.
         */
        internal enum class ViewType {
            ProductInfo,
            QnaCount,
            NoQna,
            Question,
            Answer;
            companion object {
                // Maps an adapter view type (the ordinal) back to its ViewType, or null if unknown.
                fun of(type: Int): ViewType? {
                    // A linear scan over the entries: 3 returns Question, and 7 matches nothing
                    // and returns null.
                    values().forEach {
                        if (it.ordinal == type) return it
                    }
                    return null
                }
            }
        }
    }

    class ProductQnaDiffCallback : DiffUtil.ItemCallback<ProductQnaCards>() {
        override fun areItemsTheSame(oldItem: ProductQnaCards, newItem: ProductQnaCards): Boolean {
            // Only the ids are compared, not the subtypes, so cards of different kinds with equal
            // ids count as the same item.
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: ProductQnaCards, newItem: ProductQnaCards): Boolean {
            return when {
                // A ProductInfo pair falls to else and gives false, so it is always rebound.
                // AnswerCards compare only their answer, so a change to the store alone does not
                // trigger a rebind.
                oldItem is ProductQnaCards.QnaCount && newItem is ProductQnaCards.QnaCount -> oldItem.count == newItem.count
                oldItem is ProductQnaCards.EmptyView && newItem is ProductQnaCards.EmptyView -> true
                oldItem is ProductQnaCards.QuestionCard && newItem is ProductQnaCards.QuestionCard -> oldItem.question == newItem.question
                oldItem is ProductQnaCards.AnswerCard && newItem is ProductQnaCards.AnswerCard -> oldItem.answer == newItem.answer
                else -> false
            }
        }
    }
}
