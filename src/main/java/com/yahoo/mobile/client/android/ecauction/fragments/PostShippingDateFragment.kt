/*
 * Shows the shipping-date page of a post dialog, where the seller picks in stock or pre-order, and
 * for pre-order either an estimated date or a number of days after the order. Taps, focus changes
 * and text edits go to ShippingDateViewModel, which publishes Event-wrapped values on LiveData;
 * the observers here turn those values into radio states, group visibility, alerts and the confirm
 * button state. The radio ImageViews' isActivated flags are the shared selection state that both
 * the observers and the view model calls read. Calls follow the lifecycle: onCreate reads the
 * PostDataModel argument, onCreateView inflates the page, onViewCreated binds views and listeners,
 * and onActivityCreated creates the view model and subscribes. On confirm, the view model writes
 * its data into the post model before the base class handles the click.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.app.DatePickerDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.ecauction.base.utils.FastClickUtils
import com.yahoo.mobile.client.android.ecauction.base.utils.KeyboardUtils
import com.yahoo.mobile.client.android.ecauction.base.utils.TimesUtils
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.ECPresaleShipping
import com.yahoo.mobile.client.android.ecauction.models.PostDataModel
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils
import com.yahoo.mobile.client.android.ecauction.util.MessageAlertUtils
import com.yahoo.mobile.client.android.ecauction.util.ShippingDateUtils
import com.yahoo.mobile.client.android.ecauction.util.ShippingDateUtils.PreOrderType
import com.yahoo.mobile.client.android.ecauction.util.ShippingDateUtils.ShippingDateType
import com.yahoo.mobile.client.android.ecauction.util.ShippingDateUtils.getPreOrderType
import com.yahoo.mobile.client.android.ecauction.viewmodel.Event
import com.yahoo.mobile.client.android.ecauction.viewmodel.ShippingDateViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.ShippingDateViewModelFactory
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import java.util.Calendar
import java.util.concurrent.TimeUnit
import org.threeten.bp.DateTimeUtils
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter

/**
 * This fragment contains 2 constraint groups: [.estimatedDateComponentsGroup], [.afterDaysComponentsGroup]
 * These 2 groups correspond to:
 * PreOrderType.ESTIMATED_DATE & PreOrderType.AFTER_DAYS respectively.
 */
class PostShippingDateFragment : ECPostDialogFragment() {

    // MESSAGE ALERT

    private var alertUtils: MessageAlertUtils? = null

    /**
     * Safe to call at any time: it does nothing while alertUtils is null, which is before
     * onCreateView and after onDestroyView.
     */
    private fun hideAlertMessage() {
        alertUtils?.hide()
    }

    /**
     * Skips show when the alert already holds the same text, so repeated invalid events do not
     * re-show an identical message.
     */
    private fun showAlertMessage(msg: String) {
        alertUtils?.takeUnless { it.content == msg }?.show(msg)
    }

    // PAGE COMPONENTS

    /**
     * For shipping days announcement
     */
    private lateinit var announcementTv: TextView

    /**
     * For radio button : In Stock
     */
    private lateinit var inStockVg: ViewGroup

    /**
     * For radio button : Pre-Order
     */
    private lateinit var preOrderVg: ViewGroup

    /**
     * The radio ImageViews use isActivated as their selected state, and the guards in the
     * observers and in updatePreOrderStatus read this flag to skip redundant updates.
     */
    private lateinit var inStockRadioIv: ImageView

    private lateinit var preOrderRadioIv: ImageView

    private lateinit var preOrderDivider: View

    /**
     * Each group's visibility is switched as a whole in activatePreOrder, and its referencedIds
     * are walked in onViewCreated to attach sub-type click listeners.
     */
    private lateinit var estimatedDateComponentsGroup: Group

    private lateinit var afterDaysComponentsGroup: Group

    private lateinit var containerPreOrder: ConstraintLayout

    /**
     * For Pre-Order Type : Estimated Date
     */
    private lateinit var estimatedDateRadioIv: ImageView

    private lateinit var estimatedDateTv: TextView

    private lateinit var estimatedDateSpecTv: TextView

    private lateinit var estimatedDateSpecDetailTv: TextView

    /**
     * For Pre-Order Type : After Days
     */
    private lateinit var afterDaysRadioIv: ImageView

    private lateinit var afterDaysEt: EditText

    private lateinit var afterDaysSpecTv: TextView

    private lateinit var afterDaysSpecDetailTv: TextView

    // VIEW MODEL

    private lateinit var postDataModel: PostDataModel

    /**
     * Assigned in onActivityCreated; the click listeners, observers and the TextWatcher all read
     * it when they fire.
     */
    internal lateinit var viewModel: ShippingDateViewModel

    /**
     * Reacts only when contentIfNotHandled yields a value, and switches the top-level radios
     * between in stock and pre-order.
     */
    private val activatedTypeObserver = Observer<Event<ShippingDateType>> { eventData ->
        eventData?.contentIfNotHandled?.let { type ->
            when (type) {
                // In stock hides every pre-order input through activatePreOrder(false) before it
                // marks its own radio.
                ShippingDateType.IN_STOCK -> {
                    // Guard to prevent redundant updating image view status
                    if (inStockRadioIv.isActivated) return@let
                    hideAlertMessage()
                    activatePreOrder(false)
                    inStockRadioIv.isActivated = true
                }
                ShippingDateType.PRE_ORDER -> {
                    // Guard to prevent redundant updating image view status
                    if (preOrderRadioIv.isActivated) return@let
                    hideAlertMessage()
                    inStockRadioIv.isActivated = false
                    // Passing the view model's presaleShipping lets activatePreOrder restore the
                    // saved sub-type and its values.
                    activatePreOrder(true, viewModel.presaleShipping)
                }
            }
        }
    }

    /**
     * Forwards the pre-order sub-type to updatePreOrderStatus, which ignores a type that is
     * already active.
     */
    private val preOrderTypeObserver = Observer<Event<ECPresaleShipping>> { eventData ->
        eventData?.contentIfNotHandled?.let { presaleShipping ->
            updatePreOrderStatus(presaleShipping)
        }
    }

    /**
     * An invalid estimated date reuses the spec-detail text as the alert message.
     */
    private val estimatedDateValidateObserver = Observer<Event<Boolean>> { eventData ->
        eventData?.contentIfNotHandled?.let { isValid ->
            if (isValid) {
                hideAlertMessage()
            } else {
                showAlertMessage(string(R.string.auc_shipping_date_estimated_date_spec_detail))
            }
        }
    }

    /**
     * The EditText's isActivated is true exactly when the typed day count is invalid, so its state
     * can mark the error.
     */
    private val afterDaysValidateObserver = Observer<Event<Boolean>> { eventData ->
        eventData?.contentIfNotHandled?.let { isValid ->
            afterDaysEt.isActivated = isValid.not()
            if (isValid) {
                hideAlertMessage()
            } else {
                showAlertMessage(string(R.string.auc_shipping_date_after_days_error))
            }
        }
    }

    /**
     * A valid result clears the alert, but an invalid one leaves any alert that is showing alone;
     * the confirm button always follows isValid.
     */
    private val dataValidateObserver = Observer<Event<Boolean>> { eventData ->
        eventData?.contentIfNotHandled?.let { isValid ->
            if (isValid) {
                hideAlertMessage()
            }
            activateConfirmButton(isValid)
        }
    }

    /**
     * Set Pre-Order status [activated] on/off.
     */
    private fun activatePreOrder(activated: Boolean, presaleShipping: ECPresaleShipping? = null) {
        // Only the pre-order radio is set here; the in-stock radio is set by the observer that
        // calls this.
        preOrderRadioIv.isActivated = activated
        if (activated && presaleShipping != null) {

            // Show pre-order components
            estimatedDateComponentsGroup.isVisible = true
            afterDaysComponentsGroup.isVisible = true

            // when(true) runs the first branch whose condition is true, so an active
            // estimated-date radio wins over an active after-days radio.
            when (true) {
                // Re-validates from the displayed yyyy/MM/dd text: it is parsed to a LocalDate,
                // taken at start of day in the system zone and sent as epoch seconds; empty or
                // unparsable text throws, is caught, and sends null.
                estimatedDateRadioIv.isActivated -> viewModel.onEstimatedDateChanged(
                    isEstimatedDateActivated = estimatedDateRadioIv.isActivated,
                    dateInSecond = try {
                        LocalDate.parse(
                            estimatedDateTv.text?.toString(),
                            DateTimeFormatter.ofPattern("yyyy/MM/dd").withZone(ZoneId.systemDefault())
                        )
                    } catch (ex: Exception) {
                        null
                    }?.atStartOfDay(ZoneId.systemDefault())?.toEpochSecond()
                )
                // Re-sends the current day text, then posts the focus request so it runs after the
                // newly visible group is laid out; gaining focus also shows the keyboard through
                // the focus listener.
                afterDaysRadioIv.isActivated -> {
                    viewModel.onAfterDaysChanged(afterDaysRadioIv.isActivated, afterDaysEt.text?.toString())
                    afterDaysEt.post {
                        afterDaysEt.requestFocus()
                        setAfterDaysSelectionEnd()
                    }
                }
                else -> {
                    // With no sub-type active yet, a presaleShipping that yields no type defaults
                    // to estimated date through the view model; otherwise the saved type is
                    // applied and validated.
                    when (getPreOrderType(presaleShipping)) {
                        null -> {
                            viewModel.onPreOrderTypeSwitched(PreOrderType.ESTIMATED_DATE)
                        }
                        else -> {
                            // updatePreOrderStatus activates the radio of the saved type first, so
                            // the check below receives true for that type.
                            updatePreOrderStatus(presaleShipping)
                            when (getPreOrderType(presaleShipping)) {
                                PreOrderType.ESTIMATED_DATE -> viewModel.checkEstimatedDate(estimatedDateRadioIv.isActivated)
                                PreOrderType.AFTER_DAYS -> viewModel.checkAfterDays(afterDaysRadioIv.isActivated)
                                else -> {}
                            }
                        }
                    }
                }
            }
        } else {
            // Hide pre-order components
            showEstimatedDateSpecDetail(false)
            // Collapses both spec-detail texts so they start closed the next time pre-order is
            // opened.
            showAfterDaysSpecDetail(false)
            // isGone removes the groups from layout, so the pre-order row shrinks rather than
            // leaving blank space.
            estimatedDateComponentsGroup.isGone = true
            afterDaysComponentsGroup.isGone = true
        }
    }

    /**
     * Moves the cursor to the end of the text, for example "15" gives setSelection(2); empty text
     * skips setSelection.
     */
    private fun setAfterDaysSelectionEnd() {
        afterDaysEt.text?.let { editable ->
            (if (editable.isNotEmpty()) editable.length else null)?.let {
                afterDaysEt.setSelection(it)
            }
        }
    }

    /**
     * A null value clears the text to empty; in either case the view model is told the new seconds
     * together with the current estimated-date radio state.
     */
    internal fun setEstimatedDateTextBySecond(second: Long?) {
        estimatedDateTv.text = second?.let { ShippingDateUtils.getDateStringFromEpochSecond(it) } ?: ""
        viewModel.onEstimatedDateChanged(estimatedDateRadioIv.isActivated, second)
    }

    /**
     * The spec TextView's isActivated mirrors the detail's visibility, and the click handlers
     * toggle by reading it.
     */
    private fun showEstimatedDateSpecDetail(isShow: Boolean) {
        estimatedDateSpecTv.isActivated = isShow
        estimatedDateSpecDetailTv.isVisible = isShow
    }

    private fun showAfterDaysSpecDetail(isShow: Boolean) {
        afterDaysSpecTv.isActivated = isShow
        afterDaysSpecDetailTv.isVisible = isShow
    }

    /**
     * Switches the pre-order radio buttons and inputs to the pre-order type of [presaleShipping],
     * filling in its estimated date or after days. Does nothing if that type is already active.
     */
    private fun updatePreOrderStatus(presaleShipping: ECPresaleShipping) {
        // Switches radios, inputs and focus to the sub-type of presaleShipping; a null type does
        // nothing.
        when (getPreOrderType(presaleShipping)) {
            PreOrderType.ESTIMATED_DATE -> {
                // Guard to prevent redundant updating image view status
                if (estimatedDateRadioIv.isActivated) return
                hideAlertMessage()
                estimatedDateRadioIv.isActivated = true
                afterDaysRadioIv.isActivated = false
                // Clearing the text fires the TextWatcher, which reports the empty value with the
                // after-days radio already set to false.
                afterDaysEt.setText("")
                // Asks containerPreOrder for focus; if it takes focus, afterDaysEt loses it and
                // its focus listener hides the keyboard.
                containerPreOrder.requestFocus()
                // Fills the date text from ondate and notifies the view model with the
                // estimated-date radio now active.
                setEstimatedDateTextBySecond(presaleShipping.ondate)
            }
            PreOrderType.AFTER_DAYS -> {
                // Guard to prevent redundant updating image view status
                if (afterDaysRadioIv.isActivated) return
                hideAlertMessage()
                afterDaysRadioIv.isActivated = true
                estimatedDateRadioIv.isActivated = false
                // Clears the date and notifies the view model with the estimated-date radio
                // already false.
                setEstimatedDateTextBySecond(null)
                // setText fires the TextWatcher with the after-days radio already active, so the
                // view model validates the restored number.
                afterDaysEt.setText(presaleShipping.afterDays.toString())
                // Deferred like in activatePreOrder; the focus gain also re-sends AFTER_DAYS to
                // the view model and shows the keyboard.
                afterDaysEt.post {
                    afterDaysEt.requestFocus()
                    setAfterDaysSelectionEnd()
                }
            }
            else -> {}
        }
    }

    override fun setTitle(titleTv: TextView) {
        titleTv.setText(R.string.auc_shipping_date_post_header)
    }

    /**
     * The view model must update the post data model before super runs, so that the base class
     * reads the new values.
     */
    override fun onConfirmButtonClicked() {
        viewModel.updatePostDataModel()
        super.onConfirmButtonClicked()
    }

    /**
     * Returns the view model's model rather than the argument read in onCreate, so confirmed edits
     * are what the caller gets back.
     */
    override fun getPostDataModel(): PostDataModel? = viewModel.postDataModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // requireNotNull throws IllegalArgumentException when the argument is absent; newInstance
        // is the way that puts it there.
        postDataModel = requireNotNull(arguments?.getParcelable<PostDataModel>("KEY_EC_POST_DATA_MODEL"))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The base class builds the dialog frame and the content container that the page is added
        // to below.
        val view = super.onCreateView(inflater, container, savedInstanceState)

        // Attach to alert message container
        alertUtils = MessageAlertUtils().apply {
            attachToView(view, 0)
            setType(MessageAlertUtils.Type.ERROR)
        }

        // Add content to main content container
        inflater.inflate(R.layout.auc_post_shipping_date, content, false).also { page ->
            content.addView(page)
        }

        // The returned view is the base frame, with the shipping-date page nested inside content.
        return view
    }

    override fun onDestroyView() {
        // Releasing alertUtils turns hideAlertMessage and showAlertMessage into no-ops until the
        // view is built again.
        alertUtils = null

        super.onDestroyView()
    }

    /**
     * The view model is scoped to this fragment, so it outlives view re-creation; the factory's
     * postDataModel is used only when no instance exists yet.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Set view model
        ViewModelProvider(
            this,
            ShippingDateViewModelFactory(postDataModel)
        ).get(ShippingDateViewModel::class.java).also { vm ->
            viewModel = vm
            // The observers are bound to viewLifecycleOwner, so they stop with the view and are
            // added again when the view is re-created.
            vm.activatedTypeLiveData.observe(viewLifecycleOwner, activatedTypeObserver)
            vm.preOrderTypeLiveData.observe(viewLifecycleOwner, preOrderTypeObserver)
            vm.estimatedDateValidateLiveData.observe(viewLifecycleOwner, estimatedDateValidateObserver)
            vm.afterDaysValidateLiveData.observe(viewLifecycleOwner, afterDaysValidateObserver)
            vm.dataValidateLiveData.observe(viewLifecycleOwner, dataValidateObserver)
        }
    }

    /**
     * Lifecycle
     * Initialize & bind view
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.apply {
            // The announcement stays in its layout default unless both the escrow date and its
            // formatted string are non-null.
            announcementTv = findViewById(R.id.tv_shipping_date_announcement)
            // Show escrow activated date
            FeatureControlUtils.getEscrowActivatedDateTime(true)?.let { escrowDate ->
                TimesUtils.getFormatDateTimeStringFromEpochSecond(
                    escrowDate.epochSecond,
                    "yyyy/MM/dd HH:mm"
                )?.let { formatString ->
                    announcementTv.isVisible = true
                    announcementTv.text = string(
                        R.string.auc_shipping_date_announcement,
                        formatString
                    )
                }
            }

            // Every click listener here first checks FastClickUtils.isFastClick and drops taps
            // that come too close together.
            inStockVg = findViewById(R.id.container_shipping_date_in_stock_main_row)
            inStockVg.setOnClickListener {
                if (FastClickUtils.isFastClick()) return@setOnClickListener
                viewModel.onActivatedTypeVgSwitched(ShippingDateType.IN_STOCK)
            }

            preOrderVg = findViewById(R.id.container_shipping_date_pre_order)
            preOrderVg.setOnClickListener {
                if (FastClickUtils.isFastClick()) return@setOnClickListener
                viewModel.onActivatedTypeVgSwitched(ShippingDateType.PRE_ORDER)
            }

            inStockRadioIv = findViewById(R.id.iv_shipping_date_in_stock_radiobutton)

            preOrderRadioIv = findViewById(R.id.iv_shipping_date_pre_order_radiobutton)

            estimatedDateComponentsGroup = findViewById(R.id.group_pre_order_components_estimated_date)

            afterDaysComponentsGroup = findViewById(R.id.group_pre_order_components_after_days)

            preOrderDivider = findViewById(R.id.divider_shipping_date_pre_order_main_row)

            containerPreOrder = findViewById(R.id.container_shipping_date_pre_order_main_row)

            // Estimated Date
            estimatedDateRadioIv = findViewById(R.id.iv_shipping_date_estimated_date_radiobutton)

            estimatedDateTv = findViewById(R.id.tv_shipping_date_estimated_date)

            estimatedDateSpecTv = findViewById(R.id.tv_shipping_date_estimated_date_spec)
            // Toggles the detail by inverting the spec text's own activated flag.
            estimatedDateSpecTv.setOnClickListener {
                if (FastClickUtils.isFastClick()) return@setOnClickListener
                showEstimatedDateSpecDetail(estimatedDateSpecTv.isActivated.not())
            }

            estimatedDateSpecDetailTv = findViewById(R.id.tv_shipping_date_estimated_date_spec_detail)

            // After Days
            afterDaysRadioIv = findViewById(R.id.iv_shipping_date_after_days_radiobutton)

            // Focus gain selects the after-days sub-type, so tapping into the field is enough to
            // switch to it.
            afterDaysEt = findViewById(R.id.et_shipping_date_after_days)
            // Listen to keyboard status
            afterDaysEt.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    viewModel.onPreOrderTypeSwitched(PreOrderType.AFTER_DAYS)
                    // Show soft input
                    KeyboardUtils.showSoftInput(afterDaysEt)
                } else {
                    // Hide soft input
                    KeyboardUtils.hideSoftInput(afterDaysEt)
                }
            }
            // Listen to text changed
            afterDaysEt.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    // Nothing to do
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Fires on every change, including programmatic setText calls from
                    // updatePreOrderStatus.
                    viewModel.onAfterDaysChanged(afterDaysRadioIv.isActivated, s?.toString())
                }

                override fun afterTextChanged(s: Editable?) {
                    // Nothing to do
                }
            })

            afterDaysSpecTv = findViewById(R.id.tv_shipping_date_after_days_spec)
            afterDaysSpecTv.setOnClickListener {
                if (FastClickUtils.isFastClick()) return@setOnClickListener
                showAfterDaysSpecDetail(afterDaysSpecTv.isActivated.not())
            }

            afterDaysSpecDetailTv = findViewById(R.id.tv_shipping_date_after_days_spec_detail)

            // Assign view group to each sub-type
            estimatedDateComponentsGroup.referencedIds.forEach { viewId ->
                if (viewId == R.id.iv_shipping_date_estimated_date_radiobutton
                    || viewId == R.id.tv_shipping_date_estimated_date_title
                    || viewId == R.id.tv_shipping_date_estimated_date
                ) {
                    // Now there are also radio button
                    view.findViewById<View>(viewId).setOnClickListener {
                        // The radio, the title and the date text all select estimated date; only
                        // the date text goes on to open the picker.
                        if (FastClickUtils.isFastClick()) return@setOnClickListener
                        viewModel.onPreOrderTypeSwitched(PreOrderType.ESTIMATED_DATE)
                        if (viewId == R.id.tv_shipping_date_estimated_date) {
                            // The picker starts on presaleShipping.ondate in the system zone, or
                            // on epoch second 0 when there is no date.
                            DateTimeUtils.toGregorianCalendar(
                                Instant.ofEpochSecond(viewModel.presaleShipping.ondate ?: 0L)
                                    .atZone(ZoneId.systemDefault())
                            ).let {
                                DatePickerDialog(
                                    requireContext(),
                                    { _, year, month, dayOfMonth ->
                                        Calendar.getInstance().apply {
                                            set(year, month, dayOfMonth, 0, 0, 0)
                                            // set(...) leaves the MILLISECOND field at its current
                                            // value, and toSeconds truncates, so the result is
                                            // exactly midnight in epoch seconds.
                                            val event = TimeUnit.MILLISECONDS.toSeconds(timeInMillis)
                                            // Shows the picked date and revalidates through the
                                            // view model.
                                            setEstimatedDateTextBySecond(event)
                                        }
                                    },
                                    it.get(Calendar.YEAR),
                                    it.get(Calendar.MONTH),
                                    it.get(Calendar.DATE)
                                ).apply {
                                    // The picker bounds come from ShippingDateUtils in epoch
                                    // seconds and are converted to the milliseconds that
                                    // DatePicker expects.
                                    datePicker.minDate =
                                        TimeUnit.SECONDS.toMillis(
                                            ShippingDateUtils.getMinEstimatedDaysZonedDateTime()
                                                .toEpochSecond()
                                        )
                                    datePicker.maxDate =
                                        TimeUnit.SECONDS.toMillis(
                                            ShippingDateUtils.getMaxEstimatedDaysZonedDateTime()
                                                .toEpochSecond()
                                        )
                                    show()
                                }
                            }
                        }
                    }
                }
            }
            // The radio, the title and the EditText all select after days when tapped; typing
            // itself is handled by the TextWatcher.
            afterDaysComponentsGroup.referencedIds.forEach { viewId ->
                if (viewId == R.id.iv_shipping_date_after_days_radiobutton
                    || viewId == R.id.tv_shipping_date_after_days_title
                    || viewId == R.id.et_shipping_date_after_days
                ) {
                    // Now there are also radio button and edit text
                    view.findViewById<View>(viewId)
                        .setOnClickListener {
                            if (FastClickUtils.isFastClick()) return@setOnClickListener
                            viewModel.onPreOrderTypeSwitched(PreOrderType.AFTER_DAYS)
                        }
                }
            }
        }
    }

    companion object {
        private val TAG: String = PostShippingDateFragment::class.java.getSimpleName()

        /**
         * Puts the PostDataModel under the same key that onCreate reads, so instances built here
         * pass the requireNotNull check.
         */
        @JvmStatic
        fun newInstance(postDataModel: PostDataModel): PostShippingDateFragment =
            PostShippingDateFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("KEY_EC_POST_DATA_MODEL", postDataModel)
                }
            }
    }
}
