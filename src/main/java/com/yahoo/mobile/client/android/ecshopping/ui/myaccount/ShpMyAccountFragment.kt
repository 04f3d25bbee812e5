package com.yahoo.mobile.client.android.ecshopping.ui.myaccount

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.composable.ShpVipState
import com.yahoo.mobile.client.android.ecshopping.controller.impl.findDrawerController
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentMyaccountBinding
import com.yahoo.mobile.client.android.ecshopping.ui.ShpBadgeView
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpNotificationCenterFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpWebPageFragment
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

/**
 * The My Account tab.
 */
class ShpMyAccountFragment : ShpFragment() {

    companion object {
        private const val VIP_DESCRIPTION_URL = "https://shopping.example/act/channel/vipmember.html"

        @JvmStatic
        fun newInstance() = ShpMyAccountFragment()
    }

    private var _binding: ShpFragmentMyaccountBinding? = null
    private val binding get() = _binding!!

    internal var notificationBubble: ShpBadgeView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
        setIsShowActionBar(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ShpFragmentMyaccountBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding.toolbar) {
            title = resources.getString(R.string.shp_title_passport)
            inflateMenu(R.menu.shp_menu_fragment_myaccount)
            val actionView = menu.findItem(R.id.menu_mbox).actionView
            actionView?.setOnClickListener {
                ShpNotificationCenterFragment.newInstance().let {
                    findNavigationController()?.pushChildFragment(it)
                }
            }
            notificationBubble = actionView?.findViewById(R.id.mycoount_notification_center_count)
            setNavigationIcon(R.drawable.shp_ic_hamburger_daynight)
            setNavigationOnClickListener {
                (activity ?: return@setNavigationOnClickListener).findDrawerController()
                    ?.toggleDrawerLayout()
            }
        }
    }

    override fun onDestroyView() {
        notificationBubble = null
        _binding = null
        super.onDestroyView()
    }

    internal fun openVipStatus(status: ShpVipState) {
        val fragment = if (ShpAccountManager.getInstance().isLogin) {
            ShpMyAccountVvipStatusFragment.newInstance()
        } else {
            ShpWebPageFragment.newInstance(VIP_DESCRIPTION_URL)
        }
        findNavigationController()?.pushChildFragment(fragment)
    }

    internal fun openVipChat() {
        // Logged-out users get no response from the chat controls.
        if (!ShpAccountManager.getInstance().isLogin) {
            return
        }
        findNavigationController()?.pushChildFragment(ShpMyAccountVvipChatFragment.newInstance())
    }
}
