/*
 * Shows a modal dialog whose tabs let the user pick listings to send in a chat. onCreate reads the
 * arguments, and onViewCreated uses them to build the tab titles and a ViewPager2 adapter that
 * creates page fragments or recovers them from the fragment manager. A single search view and
 * search icon in the header follow whichever tab is current. Searches from that view or from child
 * pickers open a new picker inside the focused search-page container and carry the current
 * selection with them. Back presses close search states one step at a time before the dialog
 * itself closes.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.app.Dialog
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentChatListingsPickerBinding
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastBottomMargin
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.view.MNCSearchView

class AucChatListingsPickersContainerFragment :
    AucModalDialogFragment(),
    TabLayout.OnTabSelectedListener,
    MNCSearchView.IMNCSearchPerformListener,
    AucChatListingsPickerFragment.ChatListingsPickerEventListener {

    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter throws outside that
     * window.
     */
    private var _binding: AucFragmentChatListingsPickerBinding? = null
    private val binding get() = _binding!!

    /**
     * Filled in onCreate from the arguments; a missing or null ecid becomes an empty string, which
     * removes the other-booth tab.
     */
    private lateinit var othersEcid: String
    /**
     * An empty chatId removes the recently-chatted tab even when showRecent is true.
     */
    private lateinit var chatId: String
    private var sendButtonEventListener: SendButtonEventListener? = null
    /**
     * These three titles also serve as tab type keys: createFragment picks the page to build by
     * comparing a tab's title with them for string equality.
     */
    val recentlyChattedText: String = string(R.string.auc_chat_listings_picker_recently_chatted)
    val myBoothText: String = string(R.string.auc_myauction_mybooth)
    val othersBoothText: String = string(R.string.auc_chat_listings_picker_others_booth)

    /**
     * 是否需要顯示最近聊天的頁面
     */
    private var showRecent = false

    /**
     * Read in onCreate, which uses true as the fallback when the argument is absent, so this false
     * default holds only when there are no arguments.
     */
    private var multipleSelection = false

    /**
     * Applied as translationZ to the header in onViewCreated.
     */
    private val mToolbarElevation: Float = pixelOffset(R.dimen.auc_elevation_level_1).toFloat()

    /**
     * 上一頁的搜尋圖示控制鈕可見性
     */
    private var prevSearchIconButtonVisibility: Int = View.VISIBLE

    /**
     * 上一頁的搜尋視圖可見性
     */
    private var prevSearchViewVisibility: Int = View.GONE

    /**
     * Built in onViewCreated and cleared in onDestroyView, so it is null whenever there is no
     * view.
     */
    private var tabPagerAdapter: TabPagerAdapter? = null

    /**
     * Looks up the page at the pager's current position; it is null if the adapter has not stored
     * a fragment for that position yet.
     */
    private val currentFocusedContainerFragment: Fragment?
        get() {
            val currentPagePosition = binding.viewPager.currentItem
            return tabPagerAdapter?.getFragmentAt(currentPagePosition)
        }

    /**
     * The fragment passes this to the pages it builds; the dialog does not call it itself.
     */
    interface SendButtonEventListener {

        fun onSendButtonFound(button: CapsuleButton)

        /**
         * 在選擇寶貝頁面底部的傳送按鈕被點擊時，透過這個 callback 將目前選擇的東西傳遞出去
         * @param selectedListings 目前選取的東西
         */
        fun onSendSelectedListingsButtonClicked(selectedListings: Set<String>)
    }

    companion object {

        private const val ARG_KEY_OTHERS_ECID = "arg_key_others_ecid"
        private const val ARG_KEY_CHAT_ID = "arg_key_chat_id"
        private const val ARG_KEY_SHOW_RECENT = "arg_key_show_recent"
        private const val ARG_KEY_MULTIPLE_SELECTION = "arg_key_multiple_selection"

        /**
         * Null ids are stored as they are, and onCreate turns them into empty strings; showRecent
         * takes effect only together with a non-empty chatId.
         */
        fun newInstance(
            othersEcid: String?,
            chatId: String?,
            showRecent: Boolean,
            multipleSelection: Boolean
        ): AucChatListingsPickersContainerFragment {
            val fragment = AucChatListingsPickersContainerFragment()
            fragment.arguments = bundleOf(
                ARG_KEY_OTHERS_ECID to othersEcid,
                ARG_KEY_CHAT_ID to chatId,
                ARG_KEY_SHOW_RECENT to showRecent,
                ARG_KEY_MULTIPLE_SELECTION to multipleSelection
            )
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.apply {
            othersEcid = getString(ARG_KEY_OTHERS_ECID, "")
            chatId = getString(ARG_KEY_CHAT_ID, "")
            showRecent = getBoolean(ARG_KEY_SHOW_RECENT)
            // Defaults to true when the key is missing.
            multipleSelection = getBoolean(ARG_KEY_MULTIPLE_SELECTION, true)
        }
    }

    /**
     * Back handling for search tabs runs in a fixed order: the container's own child stack, then
     * clearing search text and the keyboard, then hiding the search view. Only when none of these
     * steps consumes the press does the dialog's default back run. Other tabs go straight to the
     * default.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireContext(), theme) {
            override fun onBackPressed() {
                val focusedContainerFragment = currentFocusedContainerFragment
                if (focusedContainerFragment is AucChatListingsSearchPageContainerFragment) {
                    // 如果目前進入到搜尋列表頁面，透過此方式將返回鍵事件交由 focusedContainerFragment 內部去處理，
                    // 進而得知 focusedContainerFragment 內部的最頂子頁面是不是正在顯示智慧搜尋頁面，如果是，則返回鍵會先將此智慧搜尋頁面移除
                    if (focusedContainerFragment.onBackPressed()) return
                    // 此時可能使用者在經過智慧搜尋後，再次切換到此智慧搜尋頁面的最頂的列表頁面上，
                    // 這時候如果 searchView 的 input box 有輸入文字，請先清除完畢並且收鍵盤
                    if (binding.searchView.handleBackPressed()) return
                    // 如果 binding.searchView 是處於顯示狀態，則先關閉關閉 binding.searchView
                    if (binding.searchView.visibility == View.VISIBLE) {
                        binding.searchView.visibility = View.GONE
                        binding.btnChatListingsPickerSearch.visibility = View.VISIBLE
                        // Storing the hidden state here means switching to another tab and back
                        // does not reopen the search view.
                        prevSearchViewVisibility = View.GONE
                        prevSearchIconButtonVisibility = View.VISIBLE
                        return
                    }
                }
                super.onBackPressed()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = AucFragmentChatListingsPickerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.ivChatListingsPickerClose.setOnClickListener { onChatListingCloseButtonClicked() }
        binding.btnChatListingsPickerSearch.setOnClickListener { onSearchButtonClicked() }

        // 初始化 TabLayout + ViewPager 元件所需的 TabPagerAdapter
        initTabPagerAdapter()
        // The adapter must exist before the mediator below attaches, since the mediator reads
        // titles from it.
        binding.viewPager.adapter = tabPagerAdapter
        binding.tabs.addOnTabSelectedListener(this)

        // Each tab's label is the title at the same position in the adapter's list.
        TabLayoutMediator(binding.tabs, binding.viewPager) { tab: TabLayout.Tab, position: Int ->
            tabPagerAdapter?.let { tab.text = it.getPageTitle(position) }
        }.attach()

        binding.searchView.setSearchPerformListener(this)
        ViewCompat.setTranslationZ(binding.header, mToolbarElevation)
    }

    override fun onDestroyView() {
        // Listeners and the adapter are detached before _binding is cleared, because after that
        // every binding access throws.
        binding.tabs.removeOnTabSelectedListener(this)
        binding.searchView.setSearchPerformListener(null)
        binding.viewPager.adapter = null
        tabPagerAdapter = null
        _binding = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        // This listener outlives view recreation and is released only when the fragment itself is
        // destroyed.
        sendButtonEventListener = null
        super.onDestroy()
    }

    // header 依狀態列高度加上 padding，viewPager 依導覽列高度加上底部 padding
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        binding.header.setPadding(
            binding.header.paddingLeft,
            systemBars.top,
            binding.header.paddingRight,
            binding.header.paddingBottom
        )
        // The header grows by the status-bar inset so that the action-bar area keeps its height
        // below it. For example, an 80 px inset with a 168 px action bar gives a 248 px header.
        binding.header.layoutParams = (binding.header.layoutParams as ConstraintLayout.LayoutParams).apply {
            height = systemBars.top + ECSuperViewUtils.actionBarHeight
        }
        binding.viewPager.setPadding(
            binding.viewPager.paddingLeft,
            binding.viewPager.paddingTop,
            binding.viewPager.paddingRight,
            systemBars.bottom
        )
        // Returning CONSUMED stops child views from applying the same system-bar insets again.
        return WindowInsetsCompat.CONSUMED
    }

    private fun onChatListingCloseButtonClicked() {
        dismiss()
    }

    /**
     * Only search-page containers open the search view. It stays closed if the top child picker
     * has no search condition or no tracking parameters yet.
     */
    private fun onSearchButtonClicked() {
        val focusedContainerFragment = currentFocusedContainerFragment
        if (focusedContainerFragment is AucChatListingsSearchPageContainerFragment) {
            val topChildPickerCondition =
                focusedContainerFragment.searchConditionOfTopChildChatListingsPickerFragment ?: return
            val topChildPickerTrackingParams =
                focusedContainerFragment.trackingParametersOfTopChildChatListingsPickerFragment ?: return

            binding.searchView.apply {
                setCurrentCondition(topChildPickerCondition)
                setTrackingParams(topChildPickerTrackingParams)
                visibility = View.VISIBLE
                requestInputBoxFocusAndShowKeyboard()
            }

            // The icon and the search view swap places, and both states are recorded so that
            // onTabSelected can restore them.
            binding.btnChatListingsPickerSearch.visibility = View.GONE

            prevSearchViewVisibility = View.VISIBLE
            prevSearchIconButtonVisibility = View.GONE
        }
    }

    /**
     * The tab order is fixed: my booth, then the other booth, then recently chatted. For example,
     * othersEcid "x", chatId "c" and showRecent true give three tabs. An empty othersEcid gives
     * [my booth, recently chatted]. With neither optional tab, only my booth remains and the tab
     * strip is hidden.
     */
    private fun initTabPagerAdapter() {
        // 可能會出現的 Tab 類型列表
        val tabTypes = mutableListOf<String>().apply {
            add(myBoothText)
            if (othersEcid.isNotEmpty()) { add(othersBoothText) }
            if (showRecent && chatId.isNotEmpty()) { add(recentlyChattedText) }
        }

        // 只有一個 Tab 時直接將標籤頁控制鈕隱藏起來。
        if (tabTypes.size == 1) { binding.tabs.visibility = View.GONE }

        // 初始化 TabPagerAdapter
        tabPagerAdapter = TabPagerAdapter(
            fm = childFragmentManager,
            lifecycle = viewLifecycleOwner.lifecycle,
            pickerEventListener = this@AucChatListingsPickersContainerFragment,
            buttonClickListener = sendButtonEventListener,
            othersEcid = othersEcid,
            chatId = chatId,
            titles = tabTypes,
            isMultipleSelection = multipleSelection
        )
    }

    /**
     * An inner class so that createFragment can compare titles with the outer fragment's title
     * strings.
     */
    inner class TabPagerAdapter(
        fm: FragmentManager,
        lifecycle: Lifecycle,
        private val pickerEventListener: AucChatListingsPickerFragment.ChatListingsPickerEventListener,
        private val buttonClickListener: SendButtonEventListener?,
        private val othersEcid: String,
        private val chatId: String,
        private val titles: List<String>,
        private val isMultipleSelection: Boolean
    ) : FragmentStateAdapter(fm, lifecycle) {

        /**
         * Pages are stored here by position when the pager asks for them or when the fragment
         * manager already holds them, so getFragmentAt returns null for a tab whose page does not
         * exist yet.
         */
        private val fragments: SparseArray<Fragment> = SparseArray(titles.size)

        init {
            // Pages restored by the fragment manager skip createFragment, so they are collected here.
            for (position in titles.indices) {
                // This matches the tag FragmentStateAdapter gives its fragments, built from
                // getItemId, which here is the default position-based id. Restored pages get the
                // same listeners that createFragment attaches to new ones.
                val restored = fm.findFragmentByTag("f${getItemId(position)}") ?: continue
                fragments.put(position, restored)
                if (restored is AucChatListingsSearchPageContainerFragment) {
                    restored.setChatListingsPickerEventListener(pickerEventListener)
                    restored.setOnSendSelectedListingsButtonClickListener(buttonClickListener)
                } else if (restored is AucChatListingsPickerRecentlyChattedFragment) {
                    restored.setOnSendSelectedListingsButtonClickListener(buttonClickListener)
                }
            }
        }

        override fun getItemCount() = titles.size

        /**
         * Creates the page whose type matches the title at this position and stores it in
         * fragments for getFragmentAt. It then attaches the listeners that page type accepts.
         */
        override fun createFragment(position: Int): Fragment {
            val tabName = titles[position]
            // The my-booth page searches the signed-in account's own ecid, taken from
            // AucAccountManager.
            if (tabName == myBoothText) {
                fragments.put(
                    position,
                    AucChatListingsSearchPageContainerFragment.newInstance(
                        othersEcid =
                            AucAccountManager.getInstance().ecid,
                        pageTypeName = tabName,
                        multipleSelection = isMultipleSelection
                    )
                )
            }
            if (tabName == othersBoothText) {
                fragments.put(
                    position,
                    AucChatListingsSearchPageContainerFragment.newInstance(
                        othersEcid = othersEcid,
                        pageTypeName = tabName,
                        multipleSelection = isMultipleSelection
                    )
                )
            }
            // The recently-chatted page starts with an empty selection and does not take over
            // selections made on other tabs.
            if (tabName == recentlyChattedText) {
                fragments.put(
                    position,
                    AucChatListingsPickerRecentlyChattedFragment.newInstance(
                        chatId = chatId,
                        selectedListingIds = mutableSetOf()
                    )
                )
            }
            // Reading back from the map lets one block attach listeners to whichever page type was
            // just built.
            val fragment = fragments.get(position)
            if (fragment is AucChatListingsSearchPageContainerFragment) {
                fragment.setChatListingsPickerEventListener(pickerEventListener)
                fragment.setOnSendSelectedListingsButtonClickListener(buttonClickListener)
            } else if (fragment is AucChatListingsPickerRecentlyChattedFragment) {
                fragment.setOnSendSelectedListingsButtonClickListener(buttonClickListener)
            }
            return fragment
        }

        /**
         * Returns null for a position whose page has been neither created nor restored.
         */
        fun getFragmentAt(position: Int): Fragment? = fragments[position]

        fun getPageTitle(position: Int): CharSequence {
            return titles[position]
        }
    }

    /**
     * Sets the header for the chosen tab. A search-page container gets the search view and icon
     * visibilities that were last recorded. The recently-chatted page hides both, and other page
     * types leave the header unchanged.
     */
    override fun onTabSelected(tab: TabLayout.Tab) {
        val focusedContainerFragment = tabPagerAdapter?.getFragmentAt(tab.position) ?: return
        when (focusedContainerFragment) {
            is AucChatListingsSearchPageContainerFragment -> {
                // If the container's top picker has no condition yet, the method returns and the
                // header keeps the state of the previous tab.
                val topChildPickerCondition = focusedContainerFragment.searchConditionOfTopChildChatListingsPickerFragment ?: return
                val topChildPickerTrackingParams = focusedContainerFragment.trackingParametersOfTopChildChatListingsPickerFragment ?: return
                binding.searchView.apply {
                    setCurrentCondition(topChildPickerCondition)
                    setTrackingParams(topChildPickerTrackingParams)
                    visibility = prevSearchViewVisibility
                }
                binding.btnChatListingsPickerSearch.visibility = prevSearchIconButtonVisibility
            }
            is AucChatListingsPickerRecentlyChattedFragment -> {
                binding.searchView.visibility = View.GONE
                binding.btnChatListingsPickerSearch.visibility = View.GONE
            }
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {}

    override fun onTabReselected(tab: TabLayout.Tab) {}

    override fun onSearchConditionDataChanged(searchConditionData: MNCSearchConditionData?) {
        // Keeps the shared search view showing the condition the current picker reports.
        binding.searchView.setCurrentCondition(searchConditionData!!)
    }

    /**
     * Only an MNCSeller action has an effect: it shows the hint toast. Every other action type is
     * ignored.
     */
    override fun showCustomPage(actionData: Any) {
        if (actionData is MNCSeller) {
            string(R.string.auc_chat_search_product_select_own_hint).showToast(
                style = ToastStyle.Attention,
                bottomMargin = ToastBottomMargin.AboveBottomBar()
            )
        }
    }

    override fun showSearchPage(condition: MNCSearchConditionData) {
        val focusedContainerFragment = currentFocusedContainerFragment
        if (focusedContainerFragment is AucChatListingsSearchPageContainerFragment) { // 原本進來是這個頁面才執行

            // 把所有當前正在選取中的待傳送 Listings 取出來，準備帶進新建立的子寶貝搜尋頁面 Fragment 中，
            // 這麼做可以進入到子寶貝搜尋頁面後仍然保有之前已選取好的 Listings，不會讓使用者感到遺失感
            val selectedListings = focusedContainerFragment.selectedListingIdsOfTopChildListingPickerFragment ?: return
            // The new picker gets this dialog as its event listener, so searches made inside it
            // come back here and stack further pickers.
            val fragment = AucChatListingsPickerFragment.newInstance(
                searchConditionData = condition,
                selectedListingIds = selectedListings,
                multipleSelection = multipleSelection
            )
            fragment.setChatListingsPickerEventListener(this@AucChatListingsPickersContainerFragment)
            // This uses the listener value at call time, not the one the adapter captured when it
            // was built.
            fragment.setOnSendSelectedListingsButtonClickListener(sendButtonEventListener)
            // This routes through onShowChildChatListingsPickerFragment, so the new picker
            // replaces the child inside the focused container.
            onShowChildChatListingsPickerFragment(fragment)
        }
    }

    /**
     * Does nothing unless the current tab holds a search-page container.
     */
    override fun onShowChildChatListingsPickerFragment(fragment: AucChatListingsPickerFragment?) {
        val focusedContainerFragment = currentFocusedContainerFragment
        if (focusedContainerFragment is AucChatListingsSearchPageContainerFragment) { // 原本進來是這個頁面才執行
            focusedContainerFragment.replaceChatListingsPickerFragment(fragment!!)
        }
    }

    /**
     * The adapter copies this listener when onViewCreated builds it. A listener set after that
     * reaches only pickers created later by showSearchPage.
     */
    fun setOnSendSelectedListingsButtonClickListener(listener: SendButtonEventListener?) {
        sendButtonEventListener = listener
    }
}
