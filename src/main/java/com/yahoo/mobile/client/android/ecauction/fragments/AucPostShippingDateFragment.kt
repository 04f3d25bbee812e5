/*
 * A modal dialog where the seller chooses how an auction post ships: in stock, or pre-order with
 * either an estimated date or a number of days. The fragment reads an AucPostDataUiModel from its
 * arguments and hands it to AucShippingDateViewModel. Every click, focus change and keystroke goes
 * to that view model, which answers through five LiveData streams of Event objects. Their
 * observers flip the radio images' activated flags, show or hide the pre-order groups, raise or
 * clear an error banner, and enable the confirm button. Confirm writes the choice back through
 * updatePostDataModel before the base class handles it.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.app.DatePickerDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import com.yahoo.mobile.client.android.ecauction.models.AucPresale
import com.yahoo.mobile.client.android.ecauction.util.AucInstantUtil
import com.yahoo.mobile.client.android.ecauction.util.MessageAlertUtils
import com.yahoo.mobile.client.android.ecauction.util.ShippingDateUtils
import com.yahoo.mobile.client.android.ecauction.util.instant
import com.yahoo.mobile.client.android.ecauction.util.localDateTime
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucShippingDateViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucShippingDateViewModelFactory
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperKeyboardUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import org.threeten.bp.Instant
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter
import java.util.concurrent.TimeUnit

/**
 * Which option is selected is kept in the isActivated flag of the radio ImageViews, not in fields,
 * and that flag is passed back to the view model as an argument on each change.
 */
class AucPostShippingDateFragment : AucPostBaseModalDialogFragment() {

    private lateinit var announcementTv: TextView
    private lateinit var preOrderDivider: View
    private lateinit var containerPreOrder: ConstraintLayout
    private lateinit var estimatedDateRadioIv: ImageView
    private lateinit var estimatedDateTv: TextView
    private lateinit var estimatedDateSpecTv: TextView
    private lateinit var estimatedDateSpecDetailTv: TextView
    private lateinit var afterDaysRadioIv: ImageView
    private lateinit var afterDaysEt: EditText
    private lateinit var afterDaysSpecTv: TextView
    private lateinit var afterDaysSpecDetailTv: TextView
    private lateinit var estimatedDateComponentsGroup: Group
    private lateinit var afterDaysComponentsGroup: Group
    private lateinit var inStockVg: ViewGroup
    private lateinit var preOrderVg: ViewGroup
    private lateinit var inStockRadioIv: ImageView
    private lateinit var preOrderRadioIv: ImageView

    /**
     * The factory needs the post model from the arguments, so the fragment must be created through
     * newInstance or the first access to viewModel throws.
     */
    private val viewModel by viewModels<AucShippingDateViewModel> {
        AucShippingDateViewModelFactory(postDataUiModel)
    }

    /**
     * Read from the arguments on every access rather than cached, and throws when
     * KEY_POST_DATA_MODEL is absent; only newInstance puts it there.
     */
    override val postDataUiModel: AucPostDataUiModel get() =
        BundleCompat.getParcelable(requireArguments(), KEY_POST_DATA_MODEL, AucPostDataUiModel::class.java)
            ?: throw IllegalStateException(" can not get PostDataModel")

    /**
     * Sets the error banner's top margin to the system-bar top inset so it sits below the status
     * bar; when alertUtils is null, before onCreateView or after onDestroyView, only the base
     * handling runs.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        alertUtils?.alertView?.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            topMargin = statusBarInsets.top
        }
        return super.onApplyWindowInsets(v, insets)
    }

    override fun onConfirmButtonClicked() {
        // The view model has to copy the selection into the post model before the base confirm
        // handling runs.
        viewModel.updatePostDataModel()
        super.onConfirmButtonClicked()
    }

    /**
     * Tied to the current root view, so it is created in onCreateView and cleared in
     * onDestroyView; every use goes through a null-safe call.
     */
    private var alertUtils: MessageAlertUtils? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = super.onCreateView(inflater, container, savedInstanceState)
        alertUtils = MessageAlertUtils().apply {
            attachToView(rootView, 0)
            // Every message shown in this banner uses the error style.
            setType(MessageAlertUtils.Type.ERROR)
        }
        // Inflated without attaching, then added to the base class's content container by hand.
        val shippingDateContentView = inflater.inflate(R.layout.auc_post_shipping_date, content, false)
        content.addView(shippingDateContentView)
        return rootView
    }

    override fun onDestroyView() {
        alertUtils = null
        super.onDestroyView()
    }

    override fun setTitle(textView: TextView) {
        textView.setText(R.string.auc_shipping_date_post_header)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        announcementTv = view.findViewById(R.id.tv_shipping_date_announcement)
        // The fixed offset timestamp in CHANGE_START_TIME is turned into an Instant and formatted
        // by ECSuperTimeUtils as "yyyy/MM/dd HH:mm"; the zone used for display is the helper's,
        // not the offset in the string.
        val dateTime = DateTimeFormatter.ISO_OFFSET_DATE_TIME.parse(CHANGE_START_TIME)
        val changeStartTime = Instant.from(dateTime)
        val changeStartTimeStr = ECSuperTimeUtils.getFormatDateTimeStringFromEpochSecond(changeStartTime.epochSecond, "yyyy/MM/dd HH:mm")
        announcementTv.visibility = View.VISIBLE
        announcementTv.text = string(
            R.string.auc_shipping_date_announcement,
            changeStartTimeStr
        )

        inStockVg = view.findViewById(R.id.container_shipping_date_in_stock_main_row)
        // The throttle drops rapid repeat taps, and the tap only sends the type to the view model;
        // the screen changes when activatedTypeLiveData echoes it back.
        inStockVg.getThrottle().setOnClickListener {
            viewModel.onActivatedTypeVgSwitched(ShippingDateUtils.ShippingDateType.IN_STOCK)
        }

        preOrderVg = view.findViewById(R.id.container_shipping_date_pre_order)
        preOrderVg.getThrottle().setOnClickListener {
            viewModel.onActivatedTypeVgSwitched(ShippingDateUtils.ShippingDateType.PRE_ORDER)
        }

        inStockRadioIv = view.findViewById(R.id.iv_shipping_date_in_stock_radiobutton)
        preOrderRadioIv = view.findViewById(R.id.iv_shipping_date_pre_order_radiobutton)

        estimatedDateComponentsGroup = view.findViewById(R.id.group_pre_order_components_estimated_date)
        afterDaysComponentsGroup = view.findViewById(R.id.group_pre_order_components_after_days)

        preOrderDivider = view.findViewById(R.id.divider_shipping_date_pre_order_main_row)
        containerPreOrder = view.findViewById(R.id.container_shipping_date_pre_order_main_row)

        estimatedDateRadioIv = view.findViewById(R.id.iv_shipping_date_estimated_date_radiobutton)

        estimatedDateTv = view.findViewById(R.id.tv_shipping_date_estimated_date)

        estimatedDateSpecTv = view.findViewById(R.id.tv_shipping_date_estimated_date_spec)
        // The spec label's activated flag doubles as the "detail is open" state, so each tap flips
        // it.
        estimatedDateSpecTv.getThrottle().setOnClickListener {
            showEstimatedDateSpecDetail(!estimatedDateSpecTv.isActivated)
        }

        estimatedDateSpecDetailTv = view.findViewById(R.id.tv_shipping_date_estimated_date_spec_detail)

        afterDaysRadioIv = view.findViewById(R.id.iv_shipping_date_after_days_radiobutton)
        afterDaysEt = view.findViewById(R.id.et_shipping_date_after_days)

        // Gaining focus selects the after-days option as well as opening the keyboard, so tapping
        // straight into the field switches the pre-order type.
        afterDaysEt.setOnFocusChangeListener(
            View.OnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    viewModel.onPreOrderTypeSwitched(ShippingDateUtils.PreOrderType.AFTER_DAYS)
                    ECSuperKeyboardUtils.showSoftInput(afterDaysEt)
                } else {
                    ECSuperKeyboardUtils.hideSoftInput(afterDaysEt)
                }
            }
        )
        afterDaysEt.addTextChangedListener(
            object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Sent on every keystroke, with whether after-days is currently selected;
                    // programmatic setText calls also reach this line.
                    viewModel.onAfterDaysChanged(afterDaysRadioIv.isActivated, s?.toString())
                }

            }
        )

        afterDaysSpecTv = view.findViewById(R.id.tv_shipping_date_after_days_spec)
        afterDaysSpecTv.getThrottle().setOnClickListener {
            showAfterDaysSpecDetail(!afterDaysSpecTv.isActivated)
        }

        afterDaysSpecDetailTv = view.findViewById(R.id.tv_shipping_date_after_days_spec_detail)

        // Only the radio, title and date text in this group get click listeners; other views the
        // group references do nothing on tap.
        estimatedDateComponentsGroup.referencedIds.forEach { viewId ->
            if (viewId == R.id.iv_shipping_date_estimated_date_radiobutton ||
                viewId == R.id.tv_shipping_date_estimated_date_title ||
                viewId == R.id.tv_shipping_date_estimated_date
            ) {
                view.findViewById<View>(viewId).getThrottle().setOnClickListener {
                    viewModel.onPreOrderTypeSwitched(ShippingDateUtils.PreOrderType.ESTIMATED_DATE)

                    // Tapping the radio or title only selects the option; the date text also opens
                    // the picker.
                    if (viewId == R.id.tv_shipping_date_estimated_date) {

                        // The picker starts on the view model's current date; for a date in March,
                        // monthValue 3 is passed as 2, and a pick in month 2 is turned back into
                        // month 3 below.
                        val localDate = viewModel.estimatedShipmentDate.localDateTime()

                        // DatePicker months are zero-based
                        val datePickerDialog = DatePickerDialog(
                            requireContext(), { view, year, month, dayOfMonth ->

                                val backendTime = LocalDateTime.of(
                                    year, month + 1, dayOfMonth,
                                    0, 0
                                )
                                // The picked day at midnight becomes an Instant, which is both
                                // shown and sent to the view model for validation.
                                setEstimatedDateTextByInstant(backendTime.instant())
                            },
                            localDate.year, localDate.monthValue - 1, localDate.dayOfMonth
                        )
                        // Both bounds come as epoch seconds and are converted to the milliseconds
                        // DatePicker expects; days outside them cannot be picked.
                        datePickerDialog.datePicker.minDate =
                            TimeUnit.SECONDS.toMillis(ShippingDateUtils.getMinEstimatedDaysZonedDateTime().toEpochSecond())
                        datePickerDialog.datePicker.maxDate =
                            TimeUnit.SECONDS.toMillis(ShippingDateUtils.getMaxEstimatedDaysZonedDateTime().toEpochSecond())

                        datePickerDialog.show()
                    }
                }
            }
        }

        // The same for after-days, including the EditText itself, so a tap selects the option even
        // if the field already has focus.
        afterDaysComponentsGroup.referencedIds.forEach { viewId ->
            if (viewId == R.id.iv_shipping_date_after_days_radiobutton ||
                viewId == R.id.tv_shipping_date_after_days_title ||
                viewId == R.id.et_shipping_date_after_days
            ) {
                view.findViewById<View>(viewId)
                    .getThrottle().setOnClickListener {
                    viewModel.onPreOrderTypeSwitched(ShippingDateUtils.PreOrderType.AFTER_DAYS)
                }
            }
        }

        // Observers are bound to viewLifecycleOwner so they detach with the view; each reads its
        // value through getContentIfNotHandled and does nothing when that returns null.
        viewModel.activatedTypeLiveData.observe(viewLifecycleOwner, activatedTypeObserver)
        viewModel.preOrderTypeLiveData.observe(viewLifecycleOwner, preOrderTypeObserver)
        viewModel.estimatedDateValidateLiveData.observe(
            viewLifecycleOwner,
            estimatedDateValidateObserver
        )
        viewModel.afterDaysValidateLiveData.observe(viewLifecycleOwner, afterDaysValidateObserver)
        viewModel.dataValidateLiveData.observe(viewLifecycleOwner, dataValidateObserver)
    }

    private fun hideAlertMessage() {
        alertUtils?.hide()
    }

    /**
     * Places the cursor after the last character; skipped when the field is empty or its text is
     * null.
     */
    private fun setAfterDaysSelectionEnd() {
        afterDaysEt.text?.length?.let {
            if (it > 0) {
                afterDaysEt.setSelection(it)
            }
        }
    }

    /**
     * Null clears the text but still notifies the view model, so removing a date is validated too;
     * the text comes from the Instant's ISO string form.
     */
    private fun setEstimatedDateTextByInstant(instant: Instant?) {

        estimatedDateTv.text = instant?.let {
            ShippingDateUtils.getDateStringFromIsoDateTime(it.toString())
        } ?: ""

        viewModel.onEstimatedDateChanged(estimatedDateRadioIv.isActivated, instant)
    }

    private fun showEstimatedDateSpecDetail(isShow: Boolean) {

        estimatedDateSpecTv.isActivated = isShow
        estimatedDateSpecDetailTv.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    private fun showAfterDaysSpecDetail(isShow: Boolean) {

        afterDaysSpecTv.isActivated = isShow
        afterDaysSpecDetailTv.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    private fun showAlertMessage(message: String) {
        // Does nothing when the banner already holds the same message, so repeated failures of one
        // check do not show it again.
        alertUtils?.takeIf { it.content != message }?.show(message)
    }

    /**
     * presale defaults to null, so activatePreOrder(false), or a call with no stored presale,
     * takes the collapse branch.
     */
    private fun activatePreOrder(activated: Boolean, presale: AucPresale? = null) {

        preOrderRadioIv.isActivated = activated

        if (activated && presale != null) {

            estimatedDateComponentsGroup.visibility = View.VISIBLE
            afterDaysComponentsGroup.visibility = View.VISIBLE
            // When a sub-option is already selected, it is validated again using the stored
            // presale's values rather than what is on screen.
            if (estimatedDateRadioIv.isActivated) {
                val expectedDateTime = AucInstantUtil.getInstantOrNull(presale.expectedDateTime)
                viewModel.onEstimatedDateChanged(estimatedDateRadioIv.isActivated, expectedDateTime)
            } else if (afterDaysRadioIv.isActivated) {
                viewModel.onAfterDaysChanged(afterDaysRadioIv.isActivated, presale.afterdays?.toString())
                // Deferred with post so the focus request and cursor move run after the groups
                // made visible above are handled.
                afterDaysEt.post {
                    afterDaysEt.requestFocus()
                    setAfterDaysSelectionEnd()
                }
            } else {
                // Neither option selected: with no stored presale, estimated date becomes the
                // default through the view model; otherwise the stored type is applied and then
                // checked.
                if (viewModel.postDataUiModel.presale == null) {
                    viewModel.onPreOrderTypeSwitched(ShippingDateUtils.PreOrderType.ESTIMATED_DATE)
                } else {
                    updatePreOrderStatus(viewModel.postDataUiModel.presale)
                    when (presale.type) {
                        AucPresale.Type.ON_DATE -> viewModel.checkEstimatedDate(estimatedDateRadioIv.isActivated)
                        AucPresale.Type.AFTER_DAYS -> viewModel.checkAfterDays(afterDaysRadioIv.isActivated)
                        else -> { }
                    }
                }
            }
        } else {
            showEstimatedDateSpecDetail(false)
            showAfterDaysSpecDetail(false)
            estimatedDateComponentsGroup.visibility = View.GONE
            afterDaysComponentsGroup.visibility = View.GONE
        }
    }

    /**
     * Each branch returns early when its option is already selected, so a repeated event does not
     * reset text, focus or the banner.
     */
    private fun updatePreOrderStatus(presale: AucPresale?) {
        when (presale?.type) {
            AucPresale.Type.ON_DATE -> {
                if (estimatedDateRadioIv.isActivated) return
                hideAlertMessage()
                estimatedDateRadioIv.isActivated = true
                afterDaysRadioIv.isActivated = false
                // The radio flags are already switched, so the onTextChanged this triggers reports
                // after-days as not selected.
                afterDaysEt.setText("")
                // Moves focus off the days field, whose focus listener then hides the keyboard.
                containerPreOrder.requestFocus()
                setEstimatedDateTextByInstant(AucInstantUtil.getInstantOrNull(presale.expectedDateTime))
            }
            AucPresale.Type.AFTER_DAYS -> {
                if (afterDaysRadioIv.isActivated) return
                hideAlertMessage()
                afterDaysRadioIv.isActivated = true
                estimatedDateRadioIv.isActivated = false
                // The flags are switched first, so this clear is reported as estimated date not
                // selected, and the setText below as after-days selected; a missing afterdays is
                // written as "0".
                setEstimatedDateTextByInstant(null)
                afterDaysEt.setText((presale.afterdays ?: 0).toString())
                afterDaysEt.post {
                    afterDaysEt.requestFocus()
                    setAfterDaysSelectionEnd()
                }
            }
            else -> { }
        }
    }

    /**
     * IN_STOCK collapses pre-order first, which clears its radio and hides the details; PRE_ORDER
     * clears in-stock and opens the groups using the stored presale. A type already selected is
     * ignored.
     */
    private val activatedTypeObserver = Observer<Event<ShippingDateUtils.ShippingDateType>> { event ->
        event.getContentIfNotHandled()?.let {
            when (it) {
                ShippingDateUtils.ShippingDateType.IN_STOCK -> {
                    if (!inStockRadioIv.isActivated) {
                        hideAlertMessage()
                        activatePreOrder(false)
                        inStockRadioIv.isActivated = true
                    }
                }
                ShippingDateUtils.ShippingDateType.PRE_ORDER -> {
                    if (!preOrderRadioIv.isActivated) {
                        hideAlertMessage()
                        inStockRadioIv.isActivated = false
                        activatePreOrder(true, viewModel.postDataUiModel.presale)
                    }
                }
                else -> { }
            }
        }
    }

    private val preOrderTypeObserver = Observer<Event<AucPresale>> { event ->
        event.getContentIfNotHandled()?.let {
            updatePreOrderStatus(it)
        }
    }

    /**
     * On failure the spec detail text is shown as the error message.
     */
    private val estimatedDateValidateObserver = Observer<Event<Boolean>> { event ->
        event.getContentIfNotHandled()?.let {
            if (it) {
                hideAlertMessage()
            } else {
                showAlertMessage(string(R.string.auc_shipping_date_estimated_date_spec_detail))
            }
        }
    }

    private val afterDaysValidateObserver = Observer<Event<Boolean>> { event ->
        event.getContentIfNotHandled()?.let {
            // The field's activated flag marks invalid input, so it is true exactly when
            // validation fails.
            afterDaysEt.isActivated = !it
            if (it) {
                hideAlertMessage()
            } else {
                showAlertMessage(string(R.string.auc_shipping_date_after_days_error))
            }
        }
    }

    /**
     * Success clears the banner, but failure leaves whatever field message is showing; in both
     * cases the confirm button follows the result.
     */
    private val dataValidateObserver = Observer<Event<Boolean>> { event ->
        event.getContentIfNotHandled()?.let {
            if (it) {
                hideAlertMessage()
            }
            activateConfirmButton(it)
        }
    }

    companion object {
        /**
         * The only argument key; postDataUiModel reads it back with BundleCompat.
         */
        private const val KEY_POST_DATA_MODEL = "key_post_data_model"
        private const val CHANGE_START_TIME = "2020-07-29T14:00:00+08:00"
        /**
         * Stores the post model in the arguments so that postDataUiModel and the view model
         * factory can read it back.
         */
        fun newInstance(postDataUiModel: AucPostDataUiModel): AucPostShippingDateFragment {
            return AucPostShippingDateFragment().apply {
                this.arguments = bundleOf(
                    KEY_POST_DATA_MODEL to postDataUiModel
                )
            }
        }
    }
}
