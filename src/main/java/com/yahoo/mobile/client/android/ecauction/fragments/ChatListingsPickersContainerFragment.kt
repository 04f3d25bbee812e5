/*
 * A modal dialog for picking listings to send in a chat, laid out as tabs over a ViewPager2: the
 * user's own booth, optionally the other party's booth, and optionally recently chatted listings.
 * onCreate reads the arguments that decide which tabs exist. onViewCreated builds TabPagerAdapter
 * from them and connects the tabs, pager, mediator and search view. The adapter keeps page
 * fragments by position, so search, back handling and tab switches can find the current page. The
 * search view and search icon visibilities are saved in two fields so a booth tab gets them back
 * after a tab switch.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.app.Dialog
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentChatListingsPickerBinding
import com.yahoo.mobile.client.android.ecauction.datamanager.ECAccountManager
import com.yahoo.mobile.client.android.ecauction.util.ToastUtils
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.view.MNCSearchView
import java.util.LinkedHashSet

class ChatListingsPickersContainerFragment :
        ECModalDialogFragment(),
        TabLayout.OnTabSelectedListener,
        MNCSearchView.IMNCSearchPerformListener,
        ChatListingsPickerFragment.ChatListingsPickerEventListener {

    /**
     * These titles also identify pages: createFragment picks a page type by matching a title
     * against these strings. They are resolved when the fragment object is constructed.
     */
    val recentlyChattedText = R.string.auc_chat_listings_picker_recently_chatted.string()
    val myBoothText = R.string.auc_myauction_mybooth.string()
    val othersBoothText = R.string.auc_chat_listings_picker_others_booth.string()

    /**
     * These are set only from arguments in onCreate, so the fragment must be created with
     * arguments, as newInstance does, before initTabPagerAdapter reads them.
     */
    private lateinit var othersEcid: String
    private lateinit var chatId: String

    /**
     * showRecent alone does not add the recently chatted tab; initTabPagerAdapter also needs a
     * non-empty chatId.
     */
    private var showRecent: Boolean = false
    /**
     * This is passed to each booth page and to every picker built in showSearchPage. It defaults
     * to true when the argument is absent.
     */
    private var multipleSelection: Boolean = false
    /**
     * The adapter keeps its own copy from view creation, so the listener must be set before
     * onViewCreated to reach the tab pages; pickers built in showSearchPage read this field at
     * that moment instead.
     */
    private var sendButtonEventListener: SendButtonEventListener? = null
    private val mToolbarElevation = R.dimen.auc_elevation_level_1.pixelOffset().toFloat()
    /**
     * This is non-null only between onCreateView and onDestroyView; the binding getter throws
     * outside that window.
     */
    private var _binding: AucFragmentChatListingsPickerBinding? = null
    private val binding: AucFragmentChatListingsPickerBinding
        get() = _binding!!
    private var tabPagerAdapter: TabPagerAdapter? = null
    /**
     * These hold the search UI state across tab switches. onTabSelected applies them to booth
     * tabs, and the search button and back handling update them. At start the search view is
     * hidden and the icon is shown.
     */
    private var prevSearchViewVisibility: Int = View.GONE
    private var prevSearchIconButtonVisibility: Int = View.VISIBLE

    /**
     * Returns null when the adapter is gone or the page at the current pager position has not been
     * created or restored yet.
     */
    private fun getCurrentFocusedContainerFragment(): Fragment? {
        val pagerPosition = binding.viewPager.currentItem
        return tabPagerAdapter?.getFragmentAt(pagerPosition)
    }

    /**
     * The order of titles fixes page positions: own booth is always 0, others' booth follows when
     * othersEcid is non-empty, and recently chatted comes last. Example: othersEcid "" with
     * showRecent true and chatId "c1" gives [my booth, recently chatted], so the recent page sits
     * at position 1.
     */
    private fun initTabPagerAdapter() {
        val titles = mutableListOf<String>()
        titles.add(myBoothText)
        if(othersEcid.isNotEmpty()) titles.add(othersBoothText)
        if(showRecent && chatId.isNotEmpty()) titles.add(recentlyChattedText)

        // With a single page there is nothing to switch to, so the tab strip is hidden.
        if(titles.size == 1) binding.tabs.visibility = View.GONE

        // The child fragment manager and view lifecycle tie the pages to this dialog's view rather
        // than to the activity.
        tabPagerAdapter = TabPagerAdapter(
            childFragmentManager,
            viewLifecycleOwner.lifecycle,
            this,
            sendButtonEventListener,
            othersEcid,
            chatId,
            titles,
            multipleSelection
        )
    }

    private fun onChatListingCloseButtonClicked() {
        dismiss()
    }

    /**
     * This only acts on a booth page. It copies the top picker's condition and tracking params
     * into the shared search view before showing it, and it leaves everything unchanged if either
     * value is null.
     */
    private fun onSearchButtonClicked() {
        val childFragment =  getCurrentFocusedContainerFragment()
        if (childFragment is ChatListingsSearchPageContainerFragment) {
            val searchCondition = childFragment.searchConditionOfTopChildChatListingsPickerFragment ?: return
            val trackingParams = childFragment.trackingParametersOfTopChildChatListingsPickerFragment ?: return

            with (binding.searchView) {
                setCurrentCondition(searchCondition)
                setTrackingParams(trackingParams)

                visibility = View.VISIBLE
                requestInputBoxFocusAndShowKeyboard()
            }

            binding.btnChatListingsPickerSearch.visibility = View.GONE
            //save the search view visibility status for later restore when switching tabs
            prevSearchViewVisibility = View.VISIBLE
            prevSearchIconButtonVisibility = View.GONE
        }
    }

    /**
     * Bundle.getString with a default also returns "" when the stored value is null, so null ids
     * from newInstance end up as empty strings. A missing showRecent reads as false.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            othersEcid = it.getString(ARG_KEY_OTHERS_ECID, "")
            chatId = it.getString(ARG_KEY_CHAT_ID, "")
            showRecent = it.getBoolean(ARG_KEY_SHOW_RECENT)
            multipleSelection = it.getBoolean(ARG_KEY_MULTIPLE_SELECTION, true)
        }
    }

    /**
     * On a booth page, back is offered first to the page itself, then to the search view, and then
     * it hides a visible search view. The dialog closes only when none of these consume it. On the
     * recently chatted page, back closes the dialog directly.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireContext(), theme) {
            override fun onBackPressed() {
                when (getCurrentFocusedContainerFragment()) {
                    is ChatListingsSearchPageContainerFragment -> {
                        if((getCurrentFocusedContainerFragment() as ChatListingsSearchPageContainerFragment).onBackPressed()) return
                        else if (binding.searchView.handleBackPressed()) return
                        else if (binding.searchView.isVisible) {
                            // This path hides the search view and saves the visibilities too, so
                            // the next tab switch keeps it closed.
                            binding.searchView.visibility = View.GONE
                            // The icon is restored so the user can reopen search.
                            binding.btnChatListingsPickerSearch.visibility = View.VISIBLE
                            prevSearchViewVisibility = View.GONE
                            prevSearchIconButtonVisibility = View.VISIBLE
                            return
                        }
                    }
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
        // The view is inflated without attaching it; the dialog framework places the returned
        // root.
        _binding = AucFragmentChatListingsPickerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        // This drops the reference so the destroyed dialog no longer holds the caller's listener.
        sendButtonEventListener = null
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Listeners and the adapter are detached while binding is still valid; after _binding is
        // cleared, these views can no longer be reached.
        binding.tabs.removeOnTabSelectedListener(this)
        binding.searchView.setSearchPerformListener(null)
        binding.viewPager.adapter = null

        tabPagerAdapter = null
        _binding = null

        super.onDestroyView()
    }

    /**
     * A child picker calls this when its condition changes, which keeps the shared search view in
     * step with it.
     */
    override fun onSearchConditionDataChanged(searchConditionData: MNCSearchConditionData?) {
        binding.searchView.setCurrentCondition(searchConditionData!!)
    }

    /**
     * This pushes the picker onto the current booth page's stack. On the recently chatted page the
     * call is ignored.
     */
    override fun onShowChildChatListingsPickerFragment(fragment: ChatListingsPickerFragment?) {
        val childFragment =  getCurrentFocusedContainerFragment()
        if (childFragment is ChatListingsSearchPageContainerFragment) {
            childFragment.replaceChatListingsPickerFragment(fragment!!)
        }
    }

    /**
     * If the selected page has not been created yet, getFragmentAt returns null and nothing
     * changes. A booth page whose top picker gives no condition or no tracking params returns
     * early and leaves the previous tab's visibilities on screen.
     */
    override fun onTabSelected(tab: TabLayout.Tab) {
        tabPagerAdapter?.getFragmentAt(tab.position)?.let {
            when (it) {
                is ChatListingsSearchPageContainerFragment -> {
                    val searchCondition = it.searchConditionOfTopChildChatListingsPickerFragment ?: return
                    val trackingParams = it.trackingParametersOfTopChildChatListingsPickerFragment ?: return

                    with (binding.searchView) {
                        setCurrentCondition(searchCondition)
                        setTrackingParams(trackingParams)

                        visibility = prevSearchViewVisibility
                    }

                    binding.btnChatListingsPickerSearch.visibility = prevSearchIconButtonVisibility
                }

                is ChatListingsPickerRecentlyChattedFragment -> {
                    // The recently chatted page has no search, so both controls are hidden. The
                    // saved values are left untouched for the next booth tab.
                    binding.searchView.visibility = View.GONE

                    binding.btnChatListingsPickerSearch.visibility = View.GONE
                }
            }
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        //do nothing
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
        //do nothing
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.ivChatListingsPickerClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onChatListingCloseButtonClicked()
            }
        })
        binding.btnChatListingsPickerSearch.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onSearchButtonClicked()
            }
        })

        // The adapter must be on the pager before TabLayoutMediator.attach, which requires an
        // adapter and reads titles from it for each tab.
        initTabPagerAdapter()
        binding.viewPager.adapter = tabPagerAdapter
        binding.tabs.addOnTabSelectedListener(this)

        TabLayoutMediator(
            binding.tabs, binding.viewPager
        ) { tab, position -> tabPagerAdapter?.getPageTitle(position)?.let { tab.text = it } }.attach()

        // A search submitted from the search view arrives in showSearchPage.
        binding.searchView.setSearchPerformListener(this)

        // The header is lifted above the pager content by level-1 elevation through translationZ.
        ViewCompat.setTranslationZ(binding.header, mToolbarElevation)
    }

    /**
     * This builds a new picker for the submitted condition and carries over the current top
     * picker's selected ids so selections survive a new search. It does nothing unless the current
     * page is a booth page with non-null selected ids.
     */
    override fun showSearchPage(condition: MNCSearchConditionData) {
        val childFragment =  getCurrentFocusedContainerFragment()
        if (childFragment is ChatListingsSearchPageContainerFragment) {
            childFragment.selectedListingIdsOfTopChildListingPickerFragment?.let {
                val childChatListingsPickerFragment =
                    ChatListingsPickerFragment.newInstance(condition, it, multipleSelection)
                childChatListingsPickerFragment.setChatListingsPickerEventListener(this)
                childChatListingsPickerFragment.setOnSendSelectedListingsButtonClickListener(
                    sendButtonEventListener
                )
                // The new picker shares this dialog's listeners and is then stacked on the current
                // booth page.
                onShowChildChatListingsPickerFragment(childChatListingsPickerFragment)
            }
        }
    }

    /**
     * Only a seller action is handled, by showing a hint toast; other action types are ignored.
     */
    override fun showCustomPage(actionData: Any) {
        when (actionData) {
            is MNCSeller -> {
                ToastUtils.showToast(R.string.auc_chat_search_product_select_own_hint.string())
            }
        }
    }

    fun setOnSendSelectedListingsButtonClickListener(listener: SendButtonEventListener?) {
        sendButtonEventListener = listener
    }

    interface SendButtonEventListener {
        fun onSendSelectedListingsButtonClicked(selectedListings: Set<String>)

        fun onSendButtonFound(button: CapsuleButton)
    }

    /**
     * This is an inner class so createFragment can match titles against the outer fragment's title
     * strings.
     */
    inner class TabPagerAdapter(fm: FragmentManager,
                                lifecycle: Lifecycle,
                                private val pickerEventListener: ChatListingsPickerFragment.ChatListingsPickerEventListener,
                                private val buttonClickListener: SendButtonEventListener?,
                                private val othersEcid: String,
                                private val chatId: String,
                                private val titles: List<String>,
                                private val isMultipleSelection: Boolean)
        : FragmentStateAdapter(fm, lifecycle) {

        /**
         * Holds the pages this adapter created or the FragmentManager restored, so the container
         * can reach them by tab position; getFragmentAt returns null for a page not made yet.
         */
        private val fragments = SparseArray<Fragment>(titles.size)

        init {
            // Pages restored by the fragment manager skip createFragment, so they are collected here.
            for (position in titles.indices) {
                // FragmentStateAdapter tags its pages "f" plus the item id, and the default item
                // id is the position, so position 1 is looked up as "f1". Restored pages lost
                // their listeners, so they are attached again below.
                val restored = fm.findFragmentByTag("f${getItemId(position)}") ?: continue
                fragments.put(position, restored)
                when (restored) {
                    is ChatListingsSearchPageContainerFragment -> {
                        restored.chatListingsPickerEventListener = pickerEventListener
                        restored.setOnSendSelectedListingsButtonClickListener(buttonClickListener)
                    }
                    is ChatListingsPickerRecentlyChattedFragment -> {
                        restored.setOnSendSelectedListingsButtonClickListener(buttonClickListener)
                    }
                }
            }
        }

        /**
         * The page type is chosen by title, not position. Own booth uses the signed-in account's
         * ecid, others' booth uses the argument's ecid, and the recent page starts with an empty
         * selection set.
         */
        override fun createFragment(position: Int): Fragment {
            val pageTitle = titles[position]
            when (pageTitle) {
                myBoothText -> {
                    fragments.put(position, ChatListingsSearchPageContainerFragment.newInstance(
                        ECAccountManager.getInstance().ecid,
                        pageTitle,
                        isMultipleSelection)
                    )
                }
                othersBoothText -> {
                    fragments.put(position, ChatListingsSearchPageContainerFragment.newInstance(
                        othersEcid,
                        pageTitle,
                        isMultipleSelection)
                    )
                }
                recentlyChattedText -> {
                    fragments.put(position, ChatListingsPickerRecentlyChattedFragment.newInstance(
                        chatId,
                        LinkedHashSet<String>())
                    )
                }
            }

            // Pages created here get the same listeners that init gives to restored pages.
            return fragments[position].apply {
                when (this) {
                    is ChatListingsSearchPageContainerFragment -> {
                            chatListingsPickerEventListener = pickerEventListener
                            setOnSendSelectedListingsButtonClickListener(buttonClickListener)
                    }
                    is ChatListingsPickerRecentlyChattedFragment -> {
                        setOnSendSelectedListingsButtonClickListener(buttonClickListener)
                    }
                }
            }
        }

        /**
         * Returns null for a position that was neither created nor restored in this adapter's
         * lifetime.
         */
        fun getFragmentAt(position: Int): Fragment? {
            return fragments[position]
        }

        override fun getItemCount(): Int {
            return titles.size
        }

        /**
         * The mediator uses this as the tab text.
         */
        fun getPageTitle(position: Int): CharSequence {
            return titles[position]
        }
    }

    companion object {
        private const val ARG_KEY_OTHERS_ECID = "arg_key_others_ecid"
        private const val ARG_KEY_CHAT_ID = "arg_key_chat_id"
        private const val ARG_KEY_SHOW_RECENT = "arg_key_show_recent"
        private const val ARG_KEY_MULTIPLE_SELECTION = "arg_key_multiple_selection"

        /**
         * Null ids are allowed because onCreate turns them into "". For example, newInstance(null,
         * "c1", true, false) yields two single-selection tabs: my booth and recently chatted.
         */
        fun newInstance(othersEcid: String?, chatId: String?, showRecent: Boolean, multipleSelection: Boolean) =
            ChatListingsPickersContainerFragment().apply {
                arguments = bundleOf(
                    ARG_KEY_OTHERS_ECID to othersEcid,
                    ARG_KEY_CHAT_ID to chatId,
                    ARG_KEY_SHOW_RECENT to showRecent,
                    ARG_KEY_MULTIPLE_SELECTION to multipleSelection
                )
            }
    }
}
