/*
 * Shows the list of order items to ship and posts the ship action for them. The order, items, ship
 * action, carrier and shipping comment live in a view model scoped to the parent fragment, and
 * this fragment reads and writes them there. The list gets a header with a carrier spinner for
 * normal shipping or a COD title. Its footer holds an optional shipping-description section, a
 * shipping info card and footer text, all added as views before the list adapter is set.
 * Confirming disables the button, shows a progress dialog and starts the shipment in the parent
 * view model. The response or exception comes back as LiveData events, which re-enable the button
 * and hide the dialog. Saved shipping comments come from a second view model and fill the
 * description spinner.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.core.util.Pair
import androidx.core.view.children
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecauction.adapters.AucOrderListingListAdapter
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentOrderActionBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemOrderActionFooterBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemOrderActionHeaderBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemOrderActionShippingDescriptionBinding
import com.yahoo.mobile.client.android.ecauction.error.AucExecuteShipmentError
import com.yahoo.mobile.client.android.ecauction.exception.ApiRequestException
import com.yahoo.mobile.client.android.ecauction.models.AucCarrier
import com.yahoo.mobile.client.android.ecauction.models.AucComment
import com.yahoo.mobile.client.android.ecauction.models.AucExecuteShipmentResult
import com.yahoo.mobile.client.android.ecauction.models.AucOrder
import com.yahoo.mobile.client.android.ecauction.ui.manager.OrderDetailLayoutFactory
import com.yahoo.mobile.client.android.ecauction.util.ECAnimationUtils
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucOrderActionViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPostActionFragmentViewModel
import com.yahoo.mobile.client.android.ecauction.worker.OrderToShipType
import com.yahoo.mobile.client.android.ecauction.worker.ShipOrderAction
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import com.yahoo.mobile.client.android.libs.ecmix.utils.FujiToastUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastBottomMargin
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.copyToClipBoard
import com.yahoo.mobile.client.android.libs.ecmix.utils.decodeHtmlText
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * A Fragment which executes the ship order action of the parent view model.
 */
class AucOrderActionFragment : AucFragment(), View.OnClickListener, AdapterView.OnItemSelectedListener {

    companion object {
        /**
         * Delay in milliseconds before onResume plays the scale animation on the visible listing
         * checkboxes.
         */
        private const val LISTING_CHECKBOX_DELAY = 600L
        /**
         * Character cap on the shipping description: the input length filter, the
         * remaining-characters counter and the check in onClick all use it.
         */
        private const val MAX_SHIPPING_DESC = 200
        /**
         * Compared with the size of userPreferenceValue, which includes the placeholder at index
         * 0. With 10 saved comments the size is 11, which is above 10, so the save checkbox is
         * refused.
         */
        private const val MAX_SHIPPING_DESC_RECORD = 10
        /**
         * Passed as the label when a shipping number is copied to the clipboard.
         */
        private const val TAG = "ECOrderActionFragment"

        /**
         * Instantiate a new instance of [AucOrderActionFragment].
         *
         * @return The [AucOrderActionFragment].
         */
        fun newInstance(): AucOrderActionFragment {
            return AucOrderActionFragment()
        }
    }

    /**
     * Set in onCreateView and cleared in onDestroyView; binding throws if it is read outside that
     * window.
     */
    private var _binding: AucFragmentOrderActionBinding? = null
    private val binding
        get() = _binding!!

    /**
     * Vertical container added as the list header in onCreateView; generateHeader fills it later
     * in onViewCreated.
     */
    private lateinit var headerView: LinearLayout
    /**
     * Built in onCreate, so it outlives view recreation; it is attached to the list in
     * onViewCreated.
     */
    private var adapter: AucOrderListingListAdapter? = null
    /**
     * Vertical container added as the list footer; sections appear in the order the generate
     * methods add them.
     */
    private lateinit var footerView: LinearLayout
    private var carriersSpinnerAdapter: ArrayAdapter<String>? = null
    private var carriersSpinner: Spinner? = null
    /**
     * Owned by the parent fragment, so every child of that parent shares this instance and its
     * order, items, carrier and comment state.
     */
    private val parentViewModel: AucOrderActionViewModel by viewModels(
        ownerProducer = {
            requireParentFragment()
        }
    )
    /**
     * Scoped to this fragment but built from parentViewModel through its Factory; it supplies the
     * user's saved shipping comments.
     */
    private val viewModel: AucPostActionFragmentViewModel by viewModels {
        AucPostActionFragmentViewModel.Factory(parentViewModel)
    }
    private var userPreferenceEditText: EditText? = null
    private var wordCounter: TextView? = null
    private var progressDialog: ProgressDialog? = null
    private var shipDescCheckBox: CheckBox? = null
    /**
     * Created once and reused; it wraps userPreferenceValue directly, so appending to that list
     * and calling notifyDataSetChanged updates the spinner.
     */
    private var userPreferenceValueAdapter: ArrayAdapter<*>? = null
    /**
     * Read from the parent view model on every access rather than cached.
     */
    private val listItemViewType: AucOrderListingListAdapter.ListItemViewType
        get() {
            return parentViewModel.listItemViewType
        }
    private val order: AucOrder
        get() {
            return parentViewModel.order
        }
    private val shipOrderAction: ShipOrderAction
        get() {
            return parentViewModel.shipOrderAction
        }
    /**
     * Backing list of the description spinner: a placeholder at index 0, followed by the contents
     * of the saved comments.
     */
    private val userPreferenceValue = mutableListOf<String>()
    /**
     * Stays null until the first comment list is accepted; after that, later deliveries are
     * ignored.
     */
    private var userShippingComments: List<AucComment>? = null
    /**
     * Handed to the shipping info card, which emits (event name, payload) pairs; onViewCreated
     * collects them.
     */
    private val eventFlow = MutableSharedFlow<Pair<String, *>>()

    /**
     * Widens the checkbox hit area by 30dp on every side, using the bounds it has when called, and
     * installs it as a TouchDelegate on the parent. A parent holds only one delegate, so this
     * replaces any earlier one.
     */
    private fun applyTouchDelegate(checkBox: CheckBox) {
        val delegateArea = 30.getDpInt() // 30dp
        val delegateRect = Rect()
        checkBox.getHitRect(delegateRect)
        delegateRect.left -= delegateArea
        delegateRect.top -= delegateArea
        delegateRect.right += delegateArea
        delegateRect.bottom += delegateArea
        val touchDelegate = TouchDelegate(delegateRect, checkBox)
        (checkBox.parent as View).touchDelegate = touchDelegate
    }

    /**
     * Called last in onViewCreated, so this text sits at the bottom of the footer, below the
     * description section and the info card.
     */
    private fun generateFooter() {
        AucListitemOrderActionFooterBinding.inflate(
            LayoutInflater.from(context),
            binding.lvOrderAction,
            false
        ).let { footerBinding ->
            // the following two TextViews contains html tags
            footerBinding.tvOrderActionFooterTitle.text =
                getString(shipOrderAction.footerTitleTextRes).decodeHtmlText()
            footerBinding.tvOrderActionFooterDetail.text =
                getString(shipOrderAction.footerDetailTextRes).decodeHtmlText()
            footerView.addView(footerBinding.root)
        }
    }

    /**
     * Fills headerView according to the ship type. Only NORMAL gets a carrier spinner; any other
     * type just gets the COD title text.
     */
    private fun generateHeader() {
        AucListitemOrderActionHeaderBinding.inflate(
            LayoutInflater.from(context),
            binding.lvOrderAction,
            false
        ).let { headerBinding ->
            if (shipOrderAction.orderToShipType == OrderToShipType.NORMAL) {
                // normal ship, has carrier spinner
                headerBinding.tvOrderActionListingHeader.text = string(R.string.auc_order_action_select_listing)

                // Index 0 is a title entry, followed by one name per AucCarrier in enum order.
                // onItemSelected depends on this offset of one.
                val carrierList =
                    mutableListOf<String>().apply {
                        // add carrier spinner title
                        add(getString(R.string.auc_order_action_carrier_spinner_title))
                        addAll(AucCarrier.entries.map {
                            getString(it.textResId)
                        })
                    }
                // Takes a copy of carrierList, so the spinner's entries are fixed once built.
                carriersSpinnerAdapter = ArrayAdapter(
                    requireActivity(),
                    R.layout.auc_order_action_spinner,
                    R.id.tv_spinner_value,
                    carrierList.toList()
                ).also { adapter ->
                    adapter.setDropDownViewResource(R.layout.auc_order_action_spinner_dropdown)
                    headerBinding.spinnerOrderActionCarrier.also { spinner ->
                        spinner.adapter = adapter
                        // Selections are routed to onItemSelected, which tells the two spinners
                        // apart by view id.
                        spinner.onItemSelectedListener = this
                        spinner.visibility = View.VISIBLE
                        // Kept so onDestroyView can detach the adapter from the spinner.
                        carriersSpinner = spinner
                    }
                }
            } else {
                // COD ship
                headerBinding.tvOrderActionListingHeader.text = string(R.string.auc_order_action_select_listing_cod)
            }
            headerView.addView(headerBinding.root)
        }
    }

    /**
     * Built only for NormalShipOrderAction. It adds the description input, the saved-comment
     * spinner and the save checkbox to the footer.
     */
    private fun generateShippingDescription() {
        AucListitemOrderActionShippingDescriptionBinding.inflate(
            LayoutInflater.from(context),
            binding.lvOrderAction,
            false
        ).let { userPreferenceBinding ->
            // insert the first item in the spinner to act as guides, even it will not be uploaded.
            userPreferenceValue +=
                resources.getString(R.string.auc_order_action_select_shipping_description)

            userPreferenceBinding.etOrderActionUserPreference.apply {
                // The length filter stops typing at 200 characters, so the counter shown below
                // does not go negative from typing.
                filters = arrayOf<InputFilter>(InputFilter.LengthFilter(MAX_SHIPPING_DESC))
                addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        // Shows the characters remaining, so 45 typed characters show 155. It also
                        // writes the text to the parent view model on every change, including text
                        // set from the spinner.
                        wordCounter?.text = (MAX_SHIPPING_DESC - (s?.length ?: 0)).toString()
                        parentViewModel.shippingComment = s?.toString() ?: ""
                    }

                    override fun afterTextChanged(s: Editable?) {
                    }
                })
            }.also {
                userPreferenceEditText = it
            }

            // Starts at the full 200 because the field is empty.
            wordCounter = userPreferenceBinding.tvOrderActionWordCounter.also {
                it.text = "$MAX_SHIPPING_DESC"
            }

            // Reuses the cached adapter if there is one; otherwise it creates one over
            // userPreferenceValue.
            val userPreferenceAdapter = userPreferenceValueAdapter
                ?: ArrayAdapter(requireContext(), R.layout.auc_order_action_spinner, R.id.tv_spinner_value, userPreferenceValue).also {
                    userPreferenceValueAdapter = it
                }
            userPreferenceAdapter.apply {
                setDropDownViewResource(R.layout.auc_order_action_spinner_dropdown)
            }.let {
                userPreferenceBinding.spinnerOrderActionUserPreference.also { spinner ->
                    spinner.adapter = it
                    spinner.onItemSelectedListener = this@AucOrderActionFragment
                }
            }

            userPreferenceBinding.cbOrderActionSaveUserPreference.also { checkbox ->
                applyTouchDelegate(checkbox)
                // Checking is undone when too many comments are saved. Setting isChecked to false
                // calls this listener again with isChecked false, which does nothing.
                checkbox.setOnCheckedChangeListener { _, isChecked ->
                    // too many saved shipping descriptions: warn and uncheck
                    if (userPreferenceValue.size > MAX_SHIPPING_DESC_RECORD && isChecked) {
                        string(R.string.auc_order_action_over_saved_shipping_description).showToast(style = ToastStyle.Attention, bottomMargin = ToastBottomMargin.AboveBottomBar(), isDarkMode = false, isEnableWorkaround = true)
                        shipDescCheckBox?.isChecked = false
                    }
                }
            }.also {
                // Stored so onClick can read whether the user asked to save the description.
                shipDescCheckBox = it
            }
            footerView.addView(userPreferenceBinding.root)
        }
    }

    /**
     * Generate shipping info card for order action fragment
     */
    private fun generateShippingInfoCard() {
        // The card is added only when isRequireDataPrepared is true, and a spacer of
        // auc_common_margin_s height goes before it. The card also gets eventFlow so its clicks
        // reach this fragment.
        OrderDetailLayoutFactory.getShippingInfoCardForOrderActionFragment(order, footerView)
            .let { shippingInfoCard ->
                if (shippingInfoCard.isRequireDataPrepared) {
                    shippingInfoCard.eventFlow = eventFlow
                    val separatorView = RelativeLayout(requireContext()).apply {
                        layoutParams =
                            RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                pixelOffset(R.dimen.auc_common_margin_s))
                    }
                    footerView.addView(separatorView)
                    footerView.addView(shippingInfoCard.view)
                }
            }
    }

    /**
     * Handles a failed post from the parent view model.
     */
    internal fun onReceivePostExceptionEvent(event: Event<Throwable>) {
        // Re-enables the button that startPostingOrderActionUi disabled, whether or not the event
        // content is still pending.
        binding.btnOrderActionConfirm.isEnabled = true
        event.getContentIfNotHandled()?.apply {
            when (this) {
                is ApiRequestException -> {
                    when (type) {
                        // Type 2 shows the exception's own description as a toast, and a null
                        // description shows nothing. Any other type, or any other throwable, goes
                        // to the common error handling.
                        2 -> {
                            description?.let {
                                it.showToast(style = ToastStyle.Attention, bottomMargin = ToastBottomMargin.AboveBottomBar(), isDarkMode = false, isEnableWorkaround = true)
                            }
                        }
                        else -> {
                            ErrorHandleUtils.errorHandlingWithCommonError()
                        }
                    }
                }
                else -> {
                    ErrorHandleUtils.errorHandlingWithCommonError()
                }
            }
        }
        // Hidden rather than dismissed, so startPostingOrderActionUi can show the same dialog
        // again.
        progressDialog?.hide()
    }

    /**
     * Handles the per-order shipment results from the parent view model.
     */
    internal fun onReceivePostResponseEvent(event: Event<List<AucExecuteShipmentResult>>) {
        binding.btnOrderActionConfirm.isEnabled = true
        event.getContentIfNotHandled()?.run {
            // all returns true for an empty list, so an empty result also advances the parent
            // dialog page, but only if the parent is an AucOrderActionMainDialogFragment.
            if (all { it.isSuccessful }) { //Success
                (parentFragment as? AucOrderActionMainDialogFragment)?.advancePage()
            } else {
                // Maps each error code to a known AucExecuteShipmentError, removes duplicates and
                // uses the first one's text. If no code maps, the toast shows auc_common_error.
                // For example, codes [unknown, A, A] show A's text.
                mapNotNull { result ->
                    AucExecuteShipmentError.of(result.error?.code)
                }.run {
                    distinct()
                }.firstOrNull()?.run {
                    textResId
                }.let {
                    FujiToastUtils.showFujiToast(
                        context = requireContext(),
                        message = getString(it ?: R.string.auc_common_error),
                        style = ToastStyle.Attention,
                        anchorView = binding.root
                    )
                }
            }
        }
        // Runs after both success and failure.
        progressDialog?.hide()
    }

    /**
     * Adds saved comment contents to the description spinner.
     */
    internal fun onUserShippingCommentsFetched(shippingComments: List<AucComment>) {
        // Only the first delivery is used, and only for normal shipping. Later LiveData emissions
        // are dropped.
        if (userShippingComments == null && shipOrderAction is ShipOrderAction.NormalShipOrderAction) {
            shippingComments.let { comments ->
                userShippingComments = comments
                comments.mapNotNull { it.content }.let {
                    if (it.isNotEmpty()) {
                        // With no adapter, the contents are not added, but userShippingComments is
                        // already set, so they are never added later either. Comments with null
                        // content are skipped.
                        userPreferenceValueAdapter?.also { adapter ->
                            userPreferenceValue += it
                            adapter.notifyDataSetChanged()
                        }
                    }
                }
            }
        }
    }

    /**
     * Disables confirm so it cannot be posted twice. The dialog is created once with an empty
     * title; back cancels it, but touching outside does not.
     */
    private fun startPostingOrderActionUi() {
        binding.btnOrderActionConfirm.isEnabled = false
        (progressDialog ?: ProgressDialog(activity).apply {
            setTitle("")
            setMessage(getString(R.string.auc_order_action_progress_title))
            setCancelable(true)
            setCanceledOnTouchOutside(false)
        }.also {
            progressDialog = it
        }).apply {
            show()
        }
    }

    // only accept normal ship to include user preference.
    override fun onClick(view: View) {
        // Only the confirm button is handled; any other view id is ignored.
        if (view.id == R.id.btn_order_action_confirm) {
            startPostingOrderActionUi()
            when (shipOrderAction.orderToShipType) {
                OrderToShipType.NORMAL -> {
                    parentViewModel.executeEmsShipment()
                    // The preference is inserted only after the EMS shipment call, when the
                    // checkbox is checked and the comment fits 200 characters. A null checkbox
                    // counts as unchecked.
                    if (parentViewModel.shippingComment.length <= MAX_SHIPPING_DESC && shipDescCheckBox?.isChecked == true) {
                        parentViewModel.insertUserPreference()
                    }
                }
                else -> {
                    parentViewModel.executeNonEmsShipment()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Uses the parent's items and view type once; later carrier changes reach the adapter
        // through currentCarrier.
        adapter =
            AucOrderListingListAdapter(
                parentViewModel.itemsToShip,
                listItemViewType
            )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The header and footer containers are added here, before onViewCreated sets the list
        // adapter.
        _binding = AucFragmentOrderActionBinding.inflate(layoutInflater, container, false)
        headerView = LinearLayout(activity).apply {
            layoutParams = AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT)
            orientation = LinearLayout.VERTICAL
        }
        footerView = LinearLayout(activity).apply {
            layoutParams = AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT)
            orientation = LinearLayout.VERTICAL
        }

        binding.lvOrderAction.apply {
            addHeaderView(headerView)
            addFooterView(footerView)
        }

        return binding.root
    }

    override fun onDestroyView() {
        userPreferenceEditText = null
        wordCounter = null
        shipDescCheckBox = null
        // Dismissed, not hidden, because the dialog's window is tied to the activity and the view
        // is going away.
        progressDialog?.dismiss()
        progressDialog = null
        // Detaches the adapter so the spinner drops it along with the destroyed view.
        carriersSpinner?.adapter = null
        carriersSpinner = null
        _binding = null
        super.onDestroyView()
    }

    /**
     * Handles both spinners, told apart by their ids.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when (parent?.id) {
            R.id.spinner_order_action_carrier -> {
                // Position 0 is the title entry, so it clears the carrier. The list adapter's
                // currentCarrier is left unchanged.
                if (position == 0) {
                    parentViewModel.carrier = null
                } else {
                    // Shifts by one for the title entry, so position 1 maps to
                    // AucCarrier.entries[0]. The list adapter is then redrawn with the chosen
                    // carrier.
                    AucCarrier.entries[position - 1]
                        .also { carrier ->
                            parentViewModel.carrier = carrier
                            adapter?.apply {
                                this.currentCarrier = carrier
                                notifyDataSetChanged()
                            }
                        }
                }
            }
            R.id.spinner_order_action_user_preference -> { // copy comment into user preference
                if (position > 0) {
                    // Copies the chosen saved comment into the input. That fires onTextChanged,
                    // which updates the counter and the parent's shippingComment.
                    userPreferenceEditText?.setText(parent?.getItemAtPosition(position) as String)
                } else {
                    // clear the text content if choose the place holder
                    userPreferenceEditText?.setText("")
                }
            }
        }
    }

    /**
     * Screen logging goes to the parent view model; triggerFrom is not used.
     */
    override fun onLogScreen(triggerFrom: String) {
        parentViewModel.onLogScreen()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    /**
     * After LISTING_CHECKBOX_DELAY, plays a scale animation on the shipping checkbox of each list
     * row. It skips the animation once the state is saved.
     */
    override fun onResume() {
        super.onResume()
        handler.postDelayed({
            // Check if the fragment is still active
            if (isStateSaved) {
                return@postDelayed
            }
            // children covers only the rows currently laid out, not every item in the adapter.
            binding.lvOrderAction.children.forEach { orderItem ->
                orderItem.findViewById<CheckBox>(R.id.cb_order_listing_shipping)?.also { checkBox ->
                    if (activity != null) {
                        ECAnimationUtils.getScaleAnimatorSet(checkBox, null).start()
                    }
                }
            }
        }, LISTING_CHECKBOX_DELAY)
    }

    /**
     * The order of the generate calls decides the footer order: description, info card, then
     * footer text.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        /** OnClick Listener */
        binding.btnOrderActionConfirm.throttle.setOnClickListener(this)

        generateHeader()
        if (shipOrderAction is ShipOrderAction.NormalShipOrderAction) {
            generateShippingDescription()
        }
        generateShippingInfoCard()
        generateFooter()

        // Set after the header and footer views are filled, then redrawn.
        binding.lvOrderAction.adapter = adapter
        adapter?.notifyDataSetChanged()

        // observe view event
        viewLifecycleOwner.lifecycleScope.launch {
            // Collected in the view lifecycle scope, so it stops when the view is destroyed. Pairs
            // with any other first value are ignored.
            eventFlow.collectLatest { pair ->
                if (pair.first == "EVENT_GO_TO_CHECK_SHIPPING_STATUS") {
                    (pair.second as? String)?.let { url ->
                        if (url.isNotEmpty()) {
                            // Opens the non-empty shipping status URL in whatever activity handles
                            // ACTION_VIEW.
                            val gotoUrlIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            startActivity(gotoUrlIntent)
                        }
                    }
                } else if (pair.first == "EVENT_COPY_SHIPPING_NUMBER") {
                    (pair.second as? String)?.let { shippingNumber ->
                        if (shippingNumber.isNotEmpty()) {
                            // Copies the non-empty shipping number; the toast is shown only when
                            // the copy reports success.
                            val isCopied =
                                shippingNumber.copyToClipBoard(
                                    context,
                                    TAG)
                            if (isCopied) {
                                string(R.string.auc_my_order_detail_shipping_info_shipping_no_copy_to_clipboard).showToast(bottomMargin = ToastBottomMargin.AboveBottomBar(), isDarkMode = false, isEnableWorkaround = true)
                            }
                        }
                    }
                }
            }
        }

        /** Live Data */
        viewModel.userShippingCommentsLiveData.observe(viewLifecycleOwner) { userShippingComments ->
            onUserShippingCommentsFetched(userShippingComments)
        }
        // The response and exception events both come from the parent view model and are bound to
        // the view lifecycle.
        parentViewModel.postResponseEvent.observe(viewLifecycleOwner) { event ->
            onReceivePostResponseEvent(event)
        }
        parentViewModel.postExceptionEvent.observe(viewLifecycleOwner) { event ->
            onReceivePostExceptionEvent(event)
        }
    }
}
