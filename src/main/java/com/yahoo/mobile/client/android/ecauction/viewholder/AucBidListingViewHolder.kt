/*
 * Builds the rows of a list of auctions the user has bid on: a header row showing a total count
 * and a title, and separate row types for lost, won and still-running listings. Each row's bindTo
 * first stores the listing in the shared listingItem field, and only then reads it through bid and
 * listingItemImageUrl to fill the views. Click handlers are attached once, at construction, and
 * report to a single ItemClickEventListener. That listener also serves as the won-row action
 * button listener and the bidding-row more button listener, and each call passes one less than the
 * adapter position.
 */
package com.yahoo.mobile.client.android.ecauction.viewholder

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucDescriptionGreyBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemBiddedListingBidBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemBiddedListingLostBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemBiddedListingWonBinding
import com.yahoo.mobile.client.android.ecauction.models.AucBid
import com.yahoo.mobile.client.android.ecauction.models.AucBidTransaction
import com.yahoo.mobile.client.android.ecauction.models.AucImage
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.uimodel.BidListingUiModel
import com.yahoo.mobile.client.android.ecauction.util.AucInstantUtil
import com.yahoo.mobile.client.android.ecauction.util.extension.getCurrentPrice
import com.yahoo.mobile.client.android.ecauction.util.extension.getFirstImageUrl
import com.yahoo.mobile.client.android.ecauction.util.extension.getYourLastBidPrice
import com.yahoo.mobile.client.android.ecauction.util.extension.isYourBidCancelled
import com.yahoo.mobile.client.android.ecauction.util.extension.isYourBidHighest
import com.yahoo.mobile.client.android.libs.auction.ui.ScaleAnimSelectorImageView
import com.yahoo.mobile.client.android.libs.ecmix.time.ECSuperInstant
import com.yahoo.mobile.client.android.libs.ecmix.utils.price
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

/**
 * Sealed so that the header and the three record row types are the only holders that share
 * listingItem, bid and the background and image helpers.
 */
sealed class AucBidListingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Set at the start of every record bindTo. Reading it before the first bind, for example from
     * a click, throws UninitializedPropertyAccessException.
     */
    protected lateinit var listingItem: AucListingItem

    /**
     * Reads listingItem.bid again on every access instead of caching it. Any listing without a bid
     * makes each access throw IllegalArgumentException, so record rows must only be bound to
     * listings that carry a bid.
     */
    protected val bid: AucBid
        get() = listingItem.bid
            ?: throw IllegalArgumentException("null AucBid of a bid type listing, should not happened")

    /**
     * Chooses between a colour resource for unread, notified rows and a drawable for normal rows.
     * setBackgroundResource accepts either kind, so both can go through the same call.
     */
    protected fun getBackgroundResId(beNotified: Boolean): Int = if (beNotified) {
        R.color.auc_my_account_listitem_unread_notify_background
    } else {
        R.drawable.auc_my_auction_listitem_background
    }

    /**
     * Recomputed on each read from the current listingItem, using the first image under the CROP00
     * rule.
     */
    protected val listingItemImageUrl get() = listingItem.getFirstImageUrl(AucImage.Rule.CROP00)

    /**
     * Header row; title is fixed when the holder is built, and only the count changes between
     * binds.
     */
    class BidHeaderViewHolder(
        private val binding: AucDescriptionGreyBinding,
        private val title: String
    ) : AucBidListingViewHolder(binding.root) {

        constructor(parent: ViewGroup, title: String) : this(
            AucDescriptionGreyBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            ), title
        )

        // Fills one format string with the total item count followed by the title given at
        // construction.
        fun bindTo(uiModel: BidListingUiModel.Header) {
            binding.tvDescription.text = string(
                R.string.auc_bidded_listing_number,
                uiModel.totalItemCount,
                title
            )
        }
    }

    /**
     * Combines the row click with the won action and more button callbacks, so an adapter can pass
     * one object to every record holder.
     */
    interface ItemClickEventListener : WonBidListingViewHolder.WonActionButtonClickListener,
        BiddingListingViewHolder.MoreButtonClickListener {
        fun onItemClicked(position: Int, listingId: String, listingTitle: String)
    }

    class LostBidListingViewHolder(
        private val binding: AucListitemBiddedListingLostBinding,
        itemClickEventListener: ItemClickEventListener
    ) :
        AucBidListingViewHolder(binding.root) {

        /**
         * The lambda reads listingItem when the click happens, so it always reports the item from
         * the latest bind. A row at adapter position 3 reports position 2.
         */
        init {
            binding.root.setOnClickListener {
                itemClickEventListener.onItemClicked(
                    absoluteAdapterPosition - 1,
                    listingItem.id,
                    listingItem.title
                )
            }
        }

        constructor(parent: ViewGroup, itemClickEventListener: ItemClickEventListener) : this(
            AucListitemBiddedListingLostBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            ), itemClickEventListener
        )

        @SuppressLint("SetTextI18n")
        fun bindTo(uiModel: BidListingUiModel.Record.Lost) {
            listingItem = uiModel.listingItem
            binding.ivBiddedListingListitem.load(listingItemImageUrl)
            binding.tvBiddedListingListitemLostTitle.text = listingItem.title
            // Shown on every bind and hidden again further down when there is no winner name, so a
            // recycled row hidden earlier does not stay hidden.
            binding.tvBiddedListingListitemLostWinner.isVisible = true

            // Null when the bid end time cannot be parsed into an instant; otherwise formatted
            // with seconds.
            val time = AucInstantUtil.getInstantOrNull(bid.endDateTime)
                ?.run { ECSuperInstant(this).format("yyyy/MM/dd HH:mm:ss") }
            binding.tvBiddedListingListitemLostTime.text =
                string(R.string.auc_bidded_listing_won_time) + " " + time
            // Shows the bid's current price, or an empty price when price() returns null.
            binding.tvBiddedListingListitemLostPrice.text = string(
                R.string.auc_bidded_listing_winner_price,
                bid.getCurrentPrice().price().orEmpty()
            )

            // Null when highestBidders is null or empty, or when the first bidder has no nickname.
            val winnerName = bid.highestBidders?.firstOrNull()?.nickname
            binding.tvBiddedListingListitemLostWinner.text = string(
                R.string.auc_bidded_listing_winner,
                winnerName.orEmpty()
            )
            // isInvisible keeps the text's layout space, so the row height does not change when
            // the winner is unknown.
            binding.tvBiddedListingListitemLostWinner.isInvisible = winnerName.isNullOrEmpty()
        }
    }

    class WonBidListingViewHolder(
        private val binding: AucListitemBiddedListingWonBinding,
        itemClickEventListener: ItemClickEventListener
    ) :
        AucBidListingViewHolder(binding.root) {
        init {
            binding.root.setOnClickListener {
                itemClickEventListener.onItemClicked(
                    absoluteAdapterPosition - 1,
                    listingItem.id,
                    listingItem.title
                )
            }
        }

        constructor(parent: ViewGroup, itemClickEventListener: ItemClickEventListener) : this(
            AucListitemBiddedListingWonBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            ), itemClickEventListener
        )

        /**
         * The same object passed to the constructor, seen only through its won action callbacks.
         */
        private val wonActionButtonClickListener: WonActionButtonClickListener = itemClickEventListener

        @SuppressLint("SetTextI18n")
        fun bindTo(uiModel: BidListingUiModel.Record.Won, beNotified: Boolean) {
            listingItem = uiModel.listingItem
            // Reset on every bind because recycled rows may carry the other background.
            binding.root.setBackgroundResource(getBackgroundResId(beNotified))
            binding.ivBiddedListingListitem.load(listingItemImageUrl)

            // status
            binding.tvBiddedListingListitemWonStatus.isVisible = true
            // Hidden before updateStatus because only the pending checkout and pending payment
            // cases show the button again; without this reset, a recycled row would keep an old
            // action.
            binding.btnBiddedListingListitemWonAction.isGone = true
            // Returns without changing anything when the bidder or its transaction is null.
            updateStatus()
            binding.tvBiddedListingListitemWonTitle.text = listingItem.title
            // The leading space separates the time from the neighbouring label; an end time that
            // cannot be parsed sets the text to null.
            binding.tvBiddedListingListitemWonTime.text =
                AucInstantUtil.getInstantOrNull(bid.endDateTime)
                    ?.run { " " + ECSuperInstant(this).format("yyyy/MM/dd HH:mm:ss") }

            updatePrice()
        }

        @SuppressLint("SetTextI18n")
        private fun updatePrice() {
            // Writes the price text only when the bidder exists and is marked as winner.
            bid.bidder?.takeIf { it.isWinner }?.let {
                val price = it.lastBidPrice.price()
                val priceText = string(R.string.auc_bidded_listing_winner_price, price.orEmpty())
                // A null winQuantity is shown as 0.
                val quantity = string(R.string.auc_bidded_listing_winner_quantity, it.winQuantity ?: 0)
                // Joins the two strings as price, a pipe, then quantity, for example the formatted
                // price text followed by " | " and the quantity text.
                binding.tvBiddedListingListitemWonPrice.text = priceText + " | " + quantity
            }
        }

        /**
         * Maps the transaction status to a status text and, for the two pending cases, an action
         * button. Every status not listed leaves the views as bindTo set them.
         */
        private fun updateStatus() {
            val transaction = bid.bidder?.transaction ?: return

            when (transaction.status) {
                AucBidTransaction.Status.NO_ORDER -> {
                    // The checkout due date is shortened to month/day. If it cannot be parsed, the
                    // status text is made invisible and the button stays hidden.
                    AucInstantUtil.getInstantOrNull(transaction.checkoutDueDateTime)
                        ?.run { ECSuperInstant(this).format("MM/dd") }
                        ?.let { dueDate ->
                            binding.tvBiddedListingListitemWonStatus.text =
                                string(R.string.auc_bidded_listing_status_pending_checkout, dueDate)
                            binding.btnBiddedListingListitemWonAction.isVisible = true
                            // The checkout button is tagged with the transaction id, while the
                            // payment branch tags it with the adapter position.
                            binding.btnBiddedListingListitemWonAction.tag = transaction.id
                            binding.btnBiddedListingListitemWonAction.setText(R.string.auc_bidded_listing_action_checkout)
                            // Routed through the throttle helper rather than a plain listener, and
                            // passes the seller's ecid as the screenName argument.
                            binding.btnBiddedListingListitemWonAction.throttle.setOnClickListener {
                                wonActionButtonClickListener.onCheckoutClicked(
                                    listingItem,
                                    listingItem.seller.ecid
                                )
                            }
                        } ?: let { binding.tvBiddedListingListitemWonStatus.isInvisible = true }
                }
                AucBidTransaction.Status.ORDER_CREATED -> {
                    // An order counts as created only with a non-empty transaction id; otherwise
                    // the status is hidden.
                    if (transaction.id.isEmpty()) {
                        binding.tvBiddedListingListitemWonStatus.isInvisible = true
                    } else {
                        binding.tvBiddedListingListitemWonStatus.text =
                            string(R.string.auc_bidded_listing_status_order_created)
                    }
                }
                AucBidTransaction.Status.NOT_PAY -> {
                    // Like the checkout case but keyed on the payment due date. When that date
                    // cannot be parsed, the status is only made visible and keeps its earlier
                    // text.
                    AucInstantUtil.getInstantOrNull(transaction.paymentDueDateTime)
                        ?.run { ECSuperInstant(this).format("MM/dd") }
                        ?.let { dueDate ->
                            binding.tvBiddedListingListitemWonStatus.text =
                                string(R.string.auc_bidded_listing_status_pending_payment, dueDate)
                            binding.btnBiddedListingListitemWonAction.isVisible = true
                            binding.btnBiddedListingListitemWonAction.tag =
                                absoluteAdapterPosition
                            binding.btnBiddedListingListitemWonAction.setText(R.string.auc_bidded_listing_action_payment)
                            binding.btnBiddedListingListitemWonAction.setOnClickListener {
                                // Clicks do nothing while the transaction has no id, so
                                // onPaymentClicked never receives an empty order id.
                                if (transaction.id.isEmpty()) return@setOnClickListener
                                wonActionButtonClickListener.onPaymentClicked(transaction.id)
                            }
                        }
                        ?: let { binding.tvBiddedListingListitemWonStatus.isVisible = true }
                }
                AucBidTransaction.Status.OVERDUE_WITHOUT_PAY -> {
                    binding.tvBiddedListingListitemWonStatus.setText(R.string.auc_bidded_listing_status_payment_expired)
                }
                AucBidTransaction.Status.BUYER_REMOVE_BID -> {
                    binding.tvBiddedListingListitemWonStatus.setText(R.string.auc_bidded_listing_status_winner_cancel_bid)
                }
                AucBidTransaction.Status.SELLER_CANCEL_BID -> {
                    // getYourLastBidPrice may be null here, giving an empty price in the text.
                    val price = bid.getYourLastBidPrice()?.price()
                    binding.tvBiddedListingListitemWonStatus.text =
                        string(R.string.auc_bidded_listing_status_seller_cancel_bid, price.orEmpty())
                }
                AucBidTransaction.Status.SELLER_CANCEL_ORDER -> {
                    binding.tvBiddedListingListitemWonStatus.setText(R.string.auc_bidded_listing_status_seller_cancel_order)
                }
                AucBidTransaction.Status.OVERDUE_WITHOUT_ORDER -> {
                    binding.tvBiddedListingListitemWonStatus.setText(R.string.auc_bidded_listing_status_checkout_expired)
                }
                else -> {}
            }
        }

        /**
         * Implemented by ItemClickEventListener; onPaymentClicked receives the transaction id as
         * orderId.
         */
        interface WonActionButtonClickListener {
            fun onCheckoutClicked(listingItem: AucListingItem, screenName: String?)
            fun onPaymentClicked(orderId: String)
        }
    }

    /**
     * Row for an auction still running, with a status line, current price, countdown timer and a
     * more button.
     */
    class BiddingListingViewHolder(
        private val binding: AucListitemBiddedListingBidBinding,
        itemClickEventListener: ItemClickEventListener
    ) : AucBidListingViewHolder(binding.root) {

        constructor(parent: ViewGroup, itemClickEventListener: ItemClickEventListener) : this(
            AucListitemBiddedListingBidBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            ), itemClickEventListener
        )

        init {
            binding.root.setOnClickListener {
                itemClickEventListener.onItemClicked(
                    absoluteAdapterPosition - 1,
                    listingItem.id,
                    listingItem.title
                )
            }
            // The more button is made visible and wired once here rather than in bindTo.
            binding.ivBiddedListingListitemBidMore.isVisible = true
            binding.ivBiddedListingListitemBidMore.setEventListener(
                object : ScaleAnimSelectorImageView.EventListener {
                    override fun onActivatedStateChanged(view: View, activated: Boolean) {}

                    override fun onClick(view: View) {
                        // Reads moreButtonClickListener, which is assigned after this init block.
                        // That works because the lambda only runs on a click, after construction
                        // has finished.
                        moreButtonClickListener.onMoreButtonClicked(
                            binding.ivBiddedListingListitemBidMore,
                            absoluteAdapterPosition - 1
                        )
                    }
                })
        }

        /**
         * The same object passed to the constructor, seen only through its more button callback.
         */
        private val moreButtonClickListener: MoreButtonClickListener = itemClickEventListener

        private fun startCountDown() {
            // Starts the timer only when the end time converts to a timestamp; otherwise the timer
            // is left as it was.
            AucInstantUtil.getTimestampByInstantString(bid.endDateTime)?.let {
                binding.timerBiddedListingListitemBid.startCountDown(it)
            }
        }

        fun bindTo(uiModel: BidListingUiModel.Record.Bid, beNotified: Boolean) {
            listingItem = uiModel.listingItem
            binding.root.setBackgroundResource(getBackgroundResId(beNotified))
            binding.ivBiddedListingListitem.load(listingItemImageUrl)

            // Order decides ties: a cancelled bid wins over being highest, and comparing with true
            // treats null as false. No highest bidders at all is shown as the reserve price not
            // being met, and anything else as overtaken.
            when {
                bid.isYourBidCancelled() == true -> setIsCancelled()
                bid.isYourBidHighest() == true -> setIsHighest()
                bid.highestBidders.isNullOrEmpty() -> setNotMeetReservePrice()
                else -> setIsOvertaken()
            }

            binding.tvBiddedListingListitemBidTitle.text = listingItem.title
            // Shows the auction's current price, while the status line shows your own last bid.
            binding.tvBiddedListingListitemBidPrice.text =
                string(R.string.auc_bidded_listing_price, bid.getCurrentPrice().price().orEmpty())
            startCountDown()
        }

        /**
         * Each of the four status setters uses a different string resource but the same argument:
         * your last bid price, or empty when price() gives null.
         */
        private fun setIsOvertaken() {
            binding.tvBiddedListingListitemBidStatus.text = string(
                R.string.auc_bidded_listing_status_non_highest_bidder,
                bid.getYourLastBidPrice().price().orEmpty()
            )
        }

        private fun setIsHighest() {
            binding.tvBiddedListingListitemBidStatus.text = string(
                R.string.auc_bidded_listing_status_highest_bidder,
                bid.getYourLastBidPrice().price().orEmpty()
            )
        }

        private fun setNotMeetReservePrice() {
            binding.tvBiddedListingListitemBidStatus.text = string(
                R.string.auc_bidded_listing_status_less_than_reserve_price,
                bid.getYourLastBidPrice().price().orEmpty()
            )
        }

        /**
         * Reuses the seller-cancelled-bid text that the won row uses for SELLER_CANCEL_BID.
         */
        private fun setIsCancelled() {
            binding.tvBiddedListingListitemBidStatus.text = string(
                R.string.auc_bidded_listing_status_seller_cancel_bid,
                bid.getYourLastBidPrice().price().orEmpty()
            )
        }

        /**
         * position is one less than the adapter position, and buttonView is the more button
         * itself, for example for anchoring a menu.
         */
        interface MoreButtonClickListener {
            fun onMoreButtonClicked(buttonView: View, position: Int)
        }
    }
}
