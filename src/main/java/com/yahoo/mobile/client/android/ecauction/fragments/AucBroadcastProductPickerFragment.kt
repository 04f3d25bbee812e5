/*
 * Lets the user pick a product from a stack of search-result pages inside a modal dialog, then
 * writes that product's link into a broadcast item. onCreate reads the broadcast item and a
 * starting search condition from the arguments and pushes the first MNCSearchFragment into the
 * child fragment manager. Later searches from the search bar or the results page push more pages
 * onto the child back stack. The item decorator reports selection changes to
 * onSelectedProductChanged, which enables OK and stores the product in the presenter. Back and
 * close first pop pages, then collapse the search bar, and only then dismiss.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.BundleCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentBroadcastProductPickerBinding
import com.yahoo.mobile.client.android.ecauction.fragments.AucBroadcastEditorFragment.BroadcastEditorListener
import com.yahoo.mobile.client.android.ecauction.listener.AucDefaultSrpPerformListener
import com.yahoo.mobile.client.android.ecauction.models.BroadcastItemContainer
import com.yahoo.mobile.client.android.ecauction.models.BroadcastItemContainer.BroadcastItem
import com.yahoo.mobile.client.android.ecauction.models.BroadcastItemContainer.LinkConfig
import com.yahoo.mobile.client.android.ecauction.models.BroadcastItemContainer.LinkItem
import com.yahoo.mobile.client.android.ecauction.presenter.AucBroadcastProductPickerPresenter
import com.yahoo.mobile.client.android.ecauction.search.AucBroadcastProductPickerItemDecorator
import com.yahoo.mobile.client.android.ecauction.search.AucBroadcastProductPickerItemDecorator.SelectedItemChangedListener
import com.yahoo.mobile.client.android.ecauction.view.BroadcastProductPickerView
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastBottomMargin
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.fragment.MNCSearchFragment
import com.yahoo.mobile.client.android.monocle.fragment.utils.IMNCSearchExtListener
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.view.MNCSearchView

/**
 * Product picker of Broadcast's Product link editing.
 *
 * **Note:** Takes 2 arguments in the 'Bundle' object of 'arguments'. See
 * [Companion.newInstance] for detail.
 *
 * Click 'CLOSE' (up-left 'x') button, or call 'dismiss()' to leave.
 *
 * Call 'setProductPickedListener()' to set 'BroadcastEditorListener'. It is notified after
 * the product has been picked.
 *
 */
class AucBroadcastProductPickerFragment :
    AucModalDialogFragment(),
    BroadcastProductPickerView,
    SelectedItemChangedListener,
    FragmentManager.OnBackStackChangedListener {

    /**
     * Keys for the two parcelables that newInstance writes and onCreate reads back.
     */
    companion object {
        private const val ARG_BROADCAST_ITEM = "arg_broadcast_item"
        private const val ARG_SEARCH_CONDITION = "arg_search_condition"

        /**
         * Factory Method: create a new instance with custom search condition
         * of product picker.
         *
         * @param broadcastItem Broadcast item that is used to config product link.
         * @param searchConditionData Initial search condition.
         */
        fun newInstance(
            broadcastItem: BroadcastItem,
            searchConditionData: MNCSearchConditionData
        ): AucBroadcastProductPickerFragment =
            AucBroadcastProductPickerFragment().apply {
                // onCreate reads both values with !!, so an instance built without this factory,
                // or with a missing key, crashes during creation.
                arguments = Bundle().apply {
                    putParcelable(ARG_BROADCAST_ITEM, broadcastItem)
                    putParcelable(ARG_SEARCH_CONDITION, searchConditionData)
                }
            }
    }

    /**
     * Set in onCreateView and cleared in onDestroyView, so the binding getter throws if it is used
     * outside that window.
     */
    private var _binding: AucFragmentBroadcastProductPickerBinding? = null
    private val binding: AucFragmentBroadcastProductPickerBinding
        get() = _binding!!

    /** Flag to indicate search view visible for not */
    private var preSearchViewVisible: Boolean = false

    /** Broadcast item whose link config is updated */
    private lateinit var broadcastItem: BroadcastItem

    /** Notified when a product link has been picked */
    private var productPickedPickedListener: BroadcastEditorListener? = null

    /**
     * Attached in onCreateView and detached in onDestroy, and started and stopped in onStart and
     * onStop, so it lives across view recreation.
     */
    private val presenter: AucBroadcastProductPickerPresenter by lazy {
        AucBroadcastProductPickerPresenter()
    }

    /**
     * Action when search view is active
     */
    private val onSearchViewPerformed = object : MNCSearchView.IMNCSearchPerformListener {
        // A query from the search bar pushes a new results page onto the back stack rather than
        // replacing the current one.
        override fun showSearchPage(condition: MNCSearchConditionData) {
            pushSearchFragment(condition)
        }

        // Only seller picks are handled, with a hint toast; any other action data is ignored.
        override fun showCustomPage(actionData: Any) {
            // Toast a hint when a seller is picked in the search view.
            (actionData as? MNCSeller)?.let {
                activity?.apply {
                    // The toast is shown only while an activity is attached.
                    string(R.string.auc_chat_search_product_select_own_hint).showToast(style = ToastStyle.Attention, bottomMargin = ToastBottomMargin.AboveBottomBar(), isDarkMode = false, isEnableWorkaround = true)
                }
            }
        }
    }

    /**
     * Lazy because requireActivity throws before attach; it is first read in pushSearchFragment,
     * which runs from onCreate after attach.
     */
    private val onSrpSearchPerformed: AucDefaultSrpPerformListener by lazy {
        object : AucDefaultSrpPerformListener(requireActivity()) {
            /**
             * Resolved on each access, so it always points at whatever page is currently in the
             * container.
             */
            override val searchFragment: MNCSearchFragment?
                get() = this@AucBroadcastProductPickerFragment.getSearchFragment()
            override fun showSearchPage(condition: MNCSearchConditionData) {
                pushSearchFragment(searchConditionData = condition)
            }

            override fun notifySearchConditionChanged(condition: MNCSearchConditionData) {
                // Condition changes need no handling in the picker.
            }
        }
    }

    /**
     * Null when the container is empty or holds something other than an MNCSearchFragment.
     */
    internal fun getSearchFragment(): MNCSearchFragment? {
        return childFragmentManager
            .findFragmentById(R.id.container_fragment_search) as? MNCSearchFragment
    }

    // try to pop back stack & clear state, or close the search view.
    private fun handleBackClicked(): Boolean {
        // The first page is the root, so only pages above it are popped; for example, with 3
        // entries this pops to 2 and reports the back as handled.
        childFragmentManager.apply {
            if (backStackEntryCount > 1) {
                popBackStack()
                // The selection belonged to the page being popped, so the OK button is disabled
                // again.
                if (presenter.getSelectedProduct() != null) {
                    onSelectedProductChanged(null)
                }
                return true
            }
        }

        // If the search bar consumes the back itself, nothing else is undone.
        if (binding.searchViewBroadcastProductPicker.handleBackPressed()) {
            return true
        }

        // Collapsing the open search bar restores the search button and the close icon.
        if (binding.searchViewBroadcastProductPicker.visibility == View.VISIBLE) {
            binding.searchViewBroadcastProductPicker.visibility = View.GONE
            binding.btnBroadcastProductPickerSearch.visibility = View.VISIBLE
            preSearchViewVisible = false
            updateCloseIv()
            return true
        }

        // False tells the caller to dismiss the dialog.
        return false
    }

    /**
     * Mutates the caller's condition object in place, setting list UI options before the page is
     * built from it.
     */
    internal fun pushSearchFragment(searchConditionData: MNCSearchConditionData) {
        searchConditionData.uiSpec.backToTopGap = resources
            .getInteger(R.integer.listings_picker_monocle_scroll_to_top_gap)
        searchConditionData.uiSpec.bottomSpaceResId = R.layout.auc_listitem_listings_picker_monocle_bottom_space
        searchConditionData.uiSpec.emptyViewMessage =
            getString(R.string.auc_listings_picker_no_items_available_for_selling)
        searchConditionData.uiSpec.showEmptyViewMsgBox = false

        val fragment = MNCSearchFragment.newInstance(searchConditionData)
        fragment.apply {
            setHasOptionsMenu(false)
            searchPerformListener = onSrpSearchPerformed
            // The new page starts with the current selection highlighted.
            searchItemDecorator = AucBroadcastProductPickerItemDecorator(
                selectedItemChangedListener = this@AucBroadcastProductPickerFragment,
                lastSelectedProduct = presenter.getSelectedProduct()
            )
            searchExtListener = object : IMNCSearchExtListener {
                override fun onDataReload(conditionData: MNCSearchConditionData, reason: String) {
                    // Only a pull-to-refresh clears the selection; other reload reasons keep it.
                    if ("pull_to_refresh" == reason) {
                        searchItemDecorator = AucBroadcastProductPickerItemDecorator(
                            selectedItemChangedListener = this@AucBroadcastProductPickerFragment,
                            lastSelectedProduct = null
                        )
                        onSelectedProductChanged(null)
                    }
                }

                override fun onItemDisplay(view: View, itemData: Any, position: Int) {
                }

                override fun onItemClicked(view: View, itemData: Any, position: Int) {
                }
            }
        }

        // The hashCode serves as both the tag and the back-stack name, and with no animation;
        // replace plus addToBackStack means a pop restores the previous page.
        childFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.auc_no_anim, R.anim.auc_no_anim)
            .replace(R.id.container_fragment_search, fragment, fragment.hashCode().toString())
            .addToBackStack(fragment.hashCode().toString())
            .commit()
    }

    private fun setupSearchView() {
        // Syncs the search bar's condition and tracking with the top page, so the bar reflects the
        // results being shown.
        if (childFragmentManager.backStackEntryCount > 0) {
            childFragmentManager.fragments.lastOrNull()?.let {
                if (it is MNCSearchFragment) {
                    binding.searchViewBroadcastProductPicker.setCurrentCondition(it.searchCondition)
                    binding.searchViewBroadcastProductPicker.trackingParams = it.trackingParams
                }
            }
        }
    }

    /**
     * With one entry and the search bar collapsed this shows the close icon; a second entry or an
     * open search bar switches it to back.
     */
    private fun updateCloseIv() {
        binding.ivBroadcastProductPickerClose.run {
            // if back stack more than 1 or search view shown, switch to back icon.
            val back = childFragmentManager.backStackEntryCount > 1 || preSearchViewVisible
            (
                if (back) {
                    drawable(com.yahoo.mobile.client.android.libs.ecmix.base.R.drawable.ecsuper_ic_back, context)
                } else {
                    drawable(com.yahoo.mobile.client.android.libs.ecmix.base.R.drawable.ecsuper_ic_close, context)
                }
                ).apply {
                // The same tint is applied to either icon.
                setTint(color(R.color.auc_palette_main_dark))
            }.let(::setImageDrawable)
        }
    }

    /**
     * Call when clicking on 'x' or close this fragment.
     */
    override fun closeFragment() {
        dismiss()
    }

    /**
     * Call when the selected product link has been recorded.
     */
    override fun notifyProductPicked(url: String, title: String) {
        // Overwrites any earlier link config on the shared item; if no listener is set, the change
        // is made silently.
        broadcastItem.linkConfig = LinkConfig(LinkItem.PRODUCT, url, title)
        productPickedPickedListener?.onLinkConfigUpdated()
    }

    /**
     * Apply insets for edge-to-edge
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // The header gains the status-bar height as top padding and as extra height, so its
        // content keeps the action-bar height.
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        binding.header.apply {
            updatePadding(top = systemBars.top)
            updateLayoutParams<ConstraintLayout.LayoutParams> {
                height = systemBars.top + ECSuperViewUtils.actionBarHeight
            }
        }
        binding.btnBroadcastProductPickerOk.apply {
            updateLayoutParams<ConstraintLayout.LayoutParams> {
                // Keeps the OK button 8dp above the navigation bar.
                setMargins(leftMargin, topMargin, rightMargin, systemBars.bottom + 8.dpInt)
            }
        }
        // Consumed so that child views do not apply the insets a second time.
        return WindowInsetsCompat.CONSUMED
    }

    override fun onBackStackChangeCommitted(fragment: Fragment, pop: Boolean) {
        // Delegates to the interface default; the qualified super selects which supertype's
        // implementation runs.
        super<FragmentManager.OnBackStackChangedListener>.onBackStackChangeCommitted(fragment, pop)
    }

    override fun onBackStackChangeStarted(fragment: Fragment, pop: Boolean) {
        super<FragmentManager.OnBackStackChangedListener>.onBackStackChangeStarted(fragment, pop)
    }

    /**
     * Update close icon, search view and selection
     */
    override fun onBackStackChanged() {
        // when back stack change, update icon drawable.
        updateCloseIv()
        // Runs after every push or pop, so the icon and search bar always match the new top page.
        setupSearchView()
        // A page change drops the selection; the decorator below reads the selection after this
        // reset.
        onSelectedProductChanged(product = null)
        childFragmentManager.fragments.lastOrNull()?.let {
            if (it is MNCSearchFragment) {
                it.searchItemDecorator = AucBroadcastProductPickerItemDecorator(
                    selectedItemChangedListener = this@AucBroadcastProductPickerFragment,
                    lastSelectedProduct = presenter.getSelectedProduct()
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws when the fragment was created without arguments.
        requireArguments().let {
            // we need the container item to config broadcast item.
            broadcastItem = BundleCompat.getParcelable(
                it,
                ARG_BROADCAST_ITEM,
                BroadcastItemContainer.BroadcastItem::class.java
            )!!

            // register back stack listener.
            childFragmentManager.addOnBackStackChangedListener(this)
            // add 1st fragment, call monocle search fragment.
            // Restored pages lack their listeners, so they are popped and the first page pushed anew.
            if (savedInstanceState != null) {
                // On restore, pages come back without their listeners, so every entry is popped
                // before the first page is pushed fresh.
                childFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
            // Runs on every creation, so a restored dialog also starts again from the initial
            // condition.
            pushSearchFragment(
                searchConditionData = BundleCompat.getParcelable(
                    it,
                    ARG_SEARCH_CONDITION,
                    MNCSearchConditionData::class.java
                )!!
            )
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        /**
         * Override 'onBackPressed()' of 'Dialog'.
         */
        return object : Dialog(requireContext(), theme) {
            /**
             * The hardware back key goes through the same pop, collapse, then dismiss chain as the
             * close button.
             */
            override fun onBackPressed() {
                if (handleBackClicked()) {
                    return
                }
                super.onBackPressed()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false; the dialog fragment adds the root itself.
        _binding = AucFragmentBroadcastProductPickerBinding.inflate(
            inflater,
            container,
            false
        )
        // for mvp pattern.
        presenter.attachView(this)
        return binding.root
    }

    override fun onDestroy() {
        // Only the top page has its listeners cleared; pages lower in the back stack keep theirs.
        childFragmentManager.fragments.lastOrNull()?.let {
            if (it is MNCSearchFragment) {
                // set null to release search fragment
                it.searchExtListener = null
                it.searchItemDecorator = null
                it.searchPerformListener = null
            }
        }
        // Detached here rather than in onDestroyView, matching attachView, which runs on every
        // view creation.
        presenter.detachView()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Clearing the binding means any later access through binding throws.
        _binding = null
        super.onDestroyView()
    }

    /**
     * Update 'OK' button status.(is enabled or not).
     * @see AucBroadcastProductPickerItemDecorator
     */
    override fun onSelectedProductChanged(product: MNCProduct?) {
        // Enabled and activated move together; a null product disables OK.
        binding.btnBroadcastProductPickerOk.apply {
            isEnabled = product != null
            isActivated = product != null
        }

        // The presenter keeps the selection, and back handling and decorators read it.
        presenter.setSelectedProduct(product)
    }

    override fun onStart() {
        super.onStart()
        // Syncs the search bar with the top page each time the dialog becomes visible.
        setupSearchView()
        presenter.startPresenting()
    }

    override fun onStop() {
        presenter.stopPresenting()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A restored dialog with more than one page reruns the back-stack handling, which
        // refreshes the icon and search bar and drops the selection.
        if (isFromRestored() && childFragmentManager.backStackEntryCount > 1) {
            onBackStackChanged()
        }
        binding.run {
            // Clicks are throttled; the close icon acts as back until nothing is left to undo,
            // then it dismisses.
            ivBroadcastProductPickerClose.throttle.setOnClickListener {
                if (handleBackClicked()) {
                    return@setOnClickListener
                }
                closeFragment()
            }

            btnBroadcastProductPickerOk.throttle.setOnClickListener {
                // The presenter takes over from here with the stored selection.
                presenter.onOkClicked()
            }

            // Opens the search bar, switches the icon to back, and focuses input with the keyboard
            // up.
            btnBroadcastProductPickerSearch.throttle.setOnClickListener {
                searchViewBroadcastProductPicker.visibility = View.VISIBLE
                preSearchViewVisible = true
                updateCloseIv()
                searchViewBroadcastProductPicker.requestInputBoxFocusAndShowKeyboard()
                btnBroadcastProductPickerSearch.visibility = View.GONE
            }

            searchViewBroadcastProductPicker.searchPerformListener = onSearchViewPerformed

            // The field survives view recreation on the same instance, so the search bar reopens
            // in its last state.
            if (preSearchViewVisible) {
                searchViewBroadcastProductPicker.visibility = View.VISIBLE
                btnBroadcastProductPickerSearch.visibility = View.GONE
            } else {
                searchViewBroadcastProductPicker.visibility = View.GONE
                btnBroadcastProductPickerSearch.visibility = View.VISIBLE
            }

            // OK stays disabled until the decorator reports a selection.
            btnBroadcastProductPickerOk.apply {
                isEnabled = false
                isActivated = false
            }
        }
    }

    /**
     * Listener that fires after product has picked.
     */
    fun setProductPickedListener(productPickedPickedListener: BroadcastEditorListener) {
        // Only one listener is kept; a later call replaces the earlier one.
        this.productPickedPickedListener = productPickedPickedListener
    }
}
