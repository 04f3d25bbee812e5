package com.yahoo.mobile.client.android.ecauction.adapters

import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.TypefaceSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.text.HtmlCompat
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.ECConstants.OrderViewType
import com.yahoo.mobile.client.android.ecauction.base.utils.FastClickUtils
import com.yahoo.mobile.client.android.ecauction.base.utils.TimesUtils
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemQaBuyerBinding
import com.yahoo.mobile.client.android.ecauction.models.ECListingQAQuestion
import com.yahoo.mobile.client.android.ecauction.util.extension.notificationKey
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import java.util.Collections

class QaListingPagingDataAdapter(
    private val orderViewType: OrderViewType,
    private val mEventListener: EventListener,
    notificationKeys: List<String>?
) : PagingDataAdapter<ECListingQAQuestion, QaListingPagingDataAdapter.ViewHolder>(DiffCallback()) {

    private val unreadNotificationKeys = Collections.synchronizedSet(notificationKeys?.toMutableSet() ?: mutableSetOf<String>())

    private fun isUnread(data: ECListingQAQuestion?): Boolean {
        if (data == null) {
            return false
        }
        val notificationKey = data.notificationKey
        return !notificationKey.isNullOrEmpty() && unreadNotificationKeys.contains(notificationKey)
    }

    interface EventListener {
        fun onQuestionClicked(position: Int, question: ECListingQAQuestion)
    }


    fun addUnreadNotificationKey(key: String?) {
        if (key.isNullOrEmpty()) {
            return
        }
        unreadNotificationKeys.add(key)
    }

    fun removeUnreadNotificationKey(key: String?) {
        if (key.isNullOrEmpty()) {
            return
        }
        unreadNotificationKeys.remove(key)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(orderViewType, item, isUnread(item))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            AucListitemQaBuyerBinding.inflate(LayoutInflater.from(parent.context), parent, false).apply {
                when (orderViewType) {
                    OrderViewType.BUYER -> {
                        questionTitle.maxLines = 2
                    }
                    OrderViewType.SELLER -> {
                        questionTitle.maxLines = 1
                    }
                    else -> {
                    }
                }
            }, mEventListener
        )
    }

    class ViewHolder(
        val binding: AucListitemQaBuyerBinding,
        private val eventListener: EventListener?
    ) : RecyclerView.ViewHolder(binding.root) {

        @ColorInt private val colorTextPrimary: Int
        @ColorInt private val colorTextSecondary: Int

        private var question: ECListingQAQuestion? = null

        init {
            colorTextPrimary = itemView.context.getStyledAttrs().getColor(R.attr.aucTextPrimary)
            colorTextSecondary = itemView.context.getStyledAttrs().getColor(R.attr.aucTextSecondary)
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    if (FastClickUtils.isFastClick()) {
                        return
                    }

                    question?.let { q ->
                        eventListener?.onQuestionClicked(absoluteAdapterPosition, q)
                    }

                }
            })
        }

        private fun buildSpannableName(senderName: String?, senderLabel: String?): SpannableString {
            val name = HtmlCompat.fromHtml(senderName ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
            val full = SpannableString("$name $senderLabel")

            val nameLen = name.length
            val senderLabelLen = (senderLabel?.length ?: 0) + 1 //"+1" for a space

            // Set Name bold
            full.setSpan(TypefaceSpan("Bold"), 0, nameLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            full.setSpan(ForegroundColorSpan(colorTextPrimary), 0, nameLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            full.setSpan(ForegroundColorSpan(colorTextSecondary), nameLen, nameLen + senderLabelLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            // Set sender name larger
            full.setSpan(AbsoluteSizeSpan(pixelSize(R.dimen.text_size_13)), 0, nameLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            full.setSpan(AbsoluteSizeSpan(pixelSize(R.dimen.text_size_12)), nameLen, nameLen + senderLabelLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            return full
        }

        private fun updateStatus(status: TextView, questionVO: ECListingQAQuestion?, orderViewType: OrderViewType) {
            when (orderViewType) {
                OrderViewType.BUYER -> {
                    when (questionVO?.status) {
                        ECListingQAQuestion.Status.NO_REPLY -> {
                            status.visibility = View.INVISIBLE
                        }

                        ECListingQAQuestion.Status.REPLY -> {
                            status.visibility = View.VISIBLE
                            val sellername = questionVO?.seller?.storeName
                            if (!sellername.isNullOrEmpty()) {
                                status.text = sellername + " " + string(R.string.auc_qa_status_reply_already)
                            }
                        }

                        else -> {
                            status.visibility = View.INVISIBLE
                        }
                    }
                }

                else -> {
                    when (questionVO?.status) {

                        ECListingQAQuestion.Status.NO_REPLY -> {
                            status.text = string(R.string.auc_qa_status_no_reply)
                            status.visibility = View.INVISIBLE
                        }

                        ECListingQAQuestion.Status.REPLY -> {
                            status.text = string(R.string.auc_qa_status_reply_already)
                            status.visibility = View.VISIBLE
                        }

                        else -> {
                            status.visibility = View.INVISIBLE
                        }
                    }
                }
            }
        }

        fun bind(orderViewType: OrderViewType, question: ECListingQAQuestion?, isUnread: Boolean) {
            this.question = question
            itemView.setBackgroundResource(
                if (isUnread) R.color.auc_my_account_notification_yellow_background else R.drawable.auc_my_auction_listitem_background
            )

            if (question == null) {
                binding.questionAsker.text = ""
                binding.questionTitle.text = ""
                binding.questionTime.text = ""
                binding.questionStatus.visibility = View.INVISIBLE
                return
            }

            binding.questionAsker.text = question.buyer?.let {
                buildSpannableName(it.nickname, string(R.string.auc_qa_ask))
            } ?: ""
            binding.questionTitle.text = question.question?.content ?: ""
            binding.questionTime.text = question.question?.createTime?.let {
                TimesUtils.getRelativeTimeString(itemView.context, it)
            } ?: ""
            binding.questionImg.load(question.listing?.getSingleImage()?.url ?: "")

            updateStatus(binding.questionStatus, question, orderViewType)
        }
    }

    private class DiffCallback : DiffUtil.ItemCallback<ECListingQAQuestion>() {
        override fun areItemsTheSame(oldItem: ECListingQAQuestion, newItem: ECListingQAQuestion): Boolean {
            return oldItem === newItem
        }

        override fun areContentsTheSame(oldItem: ECListingQAQuestion, newItem: ECListingQAQuestion): Boolean {
            // if an item has same replyTime & questionstatus, we treat them as contentsAreTheSame
            return oldItem.replyTime == newItem.replyTime &&
                    oldItem.status == newItem.status
        }
    }
}
