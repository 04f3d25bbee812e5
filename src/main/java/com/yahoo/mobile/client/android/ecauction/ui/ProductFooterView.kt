/*
 * Builds the bottom bar of an item page: a chat entry, a like icon with its count, and two capsule
 * action buttons whose text, tag, shape and enabled state follow the listing and the viewer's bid.
 * setActionButtonStatus, or assigning status with a product detail, sets up the buttons. Each
 * button's tag holds the FooterButtonAction that one shared click listener passes to the
 * registered OnProductFooterButtonClickListener, after fast-click, login and own-item checks.
 * setActionSuspended latches a flag that keeps both buttons disabled through every later update. A
 * one-time chat animation, two feature cues and a hint on the chat entry are scheduled or shown
 * from here; detaching cancels pending animation posts and drops the listener.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import android.animation.Animator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.drawable.DrawableCompat

import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucProductFooterBinding
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.listener.SimpleAnimatorListener
import com.yahoo.mobile.client.android.ecauction.models.AucBid
import com.yahoo.mobile.client.android.ecauction.models.AucBidTransaction
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.AucListingItemStatus
import com.yahoo.mobile.client.android.ecauction.models.ECBiddedListingStatus
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail
import com.yahoo.mobile.client.android.ecauction.util.ECProductHelper
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecauction.util.getCapsuleButtonConfig
import com.yahoo.mobile.client.android.ecauction.util.extension.isScheduled
import com.yahoo.mobile.client.android.libs.auction.ui.ScaleAnimSelectorImageView
import com.yahoo.mobile.client.android.libs.ecmix.time.ECSuperInstant
import com.yahoo.mobile.client.android.libs.ecmix.utils.FastClickUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton.Radius
import com.yahoo.mobile.client.android.libs.mango.FeatureCue
import com.yahoo.mobile.client.android.libs.mango.FeatureCue.EdgeToEdgeInfoProvider
import com.yahoo.mobile.client.android.libs.mango.FeatureHint
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getSp
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.integer
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.styledAttrs

import java.lang.ref.WeakReference

import kotlin.jvm.JvmOverloads

class ProductFooterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = AucProductFooterBinding.inflate(LayoutInflater.from(context), this)
    /**
     * The view must be created with an Activity context, or this cast throws ClassCastException
     * during construction. The activity is used for the login prompt and as the window for the
     * replenishment hint.
     */
    private val activity = context as Activity

    /**
     * The listener is held weakly, so the footer does not keep it alive. The caller must keep its
     * own reference, or clicks stop reaching it. It is set to null on detach.
     */
    private var listenerWeakRef: WeakReference<OnProductFooterButtonClickListener>? = null
    /**
     * Each button update sets this, and every click compares it with the current user to block
     * actions on one's own item. It is null until the first update.
     */
    private var sellerId: String? = null
    /**
     * Each cue is stored so a repeat call does not stack a second cue while one is showing. The
     * replenishment hint also waits until neither cue is up.
     */
    private var chatFeatureCue: FeatureCue? = null
    private var likeFeatureCue: FeatureCue? = null

    val likeIv: ScaleAnimSelectorImageView = binding.ivProductFooterLike

    private val leftActionCb = binding.cbProductFooterLeftAction
    private val rightActionCb = binding.cbProductFooterRightAction

    /**
     * Main-thread handler for the delayed chat animation. onDetachedFromWindow clears it, so a
     * pending start never runs on a detached view.
     */
    private val animHandler = Handler(Looper.getMainLooper())
    /**
     * setActionSuspended sets this to false, and no member here sets it back. After that, every
     * later button update ends with both buttons disabled.
     */
    private var isActionEnabled: Boolean = true
    private val textPrimary =
        context.styledAttrs.getColor(R.attr.aucTextPrimary)

    init {
        // One instance serves the chat entry and both action buttons. The reported action is read
        // from the clicked view's tag, so every update must set a button's tag along with its
        // text.
        class FooterButtonClickListener : OnClickListener {

            /**
             * Read on every click, so it reflects the sellerId from the latest button update.
             */
            private val isSeller: Boolean
                get() = AucAccountManager.getInstance().isCurrentUser(sellerId)

            override fun onClick(v: View) {
                // A click within 500 ms of the previous one is dropped before any other check
                // runs.
                if (FastClickUtils.isFastClick(threshold = 500L)) return

                // With no listener set, or once the listener has been collected or the view
                // detached, a click does nothing, not even the login prompt.
                listenerWeakRef?.get()?.let {
                    // The checks run in this order: login, then own item, then dispatch. A
                    // logged-out user is asked to log in and never sees the own-item toast.
                    if (AucAccountManager.getInstance().isNotLogin()) {
                        AucAccountManager.getInstance().askUserLogin(activity)
                        return
                    }

                    if (isSeller) {
                        string(R.string.auc_product_item_is_your_own).showToast(
                            style = ToastStyle.Attention
                        )
                        return
                    }

                    val tag = v.tag
                    // Views whose tag is not a FooterButtonAction are ignored, so an untagged
                    // action button does nothing when clicked.
                    if (tag is FooterButtonAction) {
                        it.onFooterButtonClick(tag)
                    }
                }
            }
        }

        val listener = FooterButtonClickListener()
        binding.tvProductFooterChat.run {
            tag = FooterButtonAction.CHAT
            setOnClickListener(listener)
        }
        // Both action buttons start inactive and untagged; until an update sets a tag, clicking
        // them reports nothing.
        leftActionCb.run {
            isActivated = false
            setOnClickListener(listener)
        }
        rightActionCb.run {
            isActivated = false
            setOnClickListener(listener)
        }

        // The chat animation runs only when the chat-item tutorial is no longer pending and the
        // animation has not been shown before. Marking it displayed when it ends makes it
        // one-time, but a run cancelled before its end will try again on a later construction.
        if (!PreferenceUtils.isNeedShowTutorialWithPos(ECConstants.TutorialPrefPos.FEATURE_CUE_CHAT_ITEM_PAGE)) {
            if (!FeatureControlUtils.isItemChatLottieDisplayed) {
                binding.lottieProductFooterChat.addAnimatorListener(object : SimpleAnimatorListener() {
                    override fun onAnimationStart(animation: Animator) {
                        super.onAnimationStart(animation)
                        // While the animation plays over the chat entry, the entry's icon is
                        // tinted transparent to hide it.
                        binding.tvProductFooterChat.setTint(color(R.color.auc_transparent))
                        binding.lottieProductFooterChat.visibility = View.VISIBLE
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        // Restores the icon's usual secondary text color once the animation has
                        // finished.
                        binding.tvProductFooterChat.setTint(
                            context.styledAttrs.getColor(R.attr.aucTextSecondary)
                        )
                        binding.lottieProductFooterChat.visibility = View.GONE
                        FeatureControlUtils.setItemChatLottieDisplayed()
                    }
                })

                // The animation starts after the platform's long animation duration. It is posted
                // on animHandler, so detaching before then cancels it.
                animHandler.postDelayed(
                    {
                        binding.lottieProductFooterChat.playAnimation()
                    },
                    integer(android.R.integer.config_longAnimTime).toLong()
                )
            }
        }
    }

    /**
     * Sets both buttons from a listing item. It starts from an enabled state based on stock; the
     * listing type then picks labels, tags and shapes, the bid state may override them, and the
     * suspended flag has the last word.
     */
    fun setActionButtonStatus(listingItem: AucListingItem) {
        sellerId = listingItem.seller?.ecid

        // default状态
        val bidHasStock = ((listingItem.quantity?.stock ?: 0) > 0) && listingItem.status == AucListingItemStatus.SHELVE
        enableActionButton(leftActionCb, bidHasStock)
        enableActionButton(rightActionCb, bidHasStock)

        // The listing type is an Int from ECProductHelper. Types 0 to 3 each get a layout below;
        // any other value disables both buttons and leaves their previous text and tags.
        val listingType = ECProductHelper.getListingType(ECProductHelper.ListingTypeArgument.from(listingItem))
        when (listingType) {
            0 -> {
                leftActionCb.run {
                    setText(R.string.auc_product_item_spec_chooser_add_to_cart)
                    tag = FooterButtonAction.ADD_TO_CART
                    updateConfig(getCapsuleButtonConfig(FooterButtonAction.ADD_TO_CART, Radius.LEFT))
                }
                rightActionCb.run {
                    setText(R.string.auc_product_item_purchase_now)
                    tag = FooterButtonAction.BUY_NOW
                    updateConfig(getCapsuleButtonConfig(FooterButtonAction.BUY_NOW, Radius.RIGHT))
                }
                // A scheduled listing keeps both buttons but disables them, and the right one
                // shows the not-yet-available text instead of buy now.
                if (listingItem.isScheduled) {
                    rightActionCb.setText(R.string.auc_product_item_footer_direct_buy_yet)
                    enableActionButton(leftActionCb, false)
                    enableActionButton(rightActionCb, false)
                }
            }

            1, 2 -> {
                leftActionCb.run {
                    setText(R.string.auc_product_item_bid)
                    tag = FooterButtonAction.BID
                    updateConfig(getCapsuleButtonConfig(FooterButtonAction.BID, Radius.LEFT))
                }

                // Type 1 adds an immediate-bid button on the right. Type 2 hides the right button
                // and rounds the single bid button on all sides.
                if (listingType == 1) {
                    rightActionCb.run {
                        visibility = View.VISIBLE
                        setText(R.string.auc_product_item_immediate_bid)
                        tag = FooterButtonAction.BID_IMMEDIATE
                        updateConfig(getCapsuleButtonConfig(FooterButtonAction.BID_IMMEDIATE, Radius.RIGHT))
                    }
                } else {
                    rightActionCb.visibility = View.GONE
                    leftActionCb.updateConfigRadius(Radius.ALL)
                }

                // Types 1 and 2 require bid data. A missing bid throws IllegalStateException out
                // of this call, leaving the buttons half updated.
                val bid = listingItem.bid ?: throw IllegalStateException("bid is null")
                val bidder = bid.bidder
                // The checks go in order: a winning bidder first, then an editable bid, then
                // bidding that is not open. If none of them holds, the bid buttons set above stay
                // as they are.
                if (bidder?.isWinner == true) {
                    // This re-enables the right button even when the stock check disabled it. For
                    // example, an out-of-stock item whose winner has status NO_ORDER still gets an
                    // enabled checkout button.
                    enableActionButton(rightActionCb, true)

                    val status = bidder.transaction?.status
                    // The text, the action and the disabling come from three separate mappings of
                    // the same status, which must change together. For example, NOT_PAY gives
                    // PAYMENT with the payment label and stays enabled, while a null status gives
                    // BID_END with the bid-ended label and is disabled.
                    val text = getRightActionText(status)
                    val buttonAction = getFooterButtonAction(status)

                    if (isActionDisabledNeeded(status)) {
                        enableActionButton(rightActionCb, false)
                    }
                    leftActionCb.visibility = View.GONE
                    rightActionCb.run {
                        setText(text)
                        tag = buttonAction
                        updateConfig(getCapsuleButtonConfig(buttonAction, Radius.ALL))
                        visibility = View.VISIBLE
                    }
                } else if (bid.isBidEditable) {
                    rightActionCb.visibility = View.GONE
                    leftActionCb.run {
                        setText(string(R.string.auc_product_item_footer_edit_bid))
                        updateConfigRadius(Radius.ALL)
                        visibility = View.VISIBLE
                    }
                } else if (!bid.isBidReadyForBid) {
                    rightActionCb.visibility = View.GONE
                    leftActionCb.run {
                        text = if (listingItem.isScheduled) {
                            string(R.string.auc_product_item_footer_bid_yet)
                        } else {
                            string(R.string.auc_product_item_footer_bid_ended)
                        }
                        updateConfigRadius(Radius.ALL)
                        visibility = View.VISIBLE

                        enableActionButton(leftActionCb, false)
                    }
                }
            }

            3 -> {
                // Type 3 shows only the right button, as a contact-seller call with a phone icon.
                // This branch enables it whatever the stock check gave.
                leftActionCb.visibility = View.GONE
                rightActionCb.run {
                    val contactSellerText = string(R.string.auc_product_item_footer_contact_seller)
                    textSize = 18.getSp()
                    textAlignment = View.TEXT_ALIGNMENT_CENTER
                    // The text starts with three spaces. The icon span covers the first of them,
                    // and the other two leave a gap before the label.
                    val textContent = SpannableStringBuilder().append("   " + contactSellerText)
                    val imageSpan = CenterImageSpan(R.drawable.auc_vt_ic_phone_call.drawable(), 0, 20.getDpInt(), 0, 0)
                    textContent.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    setText(SpannedString(textContent))
                    tag = FooterButtonAction.CONTACT_SELLER
                    updateConfigRadius(Radius.ALL)
                    visibility = View.VISIBLE
                    enableActionButton(rightActionCb, true)
                }
            }

            else -> {
                enableActionButton(leftActionCb, false)
                enableActionButton(rightActionCb, false)
            }
        }

        // This runs last, so a suspended footer stays disabled whatever the branches above
        // enabled.
        if (!isActionEnabled) {
            enableActionButton(leftActionCb, false)
            enableActionButton(rightActionCb, false)
        }
    }

    /**
     * The older product detail form of setActionButtonStatus: the same buttons, read from the
     * detail's listing type, stock and bid. A winner's button follows the bid's transaction status
     * code.
     */
    var status: ECProductDetail? = null
        set(productDetail) {
            // The detail is stored before the null check, so assigning null clears the property
            // but leaves the buttons as they were.
            field = productDetail
            productDetail ?: return
            sellerId = productDetail.sellerId

            // Follows the same rule as setActionButtonStatus, but reads the detail's out-of-stock
            // flag and the status derived from the detail.
            val hasStock = !productDetail.isOutOfStock &&
                ECProductHelper.getListingItemStatus(productDetail) == AucListingItemStatus.SHELVE
            enableActionButton(leftActionCb, hasStock)
            enableActionButton(rightActionCb, hasStock)

            val isScheduled = ECProductHelper.isScheduled(productDetail)
            // This form has layouts only for types 0, 1 and 2. Any other value, type 3 included,
            // disables both buttons.
            val listingType = ECProductHelper.getListingType(productDetail.type, productDetail.bid)
            when (listingType) {
                0 -> {
                    leftActionCb.run {
                        setText(R.string.auc_product_item_spec_chooser_add_to_cart)
                        tag = FooterButtonAction.ADD_TO_CART
                        updateConfig(getCapsuleButtonConfig(FooterButtonAction.ADD_TO_CART, Radius.LEFT))
                    }
                    rightActionCb.run {
                        setText(R.string.auc_product_item_purchase_now)
                        tag = FooterButtonAction.BUY_NOW
                        updateConfig(getCapsuleButtonConfig(FooterButtonAction.BUY_NOW, Radius.RIGHT))
                    }
                    if (isScheduled) {
                        rightActionCb.setText(R.string.auc_product_item_footer_direct_buy_yet)
                        enableActionButton(leftActionCb, false)
                        enableActionButton(rightActionCb, false)
                    }
                }

                1, 2 -> {
                    leftActionCb.run {
                        setText(R.string.auc_product_item_bid)
                        tag = FooterButtonAction.BID
                        updateConfig(getCapsuleButtonConfig(FooterButtonAction.BID, Radius.LEFT))
                    }
                    if (listingType == 1) {
                        rightActionCb.run {
                            visibility = View.VISIBLE
                            setText(R.string.auc_product_item_immediate_bid)
                            tag = FooterButtonAction.BID_IMMEDIATE
                            updateConfig(getCapsuleButtonConfig(FooterButtonAction.BID_IMMEDIATE, Radius.RIGHT))
                        }
                    } else {
                        rightActionCb.visibility = View.GONE
                        leftActionCb.updateConfigRadius(Radius.ALL)
                    }

                    val bid = productDetail.bid ?: throw IllegalStateException("bid is null")
                    if (bid.isWinner == true) {
                        enableActionButton(rightActionCb, true)
                        // The detail carries a numeric transaction code, which is mapped first. An
                        // unmapped code, like a missing one, becomes null, and that gives BID_END
                        // with a disabled button.
                        val transactionStatus = bid.transactionStatus?.code?.let { toTransactionStatus(it) }
                        val buttonAction = getFooterButtonAction(transactionStatus)
                        if (isActionDisabledNeeded(transactionStatus)) {
                            enableActionButton(rightActionCb, false)
                        }
                        leftActionCb.visibility = View.GONE
                        rightActionCb.run {
                            setText(getRightActionText(transactionStatus))
                            tag = buttonAction
                            updateConfig(getCapsuleButtonConfig(buttonAction, Radius.ALL))
                            visibility = View.VISIBLE
                        }
                    } else if (ECProductHelper.isBidEditable(bid)) {
                        rightActionCb.visibility = View.GONE
                        leftActionCb.run {
                            setText(string(R.string.auc_product_item_footer_edit_bid))
                            updateConfigRadius(Radius.ALL)
                            visibility = View.VISIBLE
                        }
                    } else if (!ECProductHelper.isBidReadyForBid(bid)) {
                        rightActionCb.visibility = View.GONE
                        leftActionCb.run {
                            text = if (isScheduled) {
                                string(R.string.auc_product_item_footer_bid_yet)
                            } else {
                                string(R.string.auc_product_item_footer_bid_ended)
                            }
                            updateConfigRadius(Radius.ALL)
                            visibility = View.VISIBLE
                            enableActionButton(leftActionCb, false)
                        }
                    }
                }

                else -> {
                    enableActionButton(leftActionCb, false)
                    enableActionButton(rightActionCb, false)
                }
            }

            if (!isActionEnabled) {
                enableActionButton(leftActionCb, false)
                enableActionButton(rightActionCb, false)
            }
        }

    /**
     * The older bid transaction codes read as the current transaction statuses; a code without a
     * counterpart gives null.
     */
    private fun toTransactionStatus(code: Int): AucBidTransaction.Status? = when (code) {
        ECBiddedListingStatus.PENDING_CHECKOUT -> AucBidTransaction.Status.NO_ORDER
        ECBiddedListingStatus.PENDING_PAYMENT -> AucBidTransaction.Status.NOT_PAY
        ECBiddedListingStatus.ORDER_CREATED -> AucBidTransaction.Status.ORDER_CREATED
        ECBiddedListingStatus.SELLER_CANCEL_ORDER -> AucBidTransaction.Status.SELLER_CANCEL_ORDER
        ECBiddedListingStatus.PAYMENT_EXPIRED -> AucBidTransaction.Status.OVERDUE_WITHOUT_PAY
        ECBiddedListingStatus.CHECKOUT_EXPIRED -> AucBidTransaction.Status.OVERDUE_WITHOUT_ORDER
        ECBiddedListingStatus.WINNER_CANCEL_BID -> AucBidTransaction.Status.BUYER_REMOVE_BID
        ECBiddedListingStatus.SELLER_CANCEL_BID -> AucBidTransaction.Status.SELLER_CANCEL_BID
        else -> null
    }

    /**
     * Disables both buttons now and, through isActionEnabled, after every later update. Nothing
     * here resumes them.
     */
    fun setActionSuspended() {
        isActionEnabled = false
        enableActionButton(leftActionCb, false)
        enableActionButton(rightActionCb, false)
    }

    /**
     * Sets the activated and enabled states together, so the two always match on these buttons.
     */
    private fun enableActionButton(capsuleButton: CapsuleButton, enable: Boolean) {
        capsuleButton.isActivated = enable
        capsuleButton.isEnabled = enable
    }

    /**
     * Any status not listed here, including null, OVERDUE_WITHOUT_ORDER, BUYER_REMOVE_BID and
     * SELLER_CANCEL_BID, gives BID_END.
     */
    private fun getFooterButtonAction(status: AucBidTransaction.Status?): FooterButtonAction {
        return when (status) {
            AucBidTransaction.Status.NO_ORDER -> FooterButtonAction.CHECKOUT
            AucBidTransaction.Status.NOT_PAY -> FooterButtonAction.PAYMENT
            AucBidTransaction.Status.ORDER_CREATED,
            AucBidTransaction.Status.SELLER_CANCEL_ORDER,
            AucBidTransaction.Status.OVERDUE_WITHOUT_PAY,
            -> FooterButtonAction.CHECK_ORDER

            else -> FooterButtonAction.BID_END
        }
    }

    /**
     * Must match getFooterButtonAction case for case, so each button's label matches its tag.
     */
    private fun getRightActionText(status: AucBidTransaction.Status?): String =
        when (status) {
            AucBidTransaction.Status.NO_ORDER -> string(R.string.auc_product_item_footer_checkout)
            AucBidTransaction.Status.NOT_PAY -> string(R.string.auc_product_item_footer_payment)
            AucBidTransaction.Status.ORDER_CREATED,
            AucBidTransaction.Status.SELLER_CANCEL_ORDER,
            AucBidTransaction.Status.OVERDUE_WITHOUT_PAY,
            -> string(R.string.auc_product_item_footer_check_order)

            else -> string(R.string.auc_product_item_footer_bid_ended)
        }

    /**
     * Statuses that are not named here return false and leave the button enabled.
     */
    private fun isActionDisabledNeeded(status: AucBidTransaction.Status?): Boolean {
        return when (status) {
            AucBidTransaction.Status.NOT_PAY -> false
            AucBidTransaction.Status.NO_ORDER -> false
            AucBidTransaction.Status.ORDER_CREATED -> false
            AucBidTransaction.Status.SELLER_CANCEL_ORDER -> false
            AucBidTransaction.Status.OVERDUE_WITHOUT_PAY -> false

            AucBidTransaction.Status.OVERDUE_WITHOUT_ORDER,
            AucBidTransaction.Status.BUYER_REMOVE_BID,
            AucBidTransaction.Status.SELLER_CANCEL_BID,
            null,
            -> true

            else -> false
        }
    }

    /**
     * Passing null stores an empty reference, after which clicks are ignored.
     */
    fun setOnProductFooterButtonClickListener(listener: OnProductFooterButtonClickListener?) {
        listenerWeakRef = WeakReference(listener)
    }

    /**
     * The icon and the count share the activated state. The count text is shown as given, and null
     * clears it.
     */
    fun setProductLikeStatus(isLiked: Boolean, likeCount: String?) {
        likeIv.isActivated = isLiked
        binding.tvProductFooterLikeCount.isActivated = isLiked
        binding.tvProductFooterLikeCount.text = likeCount
    }

    enum class FooterButtonAction {
        ADD_TO_CART, BUY_NOW, BID, BID_IMMEDIATE,
        CHECKOUT, PAYMENT, CHECK_ORDER, BID_END,
        CHAT, CONTACT_SELLER,

        // The Q&A and bargain buttons of the older item page; this footer does not offer them.
        QA, BARGAIN, BARGAIN_CHECKOUT, BARGAIN_PAYMENT
    }

    interface OnProductFooterButtonClickListener {
        fun onFooterButtonClick(action: FooterButtonAction)
    }

    /**
     * Only the first non-null compound drawable is tinted; the return leaves the function from
     * inside the inline forEach. Mutating the drawable first keeps the tint from spreading to
     * other views that share its state.
     */
    @SuppressLint("RestrictedApi")
    private fun TextView.setTint(@ColorInt color: Int) {
        compoundDrawables.forEach {
            if (it != null) {
                DrawableCompat.setTint(DrawableCompat.wrap(it.mutate()), color)
                return
            }
        }
    }

    /**
     * Drops pending animation posts and the listener. If the view is attached again, the listener
     * has to be set again.
     */
    override fun onDetachedFromWindow() {
        animHandler.removeCallbacksAndMessages(null)
        listenerWeakRef = null
        super.onDetachedFromWindow()
    }

    /**
     * The cue is anchored to the chat entry. A new one is built and stored only when the stored
     * cue is not showing, and its own dismiss callback forwards to the given listener.
     */
    fun showChatFeatureCue(
        provider: EdgeToEdgeInfoProvider,
        dismissListener: PopupWindow.OnDismissListener?
    ) {
        if (chatFeatureCue?.isShowing == true) return

        val radius = pixelSize(R.dimen.auc_item_footer_feature_cue_radius)
        val titleColor = context.styledAttrs.getColorRes(R.attr.aucLinkActive)
        chatFeatureCue = FeatureCue.Builder(context, binding.tvProductFooterChat)
            .setIcon(R.drawable.auc_tun_jiang_shy_right)
            .setTitleText(string(R.string.auc_chat_tutorial_item_page_feature_cue_title))
            .setTitleColorResource(titleColor)
            .setDescText(string(R.string.auc_chat_tutorial_item_page_feature_cue_sub_title))
            .setDescColor(textPrimary)
            .setHighlightBackgroundShapeType(FeatureCue.HighlightBackgroundShapeType.CIRCLE)
            .setHighlightBackgroundResource(R.color.auc_transparent_50_black)
            .setHighlightRadius(radius)
            .setBackgroundColor(color(R.color.auc_white))
            .setAnchorGap(pixelOffset(com.yahoo.mobile.client.android.libs.mango.core.R.dimen.common_space_12))
            .showHighlightBackground()
            .setEdgeToEdgeInfoProvider(provider)
            .setListener(object : FeatureCue.Listener {
                override fun onDismiss() {
                    dismissListener?.onDismiss()
                }
            })
            .build().apply {
                show()
            }
    }

    /**
     * Works like showChatFeatureCue, but is anchored to the like group and has its own icon and
     * texts, plus a confirm button.
     */
    fun showLikeFeatureCue(
        provider: EdgeToEdgeInfoProvider,
        dismissListener: PopupWindow.OnDismissListener?
    ) {
        if (likeFeatureCue?.isShowing == true) return

        val radius = pixelSize(R.dimen.auc_item_footer_feature_cue_radius)
        val titleColor = context.styledAttrs.getColorRes(R.attr.aucLinkActive)
        likeFeatureCue = FeatureCue.Builder(context, binding.vgProductFooterLike)
            .setIcon(R.drawable.auc_tun_jiang_love_right)
            .setTitleText(string(R.string.auc_like_tutorial_item_page_feature_cue_title))
            .setTitleColorResource(titleColor)
            .setDescText(string(R.string.auc_like_tutorial_item_page_feature_cue_sub_title))
            .setDescColor(textPrimary)
            .setHighlightBackgroundShapeType(FeatureCue.HighlightBackgroundShapeType.CIRCLE)
            .setHighlightBackgroundResource(R.color.auc_transparent_50_black)
            .setHighlightRadius(radius)
            .setBackgroundColor(color(R.color.auc_white))
            .setAnchorGap(pixelOffset(com.yahoo.mobile.client.android.libs.mango.core.R.dimen.common_space_12))
            .showHighlightBackground()
            .setEdgeToEdgeInfoProvider(provider)
            .setBtnText(context.getString(R.string.auc_btn_i_know))
            .setListener(object : FeatureCue.Listener {
                override fun onDismiss() {
                    dismissListener?.onDismiss()
                }
            })
            .build().apply {
                show()
            }
    }

    /**
     * Skipped while either feature cue is showing. Tapping the hint removes it and clicks the chat
     * entry, so the fast-click, login and own-item checks apply before CHAT is reported. The
     * callback runs when the hint is removed.
     */
    fun showReplenishmentFeatureHint(onFeatureHintRemoved: (FeatureHint) -> Unit) {
        if (chatFeatureCue?.isShowing == true || likeFeatureCue?.isShowing == true) return
        FeatureHint.Builder(context, activity.window, binding.tvProductFooterChat)
            .text(string(R.string.auc_chat_item_page_feature_hint_title))
            .textColorRes(R.color.auc_white)
            .backgroundColorRes(R.color.auc_replenish_reminder_background)
            .listener(object : FeatureHint.FeatureHintClickListener {
                override fun onFeatureHintClick(featureHint: FeatureHint) {
                    featureHint.remove()
                    binding.tvProductFooterChat.performClick()
                }

                override fun onFeatureHintRemoved(featureHint: FeatureHint) {
                    onFeatureHintRemoved.invoke(featureHint)
                }
            })
            .build().show()
    }
}

/**
 * The viewer leads the bidding with a bid that still stands, so the footer offers to edit it.
 */
private val AucBid.isBidEditable: Boolean
    get() = bidder?.isHighest == true && !bidder.isCancelled

/**
 * Bidding is open: the start time (when given) has passed and the end time has not.
 */
private val AucBid.isBidReadyForBid: Boolean
    get() {
        val now = ECSuperInstant.now()
        // A missing start time counts as started. A start equal to now also counts, because only a
        // start strictly after now blocks bidding.
        val started = startDateTime?.let { !ECSuperInstant.parseDateTimeString(it).isAfter(now) } ?: true
        // A missing end time makes bidding closed, and an end equal to now counts as ended. For
        // example, no start and an end tomorrow gives true, while a start yesterday and no end
        // gives false.
        val notEnded = endDateTime?.let { ECSuperInstant.parseDateTimeString(it).isAfter(now) } ?: false
        return started && notEnded
    }
