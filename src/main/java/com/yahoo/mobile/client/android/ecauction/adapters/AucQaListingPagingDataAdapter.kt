package com.yahoo.mobile.client.android.ecauction.adapters

import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.TypefaceSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemQaBuyerBinding
import com.yahoo.mobile.client.android.ecauction.models.ECListingQAQuestion
import com.yahoo.mobile.client.android.ecauction.util.extension.notificationKey
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.decodeHtmlText
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import java.util.Collections

class AucQaListingPagingDataAdapter(
    private val orderViewType: ECConstants.OrderViewType,
    private val eventListener: EventListener,
    unreadNotificationKeys: List<String>?
) :
    PagingDataAdapter<ECListingQAQuestion, AucQaListingPagingDataAdapter.ViewHolder>(DiffCallback()) {

    private val unreadNotificationKeys: MutableSet<String> =
        Collections.synchronizedSet(unreadNotificationKeys?.toMutableSet() ?: mutableSetOf())

    private fun isUnread(qaQuestion: ECListingQAQuestion?) =
        qaQuestion.notificationKey.let {
            it.isNotEmpty() && unreadNotificationKeys.contains(it)
        }

    fun addUnreadNotificationKey(key: String?) {
        if (key.isNullOrEmpty()) return
        unreadNotificationKeys.add(key)
    }

    fun removeUnreadNotificationKey(key: String?) {
        if (key.isNullOrEmpty()) return
        unreadNotificationKeys.remove(key)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        with(getItem(position)) {
            holder.bind(orderViewType, this, isUnread(this))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding =
            AucListitemQaBuyerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        when (orderViewType) {
            ECConstants.OrderViewType.BUYER -> binding.questionTitle.maxLines = 2
            ECConstants.OrderViewType.SELLER -> binding.questionTitle.maxLines = 1
        }
        return ViewHolder(binding, eventListener)
    }

    fun interface EventListener {
        fun onQuestionClicked(position: Int, question: ECListingQAQuestion)
    }

    class ViewHolder(
        val binding: AucListitemQaBuyerBinding,
        private val eventListener: EventListener?
    ) :
        RecyclerView.ViewHolder(binding.root) {

        private val colorTextPrimary = itemView.context.getStyledAttrs()
            .getColor(R.attr.aucTextPrimary)
        private val colorTextSecondary = itemView.context.getStyledAttrs()
            .getColor(R.attr.aucTextSecondary)

        init {
            itemView.getThrottle().setOnClickListener {
                val question = this.question ?: return@setOnClickListener
                eventListener?.onQuestionClicked(absoluteAdapterPosition, question)
            }
        }

        private var question: ECListingQAQuestion? = null

        private fun buildSpannableName(sellerName: String?, suffix: String?): SpannableString {
            val name = sellerName.decodeHtmlText()
            // the separating space plus the suffix
            val suffixLength = (suffix?.length ?: 0) + 1

            return SpannableString("$name $suffix").apply {
                setSpan(TypefaceSpan("Bold"), 0, name.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(
                    ForegroundColorSpan(colorTextPrimary),
                    0,
                    name.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                setSpan(
                    ForegroundColorSpan(colorTextSecondary),
                    name.length,
                    name.length + suffixLength,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                setSpan(
                    AbsoluteSizeSpan(R.dimen.text_size_13.pixelSize()),
                    0,
                    name.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                setSpan(
                    AbsoluteSizeSpan(R.dimen.text_size_12.pixelSize()),
                    name.length,
                    name.length + suffixLength,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }

        private fun updateStatus(
            view: TextView,
            question: ECListingQAQuestion?,
            orderViewType: ECConstants.OrderViewType
        ) {
            when (orderViewType) {
                ECConstants.OrderViewType.BUYER -> {
                    when (question?.status) {
                        ECListingQAQuestion.Status.REPLY -> {
                            view.visibility = View.VISIBLE
                            val sellerName = question?.seller?.storeName
                            if (sellerName.isNullOrEmpty()) {
                                return
                            }
                            val reply =
                                string(R.string.auc_qa_status_reply_already)
                            view.text = "$sellerName $reply"
                        }
                        else -> view.visibility = View.INVISIBLE
                    }
                }
                else -> {
                    when (question?.status) {
                        ECListingQAQuestion.Status.NO_REPLY -> {
                            view.text = string(R.string.auc_qa_status_no_reply)
                            view.visibility = View.INVISIBLE
                        }
                        ECListingQAQuestion.Status.REPLY -> {
                            view.text = string(R.string.auc_qa_status_reply_already)
                            view.visibility = View.VISIBLE
                        }
                        else -> view.visibility = View.INVISIBLE
                    }
                }
            }
        }

        fun bind(
            orderViewType: ECConstants.OrderViewType,
            question: ECListingQAQuestion?,
            isUnread: Boolean
        ) {
            this.question = question
            itemView.setBackgroundResource(
                if (isUnread) {
                    R.color.auc_my_account_notification_yellow_background
                } else {
                    R.drawable.auc_my_auction_listitem_background
                }
            )
            if (question == null) {
                binding.questionAsker.text = ""
                binding.questionTitle.text = ""
                binding.questionTime.text = ""
                binding.questionStatus.visibility = View.INVISIBLE
                return
            }
            // question of order
            binding.questionAsker.text =
                // $BUYER_NAME 詢問
                question.buyer?.let { buyer ->
                    val ask =
                        string(R.string.auc_qa_ask)
                    buildSpannableName(buyer.nickname, ask)
                }
                    ?: ""
            binding.questionTitle.text = question.question?.content ?: ""
            binding.questionTime.text =
                question.question?.createTime?.toLong()?.let {
                    ECSuperTimeUtils.getRelativeTimeString(
                        itemView.context,
                        it
                    )
                } ?: ""
            binding.questionImg.load(question.listing?.getSingleImage()?.url)
            val questionStatus = binding.questionStatus
            updateStatus(questionStatus, question, orderViewType)
        }
    }

    private class DiffCallback : DiffUtil.ItemCallback<ECListingQAQuestion>() {
        override fun areItemsTheSame(
            oldItem: ECListingQAQuestion,
            newItem: ECListingQAQuestion
        ): Boolean {
            return oldItem === newItem
        }

        override fun areContentsTheSame(
            oldItem: ECListingQAQuestion,
            newItem: ECListingQAQuestion
        ): Boolean {
            return oldItem.replyTime == newItem.replyTime
                    && oldItem.status == newItem.status
        }
    }
}
