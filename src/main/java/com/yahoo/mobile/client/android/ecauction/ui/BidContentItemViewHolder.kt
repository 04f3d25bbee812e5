/*
 * Binds the rows of a bid-history RecyclerView: one summary header for the listing and one row per
 * bid-history record. Header can be built from either of two layout bindings, which differ only in
 * that the long-number layout has no divider. Each Record row feeds touches on its content view to
 * a GestureDetector that uses SwipeGestureListener, and horizontal swipes call back into the row
 * to slide the content left and reveal the delete view, or slide it back. Swiping only acts when
 * canSwipeToDelete is true, and bind recomputes that flag each time a recycled row is reused.
 * Record.bind also resets the row's slide offset, stores the bidder or seller id with setData and
 * may play a one-time swipe tutorial.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import android.annotation.SuppressLint
import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.TextView
import androidx.annotation.IntRange
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.base.extension.decodeHtmlText
import com.yahoo.mobile.client.android.ecauction.base.extension.getPrice
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucBidContentHeaderBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucBidContentHeaderWithLongNumberBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucBidRecordRowBinding
import com.yahoo.mobile.client.android.ecauction.models.AucBidder
import com.yahoo.mobile.client.android.ecauction.models.AucListingBidHistory
import com.yahoo.mobile.client.android.ecauction.models.AucListingBidHistory.BidRecord
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail
import com.yahoo.mobile.client.android.ecauction.models.ECSeller
import com.yahoo.mobile.client.android.ecauction.util.AucInstantUtil
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecauction.util.localDateTime
import com.yahoo.mobile.client.android.libs.auction.ui.TimerView
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView
import com.yahoo.mobile.client.android.libs.ecmix.utils.price
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import org.threeten.bp.format.DateTimeFormatter

/**
 * Sealed so the only row kinds are Header and Record, and code that switches on a holder's kind
 * can cover both.
 */
sealed class BidContentItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Summary row at the top of the bid history. Both constructors fill the same fields, so bind
     * works the same for either layout.
     */
    class Header : BidContentItemViewHolder {

        private val coverUriImageView: ECSuperImageView
        private val titleTv: TextView
        private val currentPriceTv: TextView
        private val quantityTv: TextView
        private val incrementTv: TextView
        /**
         * Null for the long-number layout, which has no such view; setBuyNowPrice therefore
         * reaches it only through a safe call.
         */
        private val divider: View?
        private val buyNowPriceTv: TextView
        private val bidPreference: TextView
        private val countdownTimer: TimerView
        /**
         * Public, unlike the other views, and registered as clickable in initialize.
         */
        val addToScheduleTv: TextView

        /**
         * Every field is assigned before initialize() runs, because initialize reads
         * addToScheduleTv.
         */
        constructor(
            binding: AucBidContentHeaderBinding
        ) : super(binding.root) {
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

        constructor(
            binding: AucBidContentHeaderWithLongNumberBinding
        ) : super(binding.root) {
            coverUriImageView = binding.ivCoverImg
            titleTv = binding.tvTitle
            currentPriceTv = binding.tvCurrentPrice
            quantityTv = binding.tvQuantity
            incrementTv = binding.tvIncrement
            divider = null
            buyNowPriceTv = binding.tvBuyNowPrice
            bidPreference = binding.tvBidPreference
            countdownTimer = binding.etvLeftTime
            addToScheduleTv = binding.tvAddToSchedule
            initialize()
        }

        /**
         * Registers the add-to-schedule view with eventHub as a clickable view; the Record
         * constructor does the same for its views.
         */
        private fun initialize() = config {
            // add to touch event listener
            eventHub.setClickableViews(addToScheduleTv)
        }

        /**
         * Colors the quantity inside the formatted string with the primary text color.
         */
        private fun createSpannableDesc(
            context: Context,
            @StringRes stringResId: Int,
            @IntRange(from = 0L) quantity: Int
        ): Spannable {
            // Precondition: the formatted text must contain the number's decimal form. indexOf
            // takes the first match, so for a hypothetical text "Qty 12" the span covers start 4
            // to end 6.
            val text = string(stringResId, quantity)
            val color = context.getStyledAttrs().getColor(R.attr.aucTextPrimary)
            val start = text.indexOf(quantity.toString())
            val end = quantity.toString().length + start
            val spannable: Spannable = SpannableStringBuilder(text)
            spannable.setSpan(ForegroundColorSpan(color), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            return spannable
        }

        /**
         * Colors the content inside the formatted string with the primary text color.
         */
        private fun createSpannableDesc(
            context: Context,
            @StringRes stringResId: Int,
            content: String
        ): Spannable {
            // Same approach as the Int overload, with the whole content string located by its
            // first occurrence; for example, content "$500" inside "Now $500" is colored from 4 to
            // 8.
            val text = string(stringResId, content)
            val color = context.getStyledAttrs().getColor(R.attr.aucTextPrimary)
            val start = text.indexOf(content)
            val end = content.length + start
            val spannable: Spannable = SpannableStringBuilder(text)
            spannable.setSpan(ForegroundColorSpan(color), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            return spannable
        }

        private fun setTitle(productDetail: ECProductDetail) {
            titleTv.text = productDetail.title
        }

        private fun setCoverPhoto(productDetail: ECProductDetail) {
            // When there is no default image or its url is null, nothing is loaded.
            val defaultImage = productDetail.defaultImage ?: return
            val url = defaultImage.url ?: return
            coverUriImageView.load(url)
        }

        private fun setCountdownTimer(productDetail: ECProductDetail) {
            // The countdown starts only when an end time is present.
            val endTime = productDetail.endTime ?: return
            countdownTimer.startCountDown(endTime)
        }

        private fun setQuantity(
            productDetail: ECProductDetail
        ) = quantityTv.run {
            // A null totalQuantity is shown as 0.
            text = createSpannableDesc(
                context,
                R.string.auc_quantity_with_number,
                productDetail.totalQuantity ?: 0
            )
        }

        private fun setAutoIncrement(autoIncrement: Int) {
            // When getPrice() returns null, the previous text is left in place.
            val price = autoIncrement.getPrice() ?: return
            incrementTv.text = createSpannableDesc(
                incrementTv.context, R.string.auc_bidding_increment_with_number, price
            )
        }

        private fun setCurrentPrice(currentPrice: Int) {
            val price = currentPrice.getPrice() ?: return
            currentPriceTv.text = createSpannableDesc(
                currentPriceTv.context,
                R.string.auc_bid_current_price_with_number,
                price
            )
        }

        private fun setBuyNowPrice(productDetail: ECProductDetail) {
            // The buy-now line is filled and shown only if there is a bid, isBuyNowPriceSet is
            // true and the price can be formatted. Any earlier return leaves the view's visibility
            // untouched.
            val bid = productDetail.bid ?: return

            if (bid.isBuyNowPriceSet != true) {
                return
            }

            val price = bid.buyNowPrice.getPrice() ?: return

            val description = createSpannableDesc(
                buyNowPriceTv.context,
                R.string.auc_bid_buy_now_price,
                price
            )

            buyNowPriceTv.text = description
            buyNowPriceTv.isVisible = true

            // When getBuyNowPriceDigits() returns 5 or more the divider is hidden; for example, 4
            // shows it and 5 hides it.
            this.divider?.isVisible = bid.getBuyNowPriceDigits() < 5
        }

        private fun setPreference(productDetail: ECProductDetail) {
            val bid = productDetail.bid ?: return

            // Collects the label of each preference that is set and joins them with " | ". With
            // both set, the result is "autoExtend | closeEarly" in that order. With neither set
            // the text is empty and the view is hidden.
            val preference = listOfNotNull(
                if (bid.isAutoExtensionSet == true) {
                    string(R.string.auc_bid_pref_auto_extend_set)
                } else {
                    null
                },
                if (bid.isCloseBidEarly == true) {
                    string(R.string.auc_bid_pref_close_bid_early_set)
                } else {
                    null
                }
            ).joinToString(
                separator = " | "
            )

            bidPreference.text = preference
            bidPreference.isVisible = preference.isNotEmpty()
        }

        /**
         * Only shown when the product status is 2.
         */
        private fun setAddToSchedule(productDetail: ECProductDetail) {
            // Visible only when status is exactly 2; any other status hides it, including on a
            // recycled holder.
            addToScheduleTv.isVisible =
                productDetail.status == 2
        }

        /**
         * Current price and increment come in as arguments rather than from productDetail. Each
         * setter writes its own views, so the order of the calls does not matter.
         */
        fun bind(
            productDetail: ECProductDetail,
            currentPrice: Int,
            autoBidIncrement: Int
        ) {
            setTitle(productDetail)
            setCurrentPrice(currentPrice)
            setAutoIncrement(autoBidIncrement)
            setQuantity(productDetail)
            setCoverPhoto(productDetail)
            setBuyNowPrice(productDetail)
            setPreference(productDetail)
            setCountdownTimer(productDetail)
            setAddToSchedule(productDetail)
        }
    }

    /**
     * operateAsSeller is fixed for the life of the holder. bind combines it with each record to
     * decide whether the row can be swiped.
     */
    class Record(
        private val operateAsSeller: Boolean,
        private val binding: AucBidRecordRowBinding
    ) : BidContentItemViewHolder(binding.root) {

        /**
         * Strings are resolved once per holder, on first use, and then reused across rebinds.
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
         * Theme colors are read once per holder, on first use.
         */
        private val colorTextPrimary by lazy {
            itemView.context.getStyledAttrs().getColor(R.attr.aucTextPrimary)
        }

        private val colorTextPrice by lazy {
            itemView.context.getStyledAttrs().getColor(R.attr.aucTextPrice)
        }

        val nameOfBidder: TextView = binding.tvTableBidder
        val deleteButton: TextView = binding.vgBidRecordRowDelete

        init {
            // Makes the bidder name and the delete view clickable through eventHub.
            config {
                eventHub.setClickableViews(binding.tvTableBidder, binding.vgBidRecordRowDelete)
            }

            // The predicates read canSwipeToDelete when the swipe happens, not when this listener
            // is created, so they follow the latest bind.
            val swipeEventListener = object : SwipeGestureListener.EventListener {
                override fun onSwipeOpened() {
                    startSwipeOpenAnimation { canSwipeToDelete }
                }

                override fun onSwipeClosed() {
                    startSwipeCloseAnimation { canSwipeToDelete }
                }
            }

            // One GestureDetector is created per holder and kept in the anonymous listener.
            // onTouch returns the detector's result, so touches the detector claims are consumed
            // here.
            binding.vgBidRecordRowContent.setOnTouchListener(object : View.OnTouchListener {
                val gestureDetector = GestureDetector(
                    binding.vgBidRecordRowContent.context,
                    SwipeGestureListener(
                        ViewConfiguration.get(binding.vgBidRecordRowContent.context).scaledTouchSlop,
                        swipeEventListener
                    )
                )

                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    return gestureDetector.onTouchEvent(event)
                }
            })
        }

        private fun loadAvatar(avatarUrl: String?) {
            binding.biddersAvatarOrbUriIv.load(avatarUrl)
        }

        /**
         * Written only by bind. It is read by the swipe predicates and by the tutorial check.
         */
        private var canSwipeToDelete: Boolean = false

        private fun setBidderTitle(bidder: AucBidder) {
            // Uses the nickname, falling back to ecid when the nickname is null or empty.
            val title = if (bidder.nickname.isNullOrEmpty()) {
                bidder.ecid
            } else {
                bidder.nickname
            }

            binding.tvTableBidder.text = title.decodeHtmlText()
        }

        private fun setSellerTitle(seller: ECSeller) {
            // Uses the store name, falling back to screenName when the store name is null or
            // empty.
            val title = if (seller.storeName.isNullOrEmpty()) {
                seller.screenName
            } else {
                seller.storeName
            }

            binding.tvTableBidder.text = title.decodeHtmlText()
        }

        private fun setQuantity(bid: BidRecord) = binding.tvTableNumber.run {
            // A null quantity is shown as 0.
            text = string(R.string.auc_quantity_with_number, bid.quantity ?: 0)
        }

        private fun setPrice(bid: BidRecord) {
            // Candidate and winning bids use the price color; all other bids use the primary text
            // color.
            val priceColor =
                if (bid.isCandidate || bid.isWinner) {
                    colorTextPrice
                } else {
                    colorTextPrimary
                }

            binding.tvTablePrice.run {
                setTextColor(priceColor)
                text = bid.price.price()
            }
        }

        private fun setDateTime(bid: BidRecord) {
            // When the timestamp cannot be parsed, time is null and the text is cleared. Otherwise
            // it is shown as local time with 24-hour clock and seconds.
            val time = AucInstantUtil.getInstantOrNull(bid.createDateTime)?.localDateTime()
            binding.tvTableTime.text = time?.let { DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss").format(it) }
        }

        /**
         * Maps the record type to its label. QuantityUpdated appends the record's quantity to its
         * label. Every other type, such as Won or ItemCancelled, gets an empty string.
         */
        private fun getBiddingDesc(bid: BidRecord): String {
            return when (bid.type) {
                AucListingBidHistory.Type.ItemCreated -> {
                    biddingStartPrice
                }

                AucListingBidHistory.Type.Place -> {
                    directBid
                }

                AucListingBidHistory.Type.Automation -> {
                    autoBid
                }

                AucListingBidHistory.Type.Cancel -> {
                    sellerCancelCertainBid
                }

                AucListingBidHistory.Type.QuantityUpdated -> {
                    sellerChangeBidQty + bid.quantity
                }

                AucListingBidHistory.Type.StartPriceUpdated -> {
                    sellerChangeInitialBidPrice
                }

                else -> {
                    ""
                }
            }
        }

        private fun setBiddingType(bid: BidRecord) {
            binding.tvTableDesc.text = getBiddingDesc(bid)
        }

        /**
         * Chooses which of the description, divider and quantity views to show for each type.
         * Seller and system events show only the description, plain and won bids show only the
         * quantity, and automatic bids show all three. Any other type leaves the views as they
         * were.
         */
        private fun updateDescriptionsVisibility(bid: BidRecord) {
            when (bid.type) {

                AucListingBidHistory.Type.ItemCreated,
                AucListingBidHistory.Type.Cancel,
                AucListingBidHistory.Type.ItemCancelled,
                AucListingBidHistory.Type.QuantityUpdated,
                AucListingBidHistory.Type.StartPriceUpdated -> {
                    binding.tvTableDesc.isVisible = true
                    binding.divider.isVisible = false
                    binding.tvTableNumber.isVisible = false
                }

                AucListingBidHistory.Type.Place,
                AucListingBidHistory.Type.Won -> {
                    binding.tvTableDesc.isVisible = false
                    binding.divider.isVisible = false
                    binding.tvTableNumber.isVisible = true
                }

                AucListingBidHistory.Type.Automation -> {
                    binding.tvTableDesc.isVisible = true
                    binding.divider.isVisible = true
                    binding.tvTableNumber.isVisible = true
                }

                else -> {
                    // no-op
                }
            }
        }

        /**
         * Slides the content back to 0 only if the predicate allows it and the content is not
         * already there. clearAnimation runs first so a running slide does not fight the new one.
         */
        internal fun startSwipeCloseAnimation(
            duration: Long = SWIPE_ANIMATION_DURATION,
            predicate: () -> Boolean
        ) {
            val content = binding.vgBidRecordRowContent

            if (predicate() && content.translationX != 0f) {
                content.clearAnimation()
                content.animate().translationX(0f).setDuration(duration).start()
            }
        }

        internal fun startSwipeOpenAnimation(
            duration: Long = SWIPE_ANIMATION_DURATION,
            predicate: () -> Boolean
        ) {
            val content = binding.vgBidRecordRowContent
            val delete = binding.vgBidRecordRowDelete
            // The open position is the negative width of the delete view, so the content moves
            // left by exactly that width. For example, a width of 240 gives -240f. Before layout
            // the width is 0, so nothing moves.
            val translationX = -delete.width.toFloat()
            if (predicate() && content.translationX != translationX) {
                content.clearAnimation()
                content.animate().translationX(translationX).setDuration(duration).start()
            }
        }

        @SuppressLint("CheckResult")
        private fun showSwipeToDeleteTutorialIfNeeded() {
            // Posted to the view's message queue, so the checks and the animation run after bind
            // has returned.
            binding.root.post {
                val rvAdapterPosition = absoluteAdapterPosition

                // Only the row at adapter position 1 can show the tutorial, and only if it is
                // swipeable and the preference still asks for it.
                if (rvAdapterPosition != 1) {
                    return@post
                }

                if (!canSwipeToDelete) {
                    return@post
                }

                if (!PreferenceUtils.isNeedShowTutorialWithPos(ECConstants.TutorialPrefPos.CANCEL_BID)) {
                    return@post
                }

                // Timeline: the row opens 1000 ms after the post over 300 ms. Because delay
                // follows doOnComplete, it then closes 1500 ms after opening began, over 300 ms.
                // After that the preference is cleared so the tutorial does not repeat.
                val firstDelay = 1000L
                val secondDelay = 1500L

                Completable.timer(firstDelay, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnComplete {
                        // The constant-true predicate skips the canSwipeToDelete check, which was
                        // already made above.
                        startSwipeOpenAnimation(300L) { true }
                    }
                    .delay(secondDelay, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        startSwipeCloseAnimation(300L) { true }
                        PreferenceUtils.setNeedShowTutorialWithPos(
                            ECConstants.TutorialPrefPos.CANCEL_BID,
                            false
                        )
                    }
            }
        }

        fun bind(
            bid: BidRecord,
            seller: ECSeller?,
            avatarMap: ConcurrentHashMap<String, String>
        ) {
            // Only a seller's view of a candidate bid can be swiped to delete.
            canSwipeToDelete = operateAsSeller && bid.isCandidate

            // A recycled holder may have been left slid open, so the content is snapped back to 0
            // without animation.
            binding.vgBidRecordRowContent.run {
                clearAnimation()
                translationX = 0f
            }

            val bidder = bid.bidder
            // Bidder records store the bidder's ecid and show name and quantity. Other records
            // store the seller id, or an empty string when there is no seller, and show the
            // seller's name if a seller is given.
            if (bidder != null) {
                setData(absoluteAdapterPosition, bidder.ecid)
                setBidderTitle(bidder)
                setQuantity(bid)
            } else {
                setData(absoluteAdapterPosition, seller?.id.orEmpty())
                seller?.let(::setSellerTitle)
            }

            // Placed after setData, and looks up the avatar using the configuration's data cast to
            // String as the map key.
            loadAvatar(avatarMap[getConfiguration().data as? String])

            setPrice(bid)
            setDateTime(bid)
            setBiddingType(bid)
            updateDescriptionsVisibility(bid)
            showSwipeToDeleteTutorialIfNeeded()
        }

        companion object {
            /**
             * Default slide time in milliseconds for user swipes; the tutorial passes 300 instead.
             */
            private const val SWIPE_ANIMATION_DURATION = 100L
        }
    }

    /**
     * Turns scroll gestures into open or close events. It fires only when horizontal travel beats
     * vertical travel and exceeds the system touch slop.
     */
    private class SwipeGestureListener(
        private val scaledTouchSlop: Int,
        private val listener: EventListener?
    ) : GestureDetector.SimpleOnGestureListener() {

        /**
         * Returns true so the GestureDetector keeps tracking this gesture and later calls
         * onScroll.
         */
        override fun onDown(e: MotionEvent): Boolean {
            return true
        }

        override fun onScroll(
            e1: MotionEvent,
            e2: MotionEvent,
            distanceX: Float,
            distanceY: Float
        ): Boolean {
            // dx and dy are the total travel from the down event, not the per-step distance. With
            // a slop of 16, a dx of -40 and dy of 10 means opened, a dx of 30 means closed, and a
            // dx of 10 does nothing. Because this runs on every move, a listener can be called
            // many times per gesture; the animation methods skip calls once the content is already
            // at its target.
            val dy = e2.y - e1.y
            val dx = e2.x - e1.x

            return if (abs(dx) > abs(dy) && abs(dx) > scaledTouchSlop) {
                if (dx > 0f) {
                    listener?.onSwipeClosed()
                } else {
                    listener?.onSwipeOpened()
                }
                true
            } else {
                false
            }
        }

        /**
         * Callbacks for a horizontal swipe: left reports opened and right reports closed.
         */
        interface EventListener {
            fun onSwipeOpened()
            fun onSwipeClosed()
        }
    }
}
