/*
 * Runs a modal dialog where a seller picks delivery methods and a price for each, for the post
 * held in postDataUiModel, and serves as the ShippingFragmentView that
 * AucShippingFragmentPresenter drives. The presenter is built in onCreate from the shipping rules
 * and post model in the arguments, attached to this view in onViewCreated, and started and stopped
 * in onStart and onStop. The presenter sets rows through the init, display, set and alert
 * overrides. Each row's checkbox, focus and text listeners send the seller's edits back through
 * onPriceUpdated, onFocusCleared and resetCheckedStateOf. Two sections, single-time shipping and
 * an all-store rule summary, are expanded one at a time. The summary is drawn from the argument
 * rules and redrawn whenever the parent post screen's view model emits new rules, such as after
 * the seller returns from the settings page that the hint link opens.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentDeliverySimplifyBinding
import com.yahoo.mobile.client.android.ecauction.listener.SimpleTextWatcher
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import com.yahoo.mobile.client.android.ecauction.models.AucShipment
import com.yahoo.mobile.client.android.ecauction.models.AucShippingRules
import com.yahoo.mobile.client.android.ecauction.models.AucShippingSettingType
import com.yahoo.mobile.client.android.ecauction.presenter.AucShippingFragmentPresenter
import com.yahoo.mobile.client.android.ecauction.util.ECShippingHelper
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils
import com.yahoo.mobile.client.android.ecauction.util.MessageAlertUtils
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecauction.view.ShippingFragmentView
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucMainPostFragmentV2ViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPostDeliveryViewModel
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Lifetime rule: presenter exists from onCreate on, while binding and alertUtils exist only from
 * onCreateView to onDestroyView. Every set, display, init and alert override reads binding or
 * alertUtils, so those overrides work only while the view exists.
 */
class AucPostDeliveryPickerFragment :
    AucPostBaseModalDialogFragment(),
    ShippingFragmentView {
    /**
     * Only this view model's viewModelScope is used. It is handed to the presenter, so the
     * presenter's coroutines follow the fragment's view model lifetime rather than the view
     * lifecycle.
     */
    private val viewModel: AucPostDeliveryViewModel by viewModels()

    /**
     * Holds the parent's view-model delegate rather than the view model itself, so callers read
     * parentViewModel.value. On first access, requireParentFragment throws when there is no parent
     * fragment, and an IllegalStateException is thrown when the parent is not
     * AucMainPostFragmentV2. The owner is the parent, so the instance comes from the parent's
     * ViewModelStore.
     */
    private val parentViewModel: Lazy<AucMainPostFragmentV2ViewModel> by lazy {
        val parentFragment = requireParentFragment()
        if (parentFragment is AucMainPostFragmentV2) {
            return@lazy viewModels<AucMainPostFragmentV2ViewModel>(ownerProducer = { parentFragment })
        }
        throw IllegalStateException("unsupported parent fragment: ${parentFragment::class.qualifiedName}")
    }

    /**
     * Resolved on the first keyboard show or hide. requireActivity throws if the fragment is not
     * attached at that moment.
     */
    private val inputMethodManager: InputMethodManager by lazy {
        requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }

    /**
     * Theme colours are resolved from the context on first use and then reused for every span
     * built later in this fragment instance. The first read needs an attached context.
     */
    private val colorTextPrimary: Int by lazy {
        requireContext().getStyledAttrs().getColor(R.attr.aucTextPrimary)
    }
    private val colorTextSecondary: Int by lazy {
        requireContext().getStyledAttrs().getColor(R.attr.aucTextSecondary)
    }

    /**
     * Forwards edits of the deliveryPost price field to the presenter as REGISTERED_MAIL_DELIVERY,
     * but only while that field has focus. Text written by setPostDeliveryPrice into an unfocused
     * field therefore does not echo back. The trim drops leading and trailing characters whose
     * code is at or below the space character, so " 120 " is sent as "120". The watchers below
     * follow the same pattern, each for its own row and shipment.
     */
    private val postDeliveryTextWatcher = object : SimpleTextWatcher() {
        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
            if (binding.deliveryPost.deliveryItemPrice.hasFocus()) {
                val text: String = s.toString().trim { it <= ' ' }
                presenter?.onPriceUpdated(AucShipment.REGISTERED_MAIL_DELIVERY, text)
            }
        }
    }

    /**
     * Registered on the deliveryHome field in initHomeDelivery and removed in onDestroyView, so it
     * reads binding only while the view exists.
     */
    private val homeDeliveryTextWatcher = object : SimpleTextWatcher() {
        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
            if (binding.deliveryHome.deliveryItemPrice.hasFocus()) {
                val text: String = s.toString().trim { it <= ' ' }
                presenter?.onPriceUpdated(AucShipment.HOME_DELIVERY, text)
            }
        }
    }

    /**
     * The deliveryLowTemp row reports as COLD_DELIVERY. Row and shipment names differ here, so
     * keep this mapping in step with initLowTempDelivery.
     */
    private val lowTempDeliveryTextWatcher = object : SimpleTextWatcher() {
        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
            if (binding.deliveryLowTemp.deliveryItemPrice.hasFocus()) {
                val text: String = s.toString().trim { it <= ' ' }
                presenter?.onPriceUpdated(AucShipment.COLD_DELIVERY, text)
            }
        }
    }

    /**
     * When the deliveryHilife checkbox is checked, initHiLifeDeliveryDesc requests focus before
     * writing the maximum price. Once focus is granted, this watcher forwards the prefilled limit
     * to the presenter as HILIFE_CVS.
     */
    private val hilifeDeliveryTextWatcher = object : SimpleTextWatcher() {
        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
            if (binding.deliveryHilife.deliveryItemPrice.hasFocus()) {
                val text: String = s.toString().trim { it <= ' ' }
                presenter?.onPriceUpdated(AucShipment.HILIFE_CVS, text)
            }
        }
    }

    /**
     * The deliverySeven row reports as SEVEN_CVS. deliverySevenPickup has its own watcher
     * reporting SEVEN_PICKUP, so the two rows never share a price.
     */
    private val sevenElevenDeliveryTextWatcher = object : SimpleTextWatcher() {
        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
            if (binding.deliverySeven.deliveryItemPrice.hasFocus()) {
                val text: String = s.toString().trim { it <= ' ' }
                presenter?.onPriceUpdated(AucShipment.SEVEN_CVS, text)
            }
        }
    }

    /**
     * Reports as SEVEN_PICKUP. Whether its row is visible depends on the feature flag read in
     * displaySevenElevenPickupDelivery.
     */
    private val sevenElevenPickupDeliveryTextWatcher = object : SimpleTextWatcher() {
        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
            if (binding.deliverySevenPickup.deliveryItemPrice.hasFocus()) {
                val text: String = s.toString().trim { it <= ' ' }
                presenter?.onPriceUpdated(AucShipment.SEVEN_PICKUP, text)
            }
        }
    }

    /**
     * The deliveryPostCod row reports as POST_OFFICE_CVS. Unlike FAMILY_CVS, HILIFE_CVS, SEVEN_CVS
     * and SEVEN_PICKUP, checking it does not prefill a maximum price, so this watcher only sees
     * typed text.
     */
    private val postCodDeliveryTextWatcher = object : SimpleTextWatcher() {
        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
            if (binding.deliveryPostCod.deliveryItemPrice.hasFocus()) {
                val text: String = s.toString().trim { it <= ' ' }
                presenter?.onPriceUpdated(AucShipment.POST_OFFICE_CVS, text)
            }
        }
    }

    /**
     * The deliveryIsland row reports as OUTLYING_ISLANDS_DELIVERY.
     */
    private val islandDeliveryTextWatcher = object : SimpleTextWatcher() {
        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
            if (binding.deliveryIsland.deliveryItemPrice.hasFocus()) {
                val text: String = s.toString().trim { it <= ' ' }
                presenter?.onPriceUpdated(AucShipment.OUTLYING_ISLANDS_DELIVERY, text)
            }
        }
    }

    /**
     * The deliveryOverseas row reports as INTERNATIONAL_DELIVERY.
     */
    private val overseasDeliveryTextWatcher = object : SimpleTextWatcher() {
        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
            if (binding.deliveryOverseas.deliveryItemPrice.hasFocus()) {
                val text: String = s.toString().trim { it <= ' ' }
                presenter?.onPriceUpdated(AucShipment.INTERNATIONAL_DELIVERY, text)
            }
        }
    }

    /**
     * The deliveryHeavy row reports as LARGE_DELIVERY.
     */
    private val heavyDeliveryTextWatcher = object : SimpleTextWatcher() {
        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
            if (binding.deliveryHeavy.deliveryItemPrice.hasFocus()) {
                val text: String = s.toString().trim { it <= ' ' }
                presenter?.onPriceUpdated(AucShipment.LARGE_DELIVERY, text)
            }
        }
    }

    /**
     * The deliveryInPerson row reports as FACE_TO_FACE_DELIVERY.
     */
    private val inPersonDeliveryTextWatcher = object : SimpleTextWatcher() {
        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
            if (binding.deliveryInPerson.deliveryItemPrice.hasFocus()) {
                val text: String = s.toString().trim { it <= ' ' }
                presenter?.onPriceUpdated(AucShipment.FACE_TO_FACE_DELIVERY, text)
            }
        }
    }

    /**
     * The deliveryFami row reports as FAMILY_CVS. The unchecked handler in
     * initFamilyMartDeliveryDesc clears focus before calling setText(""), so this watcher stays
     * silent on that reset and the explicit onPriceUpdated(FAMILY_CVS, "") is the only empty value
     * sent.
     */
    private val familyMartDeliveryTextWatcher = object : SimpleTextWatcher() {
        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
            if (binding.deliveryFami.deliveryItemPrice.hasFocus()) {
                val text: String = s.toString().trim { it <= ' ' }
                presenter?.onPriceUpdated(AucShipment.FAMILY_CVS, text)
            }
        }
    }

    /**
     * The root returned by the base dialog's onCreateView, made focusable there.
     * requestFocusOnWrapperView uses it to pull focus away from a price field, which runs that
     * field's focus-lost branch.
     */
    private var wrapperView: View? = null
    /**
     * The argument rules, read once in onCreate. They are passed to the presenter and drawn by
     * initAllStoreRowDetail. Rules emitted later by the parent flow update the summary text but
     * not this field.
     */
    private var defaultShippingRules: AucShippingRules? = null
    /**
     * Null until onCreate, which is why every listener uses safe calls. It outlives view
     * recreation, and each onViewCreated calls attachView on it again.
     */
    private var presenter: AucShippingFragmentPresenter? = null

    private var _binding: AucFragmentDeliverySimplifyBinding? = null
    /**
     * Throws NullPointerException if read before onCreateView or after onDestroyView, including
     * from a presenter callback that arrives outside that window.
     */
    internal val binding get() = _binding!!

    private var _alertUtils: MessageAlertUtils? = null
    /**
     * An error-type alert bar attached to the wrapper in onCreateView. It has the same lifetime
     * and the same throwing getter as binding.
     */
    private val alertUtils get() = _alertUtils!!

    /** Indicate to refresh [AucShippingRules] and default ship method. */
    internal var isPendingRefresh: Boolean = false

    /**
     * Read from the arguments on every access rather than cached, and throws IllegalStateException
     * when the argument is missing. The key literal must match the one written in newInstance.
     */
    override val postDataUiModel: AucPostDataUiModel
        get() = checkNotNull(
            BundleCompat.getParcelable(requireArguments(), "key_post_data_model", AucPostDataUiModel::class.java)
        ) {
            " can not get PostDataModel"
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The !! below throws if ARG_SHIPPING_RULES is absent. newInstance always supplies it.
        defaultShippingRules = BundleCompat.getParcelable(
            requireArguments(),
            ARG_SHIPPING_RULES,
            AucShippingRules::class.java
        )
        // Created once per fragment instance, so presenter state survives view recreation while
        // the views it talks to are replaced.
        presenter = AucShippingFragmentPresenter(
            viewModel.viewModelScope,
            defaultShippingRules!!,
            postDataUiModel
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The base dialog's root is made focusable, including in touch mode, so it can hold focus
        // once a price field gives it up.
        return super.onCreateView(inflater, container, savedInstanceState).apply {
            isFocusable = true
            isFocusableInTouchMode = true
            wrapperView = this
        }.also {
            // Inflated into the base class's content container with attachToParent false, then
            // attached explicitly by the addView on the next line.
            _binding = AucFragmentDeliverySimplifyBinding.inflate(inflater, content, false)
            content.addView(binding.root)
            // Bound to the wrapper view (it) and fixed to the ERROR type, so every
            // showAlertMessage uses error styling.
            _alertUtils = MessageAlertUtils().apply {
                attachToView(it, 0)
                setType(MessageAlertUtils.Type.ERROR)
            }
        }
    }

    override fun onDestroyView() {
        // Detaches every row's focus, text and checked listeners before binding is nulled, because
        // those listeners read binding or call the presenter and views can still fire callbacks
        // during teardown. A new row needs the same three removals here.
        binding.apply {
            deliveryPost.apply {
                deliveryItemPrice.run {
                    setOnFocusChangeListener(null)
                    removeTextChangedListener(postDeliveryTextWatcher)
                }
                deliveryItemCheckbox.setOnCheckedChangeListener(null)
            }

            deliveryHome.apply {
                deliveryItemPrice.run {
                    setOnFocusChangeListener(null)
                    removeTextChangedListener(homeDeliveryTextWatcher)
                }
                deliveryItemCheckbox.setOnCheckedChangeListener(null)
            }

            deliveryLowTemp.apply {
                deliveryItemPrice.run {
                    setOnFocusChangeListener(null)
                    removeTextChangedListener(lowTempDeliveryTextWatcher)
                }
                deliveryItemCheckbox.setOnCheckedChangeListener(null)
            }

            deliveryFami.apply {
                deliveryItemPrice.run {
                    setOnFocusChangeListener(null)
                    removeTextChangedListener(familyMartDeliveryTextWatcher)
                }
                deliveryItemCheckbox.setOnCheckedChangeListener(null)
            }

            deliveryHilife.apply {
                deliveryItemPrice.run {
                    setOnFocusChangeListener(null)
                    removeTextChangedListener(hilifeDeliveryTextWatcher)
                }
                deliveryItemCheckbox.setOnCheckedChangeListener(null)
            }

            deliverySeven.apply {
                deliveryItemPrice.run {
                    setOnFocusChangeListener(null)
                    removeTextChangedListener(sevenElevenDeliveryTextWatcher)
                }
                deliveryItemCheckbox.setOnCheckedChangeListener(null)
            }

            deliverySevenPickup.apply {
                deliveryItemPrice.run {
                    setOnFocusChangeListener(null)
                    removeTextChangedListener(sevenElevenPickupDeliveryTextWatcher)
                }
                deliveryItemCheckbox.setOnCheckedChangeListener(null)
            }

            deliveryPostCod.apply {
                deliveryItemPrice.run {
                    setOnFocusChangeListener(null)
                    removeTextChangedListener(postCodDeliveryTextWatcher)
                }
                deliveryItemCheckbox.setOnCheckedChangeListener(null)
            }

            deliveryIsland.apply {
                deliveryItemPrice.run {
                    setOnFocusChangeListener(null)
                    removeTextChangedListener(islandDeliveryTextWatcher)
                }
                deliveryItemCheckbox.setOnCheckedChangeListener(null)
            }

            deliveryOverseas.apply {
                deliveryItemPrice.run {
                    setOnFocusChangeListener(null)
                    removeTextChangedListener(overseasDeliveryTextWatcher)
                }
                deliveryItemCheckbox.setOnCheckedChangeListener(null)
            }

            deliveryHeavy.apply {
                deliveryItemPrice.run {
                    setOnFocusChangeListener(null)
                    removeTextChangedListener(heavyDeliveryTextWatcher)
                }
                deliveryItemCheckbox.setOnCheckedChangeListener(null)
            }

            deliveryInPerson.apply {
                deliveryItemPrice.run {
                    setOnFocusChangeListener(null)
                    removeTextChangedListener(inPersonDeliveryTextWatcher)
                }
                deliveryItemCheckbox.setOnCheckedChangeListener(null)
            }
        }

        // Nulled after all listeners are removed and before super, so nothing that runs afterwards
        // can reach the old views through these fields.
        _alertUtils = null
        _binding = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // The pending refresh runs before startPresenting. After the settings link was tapped, the
        // first start that follows triggers exactly one refresh of the parent's rules.
        refreshDefaultPaymentAndShippingRulesIfNeed()
        presenter?.startPresenting()
    }

    override fun onStop() {
        super.onStop()
        // Paired with startPresenting in onStart, so the presenter runs only while the fragment is
        // started.
        presenter?.stopPresenting()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tapping the collapsed single-time header switches the presenter to single-time mode and
        // swaps which section is expanded. isActivated is the expanded flag that setSettingExpand
        // maintains.
        binding.deliverySingleTimeMainRow.getThrottle().setOnClickListener {
            if (it.isActivated) return@setOnClickListener // It's already expanded
            presenter?.setIsAllStoreSetting(false)
            setSettingExpand(AucShippingSettingType.AllStore, false)
            setSettingExpand(AucShippingSettingType.SingleTime, true)
        }

        binding.deliveryAllStoreMainRow.getThrottle().setOnClickListener {
            if (it.isActivated) return@setOnClickListener // It's already expanded
            // Unlike the single-time branch, switching to all-store mode also asks the presenter
            // to refresh the alert.
            presenter?.setIsAllStoreSetting(true)
            presenter?.refreshMessageAlert()
            setSettingExpand(AucShippingSettingType.AllStore, true)
            setSettingExpand(AucShippingSettingType.SingleTime, false)
        }

        // Tapping anywhere on a row toggles its checkbox, which runs the checked-change handler
        // set in that row's init method. A row tap and a checkbox tap therefore take the same
        // path.
        binding.deliveryPost.root.setOnClickListener {
            binding.deliveryPost.deliveryItemCheckbox.toggle()
        }

        binding.deliveryHome.root.setOnClickListener {
            binding.deliveryHome.deliveryItemCheckbox.toggle()
        }

        binding.deliveryLowTemp.root.setOnClickListener {
            binding.deliveryLowTemp.deliveryItemCheckbox.toggle()
        }

        binding.deliveryFami.root.setOnClickListener {
            binding.deliveryFami.deliveryItemCheckbox.toggle()
        }

        binding.deliveryHilife.root.setOnClickListener {
            binding.deliveryHilife.deliveryItemCheckbox.toggle()
        }

        binding.deliverySeven.root.setOnClickListener {
            binding.deliverySeven.deliveryItemCheckbox.toggle()
        }

        // This click handler is set even while the flag keeps the row gone. A gone view receives
        // no taps.
        binding.deliverySevenPickup.root.setOnClickListener {
            binding.deliverySevenPickup.deliveryItemCheckbox.toggle()
        }

        binding.deliveryPostCod.root.setOnClickListener {
            binding.deliveryPostCod.deliveryItemCheckbox.toggle()
        }

        binding.deliveryIsland.root.setOnClickListener {
            binding.deliveryIsland.deliveryItemCheckbox.toggle()
        }

        binding.deliveryOverseas.root.setOnClickListener {
            binding.deliveryOverseas.deliveryItemCheckbox.toggle()
        }

        binding.deliveryHeavy.root.setOnClickListener {
            binding.deliveryHeavy.deliveryItemCheckbox.toggle()
        }

        binding.deliveryInPerson.root.setOnClickListener {
            binding.deliveryInPerson.deliveryItemCheckbox.toggle()
        }

        // Only notifies the presenter. The banner itself is hidden only through
        // hideDeliveryAnnouncement.
        binding.ivDeliveryAnnouncementClose.getThrottle().setOnClickListener {
            presenter?.onCloseAnnounceBtnClicked()
        }

        // Started before the presenter is attached. It is bound to the view lifecycle, so each new
        // view starts its own collector.
        observeUpdateOfShippingRule()

        // attachView precedes initAppearance, so the presenter holds this view when appearance
        // setup begins.
        presenter?.attachView(this)
        presenter?.initAppearance()
    }

    /**
     * Clears the flag before asking for a refresh, so later starts skip the refresh until the hint
     * link sets the flag again. The new rules arrive only through shippingRulesSharedFlow,
     * collected in observeUpdateOfShippingRule.
     */
    private fun refreshDefaultPaymentAndShippingRulesIfNeed() {
        if (isPendingRefresh) {
            isPendingRefresh = false
            parentViewModel.value.refreshDefaultShippingRules()
        }
    }

    private fun observeUpdateOfShippingRule() {
        // Collection is cancelled when the view lifecycle is destroyed, so
        // updateDefaultShippingRules runs only while binding exists. collectLatest cancels an
        // unfinished block when a newer value arrives; this block does not suspend, so each value
        // is applied in turn.
        viewLifecycleOwner.lifecycleScope.launch {
            parentViewModel.value.shippingRulesSharedFlow.collectLatest { shippingRules ->
                updateDefaultShippingRules(shippingRules)
            }
        }
    }

    /**
     * Colours characters 0 to 8 of the resource with the primary colour and the rest with the
     * secondary colour; for a 30-character string the spans are 0..8 and 8..30. The string needs
     * at least 8 characters, or setSpan throws. Shared by the deliveryFami, deliverySeven and
     * deliverySevenPickup detail texts.
     */
    private fun getCvsDeliverySpecDetailSpannableString(): SpannableString {
        val fullText = getString(R.string.auc_delivery_mart_spec_detail)
        return SpannableString(fullText).apply {
            setSpan(ForegroundColorSpan(colorTextPrimary), 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(ForegroundColorSpan(colorTextSecondary), 8, fullText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * Uses the same 0..8 split on a different resource. It reads the string through the passed
     * context, which initHiLifeDeliverySpecDetail takes from the detail view.
     */
    private fun getHiLifeSpecDetailSpannableString(context: Context): SpannableString {
        val fullText = context.getString(R.string.auc_delivery_hilife_spec_detail)
        return SpannableString(fullText).apply {
            setSpan(ForegroundColorSpan(colorTextPrimary), 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(ForegroundColorSpan(colorTextSecondary), 8, fullText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * Uses the same 0..8 split on the deliveryPostCod detail resource, with the same 8-character
     * minimum.
     */
    private fun getPostCodDeliverySpecDetailSpannableString(): SpannableString {
        val fullText = getString(R.string.auc_delivery_postcod_spec_detail)
        return SpannableString(fullText).apply {
            setSpan(ForegroundColorSpan(colorTextPrimary), 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(ForegroundColorSpan(colorTextSecondary), 8, fullText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    override fun setTitle(textView: TextView) {
        textView.setText(R.string.auc_delivery_header)
    }

    /**
     * When the presenter reports that single-time shipping has reached its maximum type count, the
     * dialog shows an alert and returns before super, so it stays open. A null presenter counts as
     * not full. History is pushed only when the confirm button is activated, and super runs either
     * way.
     */
    override fun onConfirmButtonClicked() {
        val isFull = presenter?.reachedMaxTypeCountWhenSingleTimeShipping() ?: false
        if (isFull) {
            showAlertMessage(getString(R.string.auc_delivery_alert_max_delivery))
            return
        }
        if (confirmButton.isActivated) {
            pushPostDeliveryHistory()
        }
        super.onConfirmButtonClicked()
    }

    private fun pushPostDeliveryHistory() {
        // Skips silently when the post has no deliveryPickerItem. postDataUiModel is read fresh
        // from the arguments here.
        val deliveryPickerItem = postDataUiModel.deliveryPickerItem ?: return
        PreferenceUtils.pushPostDeliveryHistory(deliveryPickerItem)
    }

    /**
     * Setting isChecked to a new value fires the row's checked-change handler just like a tap, so
     * setting it true also moves focus to the price field. Setting the value the box already has
     * fires nothing.
     */
    override fun setPostDeliveryChecked(checked: Boolean) {
        binding.deliveryPost.deliveryItemCheckbox.isChecked = checked
    }

    /**
     * When the field is unfocused, the focus-only watcher does not send this text back. When the
     * field has focus, the text is forwarded to onPriceUpdated like typed input.
     */
    override fun setPostDeliveryPrice(price: String) {
        binding.deliveryPost.deliveryItemPrice.setText(price)
    }

    /**
     * Emphasis is the row root's activated state. Focusing the row's price field resets it to
     * false.
     */
    override fun setPostDeliveryEmphasized(emphasized: Boolean) {
        binding.deliveryPost.root.isActivated = emphasized
    }

    override fun setHomeDeliveryPrice(price: String) {
        binding.deliveryHome.deliveryItemPrice.setText(price)
    }

    /**
     * Goes through the same checked-change handler as a tap, as described for
     * setPostDeliveryChecked.
     */
    override fun setHomeDeliveryChecked(checked: Boolean) {
        binding.deliveryHome.deliveryItemCheckbox.isChecked = checked
    }

    override fun setHomeDeliveryEmphasized(emphasized: Boolean) {
        binding.deliveryHome.root.isActivated = emphasized
    }

    override fun setLowTempDeliveryPrice(price: String) {
        binding.deliveryLowTemp.deliveryItemPrice.setText(price)
    }

    /**
     * Setting this to true also shows the deliveryLowTemp warning, because the checked-change
     * handler in initLowTempDelivery does so.
     */
    override fun setLowTempDeliveryChecked(checked: Boolean) {
        binding.deliveryLowTemp.deliveryItemCheckbox.isChecked = checked
    }

    override fun setLowTempDeliveryEmphasized(emphasized: Boolean) {
        binding.deliveryLowTemp.root.isActivated = emphasized
    }

    override fun setFamilyMartDeliveryPrice(price: String) {
        binding.deliveryFami.deliveryItemPrice.setText(price)
    }

    /**
     * Setting this to true also prefills FAMILY_CVS's maximum price, through the handler in
     * initFamilyMartDeliveryDesc.
     */
    override fun setFamilyMartDeliveryChecked(checked: Boolean) {
        binding.deliveryFami.deliveryItemCheckbox.isChecked = checked
    }

    override fun setFamilyMartDeliveryEmphasized(emphasized: Boolean) {
        binding.deliveryFami.root.isActivated = emphasized
    }

    override fun setHiLifeDeliveryPrice(price: String) {
        binding.deliveryHilife.deliveryItemPrice.setText(price)
    }

    override fun setHiLifeDeliveryChecked(checked: Boolean) {
        binding.deliveryHilife.deliveryItemCheckbox.isChecked = checked
    }

    override fun setHiLifeDeliveryEmphasized(emphasized: Boolean) {
        binding.deliveryHilife.root.isActivated = emphasized
    }

    override fun setSevenElevenDeliveryPrice(price: String) {
        binding.deliverySeven.deliveryItemPrice.setText(price)
    }

    override fun setSevenElevenDeliveryChecked(checked: Boolean) {
        binding.deliverySeven.deliveryItemCheckbox.isChecked = checked
    }

    override fun setSevenElevenDeliveryEmphasized(emphasized: Boolean) {
        binding.deliverySeven.root.isActivated = emphasized
    }

    override fun setSevenElevenPickupDeliveryPrice(price: String) {
        binding.deliverySevenPickup.deliveryItemPrice.setText(price)
    }

    /**
     * The deliverySevenPickup checkbox, whose handler also prefills SEVEN_PICKUP's maximum price.
     */
    override fun setSevenElevenPickupDeliveryChecked(checked: Boolean) {
        binding.deliverySevenPickup.deliveryItemCheckbox.isChecked = checked
    }

    override fun setSevenElevenPickupDeliveryEmphasized(emphasized: Boolean) {
        binding.deliverySevenPickup.root.isActivated = emphasized
    }

    /**
     * Reads the live checkbox rather than any presenter state. It is the only checkbox getter this
     * view exposes.
     */
    override fun isLowTempDeliveryChecked(): Boolean {
        return binding.deliveryLowTemp.deliveryItemCheckbox.isChecked
    }

    override fun setPostCodDeliveryPrice(price: String) {
        binding.deliveryPostCod.deliveryItemPrice.setText(price)
    }

    override fun setPostCodDeliveryChecked(checked: Boolean) {
        binding.deliveryPostCod.deliveryItemCheckbox.isChecked = checked
    }

    override fun setPostCodDeliveryEmphasized(emphasized: Boolean) {
        binding.deliveryPostCod.root.isActivated = emphasized
    }

    override fun setIslandDeliveryPrice(price: String) {
        binding.deliveryIsland.deliveryItemPrice.setText(price)
    }

    override fun setIslandDeliveryChecked(checked: Boolean) {
        binding.deliveryIsland.deliveryItemCheckbox.isChecked = checked
    }

    override fun setIslandDeliveryEmphasized(emphasized: Boolean) {
        binding.deliveryIsland.root.isActivated = emphasized
    }

    override fun setOverseasDeliveryPrice(price: String) {
        binding.deliveryOverseas.deliveryItemPrice.setText(price)
    }

    override fun setOverseasDeliveryChecked(checked: Boolean) {
        binding.deliveryOverseas.deliveryItemCheckbox.isChecked = checked
    }

    override fun setOverseasDeliveryEmphasized(emphasized: Boolean) {
        binding.deliveryOverseas.root.isActivated = emphasized
    }

    override fun setHeavyDeliveryPrice(price: String) {
        binding.deliveryHeavy.deliveryItemPrice.setText(price)
    }

    override fun setHeavyDeliveryChecked(checked: Boolean) {
        binding.deliveryHeavy.deliveryItemCheckbox.isChecked = checked
    }

    override fun setHeavyDeliveryEmphasized(emphasized: Boolean) {
        binding.deliveryHeavy.root.isActivated = emphasized
    }

    override fun setInPersonDeliveryPrice(price: String) {
        binding.deliveryInPerson.deliveryItemPrice.setText(price)
    }

    override fun setInPersonDeliveryChecked(checked: Boolean) {
        binding.deliveryInPerson.deliveryItemCheckbox.isChecked = checked
    }

    override fun setInPersonDeliveryEmphasized(emphasized: Boolean) {
        binding.deliveryInPerson.root.isActivated = emphasized
    }

    /**
     * Delegates to the base dialog's activateConfirmButton. onConfirmButtonClicked reads
     * confirmButton.isActivated to decide whether to push history.
     */
    override fun setConfirmButtonEnabled(enabled: Boolean) {
        activateConfirmButton(enabled)
    }

    override fun requestFocusOnWrapperView() {
        // Moving focus to the wrapper takes it from any focused price field, which runs that
        // field's focus-lost branch: onFocusCleared with its current text, then the keyboard is
        // hidden. Nothing happens while wrapperView is null.
        wrapperView?.requestFocus()
    }

    private fun showSoftKeyboard(view: View) {
        // SHOW_IMPLICIT makes this an implicit keyboard request rather than a forced one.
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    private fun hideSoftKeyboard(view: View?) {
        // A null view is ignored. Otherwise the keyboard is hidden for the view's window token,
        // with no hide flags.
        if (view == null) return
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    override fun showAlertMessage(message: String) {
        // Returns early when the message equals the alert's current content, so repeated calls,
        // such as checking the deliveryLowTemp box again, do not show it a second time.
        if (message == alertUtils.getContent()) return

        alertUtils.show(message)
    }

    override fun hideAlertMessage() {
        alertUtils.hide()
    }

    override val sourceTag: String
        get() {
        // The companion TAG.
        return TAG
    }

    override fun initAllStoreRowDetail() {
        // Draws the all-store summary from the argument rules and does nothing when the arguments
        // had none. Rules emitted by the parent flow overwrite it later.
        defaultShippingRules?.also { updateDefaultShippingRules(it) }
    }

    private fun updateDefaultShippingRules(shippingRules: AucShippingRules) {
        // A null rules list returns here and leaves the previous summary text untouched.
        val rules = shippingRules.rules ?: return
        // Keeps only rules that pass isEnabled (non-empty name and conditions) and whose name
        // AucShipment.of recognises. For example, three rules where one has no conditions and one
        // has an unknown name yield a single line.
        val ruleList = rules.asSequence()
            .filter { it.isEnabled() }
            .mapNotNull { rule ->
                val shipment = AucShipment.of(rule.name.orEmpty()) ?: return@mapNotNull null
                val typeText = shipment.nameOfDelivery
                val ruleText = ECShippingHelper.getFormatRule(rule)
                // Each line is the shipment's display name, a separator character, then
                // ECShippingHelper's formatted rule. Span ranges come from the builder's length
                // before and after each append, so they fit any lengths; the separator gets no
                // colour span.
                val builder = SpannableStringBuilder().apply {
                    append(typeText)
                    append("\uff1a")
                    setSpan(
                        ForegroundColorSpan(colorTextPrimary),
                        0,
                        typeText.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    val start = length
                    append(ruleText)
                    setSpan(
                        ForegroundColorSpan(colorTextSecondary),
                        start,
                        length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                SpannedString(builder)
            }.toList()
        // Lines are joined with the platform line separator into one string. The view is made
        // visible even when no rule survives the filters, in which case it shows empty text.
        binding.deliveryAllStoreDetailDesc.let {
            it.text = ruleList.joinToString(separator = System.lineSeparator())
            it.isVisible = true
        }
    }

    override fun initAllStoreSettingsHint() {
        // Characters 4 up to 11 of the hint resource become a tappable link in the aucLinkActive
        // colour, so the string needs at least 11 characters or setSpan throws.
        val fullText = getString(R.string.auc_delivery_all_store_settings_hint)
        val clickSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Rules may change on the settings page, so refresh them on the next start.
                isPendingRefresh = true
                // Opens SHIPPING_SETTINGS_URL with ACTION_VIEW. The flag set just above is
                // consumed by refreshDefaultPaymentAndShippingRulesIfNeed in the next onStart.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(SHIPPING_SETTINGS_URL)))
            }
        }
        val highLightColor = binding.deliveryAllStoreSettingsHint.context
            .getStyledAttrs()
            .getColor(R.attr.aucLinkActive)

        val supersProgramHint = SpannableString(fullText).apply {
            setSpan(clickSpan, 4, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(ForegroundColorSpan(highLightColor), 4, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        binding.deliveryAllStoreSettingsHint.apply {
            text = SpannableStringBuilder(supersProgramHint)
            // Without LinkMovementMethod, a TextView does not deliver taps to a ClickableSpan.
            movementMethod = LinkMovementMethod()
        }
    }

    /**
     * Ends with exactly defaultExpand expanded when it is SingleTime or AllStore. Any other entry
     * hits setSettingExpand's no-op branch, so both sections end collapsed.
     */
    override fun measureSettingContainers(defaultExpand: AucShippingSettingType) {
        // Expand every container first, then collapse all but the default one.
        AucShippingSettingType.entries.forEach { setSettingExpand(it, true) }
        AucShippingSettingType.entries
            .filter { it != defaultExpand }
            .forEach { setSettingExpand(it, false) }
    }

    /**
     * Each section's expanded state lives in three views: an activated header, a visible divider
     * and a visible detail. Entries other than SingleTime and AllStore have no views here and are
     * ignored.
     */
    private fun setSettingExpand(type: AucShippingSettingType, isExpanded: Boolean) {
        when (type) {
            AucShippingSettingType.SingleTime -> {
                binding.deliverySingleTimeMainRow.isActivated = isExpanded
                binding.deliverySingleTimeMainRowDivider.isVisible = isExpanded
                binding.deliverySingleTimeDetail.isVisible = isExpanded
            }
            AucShippingSettingType.AllStore -> {
                binding.deliveryAllStoreMainRow.isActivated = isExpanded
                binding.deliveryAllStoreMainRowDivider.isVisible = isExpanded
                binding.deliveryAllStoreDetailContainer.isVisible = isExpanded
            }
            else -> Unit
        }
    }

    override fun setSingleTimeShippingOnly() {
        // Hides the all-store section and the single-time header, leaving only the single-time
        // detail. Its margins are zeroed and the params are set back so the view lays out again
        // with them. The cast assumes MarginLayoutParams and throws otherwise.
        binding.apply {
            deliveryAllStore.isGone = true
            deliveryAllStoreMainRow.isGone = true
            deliveryAllStoreDetailContainer.isGone = true
            deliverySingleTimeMainRow.isGone = true
            (deliverySingleTimeDetail.layoutParams as ViewGroup.MarginLayoutParams).apply {
                setMargins(0, 0, 0, 0)
                deliverySingleTimeDetail.layoutParams = this
            }
        }
    }

    /**
     * Bottom padding keeps room given by auc_capsule_btn_overlay_bottom_space. With the keyboard
     * up only that space is used; otherwise the system-bar inset is added, for example 48 px + 24
     * px = 72 px. The alert's bottom margin always follows the system-bar inset. The insets are
     * then passed on to super.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        val isIMEVisible = insets.isVisible(WindowInsetsCompat.Type.ime())
        binding.root.apply {
            val bottomOverlaySpace = pixelSize(R.dimen.auc_capsule_btn_overlay_bottom_space)
            updatePadding(
                bottom = if (isIMEVisible) bottomOverlaySpace else bottomOverlaySpace + systemInsets.bottom
            )
        }

        alertUtils.alertView?.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            bottomMargin = systemInsets.bottom
        }

        return super.onApplyWindowInsets(v, insets)
    }

    @SuppressLint("CheckResult")
    override fun initHomeDelivery() {
        // Row wiring repeated for every row below: the price field's focus listener, the
        // checkbox's checked listener, then the text watcher. Each listener refers back to the
        // same AucShipment.
        with(binding.deliveryHome) {
            deliveryItemDesc.setText(AucShipment.HOME_DELIVERY.nameOfDelivery)
            val deliveryCheckbox = deliveryItemCheckbox
            val deliveryFee = deliveryItemPrice
            // On focus gained, the row is checked, its emphasis cleared and the keyboard shown;
            // checking an already checked box fires no further checked-change call. On focus lost,
            // the field's final text goes to onFocusCleared and the keyboard is hidden.
            deliveryFee.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    deliveryCheckbox.isChecked = true
                    setHomeDeliveryEmphasized(false)
                    showSoftKeyboard(deliveryFee)
                } else {
                    presenter?.onFocusCleared(AucShipment.HOME_DELIVERY, deliveryFee.text)
                    hideSoftKeyboard(deliveryFee)
                }
            }
            // When checked, the field requests focus, which runs the focus-gained branch above.
            // When unchecked while the price field is activated, only focus is cleared and the
            // text and presenter state stay. When unchecked otherwise, the row's state is reset
            // and an empty price sent; focus is cleared before the text, so the focus-only watcher
            // does not send the empty text again.
            deliveryCheckbox.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    deliveryFee.run {
                        requestFocus()
                    }
                } else {
                    if (deliveryFee.isActivated) {
                        deliveryFee.clearFocus()
                    } else {
                        presenter?.resetCheckedStateOf(AucShipment.HOME_DELIVERY)
                        presenter?.onPriceUpdated(AucShipment.HOME_DELIVERY, "")
                        setHomeDeliveryEmphasized(false)
                        deliveryFee.run {
                            clearFocus()
                            setText("")
                        }
                    }
                }
            }
            // The same watcher instance is removed in onDestroyView, so it must not be replaced by
            // a new object here.
            deliveryFee.addTextChangedListener(homeDeliveryTextWatcher)
        }
    }

    @SuppressLint("CheckResult")
    override fun initPostDelivery() {
        // Same wiring as initHomeDelivery, for deliveryPost and REGISTERED_MAIL_DELIVERY.
        with(binding.deliveryPost) {
            deliveryItemDesc.setText(AucShipment.REGISTERED_MAIL_DELIVERY.nameOfDelivery)
            val deliveryCheckbox = deliveryItemCheckbox
            val deliveryFee = deliveryItemPrice
            deliveryFee.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    deliveryCheckbox.isChecked = true
                    setPostDeliveryEmphasized(false)
                    showSoftKeyboard(deliveryFee)
                } else {
                    presenter?.onFocusCleared(AucShipment.REGISTERED_MAIL_DELIVERY, deliveryFee.text)
                    hideSoftKeyboard(deliveryFee)
                }
            }
            deliveryCheckbox.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    deliveryFee.run {
                        requestFocus()
                    }
                } else {
                    if (deliveryFee.isActivated) {
                        deliveryFee.clearFocus()
                    } else {
                        presenter?.resetCheckedStateOf(AucShipment.REGISTERED_MAIL_DELIVERY)
                        presenter?.onPriceUpdated(AucShipment.REGISTERED_MAIL_DELIVERY, "")
                        setPostDeliveryEmphasized(false)
                        deliveryFee.run {
                            clearFocus()
                            setText("")
                        }
                    }
                }
            }
            deliveryFee.addTextChangedListener(postDeliveryTextWatcher)
        }
    }

    @SuppressLint("CheckResult")
    override fun initLowTempDelivery() {
        with(binding.deliveryLowTemp) {
            deliveryItemDesc.setText(AucShipment.COLD_DELIVERY.nameOfDelivery)
            val deliveryCheckbox = deliveryItemCheckbox
            val deliveryFee = deliveryItemPrice
            deliveryFee.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    deliveryCheckbox.isChecked = true
                    setLowTempDeliveryEmphasized(false)
                    showSoftKeyboard(deliveryFee)
                } else {
                    presenter?.onFocusCleared(AucShipment.COLD_DELIVERY, deliveryFee.text)
                    hideSoftKeyboard(deliveryFee)
                }
            }
            // Checking this row shows the warning before focusing the field. showAlertMessage
            // suppresses it when the same warning is already shown, and presenter calls to
            // setLowTempDeliveryChecked(true) show it too.
            deliveryCheckbox.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    showAlertMessage(getString(R.string.auc_delivery_low_temp_warning))
                    deliveryFee.run {
                        requestFocus()
                    }
                } else {
                    if (deliveryFee.isActivated) {
                        deliveryFee.clearFocus()
                    } else {
                        presenter?.resetCheckedStateOf(AucShipment.COLD_DELIVERY)
                        presenter?.onPriceUpdated(AucShipment.COLD_DELIVERY, "")
                        setLowTempDeliveryEmphasized(false)
                        deliveryFee.run {
                            clearFocus()
                            setText("")
                        }
                    }
                }
            }
            deliveryFee.addTextChangedListener(lowTempDeliveryTextWatcher)
        }
    }

    @SuppressLint("CheckResult")
    override fun initFamilyMartDeliveryDesc() {
        with(binding.deliveryFami) {
            deliveryItemDesc.setText(AucShipment.FAMILY_CVS.nameOfDelivery)
            val deliveryCheckbox = deliveryItemCheckbox
            val deliveryFee = deliveryItemPrice
            deliveryFee.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    deliveryCheckbox.isChecked = true
                    setFamilyMartDeliveryEmphasized(false)
                    showSoftKeyboard(deliveryFee)
                } else {
                    presenter?.onFocusCleared(AucShipment.FAMILY_CVS, deliveryFee.text)
                    hideSoftKeyboard(deliveryFee)
                }
            }
            // Checking this row requests focus first and then writes maxPriceLimit, so the
            // focus-only watcher forwards the limit. The cursor is placed at the end; a limit of
            // 60 gives the text "60" with the selection at 2.
            deliveryCheckbox.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    deliveryFee.run {
                        requestFocus()
                        val maxPrice = AucShipment.FAMILY_CVS.maxPriceLimit.toString()
                        setText(maxPrice)
                        setSelection(maxPrice.length)
                    }
                } else {
                    if (deliveryFee.isActivated) {
                        deliveryFee.clearFocus()
                    } else {
                        presenter?.resetCheckedStateOf(AucShipment.FAMILY_CVS)
                        presenter?.onPriceUpdated(AucShipment.FAMILY_CVS, "")
                        setFamilyMartDeliveryEmphasized(false)
                        deliveryFee.run {
                            clearFocus()
                            setText("")
                        }
                    }
                }
            }
            deliveryFee.addTextChangedListener(familyMartDeliveryTextWatcher)
        }
    }

    override fun initFamilyMartDeliverySpecDesc() {
        // The spec label toggles its own activated state and the detail's visibility together,
        // starting from not activated. The detail's visibility before the first tap is whatever
        // the layout gives it.
        binding.deliveryFami.deliveryItemSpec.run {
            setText(R.string.auc_delivery_mart_spec)
            isActivated = false
            getThrottle().setOnClickListener {
                isActivated = !isActivated
                binding.deliveryFami.deliveryItemSpecDetail.isVisible = isActivated
            }
        }
    }

    override fun initFamilyMartDeliverySpecDetail() {
        // The detail text is built by getCvsDeliverySpecDetailSpannableString, shared with
        // deliverySeven and deliverySevenPickup.
        binding.deliveryFami.deliveryItemSpecDetail.text = getCvsDeliverySpecDetailSpannableString()
    }

    @SuppressLint("CheckResult")
    override fun initHiLifeDeliveryDesc() {
        // Same as initFamilyMartDeliveryDesc, with HILIFE_CVS and its own maximum price.
        with(binding.deliveryHilife) {
            deliveryItemDesc.setText(AucShipment.HILIFE_CVS.nameOfDelivery)
            val deliveryCheckbox = deliveryItemCheckbox
            val deliveryFee = deliveryItemPrice
            deliveryFee.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    deliveryCheckbox.isChecked = true
                    setHiLifeDeliveryEmphasized(false)
                    showSoftKeyboard(deliveryFee)
                } else {
                    presenter?.onFocusCleared(AucShipment.HILIFE_CVS, deliveryFee.text)
                    hideSoftKeyboard(deliveryFee)
                }
            }
            deliveryCheckbox.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    deliveryFee.run {
                        requestFocus()
                        val maxPrice = AucShipment.HILIFE_CVS.maxPriceLimit.toString()
                        setText(maxPrice)
                        setSelection(maxPrice.length)
                    }
                } else {
                    if (deliveryFee.isActivated) {
                        deliveryFee.clearFocus()
                    } else {
                        presenter?.resetCheckedStateOf(AucShipment.HILIFE_CVS)
                        presenter?.onPriceUpdated(AucShipment.HILIFE_CVS, "")
                        setHiLifeDeliveryEmphasized(false)
                        deliveryFee.run {
                            clearFocus()
                            setText("")
                        }
                    }
                }
            }
            deliveryFee.addTextChangedListener(hilifeDeliveryTextWatcher)
        }
    }

    override fun initHiLifeDeliverySpecDesc() {
        // Uses the same auc_delivery_mart_spec label as the deliveryFami and deliverySeven rows;
        // only its detail text comes from a separate resource.
        binding.deliveryHilife.deliveryItemSpec.run {
            setText(R.string.auc_delivery_mart_spec)
            isActivated = false
            getThrottle().setOnClickListener {
                isActivated = !isActivated
                binding.deliveryHilife.deliveryItemSpecDetail.isVisible = isActivated
            }
        }
    }

    override fun initHiLifeDeliverySpecDetail() {
        binding.deliveryHilife.deliveryItemSpecDetail.apply {
            text = getHiLifeSpecDetailSpannableString(context)
        }
    }

    @SuppressLint("CheckResult")
    override fun initSevenElevenDeliveryDesc() {
        // Same as initFamilyMartDeliveryDesc, with SEVEN_CVS and its own maximum price.
        with(binding.deliverySeven) {
            deliveryItemDesc.setText(AucShipment.SEVEN_CVS.nameOfDelivery)
            val deliveryCheckbox = deliveryItemCheckbox
            val deliveryFee = deliveryItemPrice
            deliveryFee.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    deliveryCheckbox.isChecked = true
                    setSevenElevenDeliveryEmphasized(false)
                    showSoftKeyboard(deliveryFee)
                } else {
                    presenter?.onFocusCleared(AucShipment.SEVEN_CVS, deliveryFee.text)
                    hideSoftKeyboard(deliveryFee)
                }
            }
            deliveryCheckbox.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    deliveryFee.run {
                        requestFocus()
                        val maxPrice = AucShipment.SEVEN_CVS.maxPriceLimit.toString()
                        setText(maxPrice)
                        setSelection(maxPrice.length)
                    }
                } else {
                    if (deliveryFee.isActivated) {
                        deliveryFee.clearFocus()
                    } else {
                        presenter?.resetCheckedStateOf(AucShipment.SEVEN_CVS)
                        presenter?.onPriceUpdated(AucShipment.SEVEN_CVS, "")
                        setSevenElevenDeliveryEmphasized(false)
                        deliveryFee.run {
                            clearFocus()
                            setText("")
                        }
                    }
                }
            }
            deliveryFee.addTextChangedListener(sevenElevenDeliveryTextWatcher)
        }
    }

    override fun initSevenElevenDeliverySpecDesc() {
        binding.deliverySeven.deliveryItemSpec.run {
            setText(R.string.auc_delivery_mart_spec)
            isActivated = false
            getThrottle().setOnClickListener {
                isActivated = !isActivated
                binding.deliverySeven.deliveryItemSpecDetail.isVisible = isActivated
            }
        }
    }

    override fun initSevenElevenDeliverySpecDetail() {
        binding.deliverySeven.deliveryItemSpecDetail.text = getCvsDeliverySpecDetailSpannableString()
    }

    override fun initSevenElevenPickupDeliveryDesc() {
        // Same as initFamilyMartDeliveryDesc, with SEVEN_PICKUP and its own maximum price.
        with(binding.deliverySevenPickup) {
            deliveryItemDesc.setText(AucShipment.SEVEN_PICKUP.nameOfDelivery)
            val deliveryCheckbox = deliveryItemCheckbox
            val deliveryFee = deliveryItemPrice
            deliveryFee.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    deliveryCheckbox.isChecked = true
                    setSevenElevenPickupDeliveryEmphasized(false)
                    showSoftKeyboard(deliveryFee)
                } else {
                    presenter?.onFocusCleared(AucShipment.SEVEN_PICKUP, deliveryFee.text)
                    hideSoftKeyboard(deliveryFee)
                }
            }
            deliveryCheckbox.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    deliveryFee.run {
                        requestFocus()
                        val maxPrice = AucShipment.SEVEN_PICKUP.maxPriceLimit.toString()
                        setText(maxPrice)
                        setSelection(maxPrice.length)
                    }
                } else {
                    if (deliveryFee.isActivated) {
                        deliveryFee.clearFocus()
                    } else {
                        presenter?.resetCheckedStateOf(AucShipment.SEVEN_PICKUP)
                        presenter?.onPriceUpdated(AucShipment.SEVEN_PICKUP, "")
                        setSevenElevenPickupDeliveryEmphasized(false)
                        deliveryFee.run {
                            clearFocus()
                            setText("")
                        }
                    }
                }
            }
            deliveryFee.addTextChangedListener(sevenElevenPickupDeliveryTextWatcher)
        }
    }

    override fun initSevenElevenPickupDeliverySpecDesc() {
        binding.deliverySevenPickup.deliveryItemSpec.run {
            setText(R.string.auc_delivery_mart_spec)
            isActivated = false
            getThrottle().setOnClickListener {
                isActivated = !isActivated
                binding.deliverySevenPickup.deliveryItemSpecDetail.isVisible = isActivated
            }
        }
    }

    override fun initSevenElevenPickupDeliverySpecDetail() {
        binding.deliverySevenPickup.deliveryItemSpecDetail.text = getCvsDeliverySpecDetailSpannableString()
    }

    @SuppressLint("CheckResult")
    override fun initPostCodDeliveryDesc() {
        // Same wiring as initHomeDelivery for POST_OFFICE_CVS; checking only focuses the field and
        // prefills nothing.
        with(binding.deliveryPostCod) {
            deliveryItemDesc.setText(AucShipment.POST_OFFICE_CVS.nameOfDelivery)
            val deliveryCheckbox = deliveryItemCheckbox
            val deliveryFee = deliveryItemPrice
            deliveryFee.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    deliveryCheckbox.isChecked = true
                    setPostCodDeliveryEmphasized(false)
                    showSoftKeyboard(deliveryFee)
                } else {
                    presenter?.onFocusCleared(AucShipment.POST_OFFICE_CVS, deliveryFee.text)
                    hideSoftKeyboard(deliveryFee)
                }
            }
            deliveryCheckbox.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    deliveryFee.run {
                        requestFocus()
                    }
                } else {
                    if (deliveryFee.isActivated) {
                        deliveryFee.clearFocus()
                    } else {
                        presenter?.resetCheckedStateOf(AucShipment.POST_OFFICE_CVS)
                        presenter?.onPriceUpdated(AucShipment.POST_OFFICE_CVS, "")
                        setPostCodDeliveryEmphasized(false)
                        deliveryFee.run {
                            clearFocus()
                            setText("")
                        }
                    }
                }
            }
            deliveryFee.addTextChangedListener(postCodDeliveryTextWatcher)
        }
    }

    override fun initPostCodDeliverySpecDesc() {
        // Uses its own spec label and detail resources, unlike the rows that share
        // auc_delivery_mart_spec.
        binding.deliveryPostCod.deliveryItemSpec.run {
            setText(R.string.auc_delivery_postcod_spec)
            isActivated = false
            getThrottle().setOnClickListener {
                isActivated = !isActivated
                binding.deliveryPostCod.deliveryItemSpecDetail.isVisible = isActivated
            }
        }
    }

    override fun initPostCodDeliverySpecDetail() {
        binding.deliveryPostCod.deliveryItemSpecDetail.text = getPostCodDeliverySpecDetailSpannableString()
    }

    @SuppressLint("CheckResult")
    override fun initIslandDelivery() {
        // Same wiring as initHomeDelivery, for deliveryIsland and OUTLYING_ISLANDS_DELIVERY.
        with(binding.deliveryIsland) {
            deliveryItemDesc.setText(AucShipment.OUTLYING_ISLANDS_DELIVERY.nameOfDelivery)
            val deliveryCheckbox = deliveryItemCheckbox
            val deliveryFee = deliveryItemPrice
            deliveryFee.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    deliveryCheckbox.isChecked = true
                    setIslandDeliveryEmphasized(false)
                    showSoftKeyboard(deliveryFee)
                } else {
                    presenter?.onFocusCleared(AucShipment.OUTLYING_ISLANDS_DELIVERY, deliveryFee.text)
                    hideSoftKeyboard(deliveryFee)
                }
            }
            deliveryCheckbox.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    deliveryFee.run {
                        requestFocus()
                    }
                } else {
                    if (deliveryFee.isActivated) {
                        deliveryFee.clearFocus()
                    } else {
                        presenter?.resetCheckedStateOf(AucShipment.OUTLYING_ISLANDS_DELIVERY)
                        presenter?.onPriceUpdated(AucShipment.OUTLYING_ISLANDS_DELIVERY, "")
                        setIslandDeliveryEmphasized(false)
                        deliveryFee.run {
                            clearFocus()
                            setText("")
                        }
                    }
                }
            }
            deliveryFee.addTextChangedListener(islandDeliveryTextWatcher)
        }
    }

    @SuppressLint("CheckResult")
    override fun initOverseasDelivery() {
        // Same wiring as initHomeDelivery, for deliveryOverseas and INTERNATIONAL_DELIVERY.
        with(binding.deliveryOverseas) {
            deliveryItemDesc.setText(AucShipment.INTERNATIONAL_DELIVERY.nameOfDelivery)
            val deliveryCheckbox = deliveryItemCheckbox
            val deliveryFee = deliveryItemPrice
            deliveryFee.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    deliveryCheckbox.isChecked = true
                    setOverseasDeliveryEmphasized(false)
                    showSoftKeyboard(deliveryFee)
                } else {
                    presenter?.onFocusCleared(AucShipment.INTERNATIONAL_DELIVERY, deliveryFee.text)
                    hideSoftKeyboard(deliveryFee)
                }
            }
            deliveryCheckbox.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    deliveryFee.run {
                        requestFocus()
                    }
                } else {
                    if (deliveryFee.isActivated) {
                        deliveryFee.clearFocus()
                    } else {
                        presenter?.resetCheckedStateOf(AucShipment.INTERNATIONAL_DELIVERY)
                        presenter?.onPriceUpdated(AucShipment.INTERNATIONAL_DELIVERY, "")
                        setOverseasDeliveryEmphasized(false)
                        deliveryFee.run {
                            clearFocus()
                            setText("")
                        }
                    }
                }
            }
            deliveryFee.addTextChangedListener(overseasDeliveryTextWatcher)
        }
    }

    @SuppressLint("CheckResult")
    override fun initHeavyDelivery() {
        // Same wiring as initHomeDelivery, for deliveryHeavy and LARGE_DELIVERY.
        with(binding.deliveryHeavy) {
            deliveryItemDesc.setText(AucShipment.LARGE_DELIVERY.nameOfDelivery)
            val deliveryCheckbox = deliveryItemCheckbox
            val deliveryFee = deliveryItemPrice
            deliveryFee.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    deliveryCheckbox.isChecked = true
                    setHeavyDeliveryEmphasized(false)
                    showSoftKeyboard(deliveryFee)
                } else {
                    presenter?.onFocusCleared(AucShipment.LARGE_DELIVERY, deliveryFee.text)
                    hideSoftKeyboard(deliveryFee)
                }
            }
            deliveryCheckbox.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    deliveryFee.run {
                        requestFocus()
                    }
                } else {
                    if (deliveryFee.isActivated) {
                        deliveryFee.clearFocus()
                    } else {
                        presenter?.resetCheckedStateOf(AucShipment.LARGE_DELIVERY)
                        presenter?.onPriceUpdated(AucShipment.LARGE_DELIVERY, "")
                        setHeavyDeliveryEmphasized(false)
                        deliveryFee.run {
                            clearFocus()
                            setText("")
                        }
                    }
                }
            }
            deliveryFee.addTextChangedListener(heavyDeliveryTextWatcher)
        }
    }

    @SuppressLint("CheckResult")
    override fun initInPersonDelivery() {
        // Same wiring as initHomeDelivery, for deliveryInPerson and FACE_TO_FACE_DELIVERY.
        with(binding.deliveryInPerson) {
            deliveryItemDesc.setText(AucShipment.FACE_TO_FACE_DELIVERY.nameOfDelivery)
            val deliveryCheckbox = deliveryItemCheckbox
            val deliveryFee = deliveryItemPrice
            deliveryFee.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    deliveryCheckbox.isChecked = true
                    setInPersonDeliveryEmphasized(false)
                    showSoftKeyboard(deliveryFee)
                } else {
                    presenter?.onFocusCleared(AucShipment.FACE_TO_FACE_DELIVERY, deliveryFee.text)
                    hideSoftKeyboard(deliveryFee)
                }
            }
            deliveryCheckbox.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    deliveryFee.run {
                        requestFocus()
                    }
                } else {
                    if (deliveryFee.isActivated) {
                        deliveryFee.clearFocus()
                    } else {
                        presenter?.resetCheckedStateOf(AucShipment.FACE_TO_FACE_DELIVERY)
                        presenter?.onPriceUpdated(AucShipment.FACE_TO_FACE_DELIVERY, "")
                        setInPersonDeliveryEmphasized(false)
                        deliveryFee.run {
                            clearFocus()
                            setText("")
                        }
                    }
                }
            }
            deliveryFee.addTextChangedListener(inPersonDeliveryTextWatcher)
        }
    }

    /**
     * Shows the row of a delivery the seller may offer; metro express has no row here.
     */
    override fun showAllowableShipping(shipment: AucShipment) {
        // Each branch only shows a row; none hides one. A shipment never passed here keeps
        // whatever visibility the layout gave its row.
        when (shipment) {
            AucShipment.REGISTERED_MAIL_DELIVERY -> displayPostDelivery()
            AucShipment.HOME_DELIVERY -> displayHomeDelivery()
            AucShipment.COLD_DELIVERY -> displayLowTempDelivery()
            AucShipment.FAMILY_CVS -> displayFamilyMartDelivery()
            AucShipment.HILIFE_CVS -> displayHiLifeDelivery()
            AucShipment.SEVEN_CVS -> displaySevenElevenDelivery()
            AucShipment.SEVEN_PICKUP -> displaySevenElevenPickupDelivery()
            AucShipment.POST_OFFICE_CVS -> displayPostCodDelivery()
            AucShipment.OUTLYING_ISLANDS_DELIVERY -> displayIslandDelivery()
            AucShipment.INTERNATIONAL_DELIVERY -> displayOverseasDelivery()
            AucShipment.LARGE_DELIVERY -> displayHeavyDelivery()
            AucShipment.FACE_TO_FACE_DELIVERY -> displayInPersonDelivery()
            AucShipment.METRO_EXPRESS_DELIVERY -> Unit
        }
    }

    override fun displayPostDelivery() {
        binding.deliveryPost.root.isVisible = true
    }

    override fun displayHomeDelivery() {
        binding.deliveryHome.root.isVisible = true
    }

    override fun displayLowTempDelivery() {
        binding.deliveryLowTemp.root.isVisible = true
    }

    override fun displayFamilyMartDelivery() {
        binding.deliveryFami.root.isVisible = true
    }

    override fun displayHiLifeDelivery() {
        binding.deliveryHilife.root.isVisible = true
    }

    override fun displaySevenElevenDelivery() {
        binding.deliverySeven.root.isVisible = true
    }

    override fun displaySevenElevenPickupDelivery() {
        // Visibility follows FeatureControlUtils.isSevenElevenPickNoPaymentEnabled, so with the
        // flag off this call hides the row even though the shipment is allowed.
        binding.deliverySevenPickup.root.isVisible = FeatureControlUtils.isSevenElevenPickNoPaymentEnabled
    }

    override fun displayPostCodDelivery() {
        binding.deliveryPostCod.root.isVisible = true
    }

    override fun displayIslandDelivery() {
        binding.deliveryIsland.root.isVisible = true
    }

    override fun displayOverseasDelivery() {
        binding.deliveryOverseas.root.isVisible = true
    }

    override fun displayHeavyDelivery() {
        binding.deliveryHeavy.root.isVisible = true
    }

    override fun displayInPersonDelivery() {
        binding.deliveryInPerson.root.isVisible = true
    }

    override fun showDeliveryAnnouncement(announcement: String) {
        // Shows the banner and sets its text together. An empty announcement still makes the
        // banner visible.
        binding.run {
            vgDeliveryAnnouncement.isVisible = true
            tvDeliveryAnnouncement.text = announcement
        }
    }

    override fun hideDeliveryAnnouncement() {
        binding.vgDeliveryAnnouncement.isGone = true
    }

    companion object {
        /**
         * Also returned as sourceTag.
         */
        const val TAG = "AucPostDeliveryPickerFragment"
        private const val ARG_SHIPPING_RULES = "arg_shipping_rules"
        /**
         * The page opened by the settings hint link in initAllStoreSettingsHint.
         */
        private const val SHIPPING_SETTINGS_URL = "https://marketplace.example/partner/shipment/seller_setting_shipping_rules"

        /**
         * Builds the fragment with both arguments that onCreate and postDataUiModel require. The
         * post model key is a literal that must match the one read by postDataUiModel.
         */
        fun newInstance(
            shippingRules: AucShippingRules,
            postDataUiModel: AucPostDataUiModel
        ): AucPostDeliveryPickerFragment {
            return AucPostDeliveryPickerFragment().apply {
                arguments = bundleOf(
                    ARG_SHIPPING_RULES to shippingRules,
                    "key_post_data_model" to postDataUiModel
                )
            }
        }
    }
}

/**
 * A default shipping rule is in use when it has a name and at least one condition (the same test
 * AucShippingFragmentPresenter.hasAvailableRules applies).
 */
private fun com.yahoo.mobile.client.android.ecauction.models.AucShippingRule.isEnabled(): Boolean =
    !name.isNullOrEmpty() && !conditions.isNullOrEmpty()
