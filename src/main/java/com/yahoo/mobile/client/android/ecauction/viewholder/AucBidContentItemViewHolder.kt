/*
 * Builds the two kinds of RecyclerView rows on a listing's bid screen: a Header with the listing's
 * summary and a Record for each bid-history entry. Header.bind fills its views from a
 * BidContentUiModel plus a separately supplied current-price string. Record.bind resets the row's
 * swipe offset, fills bidder or seller details, and may schedule a one-time swipe tutorial. A
 * touch listener feeds the row's content view into a GestureDetector whose SwipeGestureListener
 * turns horizontal drags into open and close calls. Those calls slide the content left to reveal
 * the delete button, or back to zero, but only while canSwipeToDelete holds.
 */
package com.yahoo.mobile.client.android.ecauction.viewholder

import android.annotation.SuppressLint
import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.IntRange
import androidx.annotation.StringRes
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucBidContentHeaderBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucBidContentHeaderWithLongNumberBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucBidRecordRowBinding
import com.yahoo.mobile.client.android.ecauction.models.AucBidder
import com.yahoo.mobile.client.android.ecauction.models.AucListingBidHistory
import com.yahoo.mobile.client.android.ecauction.models.AucListingBidHistory.BidRecord
import com.yahoo.mobile.client.android.ecauction.models.AucListingItemStatus
import com.yahoo.mobile.client.android.ecauction.models.AucSeller
import com.yahoo.mobile.client.android.ecauction.models.uimodel.BidContentUiModel
import com.yahoo.mobile.client.android.ecauction.util.AucInstantUtil
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecauction.util.localDateTime
import com.yahoo.mobile.client.android.ecauction.util.extension.loadAvatar
import com.yahoo.mobile.client.android.libs.auction.ui.TimerView
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView
import com.yahoo.mobile.client.android.libs.ecmix.utils.decodeHtmlText
import com.yahoo.mobile.client.android.libs.ecmix.utils.price
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.abs
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.threeten.bp.format.DateTimeFormatter

/**
 * The constructor is private, so Header and Record are the only row kinds, and a when over a
 * holder can be exhaustive.
 */
sealed class AucBidContentItemViewHolder private constructor(itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    /**
     * Accepts either of two header bindings. Both constructors copy the same views into fields, so
     * every setter below works with either layout.
     */
    class Header : AucBidContentItemViewHolder {

        private val coverUriImageView: ECSuperImageView
        private val titleTv: TextView
        private val currentPriceTv: TextView
        private val quantityTv: TextView
        private val incrementTv: TextView
        /**
         * Null for the long-number layout, which has no such divider, so setBuyNowPrice skips the
         * divider toggle there.
         */
        private val divider: View?
        private val buyNowPriceTv: TextView
        private val bidPreference: TextView
        private val countdownTimer: TimerView
        /**
         * Public, and registered as clickable in initialize, so code outside the holder can handle
         * taps on it.
         */
        val addToScheduleTv: TextView

        constructor(binding: AucBidContentHeaderBinding) : super(binding.root) {
            coverUriImageView = binding.ivCoverImg
            titleTv = binding.tvTitle
            currentPriceTv = binding.tvCurrentPrice
            quantityTv = binding.tvQuantity
            incrementTv = binding.tvIncrement
            divider = binding.dividerRow2
            buyNowPriceTv = binding.tvBuyNowPrice
            bidPreference = binding.tvBidPreference
            countdownTimer = binding.etvLeftTime
            addToScheduleTv = binding.tvAddToSchedule
            initialize()
        }

        constructor(binding: AucBidContentHeaderWithLongNumberBinding) : super(binding.root) {
            coverUriImageView = binding.ivCoverImg
            titleTv = binding.tvTitle
            currentPriceTv = binding.tvCurrentPrice
            quantityTv = binding.tvQuantity
            incrementTv = binding.tvIncrement
            // This layout has no divider view.
            divider = null
            buyNowPriceTv = binding.tvBuyNowPrice
            bidPreference = binding.tvBidPreference
            countdownTimer = binding.etvLeftTime
            addToScheduleTv = binding.tvAddToSchedule
            initialize()
        }

        /**
         * Runs at the end of each constructor, after addToScheduleTv is assigned, because it hands
         * that view to eventHub.setClickableViews.
         */
        private fun initialize() {
            config {
                eventHub.setClickableViews(addToScheduleTv)
            }
        }

        private fun setTitle(bidContent: BidContentUiModel) {
            titleTv.text = bidContent.listing.listingTitle
        }

        private fun setCurrentPrice(priceText: String) {
            // If the string does not convert through price(), the method returns early and the
            // view keeps its previous text.
            val price = priceText.price() ?: return
            val context = currentPriceTv.context
            currentPriceTv.text = context.createSpannableDesc(
                R.string.auc_bid_current_price_with_number, price
            )
        }

        private fun setAutoIncrement(bidContent: BidContentUiModel) {
            val increment = bidContent.bid?.price?.increment
            // A missing bid, price or increment leaves the increment text unchanged.
            val priceIncrement = increment.price() ?: return
            val context = incrementTv.context
            incrementTv.text = context.createSpannableDesc(
                R.string.auc_bidding_increment_with_number, priceIncrement
            )
        }

        private fun setQuantity(bidContent: BidContentUiModel) {
            val quantity = bidContent.listing.totalQuantity
            val context = quantityTv.context
            // A null total quantity is shown as 0, which also meets the from = 0 bound on
            // createSpannableDesc.
            quantityTv.text = context.createSpannableDesc(
                R.string.auc_quantity_with_number, quantity ?: 0
            )
        }

        private fun setCoverPhoto(bidContent: BidContentUiModel) {
            val coverImageUrl = bidContent.listing.defaultImageUrl ?: return
            coverUriImageView.load(coverImageUrl)
        }

        private fun setBuyNowPrice(bidContent: BidContentUiModel) {
            val bid = bidContent.bid ?: return
            val buyNowPrice = bid.price?.buyNow ?: return
            val context = buyNowPriceTv.context
            buyNowPriceTv.text = context.createSpannableDesc(
                R.string.auc_bid_buy_now_price, buyNowPrice
            )
            buyNowPriceTv.visibility = View.VISIBLE
            // Shown only when the bid has long digits; divider is null in the long-number layout.
            divider?.visibility = if (bid.withLongDigits()) View.VISIBLE else View.GONE
        }

        private fun setPreference(bidContent: BidContentUiModel) {
            val bid = bidContent.bid ?: return
            val autoExtensionText =
                if (bid.isAutoExtension == true) string(R.string.auc_bid_pref_auto_extend_set) else null
            val closeEarlyText =
                if (bid.isAllowedToCloseEarly == true) string(R.string.auc_bid_pref_close_bid_early_set) else null
            // Joins whichever flags are set. With both set the result is the two strings separated
            // by " | "; with neither set it is empty, and the view is hidden.
            val preferenceText = listOfNotNull(autoExtensionText, closeEarlyText).joinToString(" | ")
            bidPreference.text = preferenceText
            bidPreference.visibility = if (preferenceText.isNotEmpty()) View.VISIBLE else View.GONE
        }

        private fun setCountdownTimer(bidContent: BidContentUiModel) {
            val endInstant = bidContent.bid?.endInstant
            if (endInstant == null) {
                countdownTimer.visibility = View.GONE
            } else {
                // The timer receives the end time in epoch seconds. This branch leaves visibility
                // unchanged.
                countdownTimer.startCountDown(endInstant.epochSecond)
            }
        }

        private fun setAddToSchedule(listing: BidContentUiModel.ListingUiModel) {
            // Only listings with status SHELVE show the add-to-schedule action.
            addToScheduleTv.visibility =
                if (listing.status == AucListingItemStatus.SHELVE) View.VISIBLE else View.GONE
        }

        /**
         * Each setter reads its own part of uiModel. The current price comes in as a separate
         * argument rather than from uiModel.
         */
        fun bind(uiModel: BidContentUiModel, currentPrice: String) {
            setTitle(uiModel)
            setCurrentPrice(currentPrice)
            setAutoIncrement(uiModel)
            setQuantity(uiModel)
            setCoverPhoto(uiModel)
            setBuyNowPrice(uiModel)
            setPreference(uiModel)
            setCountdownTimer(uiModel)
            setAddToSchedule(uiModel.listing)
        }

        private fun Context.createSpannableDesc(
            @StringRes subject: Int,
            @IntRange(from = 0L) quantity: Int
        ): Spannable {
            // Formats the resource with the number, then colors the first place its digits appear.
            // For a hypothetical result "Qty 12", indexOf gives 4 and the span covers 4 to 6.
            val subjectText = string(subject, quantity)
            val textColor = getStyledAttrs().getColor(R.attr.aucTextPrimary)
            // Only the first match is colored, so the same digits appearing earlier in the
            // template would take the color instead.
            val numStartIndex = subjectText.indexOf(quantity.toString())
            val numEndIndex = numStartIndex + quantity.toString().length
            return SpannableStringBuilder(subjectText).apply {
                setSpan(
                    ForegroundColorSpan(textColor), numStartIndex, numEndIndex,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
        }

        /**
         * Same coloring as the Int overload, but the searched text is the inserted string itself,
         * such as a formatted price.
         */
        private fun Context.createSpannableDesc(
            @StringRes subject: Int,
            designatedString: String
        ): Spannable {
            val subjectText = string(subject, designatedString)
            val textColor = getStyledAttrs().getColor(R.attr.aucTextPrimary)
            val startIndex = subjectText.indexOf(designatedString)
            val endIndex = startIndex + designatedString.length
            return SpannableStringBuilder(subjectText).apply {
                setSpan(
                    ForegroundColorSpan(textColor), startIndex, endIndex,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
        }
    }

    /**
     * operateAsSeller is fixed for the holder's life. Together with each record's isCandidate, it
     * decides in bind whether the row can be swiped to delete.
     */
    class Record(
        private val operateAsSeller: Boolean,
        private val binding: AucBidRecordRowBinding
    ) : AucBidContentItemViewHolder(binding.root) {

        companion object {

            /**
             * Milliseconds, used for swipes triggered by the user's own gestures.
             */
            private const val SWIPE_ANIMATION_DURATION = 100L

            fun create(operateAsSeller: Boolean, layoutInflater: LayoutInflater, parent: ViewGroup): Record {
                return Record(operateAsSeller, AucBidRecordRowBinding.inflate(layoutInflater, parent, false))
            }
        }

        /**
         * Set on every bind. The swipe callbacks read it when they fire, so a recycled row always
         * follows its current record.
         */
        internal var canSwipeToDelete = false

        /**
         * These texts are resolved on first use and then kept for the life of the holder.
         */
        private val biddingStartPrice by lazy {
            string(R.string.auc_seller_start_bid_with_price)
        }

        private val sellerChangeBidQty by lazy {
            string(R.string.auc_seller_change_bid_quantity)
        }

        private val sellerChangeInitialBidPrice by lazy {
            string(R.string.auc_seller_change_bid_start_price)
        }

        private val sellerCancelCertainBid by lazy {
            string(R.string.auc_seller_cancel_certain_bid)
        }

        private val autoBid by lazy {
            string(R.string.auc_auto_bid)
        }

        private val directBid by lazy {
            string(R.string.auc_direct_bid)
        }

        /**
         * Color for ordinary bid prices.
         */
        private val colorTextPrimary by lazy {
            itemView.context.getStyledAttrs().getColor(R.attr.aucTextPrimary)
        }

        /**
         * Color for the price of a candidate or winning bid.
         */
        private val colorTextPrice by lazy {
            itemView.context.getStyledAttrs().getColor(R.attr.aucTextPrice)
        }

        /**
         * Public, and registered as clickable below, so code outside the holder can react to taps
         * on the name or the delete button.
         */
        val nameOfBidder: TextView

        val deleteButton: TextView

        init {
            nameOfBidder = binding.tvTableBidder
            deleteButton = binding.vgBidRecordRowDelete

            config {
                eventHub.setClickableViews(nameOfBidder, deleteButton)
            }

            // The predicates are lambdas rather than Boolean values, so canSwipeToDelete is read
            // when the swipe happens, not when the listener is built.
            val swipeEventListener = object : SwipeGestureListener.EventListener {
                override fun onSwipeOpened() {
                    startSwipeOpenAnimation { canSwipeToDelete }
                }

                override fun onSwipeClosed() {
                    startSwipeCloseAnimation { canSwipeToDelete }
                }
            }
            val finalizedContent = binding.vgBidRecordRowContent
            // One detector per row, built once in init. The touch slop comes from the device's
            // ViewConfiguration.
            finalizedContent.setOnTouchListener(object : View.OnTouchListener {
                val gestureDetector = GestureDetector(
                    finalizedContent.context,
                    SwipeGestureListener(
                        ViewConfiguration.get(finalizedContent.context).scaledTouchSlop,
                        swipeEventListener
                    )
                )

                override fun onTouch(v: View?, event: MotionEvent): Boolean {
                    // Returns what the detector reports. Because onDown returns true, the view
                    // keeps receiving the rest of the gesture.
                    return gestureDetector.onTouchEvent(event)
                }
            })
        }

        private fun loadAvatar(avatarOrbImageUri: String?) {
            binding.biddersAvatarOrbUriIv.loadAvatar(avatarOrbImageUri)
        }

        private fun setBidderTitle(bidder: AucBidder) {
            // Falls back to ecid when the nickname is null or empty, and decodes HTML entities in
            // whichever is chosen.
            val name = if (bidder.nickname.isNullOrEmpty()) {
                bidder.ecid
            } else {
                bidder.nickname
            }.decodeHtmlText()
            binding.tvTableBidder.text = name
        }

        private fun setSellerTitle(seller: AucSeller) {
            // Same fallback for sellers: ecid replaces a null or empty store name.
            val name = if (seller.storeName.isNullOrEmpty()) {
                seller.ecid
            } else {
                seller.storeName
            }.decodeHtmlText()
            binding.tvTableBidder.text = name
        }

        private fun setQuantity(record: BidRecord) {
            val quantity = record.quantity
            // A null quantity is shown as 0.
            binding.tvTableNumber.text = string(R.string.auc_quantity_with_number, quantity ?: 0)
        }

        private fun setPrice(record: BidRecord) {
            // Candidate and winning bids use the price color; all others use the primary text
            // color.
            val winnerOrCandidate = record.isCandidate || record.isWinner
            val priceTextColor = if (winnerOrCandidate) colorTextPrice else colorTextPrimary
            with(binding.tvTablePrice) {
                setTextColor(priceTextColor)
                text = record.price.price()
            }
        }

        private fun setBiddingType(record: BidRecord) {
            // ItemCancelled, Won and any other type get an empty description.
            binding.tvTableDesc.text = when (record.type) {
                AucListingBidHistory.Type.ItemCreated -> biddingStartPrice
                AucListingBidHistory.Type.StartPriceUpdated -> sellerChangeInitialBidPrice
                // Appends the record's quantity to the label.
                AucListingBidHistory.Type.QuantityUpdated -> sellerChangeBidQty + record.quantity
                AucListingBidHistory.Type.Cancel -> sellerCancelCertainBid
                AucListingBidHistory.Type.Place -> directBid
                AucListingBidHistory.Type.Automation -> autoBid
                else -> ""
            }
        }

        private fun setDateTime(record: BidRecord) {
            // An unparsable or absent timestamp yields null, and the time text is cleared.
            val instant = AucInstantUtil.getInstantOrNull(record.createDateTime)
            val localTime = instant?.localDateTime()
            binding.tvTableTime.text = localTime?.let {
                // 24-hour local time, e.g. 2020/01/05 14:03:09.
                DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss").format(it)
            }
        }

        private fun updateDescriptionsVisibility(record: BidRecord) {
            // Sets which of the description, divider and quantity views show. Types outside these
            // branches leave the three views as the previous bind set them.
            when (record.type) {
                AucListingBidHistory.Type.ItemCreated,
                AucListingBidHistory.Type.StartPriceUpdated,
                AucListingBidHistory.Type.QuantityUpdated,
                AucListingBidHistory.Type.ItemCancelled,
                AucListingBidHistory.Type.Cancel -> {
                    binding.tvTableDesc.visibility = View.VISIBLE
                    binding.divider.visibility = View.GONE
                    binding.tvTableNumber.visibility = View.GONE
                }
                AucListingBidHistory.Type.Place,
                AucListingBidHistory.Type.Won -> {
                    binding.tvTableDesc.visibility = View.GONE
                    binding.divider.visibility = View.GONE
                    binding.tvTableNumber.visibility = View.VISIBLE
                }
                AucListingBidHistory.Type.Automation -> {
                    binding.tvTableDesc.visibility = View.VISIBLE
                    binding.divider.visibility = View.VISIBLE
                    binding.tvTableNumber.visibility = View.VISIBLE
                }
                else -> Unit
            }
        }

        /**
         * Demonstrates the swipe once by opening and closing the row automatically, then clears
         * the tutorial flag.
         */
        @SuppressLint("CheckResult")
        private fun showSwipeToDeleteTutorialIfNeeded(
            viewLifecycleOwnerLiveData: LiveData<LifecycleOwner>
        ) {
            // Posted, so the adapter position and the swipe flag are read after bind has finished.
            binding.root.post {
                val dataPosition = this@Record.absoluteAdapterPosition
                // Runs only for the row at adapter position 1, only when that row can be swiped,
                // and only while the CANCEL_BID tutorial flag says it is still needed.
                if (
                    dataPosition != 1 ||
                    !canSwipeToDelete ||
                    !PreferenceUtils.isNeedShowTutorialWithPos(ECConstants.TutorialPrefPos.CANCEL_BID)
                ) {
                    return@post
                }

                // Nothing happens when the LiveData holds no owner yet.
                viewLifecycleOwnerLiveData.value?.let { lifecycleOwner ->
                    lifecycleOwner.lifecycleScope.launch {
                        // Suspends until the owner is at least STARTED, so the animation does not
                        // play while the screen is hidden.
                        lifecycleOwner.withStarted { }

                        delay(1000L)

                        // Predicates of true force the demo animations to run. Each is 300 ms
                        // instead of the default 100 ms.
                        startSwipeOpenAnimation(300L) { true }

                        delay(1500L)

                        startSwipeCloseAnimation(300L) { true }

                        // Cleared only after both animations have been started. If lifecycleScope
                        // is cancelled first, the flag stays set and the tutorial can run again
                        // later.
                        PreferenceUtils.setNeedShowTutorialWithPos(ECConstants.TutorialPrefPos.CANCEL_BID, false)
                    }
                }
            }
        }

        /**
         * Slides the content left by the delete button's width to reveal it. The translationX
         * check keeps repeated onScroll calls from restarting an animation that has already
         * reached the target.
         */
        internal fun startSwipeOpenAnimation(duration: Long = SWIPE_ANIMATION_DURATION, predicate: () -> Boolean) {
            val finalizedContent = binding.vgBidRecordRowContent
            // Negative because the delete button is revealed on the right as the content moves
            // left. A width of 0, before layout, gives a target of 0.
            val finalizedActionWidth = -binding.vgBidRecordRowDelete.width.toFloat()
            if (predicate() && finalizedContent.translationX != finalizedActionWidth) {
                // Cancels any running view animation before the new property animation starts.
                finalizedContent.clearAnimation()
                finalizedContent.animate()
                    .translationX(finalizedActionWidth)
                    .setDuration(duration)
                    .start()
            }
        }

        /**
         * Returns the content to its resting position. It does nothing when the content is already
         * at 0 or the predicate is false.
         */
        internal fun startSwipeCloseAnimation(duration: Long = SWIPE_ANIMATION_DURATION, predicate: () -> Boolean) {
            val finalizedContent = binding.vgBidRecordRowContent
            if (predicate() && finalizedContent.translationX != 0.0f) {
                finalizedContent.clearAnimation()
                finalizedContent.animate()
                    .translationX(0.0f)
                    .setDuration(duration)
                    .start()
            }
        }

        fun bind(
            viewLifecycleOwnerLiveData: LiveData<LifecycleOwner>,
            bidRecord: BidRecord,
            seller: AucSeller,
            avatarMap: ConcurrentHashMap<String, String>
        ) {
            // Only a seller can swipe, and only on a candidate bid.
            this.canSwipeToDelete = operateAsSeller and bidRecord.isCandidate
            // A recycled row may still be slid open from an earlier record, so the offset is reset
            // to 0 at once without animating.
            with(binding.vgBidRecordRowContent) {
                clearAnimation()
                translationX = 0.0f
            }
            val bidder = bidRecord.bidder
            // When the record has a bidder, its ecid, name and quantity are shown. Otherwise the
            // row stands for the seller, its ecid and name are used, and the quantity view is left
            // unchanged.
            if (bidder != null) {
                setData(absoluteAdapterPosition, bidder.ecid)
                setBidderTitle(bidder)
                setQuantity(bidRecord)
            } else {
                setData(absoluteAdapterPosition, seller.ecid)
                setSellerTitle(seller)
            }
            // The avatar key is configuration.data when it is a String. A missing key or a
            // non-String value passes null to loadAvatar.
            loadAvatar(avatarMap[configuration.data as? String])
            setPrice(bidRecord)
            setDateTime(bidRecord)
            setBiddingType(bidRecord)
            updateDescriptionsVisibility(bidRecord)
            // Called last, so the check it posts sees canSwipeToDelete as set for this record.
            showSwipeToDeleteTutorialIfNeeded(viewLifecycleOwnerLiveData)
        }
    }

    /**
     * Reports horizontal swipes that go beyond the touch slop
     */
    private class SwipeGestureListener(
        private val scaledTouchSlop: Int,
        private val listener: EventListener?
    ) : GestureDetector.SimpleOnGestureListener() {

        /**
         * Receives swipe outcomes: opened for a leftward drag, closed for a rightward one.
         */
        interface EventListener {

            fun onSwipeOpened()

            fun onSwipeClosed()
        }

        /**
         * Claims the gesture at ACTION_DOWN. Otherwise the detector would not be sent the moves
         * that produce onScroll.
         */
        override fun onDown(e: MotionEvent): Boolean {
            return true
        }

        override fun onScroll(
            downEvent: MotionEvent?,
            currentEvent: MotionEvent,
            distanceX: Float,
            distanceY: Float
        ): Boolean {
            // Without the down event the total displacement cannot be measured, so the event is
            // not consumed.
            if (downEvent == null) {
                return false
            }
            // These locals shadow the per-step distances passed in and measure the whole drag from
            // the down event instead. This is why every onScroll during one drag reports the same
            // direction.
            val distanceY = currentEvent.y - downEvent.y
            val distanceX = currentEvent.x - downEvent.x
            // The drag counts as a swipe only when it is mostly horizontal and longer than the
            // slop. With a slop of 16, moving from (200,100) to (170,105) gives dx -30 and dy 5,
            // which reports opened.
            return if (
                abs(distanceX) > abs(distanceY) &&
                abs(distanceX) > scaledTouchSlop
            ) {
                if (distanceX > 0) {
                    listener?.onSwipeClosed()
                } else {
                    listener?.onSwipeOpened()
                }
                true
            } else {
                false
            }
        }
    }
}
