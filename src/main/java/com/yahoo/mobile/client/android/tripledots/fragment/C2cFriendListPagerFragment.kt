/*
 * Shows a user's friend lists as pages under a tab strip, with the profile's nickname and avatar
 * as the title, plus a back button and an add-friend button. onViewCreated reads the profile, the
 * owner flag, the initial tab and the unread flags from the arguments. It builds the pager adapter
 * from the view lifecycle and the delegate, which the host must assign first, then attaches a
 * TabLayoutMediator that names each tab and adds red-dot badges. Selecting a tab removes its
 * badge. The viewPager and tabLayout references are auto-cleared, and clearing them detaches the
 * adapter and the tab listener; withRedDotStyle sizes and places a badge as a small dot.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.edgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.autoCleared
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSImageLoader
import com.yahoo.mobile.client.android.tripledots.adapter.C2cFriendListPagerAdapter
import com.yahoo.mobile.client.android.tripledots.adapter.C2cFriendListTab
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentC2cFriendListPagerBinding
import com.yahoo.mobile.client.android.tripledots.delegation.c2cprofile.TDSC2cProfileDelegate
import com.yahoo.mobile.client.android.tripledots.fragment.factory.TDSAddFriendCollectionFragmentFactory
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.findNavController
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.navigateBack
import com.yahoo.mobile.client.android.tripledots.model.TDSImUser
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.utils.BundleArgs
import com.yahoo.mobile.client.android.tripledots.utils.launchWhenCreated
import com.yahoo.mobile.client.android.tripledots.utils.loadImage

class C2cFriendListPagerFragment : Fragment(R.layout.tds_fragment_c2c_friend_list_pager) {
    private val binding: TdsFragmentC2cFriendListPagerBinding by viewBinding(
        TdsFragmentC2cFriendListPagerBinding::bind
    )

    /**
     * Must be assigned before onViewCreated, which hands it to both the adapter and the add-friend
     * dialog factory.
     */
    lateinit var c2cProfileDelegate: TDSC2cProfileDelegate

    /**
     * Lazy, so it is first built on an add-friend click while a view exists, and it stays bound to
     * that view lifecycle's scope from then on.
     */
    internal val addFriendFactory: TDSAddFriendCollectionFragmentFactory by lazy {
        TDSAddFriendCollectionFragmentFactory(viewLifecycleOwner.lifecycleScope)
    }

    /**
     * When cleared, the adapter is detached from the pager.
     */
    private var viewPager by autoCleared<ViewPager2> {
        it.adapter = null
    }

    /**
     * When cleared, the listener added in onViewCreated is removed again.
     */
    private var tabLayout by autoCleared<TabLayout> {
        it.removeOnTabSelectedListener(onTabSelectedListener)
    }

    private val onTabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            // Clears a tab's red dot once the user opens it.
            tab?.removeBadge()
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {}

        override fun onTabUnselected(tab: TabLayout.Tab?) {}
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val inflater = super.onGetLayoutInflater(savedInstanceState)
        return inflater.cloneInContext(requireContext().withTdsStyle())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.tdsBack.edgeToEdgeModifier.fitsSystemBarsByMargin(true)

        // A missing profile or user id aborts with IllegalStateException, because the adapter is
        // keyed by the user id.
        val args = FragmentArgs(requireArguments())
        val profile = args.profile
            ?: throw IllegalStateException("profile is null")
        val imUserId = profile.userId
            ?: throw IllegalStateException("ImUserId should not be null.")
        val isOwner = args.isOwner
        val selectedTab = args.selectedTab
        val hasUnreadRequests = args.hasUnreadRequests
        val hasNewFollowers = args.hasNewFollowers
        val adapter = C2cFriendListPagerAdapter(
            childFragmentManager,
            viewLifecycleOwner.lifecycle,
            c2cProfileDelegate,
            imUserId,
            isOwner
        )
        binding.tdsC2cFriendListPager.adapter = adapter

        val tabs = adapter.tabs

        TabLayoutMediator(
            binding.tdsC2cFriendTabLayout,
            binding.tdsC2cFriendListPager,
            TabLayoutMediator.TabConfigurationStrategy { tab, position ->
                tabs.getOrNull(position)?.let {
                    tab.text = it.tabName
                    tab.contentDescription = it.tabName
                    when (it) {
                        C2cFriendListTab.Requests -> {
                            if (hasUnreadRequests) {
                                tab.orCreateBadge.withRedDotStyle()
                            }
                        }
                        C2cFriendListTab.Followers -> {
                            // The followers dot appears only for the owner, while the requests dot
                            // depends only on hasUnreadRequests.
                            if (isOwner && hasNewFollowers) {
                                tab.orCreateBadge.withRedDotStyle()
                            }
                        }
                        else -> {}
                    }
                }
            }
        ).attach()

        binding.tdsC2cFriendTabLayout.addOnTabSelectedListener(onTabSelectedListener)

        // indexOf returns -1 when selectedTab is null or not among the adapter's tabs, which
        // leaves the pager on its first page. Passing false skips the scroll animation.
        val targetIndex = adapter.tabs.indexOf(selectedTab)
        if (targetIndex >= 0) {
            binding.tdsC2cFriendListPager.setCurrentItem(targetIndex, false)
        }

        tabLayout = binding.tdsC2cFriendTabLayout

        binding.tdsC2cFriendListTitle.text = profile.nickname
        binding.tdsC2cFriendListTitleAvatar.loadImage(
            profile.avatarUrl,
            listener = object : TDSImageLoader.SimpleStatusListener() {
                override fun onLoadFailed(e: Throwable?) {
                    // Falls back to the default avatar when the image fails to load.
                    binding.tdsC2cFriendListTitleAvatar.setImageResource(R.drawable.tds_ic_channel_list_default_avatar_single)
                }
            }
        )

        binding.tdsBack.throttle.setOnClickListener {
            // Goes through the host's NavController, so inside the dialog this pops the child
            // stack or cancels the dialog.
            findNavController().navigateBack()
        }

        viewPager = binding.tdsC2cFriendListPager
        // Swiping is turned off, so pages change only when a tab is tapped through the mediator.
        viewPager.isUserInputEnabled = false

        binding.tdsAddFriend.throttle.setOnClickListener {
            // The add-friend dialog gets the same user id and delegate as the pages and is shown
            // as a child of this fragment under a fixed tag.
            lifecycle.launchWhenCreated {
                addFriendFactory.create(imUserId, c2cProfileDelegate)
                    .show(childFragmentManager, "C2cAddFriendDialogFragment")
            }
        }
    }

    class FragmentArgs(bundle: Bundle = Bundle()) : BundleArgs(bundle) {
        var profile: TDSImUser? by ParcelableArg()
        var isOwner by BooleanArg()

        var selectedTab: C2cFriendListTab? by ParcelableArg()
        var hasUnreadRequests: Boolean by BooleanArg()
        var hasNewFollowers: Boolean by BooleanArg()
    }
}

/**
 * Both offsets come from the negated badge radius, the horizontal one doubled. For example, a
 * radius of 4 px gives a vertical offset of -4 and a horizontal offset of -8 from the top-end
 * corner.
 */
internal fun BadgeDrawable.withRedDotStyle() {
    val offset = -pixelSize(R.dimen.mtrl_badge_radius)
    backgroundColor = color(R.color.tds_solo_cup)
    badgeGravity = BadgeDrawable.TOP_END
    verticalOffset = offset
    horizontalOffset = offset * 2
}
