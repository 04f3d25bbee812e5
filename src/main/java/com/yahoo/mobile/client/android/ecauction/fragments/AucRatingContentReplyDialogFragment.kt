/*
 * A modal dialog that shows one rating (the peer's name, item images, comment text, date and
 * rating icon) and lets the current user post a single reply to it. The rating reaches the dialog
 * in one of two ways: as a ready AucRating, or built from a fetched order detail. Both paths end
 * in setLayout. Sending a reply moves the status field from NON_REPLY to REPLYING, and then to
 * REPLY_SUCCESS or REPLY_FAIL. After every status change, updateReplyDetailLayout and
 * updateFooterLayout redraw the reply block and footer from that status. The binding exists only
 * between onCreateView and onDestroyView, so every view access must fall inside that window.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.content.Context
import android.content.DialogInterface
import android.content.DialogInterface.OnDismissListener
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.viewModels
import com.yahoo.mobile.client.android.ecauction.ECConstants.OrderViewType
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentRatingDetailBinding
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.error.AucReplyRatingError
import com.yahoo.mobile.client.android.ecauction.error.getRatingError
import com.yahoo.mobile.client.android.ecauction.models.AucOrderDetail
import com.yahoo.mobile.client.android.ecauction.models.AucRating
import com.yahoo.mobile.client.android.ecauction.models.AucRatingType
import com.yahoo.mobile.client.android.ecauction.models.AucReply
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.util.AucInstantUtil
import com.yahoo.mobile.client.android.ecauction.util.AucRatingHelper
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.ecauction.util.MessageAlertUtils
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucRatingDetailDialogFragmentViewModel
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.hideKeyboard
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter
import retrofit2.Response

class AucRatingContentReplyDialogFragment: AucModalDialogFragment() {
    private var _binding: AucFragmentRatingDetailBinding? = null

    /**
     * Drives the reply flow. NON_REPLY hides the reply block. REPLYING and REPLY_FAIL show it
     * dimmed. REPLY_SUCCESS shows it at full opacity and hides the footer.
     */
    enum class ReplyStatus {
        NON_REPLY, REPLYING, REPLY_SUCCESS, REPLY_FAIL
    }

    /**
     * Reset to NON_REPLY in onCreate and never saved to the instance state, so a recreated
     * fragment starts over as unreplied.
     */
    private var status: ReplyStatus? = null
    /**
     * Set by newInstance(data) or by either rating observer. startReplying reads its author and
     * order id, so it must be assigned before a reply is sent.
     */
    private lateinit var ratingData: AucRating
    /**
     * The reply drawn in the reply block. It keeps the last attempted content so that a failed
     * reply can be resent from the long-press menu. It starts as an empty AucReply from onCreate.
     */
    private lateinit var replyData: AucReply
    private var listener: OnDismissListener? = null
    /**
     * Created in setLayout and cleared in onDestroyView; while it is null, errors fall back to a
     * toast.
     */
    private var messageAlertUtils: MessageAlertUtils? = null

    /**
     * The factory receives the arguments bundle. Both newInstance overloads set one; without it,
     * requireArguments throws.
     */
    private val viewModel: AucRatingDetailDialogFragmentViewModel by viewModels {
        return@viewModels AucRatingDetailDialogFragmentViewModel.Factory(requireArguments())
    }

    private val ecid: String?
        get() = AucAccountManager.Companion.getInstance().ecid

    /**
     * Throws if used before onCreateView or after onDestroyView.
     */
    private val binding: AucFragmentRatingDetailBinding
        get() = _binding!!

    private val hasNoRunningJob: Boolean
        get() = !viewModel.hasActiveRatingJob

    /**
     * True as soon as the edit field holds at least one character.
     */
    private val hasComment: Boolean
        get() = binding.etReply.length() > 0

    private val userMode: OrderViewType
        get() = viewModel.orderViewType

    /**
     * Three specific errors are shown inline under the header through the alert helper. Every
     * other error goes to the common error handler. When no helper exists (no layout yet, or the
     * view is destroyed), the error's message is shown as a toast instead.
     */
    private fun handleReplyRatingError(error: AucReplyRatingError) {
        val messageAlertUtils = this.messageAlertUtils

        if (messageAlertUtils == null) {
            ErrorHandleUtils.showToast(
                string(error.messageId),
                TAG
            )
            return
        }

        when (error) {
            AucReplyRatingError.OperationNotAllowed,
            AucReplyRatingError.DuplicateContent,
            AucReplyRatingError.ExceedRatingLimit -> messageAlertUtils.show(string(error.messageId))

            else -> ErrorHandleUtils.errorHandlingWithCommonError(TAG)

        }
    }

    private fun onFailedToGetOrderDetail(event: Event<Throwable>) {
        // The Event wrapper hands its content out once, so a re-delivered event, for example after
        // the observer re-attaches, is ignored.
        val contentReadOnce = event.getContentIfNotHandled() ?: return

        "onFailedToGetOrderDetail: $contentReadOnce"

        // Replaces the dialog body with a not-found view; status and reply data stay untouched.
        showNoResultView(
            show = true,
            text = getString(R.string.auc_error_order_detail_not_found),
            imgDrawableId = R.drawable.auc_vt_icon_dots
        )
    }

    /**
     * Used when a finished AucRating arrives; unlike onOrderDetailFetched, it never checks for an
     * existing reply.
     */
    private fun onGetRatingItemData(ratingData: AucRating) {
        this.ratingData = ratingData
        setLayout(ratingData)
    }

    private fun onOrderDetailFetched(orderData: AucOrderDetail) {
        // Builds the rating as seen from userMode, so the peer is the other side of the order.
        val ratingData = AucRatingHelper.createInstance(orderData, userMode)
        this.ratingData = ratingData
        setLayout(ratingData)

        // An existing reply switches straight to REPLY_SUCCESS. This shows the reply at full
        // opacity, hides the footer and stops the keyboard from popping up. requireNotNull throws
        // if hasReplied is true while reply is null.
        if (ratingData.hasReplied) {
            status = ReplyStatus.REPLY_SUCCESS
            replyData = requireNotNull(ratingData.reply)
            updateReplyDetailLayout(replyData)
            updateFooterLayout()
        }
    }

    private fun onReceivePostError(event: Event<Throwable>) {
        val contentReadOnce = event.getContentIfNotHandled() ?: return

        // Covers failures thrown by the request itself. The reply block stays visible, dimmed and
        // long-clickable, so the user can resend the same text.
        status = ReplyStatus.REPLY_FAIL
        ErrorHandleUtils.errorHandling(
            contentReadOnce,
            activity,
            TAG
        )

        updateReplyDetailLayout(replyData)
        updateFooterLayout()
    }

    private fun onReceivePostResponse(event: Event<Response<Unit>>) {
        val contentReadOnce = event.getContentIfNotHandled() ?: return

        // A non-2xx response is not thrown. Its error body is mapped by getRatingError and shown
        // through handleReplyRatingError.
        if (contentReadOnce.isSuccessful) {
            status = ReplyStatus.REPLY_SUCCESS
            // Copies the posted reply into ratingData so the two stay in sync.
            updateReplyInfoOfRatingData()
        } else {
            status = ReplyStatus.REPLY_FAIL
            handleReplyRatingError(contentReadOnce.getRatingError())
        }

        updateReplyDetailLayout(replyData)
        updateFooterLayout()
    }

    /**
     * Hides the loader and fills every rating view. It also creates a fresh alert helper attached
     * below the header, and schedules the keyboard to open once the entering animation ends.
     */
    private fun setLayout(ratingData: AucRating) {
        binding.run {
            loaderRatingDetail.root.visibility = View.GONE
            layoutRating.visibility = View.VISIBLE
            layoutFooter.visibility = View.VISIBLE
            ratingListCommentName.text =
                AucRatingHelper.getPeerDisplayName(ratingData, userMode)

            // Images without a URL are skipped. A missing tradingInfo or item list yields an empty
            // list.
            val imageUrls = ratingData.tradingInfo?.items
                ?.mapNotNull { it.image?.url }
                .orEmpty()
            ratingListImage.setImages(imageUrls, 1)

            ratingListComment.text = ratingData.content

            // If the date cannot be parsed, formatting a null instant throws; runCatching turns
            // that into null text. Otherwise the date is shown as year/month/day in the device's
            // time zone.
            ratingListCommentTime.text = runCatching {
                val instant = AucInstantUtil.getInstantOrNull(ratingData.createDateTime)
                DateTimeFormatter.ofPattern("yyyy/MM/dd")
                    .withZone(ZoneId.systemDefault())
                    .format(instant)
            }.getOrNull()

            ratingListTypeIcon.apply {
                visibility = View.VISIBLE
                when (ratingData.rating) {
                    AucRatingType.Positive -> setImageDrawable(drawable(R.drawable.auc_icon_sun))
                    AucRatingType.Neutral -> setImageDrawable(drawable(R.drawable.auc_icon_cloud_s))
                    AucRatingType.Negative -> setImageDrawable(drawable(R.drawable.auc_icon_shower))
                    else -> Unit
                }
            }

            // Matches the rule in onTextChanged: confirm is enabled only when text is present.
            btnConfirm.isEnabled = !etReply.text.isNullOrEmpty()
        }

        messageAlertUtils = MessageAlertUtils().apply {
            attachToView(binding.root, R.id.layout_header)
            type = MessageAlertUtils.Type.ERROR
        }

        // Show the keyboard once the entering animation has finished
        getHandler().postDelayed({
            // Skipped once state is saved, because the fragment may be stopping.
            if (isStateSaved) {
                return@postDelayed
            }

            // Only an unreplied rating opens the keyboard. _binding is read safely because the
            // view may already be gone when this delayed task runs.
            if (status == ReplyStatus.NON_REPLY) {
                _binding?.etReply?.requestFocus()

                (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                    ?.toggleSoftInput(
                        InputMethodManager.SHOW_IMPLICIT,
                        0
                    )
            }
        }, FRAGMENT_ENTERING_ANIMATION_TIME)
    }

    private fun startReplying(replyContent: String) {
        // Only NON_REPLY or REPLY_FAIL may send, so taps while REPLYING are ignored and a
        // successful reply cannot be repeated.
        if (isStateSaved || status !in listOf(ReplyStatus.NON_REPLY, ReplyStatus.REPLY_FAIL)) {
            return
        }

        // A rating without a non-empty author ecid returns here, without changing status or
        // showing anything.
        ratingData.author?.ecid
            ?.takeUnless(String::isEmpty)
            ?: return

        FlurryTracker.logEvent(
            "rating_send_click",
            ECEventParams().apply {
                linkName = "reply"
            }
        )

        // The reply is shown at once, dimmed and stamped with the local time, before the request
        // starts. The response handlers then settle it.
        status = ReplyStatus.REPLYING
        replyData = AucReply(
            content = replyContent,
            createDateTime = Instant.now().toString()
        )

        updateReplyDetailLayout(replyData)
        // setText("") fires onTextChanged with length 0, which disables the confirm button.
        binding.etReply.run {
            clearFocus()
            setText("")
        }

        activity?.hideKeyboard()
        updateFooterLayout()

        val orderId = ratingData.tradingInfo?.orderId ?: ""

        viewModel.replyRating(orderId, replyContent)
    }

    /**
     * The confirm button needs both text and no running rating job in the view model. The
     * isEnableMonkey preference leaves the button's state untouched.
     */
    private fun updateFooterLayout() {
        if (!PreferenceUtils.isEnableMonkey) {
            binding.btnConfirm.isEnabled = this.hasComment && this.hasNoRunningJob
        }

        // Hiding the footer after success removes the only way to type another reply.
        binding.layoutFooter.visibility =
            if (status == ReplyStatus.REPLY_SUCCESS) View.GONE else View.VISIBLE
    }

    /**
     * State per status. REPLY_SUCCESS: alpha 1.0, not long-clickable. REPLYING: alpha 0.3, not
     * long-clickable. REPLY_FAIL: alpha 0.3, long-clickable for resend. NON_REPLY: hidden. The
     * name shown is the current account's ecid, not the rating's author.
     */
    private fun updateReplyDetailLayout(reply: AucReply) {
        binding.layoutReply.run {
            if (status in listOf(
                    ReplyStatus.REPLY_SUCCESS,
                    ReplyStatus.REPLYING,
                    ReplyStatus.REPLY_FAIL
                )
            ) {
                isLongClickable = (status == ReplyStatus.REPLY_FAIL)

                alpha = if (status == ReplyStatus.REPLY_SUCCESS) {
                    1.0f
                } else {
                    0.3f
                }

                visibility = View.VISIBLE

                binding.tvName.text = ecid
                binding.tvComment.text = reply.content

                // Shown as relative time; an unparseable timestamp leaves the field empty.
                binding.tvTime.text = AucInstantUtil
                    .getInstantOrNull(reply.createDateTime)
                    ?.let { ECSuperTimeUtils.getRelativeTimeString(requireContext(), it) }
            } else {
                visibility = View.GONE
            }
        }
    }

    private fun updateReplyInfoOfRatingData() {
        ratingData = ratingData.copy(reply = replyData)
    }

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // Status bar and keyboard insets are combined, so the bottom value grows while the
        // keyboard is open.
        val statusBarInsets = insets.getInsets(
            WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.ime()
        )

        binding.layoutHeader.apply {
            setPadding(
                paddingLeft,
                statusBarInsets.top,
                paddingRight,
                paddingBottom
            )

            (layoutParams as RelativeLayout.LayoutParams).run {
                // The header is stretched under the status bar. For example, a top inset of 24 px
                // with an action bar height of 56 px gives an 80 px header, with 24 px of top
                // padding.
                height = statusBarInsets.top + ECSuperViewUtils.actionBarHeight
                layoutParams = this
            }
        }

        binding.layoutFooter.run {
            // The footer sits 10 dp above the larger of the navigation bar and the keyboard, so
            // the input stays visible while typing.
            val bottomPadding = statusBarInsets.bottom + 10.dpInt
            setPadding(paddingLeft, paddingTop, paddingRight, bottomPadding)
        }
        // Consumed here, so child views receive no further insets.
        return WindowInsetsCompat.CONSUMED
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        status = ReplyStatus.NON_REPLY
        replyData = AucReply()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = AucFragmentRatingDetailBinding.inflate(inflater, container, false)
        // Must run after inflation because every listener is attached through the binding.
        setListener()
        return binding.root
    }

    /**
     * The alert helper and binding are dropped before super. Later callbacks then see null and
     * fall back instead of touching dead views.
     */
    override fun onDestroyView() {
        messageAlertUtils = null
        _binding = null
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Forwards the dismissal to the listener set through the public setListener.
        listener?.onDismiss(dialog)
    }

    /**
     * Observers are tied to the view lifecycle, so none of them runs while the binding is null.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.orderDetailLiveData.observe(viewLifecycleOwner, this::onOrderDetailFetched)
        viewModel.orderDetailError.observe(viewLifecycleOwner, this::onFailedToGetOrderDetail)
        viewModel.ratingDataLiveData.observe(viewLifecycleOwner, this::onGetRatingItemData)

        viewModel.replyRatingResponse.observe(viewLifecycleOwner, this::onReceivePostResponse)
        viewModel.replyRatingError.observe(viewLifecycleOwner, this::onReceivePostError)
    }

    /**
     * Public overload that stores the dismiss listener; the private setListener below wires the
     * views.
     */
    fun setListener(listener: OnDismissListener?) {
        this.listener = listener
    }

    private fun setListener() {
        binding.etReply.run {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                    // Shows the characters left. For example, 40 typed characters show 85.
                    val length = text?.length ?: 0
                    binding.tvReplayCount.run {
                        setText("${REPLY_LIMIT - length}")
                        // The counter appears only once the text wraps to three or more lines.
                        visibility =
                            if (binding.etReply.lineCount >= MIN_LINES_LIMIT) View.VISIBLE else View.GONE
                    }

                    if (!PreferenceUtils.isEnableMonkey) {
                        binding.btnConfirm
                            .isEnabled = (length > 0 && hasNoRunningJob)
                    }
                }

                override fun afterTextChanged(s: Editable?) {
                }
            })

            // The length filter caps input at 125 characters, so the counter never goes below
            // zero.
            filters = arrayOf<InputFilter>(InputFilter.LengthFilter(REPLY_LIMIT))
        }

        // Both buttons use throttled click listeners, which guard against rapid double taps.
        binding.ivCancel.getThrottle().setOnClickListener {
            dismiss()
        }

        binding.btnConfirm.getThrottle().setOnClickListener {
            startReplying(binding.etReply.text.toString())
        }

        binding.layoutReply.run {
            // Starts long-clickable, but updateReplyDetailLayout then limits long-press to
            // REPLY_FAIL whenever it redraws.
            isLongClickable = true
            setOnLongClickListener {
                AlertDialog.Builder(requireActivity()).apply {
                    setItems(R.array.auc_rating_list_resend) { dialog: DialogInterface, which: Int ->
                        val content = replyData.content

                        // Only the first menu item resends, and only if earlier content exists.
                        // startReplying still enforces its own status guard.
                        if ((which == 0) && !content.isNullOrEmpty()) {
                            startReplying(content)
                        }

                        dialog.dismiss()
                    }

                    show()
                }

                true
            }
        }
    }

    companion object {
        const val TAG: String = "ECRatingDetailDialogFragment"
        private const val MIN_LINES_LIMIT: Int = 3
        private const val REPLY_LIMIT: Int = 125
        /**
         * The delay, in milliseconds, before setLayout opens the keyboard.
         */
        private const val FRAGMENT_ENTERING_ANIMATION_TIME: Long = 400
        /**
         * Passes only the order id and view type. The rating then has to arrive through the view
         * model observers.
         */
        fun newInstance(
            orderId: String,
            userMode: OrderViewType
        ): AucRatingContentReplyDialogFragment {
            return AucRatingContentReplyDialogFragment().apply {
                arguments = bundleOf(
                    "arg_order_id" to orderId,
                    "arg_order_view_type" to userMode,
                )
            }
        }

        /**
         * The rating goes into the arguments for the view model. It is also assigned directly, so
         * ratingData is set before any observer fires.
         */
        fun newInstance(
            data: AucRating,
            userMode: OrderViewType
        ): AucRatingContentReplyDialogFragment {
            return AucRatingContentReplyDialogFragment().apply {
                arguments = bundleOf(
                    "arg_rating_data" to data,
                    "arg_order_view_type" to userMode,
                )

                this.ratingData = data
            }
        }
    }
}
