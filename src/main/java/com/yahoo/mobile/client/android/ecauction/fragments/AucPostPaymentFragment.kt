/*
 * Shows a dialog for picking which payment methods a post accepts. Payment state comes from the
 * view model. When it arrives, onDefaultPaymentUpdated builds one row per payment id with
 * PaymentListItemBuilder and records each row's binding in paymentTypeViewBindingMap. It then sets
 * each row's enabled, visible and checked state from that map. A checkbox change runs from the
 * row's listener, through checkBoxCheckChangedCallback, into the view model's selection and back
 * to the checkbox. The view model's LiveData drives the confirm button and the select-all toggle.
 * The callbacks are assigned in onViewCreated before any rows exist and cleared in onDestroyView.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.core.os.bundleOf
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.viewModels

import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemPaymentBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucPostPaymentBinding
import com.yahoo.mobile.client.android.ecauction.fragments.AucPostPaymentFragment.PaymentListItemBuilder.WarningMessage
import com.yahoo.mobile.client.android.ecauction.models.AucDefaultPayment
import com.yahoo.mobile.client.android.ecauction.models.AucPayment
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import com.yahoo.mobile.client.android.ecauction.models.State
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPostPaymentFragmentViewModel
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.styledAttrs

class AucPostPaymentFragment : AucPostBaseModalDialogFragment() {
    /**
     * Holds the view binding only between onCreateView and onDestroyView; the binding getter
     * throws a NullPointerException if it is read outside that window, for example from a late
     * callback.
     */
    private var _binding: AucPostPaymentBinding? = null
    private val binding get() = _binding!!

    /**
     * The factory reads the fragment arguments, so the fragment must carry arguments (as
     * newInstance sets them); otherwise requireArguments throws IllegalStateException.
     */
    private val viewModel by viewModels<AucPostPaymentFragmentViewModel> {
        AucPostPaymentFragmentViewModel.Factory(requireArguments())
    }

    /**
     * Maps a payment id to its row binding. setCheckBoxState and setPaymentUiState quietly do
     * nothing for an id that has no entry here.
     */
    private val paymentTypeViewBindingMap = HashMap<String, AucListitemPaymentBinding>()
    /**
     * Kept as fields so each builder can capture the current lambdas. They must be assigned before
     * onDefaultPaymentUpdated creates the builder, or the rows get null callbacks and checkbox
     * changes reach nothing.
     */
    private var checkBoxCheckChangedCallback: ((String, Boolean) -> Unit)? = null
    private var warningTextClickedCallback: ((String, WarningMessage) -> Unit)? =
        null

    /**
     * Bottom padding is replaced, not added to, so repeated inset dispatches do not stack. For
     * example, a 48px system bar plus a 16px capsule space gives 64px.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())

        binding.root.apply {
            val capsuleDistance =
                pixelSize(R.dimen.auc_capsule_btn_overlay_bottom_space)
            updatePadding(bottom = systemBarInsets.bottom + capsuleDistance)
        }

        return super.onApplyWindowInsets(v, insets)
    }

    override fun onConfirmButtonClicked() {
        // History is recorded only when the confirm button is activated, and before the base class
        // handles the click.
        if (confirmButton.isActivated) {
            pushPostPaymentHistory()
        }

        super.onConfirmButtonClicked()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The base class builds the dialog frame and provides content. This layout is inflated
        // without attaching and then added by hand, so it sits inside content alongside the frame.
        return super.onCreateView(inflater, container, savedInstanceState).also {
            _binding = AucPostPaymentBinding.inflate(inflater, content, false)
            content.addView(binding.root)
        }
    }

    override fun onDestroyView() {
        // The callbacks are dropped before the binding so nothing kept by these lambdas outlives
        // the view.
        checkBoxCheckChangedCallback = null
        warningTextClickedCallback = null
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Shows the "select all" label with the inactive state until the view model reports
        // otherwise.
        activateEasyPaySeeAllTv(false)

        // Updates the view model selection, then forces the checkbox to match. A CompoundButton
        // fires its listener only when the value actually changes, so writing the same value back
        // does not recurse.
        checkBoxCheckChangedCallback = { paymentType, checked ->
            if (checked) {
                viewModel.addSelectedPaymentId(paymentType)
            } else {
                viewModel.removeSelectedPaymentId(paymentType)
            }
            setCheckBoxState(paymentType, checked)
        }
        // A warning with no link does nothing. Opening links is also skipped while the monkey
        // preference is on.
        warningTextClickedCallback = { _, warningMessage ->
            if (!PreferenceUtils.isEnableMonkey) {
                warningMessage.link?.let {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it)))
                }
            }
        }

        binding.apply {
            tvPaymentEasyPaySelectAll.throttle.setOnClickListener {
                // isActivated is set by activateEasyPaySeeAllTv from the view model, so the button
                // clears all only when everything is already selected.
                if (tvPaymentEasyPaySelectAll.isActivated) {
                    removeAllPayments()
                } else {
                    selectAllPayments()
                }
            }
        }

        viewModel.fetchDefaultPayment()

        // LiveData replays its latest value to a new observer, so the fetch call placed before
        // these observers cannot cause an update to be missed.
        viewModel.defaultPayment.observe(viewLifecycleOwner) { defaultPayment ->
            onDefaultPaymentUpdated(defaultPayment)
        }

        viewModel.hasSelectedPayments.observe(viewLifecycleOwner) { hasSelectedPayments ->
            updateConfirmButtonState(hasSelectedPayments)
        }

        viewModel.isAllPaymentSelected.observe(viewLifecycleOwner) { isAllPaymentSelected ->
            activateEasyPaySeeAllTv(isAllPaymentSelected)
        }
    }

    override fun setTitle(textView: TextView) {
        textView.setText(R.string.auc_payment_post_header)
    }

    /**
     * Sends the new data to the view model first, so the isPaymentSelected and
     * isAllPaymentsSelected queries below see the updated state.
     */
    private fun onDefaultPaymentUpdated(defaultPayment: AucDefaultPayment) {
        viewModel.onDefaultPaymentUpdated(defaultPayment)

        // One builder is reused for every row. clear() runs before each row so a subtitle, colour
        // or warning from the previous row does not carry over. When allTypes is null, no rows are
        // built.
        PaymentListItemBuilder(
            checkBoxCheckChangedCallback,
            warningTextClickedCallback
        ).run {
            defaultPayment.allTypes?.forEach { entry ->
                val paymentId = entry.key
                clear().setPaymentType(paymentId)
                    .setTitle(easyPayTitle(entry))
                // Only the CASH id gets a subtitle, shown in the secondary text colour taken from
                // the theme.
                easyPaySubtitle(entry)?.run {
                    setSubtitle(this)
                        .setSubtitleColorInt(
                            requireContext().styledAttrs.getColor(R.attr.aucTextSecondary)
                        )
                }
                easyPayWarningMessage(entry)?.run {
                    setWarningMessage(this)
                }
                binding.paymentEasyPay.addView(
                    build(binding.paymentEasyPay).also {
                        // The binding is recorded under its payment id before the row is added, so
                        // later state updates can find it.
                        paymentTypeViewBindingMap[paymentId] = it
                    }.root
                )
            }
        }

        // This loops over the fixed EASY_PAY_PAYMENTS list rather than allTypes. An id missing
        // from allTypes is treated as Inactive, and an id that has no row is skipped inside
        // setPaymentUiState.
        ECConstants.EASY_PAY_PAYMENTS.forEach { paymentType ->
            setPaymentUiState(
                paymentType.value,
                (
                    defaultPayment.allTypes
                        ?: emptyMap()
                    )[paymentType.value]
                    ?: State.Inactive
            )
            // If the stored value differs from the checkbox, this fires the row listener. That
            // re-reports the change through the callback and may cascade to the credit card rows.
            setCheckBoxState(
                paymentType.value,
                viewModel.isPaymentSelected(paymentType.value)
            )
        }

        // Applied directly, because the isAllPaymentSelected observer may not fire after this
        // rebuild.
        activateEasyPaySeeAllTv(viewModel.isAllPaymentsSelected())
    }

    private fun setConfirmButtonState(isEnabled: Boolean) {
        activateConfirmButton(isEnabled)
    }

    private fun setCheckBoxState(paymentType: String, isChecked: Boolean) {
        // Setting isChecked fires the row's listener only on an actual change, which also runs the
        // credit card cascade in the builder.
        paymentTypeViewBindingMap[paymentType]?.cbEnabled?.isChecked = isChecked
    }

    override val sourceTag: String
        get() = TAG

    override val postDataUiModel: AucPostDataUiModel
        get() = viewModel.postDataUiModel

    private fun updateConfirmButtonState(shouldActiveConfirmButton: Boolean) {
        setConfirmButtonState(shouldActiveConfirmButton)
    }

    private fun pushPostPaymentHistory() {
        // Nothing is recorded when the post has no payment picker item.
        val paymentPickerItem = this.postDataUiModel.paymentPickerItem ?: return
        PreferenceUtils.pushPostPaymentHistory(paymentPickerItem)
    }

    /**
     * An id that AucPayment.of does not recognise gives an empty title instead of failing.
     */
    private fun easyPayTitle(entry: Map.Entry<String, State>): String = entry.key.run {
        val paymentType = AucPayment.of(this)
        paymentType?.let {
            string(paymentType.titleResId)
        }.orEmpty()
    }

    private fun easyPaySubtitle(entry: Map.Entry<String, State>): String? = entry.key.run {
        val paymentType = AucPayment.of(this)
        when (paymentType) {
            AucPayment.CASH -> getString(R.string.auc_product_item_payment_cash_all)

            else -> null
        }
    }

    /**
     * Inactive and Forbidden states get a warning. Any other state gets none, so the row shows no
     * warning text.
     */
    private fun easyPayWarningMessage(entry: Map.Entry<String, State>): WarningMessage? =
        entry.run {
            val paymentType = this.key
            val paymentState = this.value
            when (paymentState) {
                State.Inactive -> getPaymentInactiveMessage(paymentType)
                State.Forbidden -> getPaymentNotAllowedMessage(paymentType)

                else -> null
            }
        }

    private fun getPaymentNotAllowedMessage(paymentType: String): WarningMessage {
        val paymentType = AucPayment.of(paymentType)

        // The text is the same for every type, but only cash and credit card types get a link. For
        // the others the warning shows but a tap does nothing.
        return WarningMessage(
            getString(R.string.auc_payment_post_waring_not_available_for_given_category),
            link = when (paymentType) {
                AucPayment.CASH,
                AucPayment.CREDIT_CARD,
                AucPayment.CREDIT_CARD_3,
                AucPayment.CREDIT_CARD_6,
                AucPayment.CREDIT_CARD_12,
                AucPayment.CREDIT_CARD_24,
                -> AucEndpointManager.getPostNotAllowedCreditPaymentUrl()

                else -> null
            }
        )
    }

    private fun activateEasyPaySeeAllTv(isAllPaymentsSelectedState: Boolean) {
        val hasAllSelectedStr = isAllPaymentsSelectedState
        with(binding.tvPaymentEasyPaySelectAll) {
            // The label flips between "clear all" and "select all". isActivated mirrors the same
            // flag and is what the click listener branches on.
            text = when (hasAllSelectedStr) {
                true -> getString(R.string.auc_stream_seller_picker_select_clear_all)
                false -> getString(R.string.auc_stream_seller_picker_select_all)
            }
            isActivated = isAllPaymentsSelectedState
        }
    }

    private fun updateState(
        paymentTypeBinding: AucListitemPaymentBinding,
        isEnabled: Boolean,
        isVisible: Boolean
    ) {
        paymentTypeBinding.root.apply {
            // Hidden rows use GONE, so they take no space in the list.
            visibility = when (isVisible) {
                true -> View.VISIBLE
                false -> View.GONE
            }
        }
        paymentTypeBinding.root.isEnabled = isEnabled
        // The row and its checkbox are both switched, because a row click toggles the checkbox
        // only while the row is enabled.
        paymentTypeBinding.cbEnabled.isEnabled = isEnabled
    }

    private fun setPaymentUiState(paymentType: String, paymentState: State) {
        val paymentTypeView = paymentTypeViewBindingMap[paymentType] ?: return
        paymentType.run {
            // Instalment rows are enabled only when Active and visible when Active or Forbidden;
            // all other rows are always visible and enabled only when Active. Example:
            // CREDIT_CARD_6 Forbidden is shown but disabled, CREDIT_CARD_6 Inactive is hidden, and
            // CASH Inactive is shown but disabled.
            when (AucPayment.of(this)) {
                AucPayment.CREDIT_CARD_3,
                AucPayment.CREDIT_CARD_6,
                AucPayment.CREDIT_CARD_12,
                AucPayment.CREDIT_CARD_24,
                -> {
                    updateState(
                        paymentTypeView,
                        paymentState == State.Active,
                        paymentState == State.Active || paymentState == State.Forbidden
                    )
                }
                else -> updateState(paymentTypeView, paymentState == State.Active, true)
            }
        }
    }

    private fun getPaymentInactiveMessage(paymentType: String): WarningMessage? {
        val paymentType = AucPayment.of(paymentType)
        // The four store and post office types share the same text and differ only in their link.
        // All credit card types share one help link. Any other type gets null, so no warning is
        // set on its row.
        return when (paymentType) {
            AucPayment.CVS_FAMILY_MART ->
                WarningMessage(
                    getString(R.string.auc_payment_post_warning_instant),
                    link = AucEndpointManager.getPostFamilyUrl()
                )

            AucPayment.CVS_SEVEN ->
                WarningMessage(
                    getString(R.string.auc_payment_post_warning_instant),
                    link = AucEndpointManager.getPostSevenUrl()
                )

            AucPayment.CVS_HILIFE ->
                WarningMessage(
                    getString(R.string.auc_payment_post_warning_instant),
                    link = AucEndpointManager.getPostHilifeUrl()
                )

            AucPayment.POST_OFFICE ->
                WarningMessage(
                    getString(R.string.auc_payment_post_warning_instant),
                    link = AucEndpointManager.getPostCodUrl()
                )

            AucPayment.CREDIT_CARD,
            AucPayment.CREDIT_CARD_3,
            AucPayment.CREDIT_CARD_6,
            AucPayment.CREDIT_CARD_12,
            AucPayment.CREDIT_CARD_24,
            ->
                WarningMessage(
                    getString(R.string.auc_payment_post_warning),
                    link = "https://auction.example/help/c2c/seller/ccard.html"
                )

            else -> null
        }
    }

    private fun selectAllPayments() {
        // Only payments the view model reports as enabled are selected. Each checkbox change also
        // fires the row listener, which reports the selection again and, for an instalment option,
        // also checks plain credit card.
        ECConstants.EASY_PAY_PAYMENTS.asSequence().filter {
            viewModel.isPaymentEnabled(it.value)
        }.forEach {
            viewModel.addSelectedPaymentId(it.value)
            setCheckBoxState(it.value, true)
        }
    }

    private fun removeAllPayments() {
        // Unlike select-all, this clears every listed payment whether or not it is enabled.
        ECConstants.EASY_PAY_PAYMENTS.forEach {
            viewModel.removeSelectedPaymentId(it.value)
            setCheckBoxState(it.value, false)
        }
    }

    companion object {
        const val TAG = "AucPostPaymentFragment"

        fun newInstance(postDataUiModel: AucPostDataUiModel): AucPostPaymentFragment {
            val fragment = AucPostPaymentFragment()
            // The model is stored in the arguments, which the view model factory receives through
            // requireArguments when it is created.
            fragment.arguments = bundleOf(
                "key_post_data_model" to postDataUiModel
            )
            return fragment
        }
    }

    /**
     * A mutable, reusable row builder. The setters return the builder for chaining, and clear()
     * restores the defaults between rows.
     */
    class PaymentListItemBuilder {
        private var paymentType: String? = null
        private var title: String? = null
        private var subtitle: String? = null

        // 0 means the layout's default text color is kept
        @ColorInt
        private var subtitleColorInt: Int = 0

        private var warningMessage: WarningMessage? = null
        /**
         * Fixed at construction, so every row built by one builder shares these callbacks.
         */
        private val checkBoxCheckChangedCallback: ((String, Boolean) -> Unit)?

        private val warningTextClickedCallback: ((String, WarningMessage) -> Unit)?

        constructor(
            checkBoxCheckChangedCallback: ((String, Boolean) -> Unit)?,
            warningTextClickedCallback: ((String, WarningMessage) -> Unit)?
        ) {
            this.checkBoxCheckChangedCallback = checkBoxCheckChangedCallback
            this.warningTextClickedCallback = warningTextClickedCallback
        }

        /**
         * Resets every per-row field but keeps the callbacks.
         */
        internal fun clear(): PaymentListItemBuilder {
            paymentType = null
            title = null
            subtitle = null
            warningMessage = null
            subtitleColorInt = 0
            return this
        }

        internal fun setPaymentType(paymentType: String): PaymentListItemBuilder {
            this.paymentType = paymentType
            return this
        }

        internal fun setTitle(title: String): PaymentListItemBuilder {
            this.title = title
            return this
        }

        internal fun setSubtitle(subtitle: String): PaymentListItemBuilder {
            this.subtitle = subtitle
            return this
        }

        internal fun setWarningMessage(warningMessage: WarningMessage): PaymentListItemBuilder {
            this.warningMessage = warningMessage
            return this
        }

        internal fun setSubtitleColorInt(@ColorInt subtitleColorInt: Int): PaymentListItemBuilder {
            this.subtitleColorInt = subtitleColorInt
            return this
        }

        // Checking an instalment option also checks plain credit card;
        // unchecking plain credit card unchecks every instalment option.
        private fun toggleCreditPaymentsIfNeeded(paymentValue: String, isChecked: Boolean) {
            val paymentType = AucPayment.of(paymentValue)

            // The cascades go through the fragment callback, which sets the other checkbox, and
            // its own listener then runs this method again. That ends after one level, because
            // checking CREDIT_CARD and unchecking an instalment option match no branch here.
            if (isChecked) {
                if (paymentType == AucPayment.CREDIT_CARD_3 ||
                    paymentType == AucPayment.CREDIT_CARD_6 ||
                    paymentType == AucPayment.CREDIT_CARD_12 ||
                    paymentType == AucPayment.CREDIT_CARD_24
                ) {
                    checkBoxCheckChangedCallback?.invoke(
                        AucPayment.CREDIT_CARD.value,
                        true
                    )
                }
            } else {
                if (paymentType == AucPayment.CREDIT_CARD) {
                    checkBoxCheckChangedCallback?.invoke(
                        AucPayment.CREDIT_CARD_3.value,
                        false
                    )
                    checkBoxCheckChangedCallback?.invoke(
                        AucPayment.CREDIT_CARD_6.value,
                        false
                    )
                    checkBoxCheckChangedCallback?.invoke(
                        AucPayment.CREDIT_CARD_12.value,
                        false
                    )
                    checkBoxCheckChangedCallback?.invoke(
                        AucPayment.CREDIT_CARD_24.value,
                        false
                    )
                }
            }
        }

        fun build(rootView: ViewGroup): AucListitemPaymentBinding {
            // Each row starts disabled and tagged with its payment id. The listeners read the id
            // from this tag when they fire, not from the builder, because the builder is cleared
            // and reused.
            val binding =
                AucListitemPaymentBinding.inflate(LayoutInflater.from(rootView.context), rootView, false)
            with(binding.root) {
                isEnabled = false
                tag = paymentType
                // Instalment options start hidden
                when (paymentType?.let { AucPayment.of(it) }) {
                    AucPayment.CREDIT_CARD_3,
                    AucPayment.CREDIT_CARD_6,
                    AucPayment.CREDIT_CARD_12,
                    AucPayment.CREDIT_CARD_24,
                    -> visibility = View.GONE

                    else -> Unit
                }

                // Tapping the row toggles the checkbox, which then runs the same listener as a
                // direct tap.
                throttle.setOnClickListener { binding.cbEnabled.toggle() }
            }

            binding.apply {
                tvTitle.text = title
                tvSubtitle.apply {
                    text = subtitle
                    // A null or empty subtitle hides the view, so rows without a subtitle take no
                    // extra height.
                    visibility = when (subtitle.isNullOrEmpty()) {
                        true -> View.GONE
                        false -> View.VISIBLE
                    }
                    // A colour of 0 is skipped, so the layout's text colour stays in place.
                    if (subtitleColorInt != 0) {
                        setTextColor(subtitleColorInt)
                    }
                }

                // Without a warning message, tvWarning keeps whatever visibility the layout gives
                // it and gets no click listener.
                warningMessage?.let { message ->
                    tvWarning.apply {
                        text = message.text
                        visibility =
                            when (message.text.isNotEmpty()) {
                                true -> View.VISIBLE
                                false -> View.GONE
                            }
                        throttle.setOnClickListener {
                            // A missing or non-string tag makes the tap do nothing.
                            val paymentValue = binding.root.tag as? String
                                ?: return@setOnClickListener
                            warningTextClickedCallback?.invoke(
                                paymentValue,
                                message
                            )
                        }
                    }
                }

                // The checkbox starts disabled; setPaymentUiState enables it for Active payments.
                cbEnabled.isEnabled = false
                cbEnabled.setOnCheckedChangeListener { _, isChecked ->
                    val paymentValue = binding.root.tag as? String
                        ?: return@setOnCheckedChangeListener
                    // The fragment is told first, so the change is recorded before any credit card
                    // cascade follows.
                    checkBoxCheckChangedCallback?.invoke(paymentValue, isChecked)
                    toggleCreditPaymentsIfNeeded(paymentValue, isChecked)
                }
            }

            return binding
        }

        /**
         * A null link means a tap on the warning opens nothing.
         */
        data class WarningMessage(val text: String, val link: String? = null)
    }
}
