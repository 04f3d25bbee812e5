/*
 * Shows the start screen for adding friends. It shares a view model with its parent fragment and
 * asks it to load the user's profile unless one is already cached. The profile id and sharing URL
 * it delivers are kept for the invite button. Contacts pushes a contact list, invite opens a share
 * intent, and scan shows a QR scanner dialog; both child screens get this fragment's profile
 * delegate, so setC2cProfileDelegate must run before those buttons are tapped.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.webkit.URLUtil
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.autoCleared
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.adapter.C2cRecommendedFriendListAdapter
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentC2cAddFriendCollectionStartBinding
import com.yahoo.mobile.client.android.tripledots.delegation.c2cprofile.TDSC2cProfileDelegate
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.findNavController
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.C2cAddFriendCollectionViewModel
import com.yahoo.mobile.client.android.tripledots.holder.C2cSearchFriendViewHolder
import com.yahoo.mobile.client.android.tripledots.model.TDSImUser
import com.yahoo.mobile.client.android.tripledots.model.c2cProfileUrl
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.uimodel.C2cUserItem
import com.yahoo.mobile.client.android.tripledots.utils.ShareUtils
import com.yahoo.mobile.client.android.tripledots.utils.applyDefaultAnimation

class C2cAddFriendCollectionStartFragment : Fragment(R.layout.tds_fragment_c2c_add_friend_collection_start) {
    private val binding by viewBinding(TdsFragmentC2cAddFriendCollectionStartBinding::bind)

    private var loadingView by autoCleared<View>()

    /**
     * Scoped to the parent fragment, so the profile and loading state outlive this view and are
     * shared with other children of that parent.
     */
    private val viewModel by viewModels<C2cAddFriendCollectionViewModel>(
            ownerProducer = { requireParentFragment() }
        )

    /**
     * Must be set through setC2cProfileDelegate before the contact or scan button is clicked,
     * because both read it to configure the screen they open.
     */
    private lateinit var c2cProfileDelegate: TDSC2cProfileDelegate

    /**
     * Both stay null until the profile first emits; a profile without an id stores an empty string
     * here.
     */
    private var profileId: String? = null
    private var sharingUrl: String? = null

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val localInflater = super.onGetLayoutInflater(savedInstanceState)
        // Cloning the inflater with the TDS-styled context makes every view inflated for this
        // fragment pick up that theme.
        return localInflater.cloneInContext(requireContext().withTdsStyle())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Inflated on each view creation so the loading observer below has a view to show or hide.
        loadingView = binding.tdsLoadingViewStub.inflate()

        // Fetch only when nothing is cached, so recreating the view does not request the profile
        // again.
        if (viewModel.c2cProfile.value == null) viewModel.getUserProfile()

        viewModel.c2cProfile.observe(viewLifecycleOwner) {
            profileId = it.profileId.orEmpty()
            sharingUrl = it.c2cProfileUrl
        }

        viewModel.loading.observe(viewLifecycleOwner) {
            loadingView.isVisible = it
        }

        binding.tdsContact.throttle.setOnClickListener {
            findNavController().push(
                C2cContactListFragment().apply {
                    setC2cProfileDelegate(this@C2cAddFriendCollectionStartFragment.c2cProfileDelegate)
                },
            ) {
                // Adding to the back stack lets Back return to this screen instead of leaving it.
                addToBackStack(null)
                applyDefaultAnimation()
            }
        }

        binding.tdsInvite.throttle.setOnClickListener {
            // Nothing happens until a profile with a non-empty id and a valid URL has arrived;
            // before the first emission profileId is null, orEmpty gives an empty string, and the
            // tap is ignored.
            if (profileId.orEmpty().isNotEmpty() &&
                URLUtil.isValidUrl(sharingUrl) &&
                lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)
            ) {
                startActivity(ShareUtils.getShareTextIntent(sharingUrl.orEmpty()))
            }
        }

        binding.tdsScan.throttle.setOnClickListener {
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                // Shown as a dialog in the child fragment manager under a fixed tag.
                C2cQrCodeScannerFragment().apply {
                    setC2cProfileDelegate(this@C2cAddFriendCollectionStartFragment.c2cProfileDelegate)
                }
                    .show(childFragmentManager, "C2cQrCodeScannerFragment")
            }
        }

        // Fixed sample entries for the recommended friends list
        val adapter: ListAdapter<C2cUserItem, C2cSearchFriendViewHolder> = C2cRecommendedFriendListAdapter()

        binding.tdsRecommendRecyclerView.adapter = adapter
        binding.tdsRecommendRecyclerView.layoutManager = LinearLayoutManager(
            requireContext(),
            RecyclerView.VERTICAL,
            false
        )

        // Four hard-coded users fill the list regardless of the loaded profile.
        adapter.submitList(
            listOf(
                C2cUserItem(user = TDSImUser(nickname = "name1", profileId = "id1")),
                C2cUserItem(user = TDSImUser(nickname = "name2", profileId = "id2")),
                C2cUserItem(user = TDSImUser(nickname = "name3", profileId = "id3")),
                C2cUserItem(user = TDSImUser(nickname = "name4", profileId = "id4"))
            )
        )

        // The recommended group is visible only in the beta API environment and hidden in every
        // other one, even though the list above is always filled.
        binding.tdsRecommendGroup.isVisible = (TDSEnvironment.config.apiEnv == TDSEnvironment.ApiEnv.BETA)
    }

    /**
     * Stores the delegate passed on to the contact list and QR scanner screens.
     */
    fun setC2cProfileDelegate(delegate: TDSC2cProfileDelegate) {
        c2cProfileDelegate = delegate
    }
}
