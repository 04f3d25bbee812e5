/*
 * Shows a modal dialog that lists order-cancel reasons as radio buttons built at runtime, and
 * sends the chosen reason to the view model. The arguments set by newInstance feed the view model
 * factory, and its orderViewType picks the reason list; each button carries its reason in its tag.
 * The checked listener and the text watcher keep the submit button's state in step with the
 * choice. Submit reads the tag back and calls cancelOrder. The view model's one-shot events then
 * either notify the parent, toast and dismiss, or toast an error. Binding access is valid only
 * between onCreateView and onDestroyView.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.content.ContextCompat
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentMyOrderCancelBinding
import com.yahoo.mobile.client.android.ecauction.error.AucCancelOrderError
import com.yahoo.mobile.client.android.ecauction.models.AucOrder
import com.yahoo.mobile.client.android.ecauction.models.OrderCancelReason
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucMyOrderCancelFragmentViewModel
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Asks for the reason of cancelling an order (the buyer's or the seller's list, by view type) and
 * cancels it; the parent fragment hears of the cancelled order through OnOrderCanceledListener.
 */
class AucMyOrderCancelFragment : AucModalDialogFragment() {

    /**
     * Implemented by the parent fragment; if the parent does not implement it, the safe cast in
     * onOrderCancelled gives null and no one is told of the cancellation.
     */
    interface OnOrderCanceledListener {
        fun onOrderCanceled(order: AucOrder)
    }

    /**
     * Set in onCreateView and cleared in onDestroyView, so the binding getter throws if it is
     * touched outside the view's lifetime.
     */
    private var _binding: AucFragmentMyOrderCancelBinding? = null
    private val binding get() = _binding!!

    /**
     * The factory reads the order and view type from the arguments set by newInstance.
     */
    private val viewModel: AucMyOrderCancelFragmentViewModel by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // requireArguments throws if the fragment was not built with arguments, and each
                // requireNotNull throws if its value is missing, so only newInstance gives a
                // usable instance.
                val args = requireArguments()
                val order = requireNotNull(BundleCompat.getParcelable(args, ARG_ORDER, AucOrder::class.java))
                val viewType = requireNotNull(
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        args.getSerializable(ARG_VIEW_TYPE, ECConstants.OrderViewType::class.java)
                    } else {
                        @Suppress("DEPRECATION")
                        args.getSerializable(ARG_VIEW_TYPE) as? ECConstants.OrderViewType
                    }
                )
                return AucMyOrderCancelFragmentViewModel(order, viewType) as T
            }
        }
    }

    /**
     * Read from resources once, on first use, and shown as the upper number in the character
     * counter.
     */
    private val otherReasonMaxLength: Int by lazy {
        resources.getInteger(R.integer.auc_my_order_cancel_other_reason_max_length)
    }

    /**
     * Recomputed on each access; the when has no else branch, so it covers every order view type
     * and gives that type's reasons in enum declaration order.
     */
    private val cancelReasons: List<OrderCancelReason>
        get() = when (viewModel.orderViewType) {
            ECConstants.OrderViewType.BUYER -> OrderCancelReason.BuyerCancelReason.values().toList()
            ECConstants.OrderViewType.SELLER -> OrderCancelReason.SellerCancelReason.values().toList()
        }

    /**
     * Counts as "other" the Other value of either enum, so the same checks work for buyer and
     * seller lists.
     */
    private fun OrderCancelReason.isOther(): Boolean =
        this == OrderCancelReason.BuyerCancelReason.Other || this == OrderCancelReason.SellerCancelReason.Other

    /**
     * Sets both enabled and activated together, so a drawable keyed on either state matches.
     */
    private fun enableSubmitBtn(enable: Boolean) {
        binding.btnMyOrderCancelSubmit.isEnabled = enable
        binding.btnMyOrderCancelSubmit.isActivated = enable
    }

    /**
     * Shows or hides the field, its counter and its underline as one group.
     */
    private fun showOtherReason(show: Boolean) {
        val visibility = if (show) View.VISIBLE else View.GONE
        binding.etMyOrderCancelOtherReason.visibility = visibility
        binding.tvMyOrderCancelOtherReasonCount.visibility = visibility
        binding.viewMyOrderCancelOtherReasonUnderline.visibility = visibility

        if (show) {
            val otherReasonEt = binding.etMyOrderCancelOtherReason
            (otherReasonEt.parent as View).post {
                // The touch area of the field reaches 32dp below it.
                val rect = Rect()
                otherReasonEt.getHitRect(rect)
                rect.bottom += resources.getDimensionPixelOffset(R.dimen.common_space_32)
                (otherReasonEt.parent as View).touchDelegate = TouchDelegate(rect, otherReasonEt)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = AucFragmentMyOrderCancelBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = requireContext()
        val space12 = resources.getDimensionPixelOffset(R.dimen.common_space_12)
        val space16 = resources.getDimensionPixelOffset(R.dimen.common_space_16)
        val radioButtonHeight = resources.getDimensionPixelOffset(R.dimen.auc_my_order_cancel_radio_btn_height)
        val radioButtonFontSize = resources.getDimensionPixelSize(R.dimen.common_font_size_16sp)
        val radioButtonTextColor = context.getStyledAttrs().getColor(R.attr.aucTextPrimary)

        // Adds one radio button per reason, in list order. The tag is the only link from a checked
        // button back to its reason, and both listeners and the submit handler rely on it.
        cancelReasons.forEach { reason ->
            binding.radioGroupMyOrderCancelOption.addView(
                RadioButton(context).apply {
                    setText(reason.nameResId)
                    layoutParams = RadioGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        leftMargin = space16
                        rightMargin = space16
                    }
                    minimumHeight = radioButtonHeight
                    setTextColor(radioButtonTextColor)
                    setBackgroundResource(R.color.auc_transparent)
                    // The size is already in pixels from getDimensionPixelSize, so it is applied
                    // as pixels to avoid scaling it twice.
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, radioButtonFontSize.toFloat())
                    setPadding(space12, 0, 0, 0)
                    buttonDrawable = ContextCompat.getDrawable(context, R.drawable.auc_icon_radiobutton_selector)
                    tag = reason
                }
            )
        }

        // No reason is checked at first, so submit starts disabled.
        enableSubmitBtn(false)

        // For example, picking Other while the field is empty disables submit. Typing "a" then
        // enables it through the text watcher, and picking any other reason enables it at once. A
        // checked view with no reason tag leaves the state unchanged.
        binding.radioGroupMyOrderCancelOption.setOnCheckedChangeListener { group, checkedId ->
            val reason = group.findViewById<View>(checkedId)?.tag as? OrderCancelReason ?: return@setOnCheckedChangeListener
            if (reason.isOther()) {
                showOtherReason(true)
                // "Other" needs a typed reason before it can be sent.
                enableSubmitBtn(binding.etMyOrderCancelOtherReason.text.isNotEmpty())
            } else {
                showOtherReason(false)
                enableSubmitBtn(true)
            }
        }

        // The counter starts at 0 out of the maximum before any text is typed.
        binding.tvMyOrderCancelOtherReasonCount.text =
            getString(R.string.auc_my_order_cancel_other_reason_count, 0, otherReasonMaxLength)
        binding.etMyOrderCancelOtherReason.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val count = s?.length ?: 0
                binding.tvMyOrderCancelOtherReasonCount.text =
                    getString(R.string.auc_my_order_cancel_other_reason_count, count, otherReasonMaxLength)
                // Any non-empty text enables submit, and clearing the field disables it again; the
                // field is only visible while Other is checked.
                enableSubmitBtn(count > 0)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // When the field grows taller, for example on a new line, the content scrolls to its end
        // so the field stays in view. oldBottom of 0 marks the first layout, which is skipped.
        binding.etMyOrderCancelOtherReason.addOnLayoutChangeListener { _, _, _, _, bottom, _, _, _, oldBottom ->
            if (bottom > oldBottom && oldBottom != 0) {
                binding.scrollViewMyOrderCancelContent.fullScroll(View.FOCUS_DOWN)
            }
        }

        binding.ivMyOrderCancelClose.getThrottle().setOnClickListener { dismiss() }

        binding.btnMyOrderCancelSubmit.getThrottle().setOnClickListener {
            val group = binding.radioGroupMyOrderCancelOption
            // Nothing checked means no cancel request is made.
            if (group.checkedRadioButtonId == View.NO_ID) return@setOnClickListener
            val reason = group.findViewById<View>(group.checkedRadioButtonId)?.tag as? OrderCancelReason
                ?: return@setOnClickListener
            // The typed text is sent only with "other".
            val detail = if (reason.isOther()) binding.etMyOrderCancelOtherReason.text.toString() else null
            // The outcome comes back through orderCancelledEvent or errorEvent observed below.
            viewModel.cancelOrder(reason, detail)
        }

        // Observed with the view's lifecycle owner, so callbacks stop once the view is destroyed.
        viewModel.orderCancelledEvent.observe(viewLifecycleOwner, ::onOrderCancelled)
        viewModel.errorEvent.observe(viewLifecycleOwner, ::onCancelError)
    }

    private fun onOrderCancelled(event: Event<AucOrder>) {
        // Returns early when the event gives no content.
        val order = event.getContentIfNotHandled() ?: return
        (parentFragment as? OnOrderCanceledListener)?.onOrderCanceled(order)
        string(R.string.auc_my_order_cancel_success).showToast()
        // The dialog closes shortly after the toast, as the old cancel screen did.
        viewLifecycleOwner.lifecycleScope.launch {
            // Runs in the view's lifecycle scope, so a view destroyed during the 500 ms delay
            // cancels the dismiss. dismissAllowingStateLoss does not throw if state was already
            // saved.
            delay(CLOSE_DELAY_MILLIS)
            dismissAllowingStateLoss()
        }
    }

    private fun onCancelError(event: Event<AucCancelOrderError>) {
        val error = event.getContentIfNotHandled() ?: return
        // Shows the error's message resource as an Attention toast; the dialog stays open, so the
        // user can submit again.
        string(error.messageId).showToast(style = ToastStyle.Attention)
    }

    companion object {
        /**
         * These keys are shared by newInstance, which writes them, and the view model factory,
         * which reads them.
         */
        private const val ARG_ORDER = "arg_order"
        private const val ARG_VIEW_TYPE = "arg_view_type"
        private const val CLOSE_DELAY_MILLIS = 500L

        /**
         * Builds the fragment with the order and view type that the view model factory requires.
         */
        fun newInstance(order: AucOrder, viewType: ECConstants.OrderViewType): AucMyOrderCancelFragment =
            AucMyOrderCancelFragment().apply {
                arguments = bundleOf(
                    ARG_ORDER to order,
                    ARG_VIEW_TYPE to viewType
                )
            }
    }
}
