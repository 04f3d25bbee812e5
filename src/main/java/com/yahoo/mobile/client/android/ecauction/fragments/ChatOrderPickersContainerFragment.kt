/*
 * Shows a modal dialog with a tabbed pager of order lists shared with another user: one tab for
 * buy orders, one for sell orders. The nested adapter builds a picker fragment for each page and
 * stores that page's count Single. Once every page has supplied one, it publishes the list through
 * LiveData. The dialog observes that LiveData only until the first value, zips the counts and
 * moves the pager to the tab that has orders. Picker events come back to the dialog, which either
 * pushes an order detail page or passes the selected order ids to a listener set from outside.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayoutMediator
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentChatOrdersPickerBinding
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import io.reactivex.Single

class ChatOrderPickersContainerFragment : ECModalDialogFragment(),
    ChatOrdersPickerFragment.ChatOrdersPickerEventListener {

    companion object {

        private const val ARG_KEY_OTHERS_ECID = "arg_key_others_ecid"

        /**
         * The other user's id goes into the arguments, and onCreate reads it back from there.
         */
        fun newInstance(othersEcid: String): ChatOrderPickersContainerFragment {
            return ChatOrderPickersContainerFragment().apply {
                arguments = bundleOf(
                    ARG_KEY_OTHERS_ECID to othersEcid
                )
            }
        }
    }

    private var _binding: AucFragmentChatOrdersPickerBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!
    /**
     * Set through setOnSendSelectedOrdersButtonClickListener; while it is null, send clicks from
     * the pickers are dropped.
     */
    private var sendSelectedOrdersButtonClickListener: TabPagerAdapter.OnSendSelectedOrdersButtonClickListener? =
        null
    private var othersEcid: String? = null
    private val buyOrdersText = string(R.string.auc_chat_orders_picker_buy_orders)
    private val sellOrdersText = string(R.string.auc_chat_orders_picker_sell_orders)
    private val toolbarElevation = pixelOffset(R.dimen.auc_elevation_level_1)
    private var tabPagerAdapter: TabPagerAdapter? = null

    // Kept as a single instance so that it can be removed again after the first result
    private val initialLoadSinglesObserver = Observer<List<Single<Int>?>> {
        processInitialLoadSingles(it)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the argument is missing, othersEcid stays null and the non-null assertion in
        // initTabPagerAdapter throws when the view is created.
        arguments?.let { othersEcid = it.getString(ARG_KEY_OTHERS_ECID) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = AucFragmentChatOrdersPickerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Detaches the adapter and drops its reference before the binding is cleared, because this
        // line still needs the binding.
        binding.viewPager.adapter = null
        tabPagerAdapter = null
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.ivChatOrdersPickerClose.setOnClickListener {
            onChatListingCloseButtonClicked()
        }
        // The adapter has to exist before it is handed to the pager on the next line.
        initTabPagerAdapter()
        binding.viewPager.adapter = tabPagerAdapter

        // Tab labels come from the adapter's title list by position, so tab 0 reads as buy orders
        // and tab 1 as sell orders.
        TabLayoutMediator(binding.tabs, binding.viewPager) { tab, position ->
            tabPagerAdapter?.getPageTitle(position)?.let {
                tab.text = it
            }
        }.attach()

        ViewCompat.setTranslationZ(binding.header, toolbarElevation.toFloat())
    }

    private fun initTabPagerAdapter() {
         // The adapter is tied to the view lifecycle, while its LiveData is observed with the
         // fragment itself as owner.
         TabPagerAdapter(
            childFragmentManager, viewLifecycleOwner.lifecycle,
            this, othersEcid!!, listOf(buyOrdersText, sellOrdersText)
        ).apply {
            countsOfInitialLoadSinglesLiveData.observe(
                this@ChatOrderPickersContainerFragment,
                initialLoadSinglesObserver
            )
        }.also { tabPagerAdapter = it }
    }

    /**
     * Closes the picker by dismissing this dialog.
     */
    private fun onChatListingCloseButtonClicked() {
        dismiss()
    }

    private fun processInitialLoadSingles(input: List<Single<Int>?>) {
        // The observer is removed first, so only the first complete list can move the pager; later
        // posts from recreated pages are ignored.
        tabPagerAdapter?.countsOfInitialLoadSinglesLiveData?.removeObserver(initialLoadSinglesObserver)

        // Destructuring takes the first two results. Counts (0, 3) give SELLER, (2, 5) give BUYER
        // and (0, 0) give BUYER. If any Single fails, zip fails and onErrorReturn falls back to
        // BUYER.
        val disposable = Single.zip(input.filterNotNull()) { (buyerCount, sellerCount) ->
            return@zip when {
                buyerCount as Int > 0 -> ECConstants.OrderViewType.BUYER
                sellerCount as Int > 0 -> ECConstants.OrderViewType.SELLER
                else -> ECConstants.OrderViewType.BUYER
            }
        }
            .onErrorReturn { ECConstants.OrderViewType.BUYER }
            .subscribe { orderViewType ->
                if (binding.viewPager.currentItem != orderViewType.ordinal) {
                    binding.viewPager.currentItem = orderViewType.ordinal
                }
            }
        compositeDisposable.add(disposable)
    }

    override fun onOrderClicked(viewType: ECConstants.OrderViewType?, orderId: String) {
        // launchWhenStarted holds the navigation until the fragment is at least STARTED, so a
        // click that arrives while stopped runs after the fragment returns.
        lifecycleScope.launchWhenStarted {
            ECMyOrderDetailFragment.newInstance(
                ECMyOrderDetailFragment.PageType.ORDER_LIST,
                viewType, orderId
            )?.let {
                // Nothing is pushed if newInstance returns null or no navigation controller is
                // found.
                requireActivity().findNavigationController()?.pushChildFragment(it)
            }
        }
    }

    override fun onSendSelectedOrdersButtonClicked(
        selectedOrderIds: Set<String>,
        viewType: ECConstants.OrderViewType?
    ) {
        // The view type becomes a boolean: only BUYER gives true, while SELLER and null both give
        // false.
        sendSelectedOrdersButtonClickListener?.onSendSelectedOrdersButtonClicked(
            selectedOrderIds, viewType == ECConstants.OrderViewType.BUYER
        )
    }

    fun setOnSendSelectedOrdersButtonClickListener(listener: TabPagerAdapter.OnSendSelectedOrdersButtonClickListener?) {
        this.sendSelectedOrdersButtonClickListener = listener
    }

    class TabPagerAdapter(
        fm: FragmentManager,
        lifecycle: Lifecycle,
        private val pickerEventListener: ChatOrdersPickerFragment.ChatOrdersPickerEventListener,
        private val othersEcid: String,
        private val fragmentTitleList: List<String>
    ) :
        FragmentStateAdapter(fm, lifecycle) {

        private val _countsOfInitialLoadSinglesLiveData = MutableLiveData<List<Single<Int>?>>()
        /**
         * Filled with one null per title, so every position can be assigned by index; a null slot
         * marks a page whose count Single has not been stored yet.
         */
        private val countsOfInitialLoadSingles = mutableListOf<Single<Int>?>().apply {
            repeat(fragmentTitleList.size) {
                add(it, null)
            }
        }

        /**
         * With two pages, creating page 0 stores its Single and returns early; creating page 1
         * fills the last slot and posts the list. If a page supplies null, its slot stays empty
         * and nothing is posted. Once all slots are filled, every later createFragment posts
         * again.
         */
        private fun processCountsOfInitialLoadSingle(position: Int, input: Single<Int>?) {
            countsOfInitialLoadSingles[position] = input
            if (countsOfInitialLoadSingles.any { it == null }) {
                return
            }

            // postValue delivers on the main thread, and if several posts land before delivery,
            // only the last one is delivered.
            _countsOfInitialLoadSinglesLiveData.postValue(countsOfInitialLoadSingles)
        }

        override fun getItemCount(): Int {
            return fragmentTitleList.size
        }

        fun getPageTitle(position: Int): CharSequence {
            return fragmentTitleList[position]
        }

        interface OnSendSelectedOrdersButtonClickListener {
            /**
             * @param isBuyer order list of the current tab, true if it belongs to buy order
             * NOTE: false if it is sell order
             */
            fun onSendSelectedOrdersButtonClicked(
                selectedOrders: Set<String>,
                isBuyer: Boolean
            )
        }

        /**
         * @param position: either 0 or 1, 0 means showing buy orders, 1 means showing sell orders
         */
        override fun createFragment(position: Int): Fragment {
            // Only positions 0 and 1 map to pages; a title list with a third entry would make
            // createFragment(2) throw.
            return when (position) {
                0 -> {
                    ChatOrdersPickerFragment.newInstance(
                        ECConstants.OrderViewType.BUYER,
                        othersEcid
                    ).apply {
                        chatOrdersPickerEventListener = pickerEventListener
                        // Records this page's count Single under its position, which may trigger
                        // the publish once both pages exist.
                        processCountsOfInitialLoadSingle(position, getCountsOfInitialLoadSingle())
                    }
                }
                1 -> {
                    ChatOrdersPickerFragment.newInstance(
                        ECConstants.OrderViewType.SELLER,
                        othersEcid
                    ).apply {
                        chatOrdersPickerEventListener = pickerEventListener
                        processCountsOfInitialLoadSingle(position, getCountsOfInitialLoadSingle())
                    }
                }
                else -> throw IllegalArgumentException("invalid index $position")
            }
        }

        /**
         * A read-only view of the published list, for the container to observe.
         */
        val countsOfInitialLoadSinglesLiveData:
                LiveData<List<Single<Int>?>> = _countsOfInitialLoadSinglesLiveData
    }
}
