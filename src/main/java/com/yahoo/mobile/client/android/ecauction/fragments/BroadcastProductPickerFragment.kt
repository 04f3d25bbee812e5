/*
 * Shows a modal dialog in which the user browses product search results and picks one product to
 * attach as a product link to a broadcast item. Each new search condition pushes a fresh results
 * page onto the child back stack. The back key and the close icon first pop stacked pages, then
 * let the inline search box consume the press, then hide that box, and only after that close the
 * dialog. The current selection lives in the presenter, is mirrored by the OK button state, and is
 * cleared on every back stack change and on pull to refresh.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.yahoo.mobile.client.android.ecauction.base.utils.FastClickUtils
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.listener.AucDefaultSrpPerformListener
import com.yahoo.mobile.client.android.ecauction.models.BroadcastItemContainer
import com.yahoo.mobile.client.android.ecauction.presenter.BroadcastProductPickerPresenter
import com.yahoo.mobile.client.android.ecauction.search.BroadcastProductPickerItemDecorator
import com.yahoo.mobile.client.android.ecauction.ui.ECSearchView
import com.yahoo.mobile.client.android.ecauction.util.ToastUtils
import com.yahoo.mobile.client.android.ecauction.view.BroadcastProductPickerView
import com.yahoo.mobile.client.android.monocle.fragment.MNCSearchFragment
import com.yahoo.mobile.client.android.monocle.fragment.utils.IMNCSearchExtListener
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.view.MNCSearchView

class BroadcastProductPickerFragment : ECModalDialogFragment(), BroadcastProductPickerView, BroadcastProductPickerItemDecorator.SelectedItemChangedListener, FragmentManager.OnBackStackChangedListener {

    private lateinit var broadcastItem: BroadcastItemContainer.BroadcastItem
    private lateinit var closeIv: ImageView
    private lateinit var okBtn: Button
    private lateinit var searchBtn: ImageButton
    private lateinit var searchView: ECSearchView
    /**
     * Records whether the inline search box is open. It outlives view recreation within this
     * instance and drives both the close icon and the box's visibility in onViewCreated.
     */
    private var preSearchViewVisible = false
    /**
     * Stays null until setProductPickedListener is called, so notifyProductPicked then only
     * updates the item.
     */
    private var productPickedPickedListener: AucBroadcastEditorFragment.BroadcastEditorListener? = null
    private val presenter by lazy { BroadcastProductPickerPresenter() }
    /**
     * A seller result shows a hint toast instead of opening a page, and any search condition from
     * the box pushes a new results page.
     */
    private val onSearchViewPerformed = object : MNCSearchView.IMNCSearchPerformListener {

        override fun showCustomPage(actionData: Any) {
            // The toast is only shown while the fragment is attached to an activity.
            if ((actionData is MNCSeller) && (activity != null)) {
                ToastUtils.showToast(R.string.auc_chat_search_product_select_own_hint)
            }
        }

        override fun showSearchPage(condition: MNCSearchConditionData) {
            pushSearchFragment(condition)
        }
    }
    /**
     * This is lazy because requireActivity() throws before attach. It is first read in
     * pushSearchFragment or in onCreate, both of which run after attach.
     */
    private val onSrpSearchPerformed by lazy {
        object : AucDefaultSrpPerformListener(requireActivity()) {

        override val searchFragment: MNCSearchFragment?

            get() {
            return this@BroadcastProductPickerFragment.getSearchFragment()
        }

        /**
         * Left empty, so condition changes made inside a results page are not mirrored anywhere in
         * this fragment.
         */
        override fun notifySearchConditionChanged(condition: MNCSearchConditionData) {
        }

        override fun showSearchPage(condition: MNCSearchConditionData) {
            pushSearchFragment(condition)
        }
    }
    }

    companion object {
        private const val ARG_BROADCAST_ITEM = "arg_broadcast_item"
        private const val ARG_SEARCH_CONDITION = "arg_search_condition"

        /**
         * Both arguments are required, because onCreate reads each of them with !! and throws if
         * either is missing.
         */
        @JvmStatic
        fun newInstance(broadcastItem: BroadcastItemContainer.BroadcastItem, searchConditionData: MNCSearchConditionData): BroadcastProductPickerFragment {
            return BroadcastProductPickerFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_BROADCAST_ITEM, broadcastItem)
                    putParcelable(ARG_SEARCH_CONDITION, searchConditionData)
                }
            }
        }
    }

    /**
     * Returns null when the container is empty or holds a fragment of another type.
     */
    private fun getSearchFragment(): MNCSearchFragment? {
        return childFragmentManager.findFragmentById(R.id.container_fragment_search) as? MNCSearchFragment
    }

    /**
     * Returns true when the press was consumed, and false lets the caller close the dialog. The
     * first page is never popped here. For example, with 3 pages stacked, one press pops back to 2
     * pages and clears any selection.
     */
    private fun handleBackClicked(): Boolean {
        if (childFragmentManager.backStackEntryCount > 1) {
            childFragmentManager.popBackStack()
            if (presenter.selectedProduct != null) {
                onSelectedProductChanged(null)
            }
            return true
        }

        if (searchView.handleBackPressed()) {
            return true
        }

        if (searchView.visibility == View.VISIBLE) {
            searchView.visibility = View.GONE
            searchBtn.visibility = View.VISIBLE
            setPreSearchViewVisible(false)
            return true
        }

        return false
    }

    private fun pushSearchFragment(searchConditionData: MNCSearchConditionData) {
        // Mutates the caller's condition object in place before the page is built from it.
        searchConditionData.uiSpec.backToTopGap = resources.getInteger(R.integer.listings_picker_monocle_scroll_to_top_gap)
        searchConditionData.uiSpec.bottomSpaceResId = R.layout.auc_listitem_listings_picker_monocle_bottom_space
        searchConditionData.uiSpec.emptyViewMessage = getString(R.string.auc_listings_picker_no_items_available_for_selling)
        searchConditionData.uiSpec.showEmptyViewMsgBox = false
        val searchFragment = MNCSearchFragment.newInstance(searchConditionData)
        searchFragment.setHasOptionsMenu(false)
        searchFragment.setSearchPerformListener(onSrpSearchPerformed)
        // The decorator gets this fragment as its listener and the current selection, which may be
        // null.
        searchFragment.searchItemDecorator = BroadcastProductPickerItemDecorator(this@BroadcastProductPickerFragment, presenter.selectedProduct)
        searchFragment.setSearchExtListener(object: IMNCSearchExtListener {
            override fun onDataReload(conditionData: MNCSearchConditionData, reason: String) {
                // A pull to refresh drops the current selection
                if ("pull_to_refresh" == reason) {
                    // A new decorator with no selection replaces the old one, so the earlier
                    // highlight does not survive the reload.
                    searchFragment.searchItemDecorator = BroadcastProductPickerItemDecorator(this@BroadcastProductPickerFragment, null)
                    onSelectedProductChanged(null)
                }
            }
            override fun onItemClicked(view: View, itemData: Any, position: Int) {}
            override fun onItemDisplay(view: View, itemData: Any, position: Int) {}
        })
        // The same hashCode string serves as both the fragment tag and the back stack name. Each
        // push adds one entry, so the very first push yields a count of 1, which handleBackClicked
        // leaves in place.
        childFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.auc_no_anim, R.anim.auc_no_anim)
                .replace(R.id.container_fragment_search, searchFragment, searchFragment.hashCode().toString())
                .addToBackStack(searchFragment.hashCode().toString())
                .commit()
    }

    /**
     * Keeps the close icon in step with the search box state.
     */
    private fun setPreSearchViewVisible(visible: Boolean) {
        preSearchViewVisible = visible
        updateCloseIv()
    }

    /**
     * Copies the top page's condition and tracking parameters into the inline search box. With an
     * empty back stack, or a top fragment of another type, nothing is changed.
     */
    private fun setupSearchView() {
        if (childFragmentManager.backStackEntryCount > 0) {
            val searchFragment = childFragmentManager.fragments.lastOrNull() as? MNCSearchFragment
            searchFragment?.let {
                searchView.setCurrentCondition(it.searchCondition)
                searchView.setTrackingParams(it.trackingParams)
            }
        }
    }

    private fun updateCloseIv() {
        context?.let {
            // Shows the back arrow when there is something to step back from and the close icon
            // otherwise. For example, a count of 1 with the box closed gives the close icon, while
            // a count of 2 gives the arrow.
            ContextCompat.getDrawable(it, if (childFragmentManager.backStackEntryCount > 1 || preSearchViewVisible) R.drawable.auc_icon_arrow_back else R.drawable.auc_icon_close)?.let {
                closeIv.setImageDrawable(it)
            }
        }
    }

    override fun closeFragment() {
        dismiss()
    }

    override fun notifyProductPicked(url: String, title: String) {
        // Replaces any earlier link config with a PRODUCT link built from the given url and title.
        broadcastItem.linkConfig = BroadcastItemContainer.LinkConfig(BroadcastItemContainer.LinkItem.PRODUCT, url, title)
        productPickedPickedListener?.onLinkConfigUpdated()
    }

    /**
     * Runs after every push or pop. The selection is cleared before the top page gets its new
     * decorator, so that decorator always starts without a selection.
     */
    override fun onBackStackChanged() {
        updateCloseIv()
        setupSearchView()
        onSelectedProductChanged(null)
        (childFragmentManager.fragments.lastOrNull() as? MNCSearchFragment)?.let {
            it.searchItemDecorator = BroadcastProductPickerItemDecorator(this@BroadcastProductPickerFragment, presenter.selectedProduct)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the argument is absent.
        broadcastItem = requireArguments().getParcelable<BroadcastItemContainer.BroadcastItem>(ARG_BROADCAST_ITEM)!!
        // Registered before the initial push, so that commit is reported too once it is applied.
        childFragmentManager.addOnBackStackChangedListener(this)
        // Only a fresh creation pushes the first page. After a restore, the child fragment manager
        // rebuilds the stack and the page only needs its listener and decorator again.
        if (savedInstanceState == null) {
            pushSearchFragment(requireArguments().getParcelable<MNCSearchConditionData>(ARG_SEARCH_CONDITION)!!)
        } else {
            // The restored page comes back without its listener and decorator, so they are set again.
            getSearchFragment()?.let {
                it.setSearchPerformListener(onSrpSearchPerformed)
                it.searchItemDecorator = BroadcastProductPickerItemDecorator(this, presenter.selectedProduct)
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The dialog sends the system back press through handleBackClicked and only falls back to
        // the default dismissal when that returns false.
        return object : Dialog(requireContext(), theme) {

            override fun onBackPressed() {
                if (handleBackClicked()) {
                    return
                }
                super.onBackPressed()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.auc_fragment_broadcast_product_picker, container, false)
        closeIv = root.findViewById(R.id.iv_broadcast_product_picker_close)
        okBtn = root.findViewById(R.id.btn_broadcast_product_picker_ok)
        searchBtn = root.findViewById(R.id.btn_broadcast_product_picker_search)
        searchView = root.findViewById(R.id.search_view_broadcast_product_picker)
        // The presenter is attached on each view creation but detached only in onDestroy.
        presenter.attachView(this)
        return root
    }

    override fun onDestroy() {
        // Clears the top page's references to this fragment's listeners and decorator.
        val searchFragment = childFragmentManager.fragments.lastOrNull() as? MNCSearchFragment
        searchFragment?.let {
            it.setSearchExtListener(null)
            it.searchItemDecorator = null
            it.setSearchPerformListener(null)
        }
        presenter.detachView()
        super.onDestroy()
    }

    /**
     * OK is usable only while a product is selected. The presenter keeps that product for
     * onOkClicked.
     */
    override fun onSelectedProductChanged(product: MNCProduct?) {
        okBtn.isEnabled = product != null
        okBtn.isActivated = product != null
        presenter.selectedProduct = product
    }

    override fun onStart() {
        super.onStart()
        setupSearchView()
        presenter.startPresenting()
    }

    override fun onStop() {
        presenter.stopPresenting()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // After a restore with more than one page, the back stack handling runs once so the icon,
        // search box and decorator match the restored stack.
        if (isFromRestored) {
            if (childFragmentManager.backStackEntryCount > 1) {
                onBackStackChanged()
            }
        }
        // The close icon behaves like the back key, stepping back where it can and otherwise
        // dismissing the dialog.
        compositeDisposable.add(FastClickUtils.fastClicks(closeIv).subscribe({
            if (handleBackClicked()) {
                return@subscribe
            }
            closeFragment()
        }))
        compositeDisposable.add(FastClickUtils.fastClicks(okBtn).subscribe({
            presenter.onOkClicked()
        }))
        // Opening the box swaps it in for the search button, marks it open so the icon becomes an
        // arrow, and focuses its input.
        compositeDisposable.add(FastClickUtils.fastClicks(searchBtn).subscribe({
            searchView.visibility = View.VISIBLE
            setPreSearchViewVisible(true)
            searchView.requestInputBoxFocusAndShowKeyboard()
            searchBtn.visibility = View.GONE
        }))
        searchView.setSearchPerformListener(onSearchViewPerformed)
        // Restores the box and button visibility from the recorded state.
        if (preSearchViewVisible) {
            searchView.visibility = View.VISIBLE
            searchBtn.visibility = View.GONE
        } else {
            searchView.visibility = View.GONE
            searchBtn.visibility = View.VISIBLE
        }
        // OK starts disabled until onSelectedProductChanged receives a product.
        okBtn.isEnabled = false
        okBtn.isActivated = false
    }

    /**
     * Only one listener is kept, and each call replaces the previous one.
     */
    fun setProductPickedListener(productPickedPickedListener: AucBroadcastEditorFragment.BroadcastEditorListener) {
        this.productPickedPickedListener = productPickedPickedListener
    }
}
