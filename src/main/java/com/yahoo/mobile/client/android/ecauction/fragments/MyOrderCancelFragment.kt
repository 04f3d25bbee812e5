/*
 * Shows a modal dialog where the user picks a reason for cancelling an order and submits it
 * through MyOrderCancelPresenter. onViewCreated builds one radio button per CancelRemark value and
 * tags each button with its enum. It then wires the radio group, the free-text counter and the
 * click streams. On submit, the checked button's tag is read back and passed to the presenter,
 * along with the typed text only when the reason is OTHER. The presenter is attached in
 * onViewCreated, started and stopped with onStart and onStop, and detached in onDestroy. View
 * accessors go through the binding, which is non-null only between onCreateView and onDestroyView.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.graphics.Rect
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

import com.yahoo.mobile.client.android.ecauction.base.utils.FastClickUtils
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentMyOrderCancelBinding
import com.yahoo.mobile.client.android.ecauction.listener.KeyboardStateChangeListener
import com.yahoo.mobile.client.android.ecauction.models.ECOrder
import com.yahoo.mobile.client.android.ecauction.models.MyOrderCancelStore
import com.yahoo.mobile.client.android.ecauction.presenter.MyOrderCancelPresenter
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.ecauction.util.ToastUtils
import com.yahoo.mobile.client.android.ecauction.view.MyOrderCancelView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs

import io.reactivex.Completable

import java.util.concurrent.TimeUnit

class MyOrderCancelFragment : ECModalDialogFragment(), MyOrderCancelView, KeyboardStateChangeListener.OnKeyboardStateChangeListener {

    /**
     * Implemented by the parent fragment to hear about a finished cancellation; onOrderCanceled
     * below forwards to it.
     */
    interface OnOrderCanceledListener {
        fun onOrderCanceled(order: ECOrder)
    }

    /**
     * Limit read from an integer resource; here it is used only in the counter text, as in
     * "0/max".
     */
    private val OTHER_REASON_MAX_LENGTH: Int by lazy { requireContext().resources.getInteger(R.integer.auc_my_order_cancel_other_reason_max_length) }

    private val mRadioButtonTitleFontSize: Int by lazy {
        requireContext().resources.getDimensionPixelSize(R.dimen.common_font_size_16sp)
    }

    private val mRadioButtonHeight: Int by lazy {
        requireContext().resources.getDimensionPixelOffset(R.dimen.auc_my_order_cancel_radio_btn_height)
    }

    private val mRadioButtonTitleTextColor: Int by lazy {
        requireContext().getStyledAttrs().getColor(R.attr.aucTextPrimary)
    }

    private val mSpace12: Int by lazy {
        requireContext().resources.getDimensionPixelOffset(R.dimen.common_space_12)
    }

    private val mSpace16: Int by lazy {
        requireContext().resources.getDimensionPixelOffset(R.dimen.common_space_16)
    }

    /**
     * Built on first access from the fragment arguments; the !! throws if the fragment was created
     * without ARG_ORDER_ID, so instances should come from newInstance.
     */
    private val mPresenter: MyOrderCancelPresenter by lazy {
        MyOrderCancelPresenter(arguments?.getString(ARG_ORDER_ID)!!)
    }
    private var _binding: AucFragmentMyOrderCancelBinding? = null

    /**
     * Assigned in onViewCreated and unregistered in onDestroy.
     */
    private lateinit var mKeyboardStateChangeListener: KeyboardStateChangeListener

    /**
     * Sets enabled and activated to the same value so both states stay in step.
     */
    private fun enableSubmitBtn(enable: Boolean) {
        mSubmitBtn.isEnabled = enable
        mSubmitBtn.isActivated = enable
    }

    /**
     * Throws if touched before onCreateView or after onDestroyView, which also applies to every
     * view accessor below.
     */
    private val binding
        get() = _binding!!

    private val mCloseIv
        get() = binding.ivMyOrderCancelClose

    private val mContentScrollView
        get() = binding.scrollViewMyOrderCancelContent

    private val mOtherReasonCountTv
        get() = binding.tvMyOrderCancelOtherReasonCount

    private val mOtherReasonEt
        get() = binding.etMyOrderCancelOtherReason

    private val mOtherReasonUnderline
        get() = binding.viewMyOrderCancelOtherReasonUnderline

    private val mReasonRadioGroup
        get() = binding.radioGroupMyOrderCancelOption

    private val mSubmitBtn
        get() = binding.btnMyOrderCancelSubmit

    /**
     * Shows or hides the edit text, its counter and its underline together.
     */
    private fun showOtherReason(show: Boolean) {
        mOtherReasonEt.visibility = if (show) View.VISIBLE else View.GONE
        mOtherReasonCountTv.visibility = if (show) View.VISIBLE else View.GONE
        mOtherReasonUnderline.visibility = if (show) View.VISIBLE else View.GONE

        // The hit rect is taken inside post so it is measured after the newly visible views are
        // laid out; it is then enlarged downward by common_space_32 so taps just below the field
        // also reach it.
        if (show) {
            (mOtherReasonEt.parent as View).post {
                val rect = Rect()
                mOtherReasonEt.getHitRect(rect)
                rect.bottom += resources.getDimensionPixelOffset(R.dimen.common_space_32)
                val delegate = TouchDelegate(rect, mOtherReasonEt)
                (mOtherReasonEt.parent as View).touchDelegate = delegate
            }
        }
    }

    /**
     * Dismisses after delayMillis through an Rx timer; because the subscription sits in
     * compositeDisposable, clearing that container cancels a pending dismiss.
     */
    override fun closeFragment(delayMillis: Long) {
        compositeDisposable.add(
            Completable.timer(delayMillis, TimeUnit.MILLISECONDS).subscribe {
                dismiss()
            }
        )
    }

    override fun displayError(throwable: Throwable) {
        ErrorHandleUtils.errorHandling(throwable, activity, TAG)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = AucFragmentMyOrderCancelBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        mPresenter.detachView()
        view?.viewTreeObserver?.removeOnGlobalLayoutListener(mKeyboardStateChangeListener)
        super.onDestroy()
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    /**
     * Posted so the scroll runs after the layout has resized for the keyboard, keeping the bottom
     * of the form in view.
     */
    override fun onKeyboardVisibilityChange(isKeyboardShown: Boolean) {
        if (isKeyboardShown)
            mContentScrollView.post { mContentScrollView.fullScroll(View.FOCUS_DOWN) }
    }

    /**
     * Safe cast, so nothing happens when the parent fragment does not implement
     * OnOrderCanceledListener.
     */
    override fun onOrderCanceled(order: ECOrder) {
        (parentFragment as? OnOrderCanceledListener)?.onOrderCanceled(order)
    }

    override fun onStart() {
        super.onStart()
        mPresenter.startPresenting()
    }

    override fun onStop() {
        mPresenter.stopPresenting()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Watches global layout changes of the root view to detect the keyboard appearing, which
        // calls onKeyboardVisibilityChange.
        mKeyboardStateChangeListener = KeyboardStateChangeListener(view, this)
        view.viewTreeObserver.addOnGlobalLayoutListener(mKeyboardStateChangeListener)

        // Init ReasonRadioGroup
        MyOrderCancelStore.CancelRemark.values().forEach { remark ->
            mReasonRadioGroup.addView(
                RadioButton(context).apply {
                    setText(remark.stringResId)
                    this.layoutParams = RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                        leftMargin = mSpace16
                        rightMargin = mSpace16
                    }
                    this.minimumHeight = mRadioButtonHeight
                    this.setTextColor(mRadioButtonTitleTextColor)
                    this.setBackgroundResource(R.color.auc_transparent)
                    this.setTextSize(TypedValue.COMPLEX_UNIT_PX, mRadioButtonTitleFontSize.toFloat())
                    this.setPadding(mSpace12, 0, 0, 0)
                    this.setButtonDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.auc_icon_radiobutton_selector))
                    // The enum tag is the only link from a button back to its reason; both the
                    // checked-change listener and the submit handler cast it back.
                    tag = remark
                }
            )
        }

        // Attached only after the reason buttons exist.
        mPresenter.attachView(this)

        // Submit stays disabled until a reason is chosen.
        enableSubmitBtn(false)

        // Init View
        mReasonRadioGroup.setOnCheckedChangeListener { group, checkedId ->
            val item = group.findViewById<View>(checkedId)
            // OTHER needs text before submit is allowed: with an empty field the button stays
            // disabled, and any other reason enables it at once.
            when (val remark = (item.tag as MyOrderCancelStore.CancelRemark)) {
                MyOrderCancelStore.CancelRemark.OTHER -> {
                    showOtherReason(true)
                    enableSubmitBtn(mOtherReasonEt.text.length > 0)
                }
                else -> {
                    showOtherReason(false)
                    enableSubmitBtn(true)
                }
            }
        }

        // Counter starts at 0 before the user types.
        mOtherReasonCountTv.text = getString(R.string.auc_my_order_cancel_other_reason_count, 0, OTHER_REASON_MAX_LENGTH)
        mOtherReasonEt.addTextChangedListener(
            object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    val count = s?.length ?: 0
                    mOtherReasonCountTv.text = getString(R.string.auc_my_order_cancel_other_reason_count, count, OTHER_REASON_MAX_LENGTH)
                    // With 5 typed characters the counter shows 5 out of the max and submit is
                    // enabled; clearing the field disables it again.
                    enableSubmitBtn(count > 0)
                }
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            }
        )

        // Scrolls to the bottom when the field grows taller, e.g. on a new line; oldBottom of 0
        // marks the first layout, which is skipped.
        mOtherReasonEt.addOnLayoutChangeListener { _, _, _, _, bottom, _, _, _, oldBottom ->
            if (bottom > oldBottom && oldBottom != 0)
                mContentScrollView.fullScroll(View.FOCUS_DOWN)
        }

        compositeDisposable.add(
            FastClickUtils.fastClicks(mCloseIv).subscribe { mPresenter.onCloseClicked() }
        )

        compositeDisposable.add(
            FastClickUtils.fastClicks(mSubmitBtn).filter { mReasonRadioGroup.checkedRadioButtonId != View.NO_ID }
                .subscribe {
                    val remark = (mReasonRadioGroup.findViewById<View>(mReasonRadioGroup.checkedRadioButtonId).tag) as MyOrderCancelStore.CancelRemark
                    // Free text is sent only for OTHER; for every other reason the presenter gets
                    // null.
                    val otherRemark = if (remark == MyOrderCancelStore.CancelRemark.OTHER) mOtherReasonEt.text.toString() else null
                    mPresenter.onSubmitClicked(remark, otherRemark)
                }
        )
    }

    override fun showToast(stringRes: Int) {
        // Skipped when the fragment is no longer attached to a context.
        context?.let { ToastUtils.showToast(stringRes) }
    }

    companion object {
        @JvmStatic
        fun newInstance(orderId: String): MyOrderCancelFragment {
            return MyOrderCancelFragment().apply {
                arguments = Bundle().apply { putString(ARG_ORDER_ID, orderId) }
            }
        }

        private const val ARG_ORDER_ID = "arg_order_id"
        /**
         * Passed to ErrorHandleUtils in displayError.
         */
        private val TAG = MyOrderCancelFragment::class.java.simpleName
    }
}
