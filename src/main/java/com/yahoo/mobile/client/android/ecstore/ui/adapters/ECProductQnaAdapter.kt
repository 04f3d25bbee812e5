/*
 * Shows a product's questions and answers as a paged list of mixed cards: product info, a count
 * header, an empty placeholder, questions and answers. Each card carries a view type constant.
 * getItemViewType reads that type, onCreateViewHolder maps it to a holder and applies the shared
 * configuration, and onBindViewHolder binds only matching holder and card pairs. The diff callback
 * matches cards by type alone and compares their contents. findMessageIdPosition searches the
 * loaded items for a question or answer message id.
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
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.ItemCountViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.NoItemViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.ProductAnswerViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.ProductQuestionViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.ProductViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.QnaProductViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class ECProductQnaAdapter :
    PagingDataAdapter<ECProductQnaAdapter.ProductQnaCards, RecyclerView.ViewHolder>(
        ProductQnaDiffCallback()), ConfigurableAdapter by DefaultConfigurableAdapter() {

    /**
     * Shared by the card classes and the holder dispatch, so each value must stay distinct.
     */
    companion object {
        private const val VIEW_TYPE_PRODUCT_INFO = 1
        private const val VIEW_TYPE_QNA_COUNT = 2
        private const val VIEW_TYPE_NO_QNA = 3
        private const val VIEW_TYPE_QUESTION = 4
        private const val VIEW_TYPE_ANSWER = 5
    }

    /**
     * Any other type throws, and every created holder gets the delegated configuration applied.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        when (viewType) {
            VIEW_TYPE_PRODUCT_INFO -> QnaProductViewHolder(parent)
            VIEW_TYPE_QNA_COUNT -> {
                ItemCountViewHolder(parent)
            }
            VIEW_TYPE_NO_QNA -> {
                NoItemViewHolder(parent, R.string.sto_product_qna_no_item)
            }
            VIEW_TYPE_QUESTION -> {
                ProductQuestionViewHolder(parent)
            }
            VIEW_TYPE_ANSWER -> {
                ProductAnswerViewHolder(parent)
            }
            else -> throw IllegalStateException("Unsupported viewType: $viewType")
        }.also { configuration.applyTo(it) }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Positions whose item is not loaded yet (null) are left unbound.
        val cardData = getItem(position) ?: return
        holder.setData(position, cardData)

        // A card binds only when both holder and card types match; EmptyView and mismatched pairs
        // get only setData.
        when {
            (holder is QnaProductViewHolder && cardData is ProductQnaCards.ProductInfo) -> {
                // The fourth argument is true only when the product details have a store, and the
                // action type is add to cart.
                holder.bindTo(
                    cardData.productDetails,
                    cardData.cityDistrictCollection,
                    false,
                    cardData.productDetails.store != null,
                    false,
                    actionType = ProductViewHolder.ActionType.ADD_TO_CART)
            }

            holder is ItemCountViewHolder && cardData is ProductQnaCards.QnaCount -> {
                holder.bindTo(string(R.string.sto_product_qna_count, cardData.count))
            }

            holder is ProductQuestionViewHolder && cardData is ProductQnaCards.QuestionCard -> {
                holder.bindTo(cardData.question)
            }

            holder is ProductAnswerViewHolder && cardData is ProductQnaCards.AnswerCard -> {
                holder.bindTo(cardData.answer, cardData.store)
            }
        }
    }

    /**
     * A position with no loaded item throws instead of returning a type.
     */
    override fun getItemViewType(position: Int) =
        getItem(position)?.type ?: throw IllegalStateException("Unsupported viewType at position: $position")

    /**
     * Searches only the loaded snapshot and returns the first question or answer with that id, or
     * -1 if none matches.
     */
    fun findMessageIdPosition(messageId: String) =
        snapshot().indexOfFirst {
            (it is ProductQnaCards.QuestionCard && it.question.msgId == messageId || (it is ProductQnaCards.AnswerCard && it.answer.msgId == messageId))
        }

    class ProductQnaDiffCallback : DiffUtil.ItemCallback<ProductQnaCards>() {
        /**
         * Any two cards of the same type count as the same item, so two different questions are
         * diffed as a content change, not as a removal plus an insertion.
         */
        override fun areItemsTheSame(oldItem: ProductQnaCards, newItem: ProductQnaCards) =
            oldItem.type == newItem.type

        // TODO adjust the content comparison criteria with content changes
        override fun areContentsTheSame(oldItem: ProductQnaCards, newItem: ProductQnaCards): Boolean {
            // ProductInfo pairs fall to the else branch and always count as changed, so that card
            // is rebound on every diff.
            return when  {
                oldItem is ProductQnaCards.QnaCount && newItem is ProductQnaCards.QnaCount -> {
                    oldItem.count == newItem.count
                }
                oldItem is ProductQnaCards.EmptyView && newItem is ProductQnaCards.EmptyView -> true
                oldItem is ProductQnaCards.QuestionCard && newItem is ProductQnaCards.QuestionCard -> {
                    oldItem.question == newItem.question
                }
                oldItem is ProductQnaCards.AnswerCard && newItem is ProductQnaCards.AnswerCard -> {
                    oldItem.answer == newItem.answer
                }
               else -> false
            }
        }

    }

    /**
     * Each subclass fixes its view type, and EmptyView is a single shared instance.
     */
    sealed class ProductQnaCards(val type: Int) {
        class ProductInfo(val productDetails: ECProductDetails, val cityDistrictCollection: ECCityDistrictCollection) :
            ProductQnaCards(VIEW_TYPE_PRODUCT_INFO)

        class QnaCount(val count: Int) : ProductQnaCards(VIEW_TYPE_QNA_COUNT)

        class QuestionCard(val question: ProductQuestion) : ProductQnaCards(VIEW_TYPE_QUESTION)

        /**
         * The store travels with each answer because the answer holder binds both.
         */
        class AnswerCard(val answer: ProductQuestion.ProductAnswer, val store: ECStore) :
            ProductQnaCards(VIEW_TYPE_ANSWER)

        object EmptyView : ProductQnaCards(VIEW_TYPE_NO_QNA)
    }
}
