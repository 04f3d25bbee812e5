/*
 * Shows a modal dialog with the details of one rating and lets the user post a single reply to it.
 * Rating data comes either from an order detail the view model loads, which ECRatingsHelper turns
 * into an ECRatings, or from ECRatings published directly; both paths end in setLayout. Sending a
 * reply moves the ReplayStatus state from NON_REPLY (or REPLY_FAIL, for a resend) to REPLYING, and
 * then to REPLY_SUCCESS or REPLY_FAIL when the view model publishes a response or an error. Each
 * of those transitions redraws the reply block and the footer. The binding exists only between
 * onCreateView and onDestroyView.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.content.Context
import android.content.DialogInterface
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
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.os.bundleOf
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.viewModels
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentRatingDetailBinding
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.models.AucOrderDetail
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.models.ECError
import com.yahoo.mobile.client.android.ecauction.models.ECOrderRatingComment
import com.yahoo.mobile.client.android.ecauction.models.ECRatings
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.util.ECRatingsHelper
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.ecauction.util.MessageAlertUtils
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucRatingDetailDialogFragmentViewModel
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.hideKeyboard
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import org.threeten.bp.Instant
import retrofit2.Response

@StabilityInferred(parameters = 0)
class AucRatingDetailDialogFragment : AucModalDialogFragment() {

    /**
     * Reply lifecycle. startReplying accepts only NON_REPLY or REPLY_FAIL, so a reply that is in
     * flight or already posted blocks another send.
     */
    enum class ReplayStatus {
        NON_REPLY, REPLYING, REPLY_SUCCESS, REPLY_FAIL
    }

    /**
     * Called on every dismissal, after the base class has handled it.
     */
    private var listener: DialogInterface.OnDismissListener? = null
    /**
     * Created in setLayout and cleared in onDestroyView because it is attached to the binding
     * root. While it is null, handleMessageAlertError skips the banner.
     */
    private var messageAlertUtils: MessageAlertUtils? = null
    /**
     * The user's own reply, either the one being sent or the second comment of an already replied
     * rating. updateRatingCommentLayout draws from it.
     */
    private lateinit var ratingComment: ECOrderRatingComment
    /**
     * Assigned by newInstance, onGetRatingItemData or onOrderDetailFetched. startReplying and
     * updateRatingItem read it, so they must not run before one of these has assigned it.
     */
    private lateinit var ratingItemData: ECRatings
    private var status: ReplayStatus? = null

    private var _binding: AucFragmentRatingDetailBinding? = null
    /**
     * Throws outside the view lifecycle. The delayed focus task in setLayout reads _binding
     * instead for this reason.
     */
    private val binding get() = _binding!!

    /**
     * The factory receives the argument bundle built by newInstance.
     */
    private val viewModel: AucRatingDetailDialogFragmentViewModel by viewModels {
        AucRatingDetailDialogFragmentViewModel.Factory(requireArguments())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each new instance starts with no reply and an empty comment object. Neither is restored
        // from savedInstanceState.
        status = ReplayStatus.NON_REPLY
        ratingComment = ECOrderRatingComment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = AucFragmentRatingDetailBinding.inflate(inflater, container, false)
        // Listeners are wired before the view is returned, so they exist before any LiveData value
        // reaches the observers registered in onViewCreated.
        setListener()
        return binding.root
    }

    override fun onDestroyView() {
        messageAlertUtils = null
        _binding = null
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener?.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The observers are bound to viewLifecycleOwner, so they stop when the view is destroyed.
        // Values wrapped in Event are handled once through contentIfNotHandled.
        viewModel.apply {
            orderDetailLiveData.observe(viewLifecycleOwner) { onOrderDetailFetched(it) }
            orderDetailError.observe(viewLifecycleOwner) { onFailedToGetOrderDetail(it) }
            ratingItemDataLiveData.observe(viewLifecycleOwner) { onGetRatingItemData(it) }
            replyRatingResponse.observe(viewLifecycleOwner) { onReceivePostResponse(it) }
            replyRatingError.observe(viewLifecycleOwner) { onReceivePostError(it) }
        }
    }

    /**
     * Keeps the confirm button disabled while the view model is still posting a reply.
     */
    private val hasNoRunningJob: Boolean
        get() = !viewModel.hasActiveRatingJob

    private fun setListener() {
        binding.etReply.apply {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                override fun afterTextChanged(s: Editable?) = Unit
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    val limitLength = s?.length ?: 0
                    val replyCount = binding.tvReplayCount

                    replyCount.text = (REPLY_LIMIT - limitLength).toString()
                    // The remaining count is shown only once the reply wraps to 3 or more lines;
                    // otherwise it is hidden. With a limit of 125, typing 5 characters sets the
                    // text to 120.
                    replyCount.visibility = if (binding.etReply.lineCount >= MIN_LINES_LIMIT) View.VISIBLE else View.GONE

                    val enableMonkey = PreferenceUtils.isEnableMonkey
                    if (!enableMonkey) {
                        // Confirm needs text and no running job. For example, typing one character
                        // during a post leaves the button disabled.
                        binding.btnConfirm.isEnabled = limitLength > 0 && hasNoRunningJob
                    }
                }
            })
            // Input is capped at REPLY_LIMIT, so the remaining count shown above never drops below
            // zero.
            filters = arrayOf<InputFilter>(InputFilter.LengthFilter(REPLY_LIMIT))
        }

        binding.ivCancel.throttle.setOnClickListener { dismiss() }

        binding.btnConfirm.throttle.setOnClickListener {
            // The text is read before startReplying clears the field.
            val content = binding.etReply.text.toString()
            startReplying(content)
        }

        // A long press opens a list dialog, and choosing its first item resends the stored reply
        // content. updateRatingCommentLayout turns long clicks off while the reply is sending or
        // has succeeded, and startReplying still rejects any status other than NON_REPLY or
        // REPLY_FAIL.
        binding.layoutReply.apply {
            isLongClickable = true
            setOnLongClickListener {
                val builder = AlertDialog.Builder(requireActivity())
                builder.setItems(R.array.auc_rating_list_resend) { dialog, which ->
                    val messageContent = ratingComment.content

                    if (which == 0 && messageContent != null) {
                        startReplying(messageContent)
                    }
                    dialog.dismiss()
                }
                builder.show()
                // Returning true consumes the long press.
                true
            }
        }
    }

    /**
     * Three specific first error codes are shown as a message in the alert banner and return
     * early. Any other code, or a missing banner, goes to the generic ErrorHandleUtils handler.
     */
    private fun handleMessageAlertError(errors: List<ECError>?) {
        if (messageAlertUtils != null) {
            when (ErrorHandleUtils.getFirstErrorCode(errors)) {
                "23110003" -> {
                    messageAlertUtils!!.show(getString(R.string.auc_error_rating_not_ready))
                    return
                }
                "23110004" -> {
                    messageAlertUtils!!.show(getString(R.string.auc_error_pass_rating_duration))
                    return
                }
                "23200001" -> {
                    messageAlertUtils!!.show(getString(R.string.auc_error_rating_reply_excced))
                    return
                }
            }
            ErrorHandleUtils.errorHandling(errors, activity, TAG)
        } else {
            ErrorHandleUtils.errorHandling(errors, activity, TAG)
        }
    }

    private fun onGetRatingItemData(data: ECRatings) {
        ratingItemData = data
        setLayout(data)
    }

    /**
     * Replaces the content with a no-result view, once per error event.
     */
    private fun onFailedToGetOrderDetail(error: Event<Throwable>) {
        error.contentIfNotHandled?.let {
            showNoResultView(
                true,
                getString(R.string.auc_error_order_detail_not_found),
                R.drawable.auc_vt_icon_dots
            )
        }
    }

    /**
     * The empty string when the account has no ID. It is shown as the creator name in the reply
     * block.
     */
    private val ecid: String
        get() = AucAccountManager.getInstance().ecidV2.orEmpty()

    /**
     * Decides whose ID startReplying targets and whose name setLayout shows.
     */
    private val userMode: ECConstants.OrderViewType
        get() = viewModel.orderViewType

    private val hasComment: Boolean
        get() = binding.etReply.length() > 0

    /**
     * Hides the loader and shows the rating and footer. Images come from each listing's single
     * image, and listings with no image or an empty URL are dropped.
     */
    private fun setLayout(data: ECRatings) {
        binding.loaderRatingDetail.root.visibility = View.GONE
        binding.layoutRating.visibility = View.VISIBLE
        binding.layoutFooter.visibility = View.VISIBLE

        val displayName = ECRatingsHelper.getPeerDisplayName(data, userMode)
        binding.ratingListCommentName.text = displayName

        val listingPictures = data.listings ?: emptyList()
        val imageUrls: List<String> = listingPictures
            .mapNotNull { it.getSingleImage()?.url }
            .filterNot { it.isEmpty() }

        binding.ratingListImage.setImages(ArrayList(imageUrls), 1)

        // Only the first comment is shown as the rating text. onOrderDetailFetched treats a second
        // comment as the reply.
        data.comments?.firstOrNull()?.let { comment ->
            binding.ratingListComment.text = comment.content
            // createTime is in epoch seconds and is rendered as a date only.
            binding.ratingListCommentTime.text = ECSuperTimeUtils.getFormatDateTimeStringFromEpochSecond(comment.createTime, "yyyy/MM/dd")
        }

        // Only types 1, 2 and 3 set a drawable. Any other value leaves the icon visible with
        // whatever drawable it already had.
        val overallType = data.type
        binding.ratingListTypeIcon.apply {
            visibility = View.VISIBLE
            when (overallType) {
                3 -> setImageDrawable(R.drawable.auc_icon_sun.drawable())
                2 -> setImageDrawable(R.drawable.auc_icon_cloud_s.drawable())
                1 -> setImageDrawable(R.drawable.auc_icon_shower.drawable())
            }
        }
        binding.btnConfirm.isEnabled = !binding.etReply.text.isNullOrEmpty()
        // A new banner is created on each setLayout call and replaces the previous reference.
        messageAlertUtils = MessageAlertUtils().apply {
            attachToView(binding.root, R.id.layout_header)
            setType(MessageAlertUtils.Type.ERROR)
        }

        // After the entering delay, the reply field gets focus and the keyboard is requested, but
        // only when no reply has started and the state is not saved. The view may be gone by then,
        // so _binding is null-checked.
        getHandler().postDelayed({
            if (!isStateSaved) {
                val needReply = ReplayStatus.NON_REPLY == status
                if (needReply) {
                    _binding?.etReply?.requestFocus()
                    val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                    imm?.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
                }
            }
        }, FRAGMENT_ENTERING_ANIMATION_TIME)
    }

    /**
     * Sends a reply, showing it right away in the reply block before the server answers. The
     * target ID is the seller's ID in BUYER mode and the buyer's ID in SELLER mode. If that ID is
     * missing, nothing is sent and the status stays unchanged. A null order ID is sent as an empty
     * string.
     */
    private fun startReplying(content: String) {
        if (isStateSaved) return
        if (ReplayStatus.NON_REPLY != status && ReplayStatus.REPLY_FAIL != status) return
        var sellerId: String
        when (userMode) {
            ECConstants.OrderViewType.BUYER -> sellerId = ratingItemData.seller?.id ?: ""
            ECConstants.OrderViewType.SELLER -> sellerId = ratingItemData.buyer?.id ?: ""
        }
        if (sellerId.isEmpty()) return
        val orderId = ratingItemData.orderId ?: ""

        FlurryTracker.logEvent("rating_send_click", ECEventParams().apply { setLinkName("reply") })

        // The status is set before the redraw, so the block appears dimmed and not long-clickable.
        status = ReplayStatus.REPLYING
        ratingComment.creator = ecid
        ratingComment.content = content
        ratingComment.createTime = Instant.now().epochSecond
        updateRatingCommentLayout(ratingComment)

        binding.etReply.clearFocus()
        // Clearing the field triggers onTextChanged with length 0, which resets the count to 125
        // and, outside monkey mode, disables confirm.
        binding.etReply.setText("")
        activity?.hideKeyboard()

        updateFooterLayout()
        // The outcome arrives through the replyRatingResponse or replyRatingError observers.
        viewModel.replyRating(orderId, content)
    }

    /**
     * The footer is hidden only after success, so the user can type a new reply after a failure.
     */
    private fun updateFooterLayout() {
        // leave the confirm button state untouched while monkey testing is enabled
        val enableMonkey = PreferenceUtils.isEnableMonkey
        if (!enableMonkey) {
            binding.btnConfirm.isEnabled = hasComment && hasNoRunningJob
        }

        binding.layoutFooter.visibility = if (ReplayStatus.REPLY_SUCCESS == status) View.GONE else View.VISIBLE
    }

    /**
     * An alpha of 0.3 marks a reply that is sending or failed, and full opacity marks a successful
     * one. NON_REPLY or a null status hides the block and leaves its text unchanged.
     */
    private fun updateRatingCommentLayout(ratingComment: ECOrderRatingComment) {
        // reply status layout
        when (status) {
            ReplayStatus.REPLY_SUCCESS -> {
                binding.layoutReply.isLongClickable = false
                binding.layoutReply.alpha = 1f
                binding.layoutReply.visibility = View.VISIBLE
            }

            ReplayStatus.REPLYING -> {
                binding.layoutReply.isLongClickable = false
                binding.layoutReply.alpha = 0.3f
                binding.layoutReply.visibility = View.VISIBLE
            }

            ReplayStatus.REPLY_FAIL -> {
                binding.layoutReply.isLongClickable = true
                binding.layoutReply.alpha = 0.3f
                binding.layoutReply.visibility = View.VISIBLE
            }

            else -> {
                binding.layoutReply.visibility = View.GONE
                return
            }
        }

        binding.tvName.text = ratingComment.creator
        binding.tvComment.text = ratingComment.content
        binding.tvTime.text = ECSuperTimeUtils.getRelativeTimeString(requireContext(), ratingComment.createTime, true)
    }

    /**
     * Makes the local ECRatings reflect the posted reply, but only when it already has comments.
     * For example, [rating] becomes [rating, reply], which matches the index 1 read in
     * onOrderDetailFetched.
     */
    private fun updateRatingItem() {
        val comments = ratingItemData.comments ?: return
        if (comments.isEmpty()) return
        ratingItemData.isReplied = true
        ratingItemData.comments = comments + ratingComment
    }

    /**
     * After drawing, a replied rating with a second comment enters REPLY_SUCCESS. The reply block
     * then shows that comment and the footer is hidden.
     */
    private fun onOrderDetailFetched(detail: AucOrderDetail) {
        val result = ECRatingsHelper.createInstance(detail, userMode)
        ratingItemData = result
        setLayout(result)
        val comments = ratingItemData.comments ?: return
        val ratingItem = comments.getOrNull(1)
        if (ratingItemData.isReplied && ratingItem != null) {
            status = ReplayStatus.REPLY_SUCCESS
            ratingComment = ratingItem
            updateRatingCommentLayout(ratingComment)
            updateFooterLayout()
        }
    }

    /**
     * A failed request sets REPLY_FAIL and goes to the generic handler. The reply block becomes
     * long-clickable for a resend.
     */
    private fun onReceivePostError(event: Event<Throwable>) {
        event.contentIfNotHandled?.let {
            status = ReplayStatus.REPLY_FAIL
            ErrorHandleUtils.errorHandling(it, activity, TAG)
            updateRatingCommentLayout(ratingComment)
            updateFooterLayout()
        }
    }

    /**
     * A 2xx response sets REPLY_SUCCESS and appends the reply to the rating. Any other response
     * sets REPLY_FAIL, and its errors are parsed through ApiClient's getErrors and shown by
     * handleMessageAlertError.
     */
    private fun onReceivePostResponse(event: Event<Response<Unit>>) {
        event.contentIfNotHandled?.let {
            if (it.isSuccessful) {
                status = ReplayStatus.REPLY_SUCCESS
                updateRatingItem()
            } else {
                status = ReplayStatus.REPLY_FAIL
                val errors = with(ApiClient) { it.getErrors() }
                handleMessageAlertError(errors)
            }
            updateRatingCommentLayout(ratingComment)
            updateFooterLayout()
        }
    }

    fun setListener(listener: DialogInterface.OnDismissListener?) {
        this.listener = listener
    }

    /**
     * getInsets with the combined types yields the larger of the system bar and keyboard insets on
     * each side. The header grows by the top inset on top of the action bar height. The footer's
     * bottom padding becomes the bottom inset plus 10dp, which keeps it above the keyboard.
     * CONSUMED stops children from receiving the insets.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.ime())

        // header
        binding.layoutHeader.setPadding(
            binding.layoutHeader.paddingLeft,
            systemInsets.top,
            binding.layoutHeader.paddingRight,
            binding.layoutHeader.paddingBottom
        )

        val lp = binding.layoutHeader.layoutParams as RelativeLayout.LayoutParams
        lp.height = systemInsets.top + ECSuperViewUtils.actionBarHeight
        binding.layoutHeader.layoutParams = lp

        // footer
        binding.layoutFooter.setPadding(
            binding.layoutFooter.paddingLeft,
            binding.layoutFooter.paddingTop,
            binding.layoutFooter.paddingRight,
            systemInsets.bottom + 10.getDpInt()
        )

        return WindowInsetsCompat.CONSUMED
    }

    companion object {

        /**
         * The delay before focusing the reply field and requesting the keyboard, in milliseconds.
         */
        private const val FRAGMENT_ENTERING_ANIMATION_TIME = 400L
        private const val REPLY_LIMIT = 125
        private const val MIN_LINES_LIMIT = 3

        /**
         * Only the order ID and mode are passed here, so the view model works from the arguments,
         * and an order detail fetch is expected to supply ratingItemData.
         */
        fun newInstance(orderId: String, userMode: ECConstants.OrderViewType): AucRatingDetailDialogFragment {
            val fragment = AucRatingDetailDialogFragment()

            val args = bundleOf(
                "arg_order_id" to orderId,
                "arg_order_view_type" to userMode
            )
            fragment.arguments = args
            return fragment
        }

        /**
         * The ratings are put both in the arguments, for the view model, and directly in the
         * ratingItemData field.
         */
        fun newInstance(ratingItemData: ECRatings, userMode: ECConstants.OrderViewType): AucRatingDetailDialogFragment {
            val fragment = AucRatingDetailDialogFragment()

            val args = bundleOf(
                "arg_rating_data" to ratingItemData,
                "arg_order_view_type" to userMode
            )
            fragment.arguments = args
            fragment.ratingItemData = ratingItemData
            return fragment
        }

        /**
         * Passed to the error handler as the log tag.
         */
        const val TAG = "ECRatingDetailDialogFragment"
    }
}
