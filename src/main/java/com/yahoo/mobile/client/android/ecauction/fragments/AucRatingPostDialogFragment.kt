/*
 * Shows a full-screen dialog where the user rates the other party of an auction order and reads
 * the ratings exchanged so far. The view model is built from the fragment arguments and supplies
 * the order detail, canned comments, peer avatar and post results as LiveData; each observer
 * pushes its value into the views. When the order detail arrives, an OrderManager is built from it
 * and drives the titles, the prefilled rating and the history bubbles, so every method that reads
 * orderManager depends on that fetch having completed. The user picks an icon, then types or
 * chooses a comment, and the send button posts through the view model. The response re-enables the
 * button and hides the progress dialog, then either notifies the weakly held listener and
 * dismisses the dialog, or shows an error.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.os.bundleOf
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.viewModels
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentRatingPostMainBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemRatingPostHistoryRatingBinding
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.datamanager.NotificationLauncher
import com.yahoo.mobile.client.android.ecauction.datamanager.OrderManager
import com.yahoo.mobile.client.android.ecauction.exception.ApiRequestException
import com.yahoo.mobile.client.android.ecauction.models.AucOrder
import com.yahoo.mobile.client.android.ecauction.models.AucOrderDetail
import com.yahoo.mobile.client.android.ecauction.models.AucOrderRatingInfo
import com.yahoo.mobile.client.android.ecauction.models.AucRatingType
import com.yahoo.mobile.client.android.ecauction.models.ECError
import com.yahoo.mobile.client.android.ecauction.models.markAsMine
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.ui.RatingScrollView
import com.yahoo.mobile.client.android.ecauction.util.AucInstantUtil
import com.yahoo.mobile.client.android.ecauction.util.ECOrderHelper
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.ecauction.util.MessageAlertUtils
import com.yahoo.mobile.client.android.ecauction.util.extension.loadAvatar
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucRatingPostDialogFragmentViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucRatingPostDialogFragmentViewModelFactory
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastBottomMargin
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import java.lang.ref.WeakReference
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter
import retrofit2.Response

/**
 * Modal dialog that acts as the click, spinner-selection, scroll-state and checkbox listener for
 * its own views, so one object routes every user event by view id.
 */
@StabilityInferred(parameters = 0)
class AucRatingPostDialogFragment :
    AucModalDialogFragment(),
    View.OnClickListener,
    AdapterView.OnItemSelectedListener,
    RatingScrollView.OnStateChangeListener,
    CompoundButton.OnCheckedChangeListener {
    /**
     * The listener to notify when the rating is successfully posted.
     */
    interface OnPostRatingSuccessListener {
        /**
         * Called if the rating is successfully posted.
         */
        fun onPostRatingSuccess(isPositiveSend: Boolean)
    }

    /**
     * Created lazily from the arguments set in newInstance, so the fragment must carry arguments;
     * requireArguments throws if it does not.
     */
    private val viewModel: AucRatingPostDialogFragmentViewModel by viewModels {
        AucRatingPostDialogFragmentViewModelFactory(requireArguments())
    }

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var _binding: AucFragmentRatingPostMainBinding? = null

    /**
     * Held weakly, so this fragment does not keep the listener alive; if the listener has been
     * collected, the success callback is skipped.
     */
    private var onPostRatingSucceedListener: WeakReference<OnPostRatingSuccessListener>? = null

    /**
     * Assigned only in onOrderDetailFetched; setContent, updateRatingHistory,
     * isPostRatingDataReady and startPostRating all read it, so they need the order detail to have
     * arrived first.
     */
    private lateinit var orderManager: OrderManager

    /**
     * Label for the party being rated, set in setContent from the order view type and inserted
     * into several prompts.
     */
    private var targetRoleString: String? = null

    /**
     * Currently chosen rating, which starts as None so the send button stays disabled until a
     * rating is prefilled or tapped.
     */
    private var ratingType: AucRatingType = AucRatingType.None

    /**
     * Mirrors the message box text and is updated on every text change, including changes made by
     * choosing a spinner entry.
     */
    private var ratingComment: String? = null

    /**
     * Created on the first send and reused for later sends; dismissed and cleared in
     * onDestroyView.
     */
    private var progressDialog: ProgressDialog? = null

    private lateinit var messageAlertUtils: MessageAlertUtils

    /**
     * Passed to the success listener. Only the icon taps in onClick change this flag, and the
     * prefill in setContent leaves it as it is.
     */
    private var isPositiveSend: Boolean = false

    /**
     * Backing list of the spinner adapter. Index 0 holds the hint and fetched comments follow it,
     * so the size counts the hint as well.
     */
    private val ratingComments: MutableList<String> = mutableListOf()

    /**
     * Throws if used outside the view lifecycle, because _binding is null there.
     */
    private val binding: AucFragmentRatingPostMainBinding
        get() = _binding!!

    /**
     * Null until the order detail LiveData holds a value.
     */
    private val order: AucOrder?
        get() = viewModel.orderDetail.value?.order

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        // Click and listener wiring below needs the binding inflated in onCreateView.
        super.onViewCreated(view, savedInstanceState)

        binding.ivRatingPostCancel.setOnClickListener(this)
        binding.svRatingPost.setOnStateChangeListener(this)
        val spinnerHint = getString(R.string.auc_rating_post_description_spinner_hint)
        // The hint goes in first so that position 0 of the spinner means no canned message was
        // chosen.
        ratingComments.add(spinnerHint)
        val spinnerAdapter =
            ArrayAdapter(
                requireContext(),
                R.layout.auc_spinner_canned_rating_messages,
                R.id.tv_spinner_value,
                ratingComments,
            )
        spinnerAdapter.setDropDownViewResource(R.layout.auc_spinner_dropdown_canned_rating_messages)
        binding.spinnerRatingPostCannedMessages.apply {
            adapter = spinnerAdapter
            onItemSelectedListener = this@AucRatingPostDialogFragment
        }

        binding.etRatingPostMessage.apply {
            // Caps input at MAX_RATING_MESSAGE_LENGTH characters, so the counter below never goes
            // negative.
            filters = arrayOf(InputFilter.LengthFilter(MAX_RATING_MESSAGE_LENGTH))
            addTextChangedListener(
                object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int,
                    ) {
                        // No op.
                    }

                    override fun afterTextChanged(s: Editable?) {
                        // No op.
                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int,
                    ) {
                        // Null text counts as zero, so the counter shows the full limit.
                        val textCount = s?.length ?: 0
                        // Shows the characters left. For example, 20 typed characters against the
                        // limit of 125 show 105.
                        binding.tvRatingPostMessageWordCounter.text =
                            (MAX_RATING_MESSAGE_LENGTH - textCount).toString()
                        ratingComment = s?.toString()
                        // Re-checks readiness on every keystroke, so clearing the text disables
                        // sending again.
                        binding.btnRatingPostSend.isEnabled = isPostRatingDataReady()
                    }
                },
            )
        }
        // Initial counter value before any text change fires.
        binding.tvRatingPostMessageWordCounter.text = MAX_RATING_MESSAGE_LENGTH.toString()
        binding.cbRatingPostInsertNewCannedRatingMessage.setOnCheckedChangeListener(this)
        binding.btnRatingPostSend.setOnClickListener(this)

        // Sized before the observers fill content, so history and rating sheets share the
        // header-only margin.
        adjustLayoutOfScrollableViews()

        viewModel.orderDetail.observe(viewLifecycleOwner) {
            // Null values are ignored; only a present order detail builds the manager and content.
            onOrderDetailFetched(it ?: return@observe)
        }
        viewModel.orderFetchError.observe(viewLifecycleOwner) {
            onReceiveOrderFetchException(it)
        }

        viewModel.ratingComments.observe(viewLifecycleOwner) {
            // Null lists are ignored, so the spinner keeps only its hint.
            onRatingCommentsFetched(it ?: return@observe)
        }

        viewModel.postRatingResponse.observe(viewLifecycleOwner) {
            onReceivePostResponse(it ?: return@observe)
        }

        viewModel.postRatingError.observe(viewLifecycleOwner) {
            onReceivePostError(it ?: return@observe)
        }

        viewModel.peerAvatarUrl.observe(viewLifecycleOwner) {
            onReceivePeerAvatarUrl(it ?: return@observe)
        }
    }

    override fun onCheckedChanged(
        buttonView: CompoundButton,
        isChecked: Boolean,
    ) {
        // Undoes a check when the spinner list already exceeds the canned-message limit. With the
        // hint plus 10 fetched comments the size is 11, which is above 10, so the box is unchecked
        // and a toast is shown.
        if (buttonView.id == R.id.cb_rating_post_insert_new_canned_rating_message) {
            if (ratingComments.size > MAX_CANNED_RATING_MESSAGES && isChecked) {
                string(R.string.auc_rating_post_over_max_canned_rating_message).showToast(
                    style = ToastStyle.Attention,
                    bottomMargin = ToastBottomMargin.AboveBottomBar(),
                )
                binding.cbRatingPostInsertNewCannedRatingMessage.isChecked = false
            }
        }
    }

    /**
     * Fit the history scroll view and the rating scroll view to the header-only top margin
     * of the RatingScrollView.
     */
    private fun adjustLayoutOfScrollableViews() {
        // The history view takes exactly this height and the rating sheet starts the same distance
        // down, so the sheet's top edge meets the bottom of the history.
        val headerTopMargin = binding.svRatingPost.headOnlyTopMargin
        binding.svRatingPostHistory.layoutParams.height = headerTopMargin
        (binding.svRatingPost.layoutParams as ViewGroup.MarginLayoutParams).setMargins(
            0,
            headerTopMargin,
            0,
            0,
        )
    }

    /**
     * Create the order manager from the order details and update views which depend on them.
     *
     * @param orderDetail The fetched order details.
     */
    fun onOrderDetailFetched(orderDetail: AucOrderDetail) {
        // The manager is built before setContent and updateRatingHistory because both read it.
        val order = orderDetail.order
        val aucOrderRatingInfo = orderDetail.orderRatingInfo
        orderManager = OrderManager(order, viewModel.orderViewType, aucOrderRatingInfo)
        setContent()
        updateRatingHistory(orderDetail.orderRatingInfo)
    }

    fun onReceiveOrderFetchException(eventError: Event<out Throwable?>) {
        // Any error, whatever its type, replaces the content with the not-found view; a null read
        // of the event does nothing.
        eventError.contentIfNotHandled?.let {
            showNoResultView(
                true,
                string(R.string.auc_error_order_detail_not_found),
                R.drawable.auc_vt_icon_dots,
            )
        }
    }

    fun onRatingCommentsFetched(comments: List<String>) {
        // The spinner adapter wraps this same list, so fetched comments become spinner entries
        // after the hint once the adapter is told of them.
        ratingComments.addAll(comments)
        (binding.spinnerRatingPostCannedMessages.adapter as ArrayAdapter<*>).notifyDataSetChanged()
    }

    fun onReceivePeerAvatarUrl(event: Event<String>) {
        // A null read from the event returns early; an empty URL falls back to the default icon.
        val avatarUrl = event.contentIfNotHandled ?: return
        if (avatarUrl.isNotEmpty()) {
            binding.ivRatingPostHistoryAvatar.loadAvatar(avatarUrl)
        } else {
            binding.ivRatingPostHistoryAvatar.loadResource(R.drawable.auc_icon_default)
        }
    }

    fun onReceivePostError(errorEvent: Event<out Throwable>) {
        // Re-enables the send button that startPostRating disabled, so the user can retry.
        errorEvent.contentIfNotHandled?.let { error ->
            binding.btnRatingPostSend.isEnabled = true
            progressDialog?.hide()
            if (error is ApiRequestException) {
                // API errors carry codes for handleMessageAlertError, and a null list becomes
                // empty; other throwables get the common handling.
                handleMessageAlertError(error.errors.orEmpty())
            } else {
                ErrorHandleUtils.errorHandlingWithCommonError()
            }
        }
    }

    fun onReceivePostResponse(responseEvent: Event<Response<Unit>>) {
        // A successful response notifies the listener, shows a toast, may show the notification
        // dialog and then dismisses; a failed status gets only the common error handling.
        responseEvent.contentIfNotHandled?.let { response ->
            binding.btnRatingPostSend.isEnabled = true
            progressDialog?.hide()
            if (response.isSuccessful) {
                onPostRatingSucceedListener?.get()?.onPostRatingSuccess(isPositiveSend)
                string(R.string.auc_rating_post_succeed_toast).showToast(
                    bottomMargin = ToastBottomMargin.AboveBottomBar(),
                )
                NotificationLauncher.showDialogIfNeeded(
                    activity,
                    NotificationLauncher.ActionType.Rating,
                )
                // Allows state loss so the dismissal still goes through if the response arrives
                // after state has been saved.
                dismissAllowingStateLoss()
            } else {
                ErrorHandleUtils.errorHandlingWithCommonError()
            }
        }
    }

    /**
     * Fill the rating views with the order's rating data and show them in place of the loader.
     */
    private fun setContent() {
        // The role shown is the opposite of the viewer's role: a buyer rates the seller, and a
        // seller rates the buyer.
        targetRoleString =
            when (viewModel.orderViewType) {
                ECConstants.OrderViewType.BUYER -> getString(R.string.auc_seller)
                ECConstants.OrderViewType.SELLER -> getString(R.string.auc_buyer)
            }

        binding.apply {
            // Reveals the content and hides the loader once the order data is in place.
            ivRatingPostBackground.visibility = View.VISIBLE
            layoutRatingPostHistory.visibility = View.VISIBLE
            svRatingPost.visibility = View.VISIBLE
            loaderRatingPostMain.visibility = View.GONE

            tvRatingPostTitle.text = orderManager.ratingTitle
            val selfRatingCount = orderManager.selfRatingCount
            val otherRatingCount = orderManager.otherRatingCount
            // The cases are checked in order, so reaching MAX_RATING_COUNT own ratings shows the
            // cannot-rate title whatever the other party's count.
            when {
                selfRatingCount == MAX_RATING_COUNT -> {
                    tvRatingPostHistoryTitle.text =
                        string(R.string.auc_rating_post_history_title_cannot_rating)
                }
                selfRatingCount == 0 && otherRatingCount == 0 -> {
                    tvRatingPostHistoryTitle.text =
                        string(
                            R.string.auc_rating_post_history_title_no_rating,
                            targetRoleString.orEmpty(),
                        )
                    (layoutRatingPostHistory.layoutParams as FrameLayout.LayoutParams).apply {
                        // With no ratings on either side there are no bubbles, so the history
                        // block is centred.
                        gravity = Gravity.CENTER
                        layoutRatingPostHistory.layoutParams = this
                    }
                }
                selfRatingCount > 0 && otherRatingCount == 0 -> {
                    tvRatingPostHistoryTitle.text =
                        string(
                            R.string.auc_rating_post_history_title_other_not_rating,
                            targetRoleString.orEmpty(),
                        )
                }
                selfRatingCount == 0 && otherRatingCount > 0 -> {
                    tvRatingPostHistoryTitle.text =
                        string(
                            R.string.auc_rating_post_history_title_self_not_rating,
                            targetRoleString.orEmpty(),
                        )
                }
                selfRatingCount > 0 && otherRatingCount > 0 -> {
                    tvRatingPostHistoryTitle.text =
                        string(R.string.auc_rating_post_history_title_both_rating)
                }
            }

            tvRatingPostRatingTitle.text =
                string(
                    R.string.auc_rating_post_rating_title,
                    orderManager.otherDisplayName,
                )

            // Prefills the user's own latest rating. Its string value maps to a type, and anything
            // unrecognised leaves no selection.
            val selfLastRating = orderManager.selfLastRating
            if (selfLastRating == null) {
                setRatingType(AucRatingType.None)
            } else {
                when (selfLastRating.rating) {
                    "positive" -> setRatingType(AucRatingType.Positive)
                    "negative" -> setRatingType(AucRatingType.Negative)
                    "neutral" -> setRatingType(AucRatingType.Neutral)
                    else -> setRatingType(AucRatingType.None)
                }
            }
            // At MAX_RATING_COUNT own ratings the icons get no listener, so the rating cannot be
            // changed by tapping.
            if (selfRatingCount < MAX_RATING_COUNT) {
                ivRatingPostPositive.setOnClickListener(this@AucRatingPostDialogFragment)
                ivRatingPostNeutral.setOnClickListener(this@AucRatingPostDialogFragment)
                ivRatingPostNegative.setOnClickListener(this@AucRatingPostDialogFragment)
            }

            tvRatingPostDescriptionHeader.text =
                string(R.string.auc_rating_post_description, targetRoleString.orEmpty())
            etRatingPostMessage.hint =
                string(R.string.auc_rating_post_description_hint, targetRoleString.orEmpty())

            val noticeDetailText =
                string(R.string.auc_rating_post_notice_detail)
            val noticeDetailSpannableText = SpannableString(noticeDetailText)
            // Opens the rating policy page when the end of the notice is tapped.
            val clickableSpan =
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(URL_RATING_POLICY)))
                    }
                }
            // Makes only the tail of the notice clickable. For a text of length 50 the span covers
            // indices 43 to 48, that is six characters, stopping before the last one.
            noticeDetailSpannableText.setSpan(
                clickableSpan,
                noticeDetailText.length - NOTICE_CLICKABLE_START_INDEX_OFFSET,
                noticeDetailText.length - NOTICE_CLICKABLE_END_INDEX_OFFSET,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE,
            )

            tvRatingPostNoticeDetail.text = noticeDetailSpannableText
            // Without a link movement method the clickable span would not receive taps.
            tvRatingPostNoticeDetail.movementMethod = LinkMovementMethod()

            // Evaluated after the prefill, so an existing own rating with an empty message still
            // leaves sending disabled.
            btnRatingPostSend.isEnabled = isPostRatingDataReady()
        }
    }

    /**
     * Change UI of rating and save type to local member.
     *
     * @param type The rating type to set.
     */
    private fun setRatingType(type: AucRatingType) {
        // Stored before the icons change, so isPostRatingDataReady and startPostRating see the new
        // type.
        ratingType = type
        // Exactly one icon uses its highlighted drawable for the chosen type, and None highlights
        // none of them.
        when (type) {
            AucRatingType.Positive -> {
                binding.ivRatingPostPositive.setImageDrawable(R.drawable.auc_icon_rating_positive_on.drawable())
                binding.ivRatingPostNeutral.setImageDrawable(R.drawable.auc_icon_rating_normal.drawable())
                binding.ivRatingPostNegative.setImageDrawable(R.drawable.auc_icon_rating_negative.drawable())
            }
            AucRatingType.Negative -> {
                binding.ivRatingPostPositive.setImageDrawable(R.drawable.auc_icon_rating_positive.drawable())
                binding.ivRatingPostNeutral.setImageDrawable(R.drawable.auc_icon_rating_normal.drawable())
                binding.ivRatingPostNegative.setImageDrawable(R.drawable.auc_icon_rating_negative_on.drawable())
            }
            AucRatingType.Neutral -> {
                binding.ivRatingPostPositive.setImageDrawable(R.drawable.auc_icon_rating_positive.drawable())
                binding.ivRatingPostNeutral.setImageDrawable(R.drawable.auc_icon_rating_normal_on.drawable())
                binding.ivRatingPostNegative.setImageDrawable(R.drawable.auc_icon_rating_negative.drawable())
            }
            AucRatingType.None -> {
                binding.ivRatingPostPositive.setImageDrawable(R.drawable.auc_icon_rating_positive.drawable())
                binding.ivRatingPostNeutral.setImageDrawable(R.drawable.auc_icon_rating_normal.drawable())
                binding.ivRatingPostNegative.setImageDrawable(R.drawable.auc_icon_rating_negative.drawable())
            }
        }
    }

    /**
     * Post rating to backend.
     */
    private fun startPostRating() {
        // Copied into local values so the null and empty checks smart-cast them for the calls
        // below.
        val orderId = order?.orderId
        val ratingComment = ratingComment
        // If any check fails (no order id, empty comment, no rating type, or no valid account id),
        // nothing happens and no feedback is shown.
        if (!orderId.isNullOrEmpty() &&
            !ratingComment.isNullOrEmpty() &&
            ratingType != AucRatingType.None &&
            !AucAccountManager.getInstance().withoutValidEcid()
        ) {
            // A message that OrderManager reports as already used is rejected before tracking or
            // any request.
            if (orderManager.containSameRatingMessage(ratingComment)) {
                string(R.string.auc_rating_post_error_provide_same_rating_message).showToast(
                    style = ToastStyle.Attention,
                    bottomMargin = ToastBottomMargin.AboveBottomBar(),
                )
                return
            }

            FlurryTracker.logEvent(
                "rating_send_click",
                ECEventParams().apply {
                    linkName = "give_rating"
                },
            )

            // Disabled before the request so repeated taps cannot send twice; the response and
            // error handlers enable it again.
            binding.btnRatingPostSend.isEnabled = false

            // Cancelable by the back key but not by an outside touch; cancelling only hides the
            // dialog and the request goes on.
            progressDialog =
                progressDialog ?: ProgressDialog(activity).apply {
                    setTitle("")
                    setMessage(getString(R.string.auc_rating_post_progress_title))
                    setCancelable(true)
                    setCanceledOnTouchOutside(false)
                }
            progressDialog?.show()

            // Saves the message as a canned comment only when the box is checked and the list is
            // still within the limit, using the same size, hint included, that onCheckedChanged
            // checks.
            if (ratingComments.size <= MAX_CANNED_RATING_MESSAGES &&
                binding.cbRatingPostInsertNewCannedRatingMessage.isChecked
            ) {
                viewModel.addRatingComment(ratingComment)
            }

            // The result comes back through postRatingResponse or postRatingError, which are
            // observed in onViewCreated.
            viewModel.postNewRating(ratingType, ratingComment)
        }
    }

    /**
     * Update rating history views which is shown in the background.
     *
     * @param ratingInfo The rating info of the order.
     */
    private fun updateRatingHistory(ratingInfo: AucOrderRatingInfo?) {
        // Without rating info the history stays empty.
        ratingInfo ?: return

        val ratings = mutableListOf<AucOrderRatingInfo.Rating>()
        // The viewer's ratings are marked as mine and the replier's as not mine, which decides the
        // side each bubble is drawn on.
        ratings.addAll(ratingInfo.aspects.viewer?.ratings?.markAsMine(isMine = true).orEmpty())
        ratings.addAll(ratingInfo.aspects.replier?.ratings?.markAsMine(isMine = false).orEmpty())
        if (ratings.isEmpty()) {
            return
        } else if (ratings.size > 1) {
            // Newest first, by parse time of the ISO creation timestamp; a single entry skips the
            // sort.
            ratings.sortByDescending { Instant.parse(it.createDateTime).toEpochMilli() }
        }

        ratings.forEach {
            // Entries without text get no bubble.
            if (it.content.isEmpty()) {
                return@forEach
            }

            // Not attached here; each bubble is added to the history layout at the end of the
            // loop, in sorted order.
            val historyRatingActionBarBinding =
                AucListitemRatingPostHistoryRatingBinding.inflate(
                    LayoutInflater.from(requireContext()),
                    binding.layoutRatingPostHistory,
                    false,
                )
            // Own ratings align right and hide the right placeholder and left arrow; the other
            // party's ratings mirror this on the left.
            if (it.isMine) {
                historyRatingActionBarBinding.rightPlaceHolder.visibility = View.GONE
                historyRatingActionBarBinding.postHistoryBubbleLeftArrow.visibility = View.GONE
                historyRatingActionBarBinding.postHistoryBody.updateLayoutParams<RelativeLayout.LayoutParams> {
                    addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                }
                historyRatingActionBarBinding.postHistoryOwner.text =
                    string(R.string.auc_rating_post_history_rating_title_self)
            } else {
                historyRatingActionBarBinding.leftPlaceHolder.visibility = View.GONE
                historyRatingActionBarBinding.postHistoryBubbleRightArrow.visibility = View.GONE
                historyRatingActionBarBinding.postHistoryBody.updateLayoutParams<RelativeLayout.LayoutParams> {
                    addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                }
                historyRatingActionBarBinding.postHistoryOwner.text =
                    getString(
                        R.string.auc_rating_post_history_rating_title,
                        orderManager.otherDisplayName,
                    )
            }

            // Unrecognised rating values keep the layout's default type image.
            when (it.rating) {
                "positive" ->
                    historyRatingActionBarBinding.postHistoryType.setImageDrawable(
                        R.drawable.auc_icon_sun.drawable(),
                    )
                "negative" ->
                    historyRatingActionBarBinding.postHistoryType.setImageDrawable(
                        R.drawable.auc_icon_shower.drawable(),
                    )
                "neutral" ->
                    historyRatingActionBarBinding.postHistoryType.setImageDrawable(
                        R.drawable.auc_icon_cloud_s.drawable(),
                    )
            }

            historyRatingActionBarBinding.postHistoryContent.text = it.content
            historyRatingActionBarBinding.postHistoryDatetime.text =
                ECSuperTimeUtils.getFormatDateTimeStringFromIsoDateTime(
                    it.createDateTime,
                    "yyyy/MM/dd",
                )

            val reply = it.reply
            // The reply section is shown only when the rating is marked replied and a reply object
            // exists.
            if (it.isReplied && reply != null) {
                // The reply owner is the opposite party: a reply to my rating comes from the other
                // side, and a reply to theirs is mine.
                historyRatingActionBarBinding.postHistoryReplyOwner.text =
                    when (it.isMine) {
                        true -> string(R.string.auc_rating_post_history_reply_title, orderManager.otherDisplayName)
                        false -> string(R.string.auc_rating_post_history_reply_title_self)
                    }
                historyRatingActionBarBinding.postHistoryReplyContent.text = reply.content
                // Formatted in the device's time zone. If the timestamp cannot be parsed, the date
                // text is set to null.
                historyRatingActionBarBinding.postHistoryReplyDatetime.text =
                    AucInstantUtil
                        .getInstantOrNull(
                            reply.createDateTime,
                        )?.let { instart ->
                            DateTimeFormatter
                                .ofPattern("yyyy/MM/dd")
                                .withZone(ZoneId.systemDefault())
                                .format(instart)
                        }
                historyRatingActionBarBinding.postHistoryReplyBody.visibility = View.VISIBLE
            }

            binding.layoutRatingPostHistory.addView(historyRatingActionBarBinding.root)
        }
    }

    /**
     * Fit the header and the footer to the system bar insets.
     *
     * @param v The target view.
     * @param insets The window insets from system.
     */
    override fun onApplyWindowInsets(
        v: View,
        insets: WindowInsetsCompat,
    ): WindowInsetsCompat {
        // Uses the system bar insets to keep the header and footer clear of the status and
        // navigation bars.
        val sysWindow = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        binding.layoutRatingPostHeader.run {
            setPadding(paddingLeft, sysWindow.top, paddingRight, paddingBottom)
            (layoutParams as RelativeLayout.LayoutParams).run {
                // Header height grows by the top inset. With a 24 px inset and a 56 px action bar
                // it becomes 80 px.
                height = sysWindow.top + ECSuperViewUtils.actionBarHeight
                layoutParams = this
            }
        }
        binding.layoutRatingPostFooter.run {
            setPadding(
                paddingLeft,
                paddingTop,
                paddingRight,
                sysWindow.bottom,
            )
        }
        // Consumed, so child views do not apply the same insets again.
        return WindowInsetsCompat.CONSUMED
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflated here because onViewCreated and every handler reach views through binding.
        _binding = AucFragmentRatingPostMainBinding.inflate(inflater, container, false)

        messageAlertUtils =
            MessageAlertUtils().apply {
                // Error alerts are anchored to the header view inside the root.
                attachToView(binding.root, R.id.layout_rating_post_header)
                setType(MessageAlertUtils.Type.ERROR)
            }

        return binding.root
    }

    override fun onDestroyView() {
        // The dialog is dismissed and cleared so that it does not outlive the view, and a later
        // send creates a fresh one.
        progressDialog?.apply {
            dismiss()
            progressDialog = null
        }
        // Cleared before the parent's teardown; binding must not be used after this point.
        _binding = null
        super.onDestroyView()
    }

    /**
     * Use clicked canned rating message.
     *
     * @param parent The target parent.
     * @param view The target view.
     * @param position The target position.
     * @param id The target id.
     */
    override fun onItemSelected(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long,
    ) {
        when (parent?.id) {
            R.id.spinner_rating_post_canned_messages -> {
                // Position 0 is the hint, so choosing it clears the message. setText fires
                // onTextChanged, which updates ratingComment, the counter and the send button.
                if (position > 0) {
                    binding.etRatingPostMessage.setText(parent.getItemAtPosition(position) as String)
                } else {
                    binding.etRatingPostMessage.setText("")
                }
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        // No op.
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_rating_post_cancel -> {
                dismiss()
            }
            // Each icon sets the type, moves the sheet to content-only so the message box shows,
            // and sets the flag reported to the listener.
            R.id.iv_rating_post_positive -> {
                setRatingType(AucRatingType.Positive)
                binding.svRatingPost.changeState(RatingScrollView.STATE.CONTENT_ONLY)
                isPositiveSend = true
            }
            R.id.iv_rating_post_neutral -> {
                setRatingType(AucRatingType.Neutral)
                binding.svRatingPost.changeState(RatingScrollView.STATE.CONTENT_ONLY)
                isPositiveSend = false
            }
            R.id.iv_rating_post_negative -> {
                setRatingType(AucRatingType.Negative)
                binding.svRatingPost.changeState(RatingScrollView.STATE.CONTENT_ONLY)
                isPositiveSend = false
            }
            R.id.btn_rating_post_send -> {
                val order = order
                // Blocks a positive rating on a cancelled order with a warning toast; neutral and
                // negative ratings go through.
                if (order != null &&
                    ECOrderHelper.isCancelled(order) &&
                    ratingType == AucRatingType.Positive
                ) {
                    string(R.string.auc_error_rating_order_canceled).showToast(
                        style = ToastStyle.Warning,
                        bottomMargin = ToastBottomMargin.AboveBottomBar(),
                    )
                    return
                }
                startPostRating()
            }
        }
    }

    /**
     * Show or hide the footer according to the scroll view state.
     *
     * @param state The rating scroll view state to check.
     */
    override fun onStateChange(state: RatingScrollView.STATE) {
        // The footer with the send button shows in content-only and header-top states. Header-only
        // hides it and drops focus from the message box; other states change nothing.
        when (state) {
            RatingScrollView.STATE.CONTENT_ONLY, RatingScrollView.STATE.HEADER_TOP -> {
                binding.layoutRatingPostFooter.visibility = View.VISIBLE
            }
            RatingScrollView.STATE.HEADER_ONLY -> {
                binding.etRatingPostMessage.clearFocus()
                binding.layoutRatingPostFooter.visibility = View.GONE
            }
            else -> {
                // no op
            }
        }
    }

    /**
     * Set a listener to this fragment.
     *
     * @param onPostRatingSuccessListener The listener to notify when
     *  the rating is successfully posted.
     */
    fun setOnPostRatingSuccessListener(onPostRatingSuccessListener: OnPostRatingSuccessListener?) {
        // A null argument still wraps into a reference whose get returns null, so no callback is
        // made.
        onPostRatingSucceedListener = WeakReference(onPostRatingSuccessListener)
    }

    /**
     * @param errors Handle message alert by error.
     */
    private fun handleMessageAlertError(errors: List<ECError>) {
        // Only the first error code is checked. Two specific codes show an inline alert under the
        // header, and any other code goes to the general handler with TAG.
        val errorCode = ErrorHandleUtils.getFirstErrorCode(errors)
        if (errorCode == "23110003") {
            messageAlertUtils.show(getString(R.string.auc_error_rating_not_ready))
        } else if (errorCode == "23110004") {
            messageAlertUtils.show(getString(R.string.auc_error_pass_rating_duration))
        } else {
            ErrorHandleUtils.errorHandling(
                errors,
                activity,
                TAG,
            )
        }
    }

    /**
     * @return Check current rating type and rating message filled data.
     */
    private fun isPostRatingDataReady(): Boolean =
        (
            AucRatingType.None != ratingType &&
                !ratingComment.isNullOrEmpty() &&
                orderManager.selfRatingCount < MAX_RATING_COUNT
        )

    companion object {
        // Passed to the general error handler to identify this screen.
        const val TAG = "ECRatingPostDialogFragment"
        // Shared by the input filter and the remaining-characters counter.
        private const val MAX_RATING_MESSAGE_LENGTH = 125
        // Start of the notice span, counted back from the end of the notice text.
        private const val NOTICE_CLICKABLE_START_INDEX_OFFSET = 7
        // End of the notice span, counted back from the end; the span excludes the final
        // character.
        private const val NOTICE_CLICKABLE_END_INDEX_OFFSET = 1
        // Own-rating count at which the history title reports no more ratings, the icons stop
        // responding and sending stays disabled.
        private const val MAX_RATING_COUNT = 3
        // Limit compared against the spinner list size, which includes the hint entry.
        private const val MAX_CANNED_RATING_MESSAGES = 10
        // Opened from the clickable tail of the notice text.
        private const val URL_RATING_POLICY = "https://help.example/kb/rating-policy.html"

        /**
         * Creates a new instance.
         *
         * @param orderId The target order ID.
         */
        fun newInstance(orderId: String) =
            AucRatingPostDialogFragment().apply {
                // The arguments bundle is what the view model factory receives through
                // requireArguments.
                arguments =
                    bundleOf(
                        "orderId" to orderId,
                    )
            }
    }
}
