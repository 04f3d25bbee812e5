/*
 * Shows a friend-search screen with a close button, a settings button, a search bar and a child
 * container. On view creation the container gets a start fragment, and a submitted search swaps in
 * a result fragment. The imUserId argument and a telemetry tracker build the view model, and a
 * submitted search calls getUsers on it. The profile delegate must be set through
 * setC2cProfileDelegate before the view is created, because both child fragments and the
 * privacy-settings screen receive it.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.edgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentC2cAddFriendCollectionBinding
import com.yahoo.mobile.client.android.tripledots.delegation.c2cprofile.TDSC2cProfileDelegate
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.findNavController
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.navigateBack
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.C2cAddFriendCollectionViewModel
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.C2cAddFriendCollectionViewModelFactory
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.ui.C2cSearchBarViewListener
import com.yahoo.mobile.client.android.tripledots.utils.BundleArgs
import com.yahoo.mobile.client.android.tripledots.utils.KeyboardUtils
import com.yahoo.mobile.client.android.tripledots.utils.applyDefaultAnimation

internal class C2cAddFriendCollectionFragment :
    Fragment(R.layout.tds_fragment_c2c_add_friend_collection) {

    /**
     * Typed view of the fragment's argument Bundle; imUserId must be present, or the checkNotNull
     * in onViewCreated throws IllegalStateException.
     */
    internal class FragmentArgs(bundle: Bundle = Bundle()) : BundleArgs(bundle) {
        var imUserId by StringArg()
    }

    /**
     * Reading this before setC2cProfileDelegate throws UninitializedPropertyAccessException, which
     * would first happen in createStartFragment during onViewCreated.
     */
    private lateinit var c2cProfileDelegate: TDSC2cProfileDelegate

    private lateinit var viewModel: C2cAddFriendCollectionViewModel

    private val binding by viewBinding(TdsFragmentC2cAddFriendCollectionBinding::bind)
    private val telemetryTracker = TelemetryTracker()

    private val searchListener = object : C2cSearchBarViewListener {
        // A search runs only on the release (ACTION_UP) of Search or Enter with non-blank text.
        // For example, Enter on "abc" sends a down event that does nothing, then an up event that
        // calls getUsers, hides the keyboard and puts a new result fragment in the container.
        override fun onKeyClicked(keyCode: Int, event: KeyEvent): Boolean {
            val inputTrimmedText = binding.tdsSearchBar.getText()
            val isValidInputText: Boolean = inputTrimmedText.isNotBlank()
            val isActionDownIme = event.action == KeyEvent.ACTION_UP &&
                (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER)

            if (isValidInputText && isActionDownIme) {
                viewModel.getUsers(inputTrimmedText)
                KeyboardUtils.hideSoftInput(binding.tdsSearchBar)
                childFragmentManager.beginTransaction()
                    .replace(R.id.tds_collection_container, createResultFragment())
                    .commit()
            }
            // Search and Enter key events are reported as handled, whether or not a search was started.
            return keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER
        }

        override fun onCleatTextClicked() = Unit

        override fun onTextChanged(text: CharSequence) = Unit
    }

    /**
     * Clones the inflater with the TDS-styled context so views inflated for this fragment pick up
     * that theme.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val inflater = super.onGetLayoutInflater(savedInstanceState)
        return inflater.cloneInContext(requireContext().withTdsStyle())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.tdsClose.edgeToEdgeModifier.fitsSystemBarsByMargin(true)

        val args = FragmentArgs(requireArguments())
        val imUserId = checkNotNull(args.imUserId) {
            "imUserId should not be null."
        }

        // Scoped to this fragment, so the provider returns the existing view model across
        // configuration changes and uses the factory only when none exists yet.
        viewModel = ViewModelProvider(
            this,
            C2cAddFriendCollectionViewModelFactory(
                imUserId,
                telemetryTracker
            )
        )[C2cAddFriendCollectionViewModel::class.java]

        binding.tdsClose.throttle.setOnClickListener { findNavController().navigateBack() }

        binding.tdsSettings.throttle.setOnClickListener {
            // Pushes the privacy-settings screen only when the lifecycle is at least CREATED; it
            // goes on the back stack so back returns here.
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                findNavController().push(
                    C2cProfilePrivacySettingsFragment.newInstance(c2cProfileDelegate)
                ) {
                    addToBackStack(null)
                    applyDefaultAnimation()
                }
            }
        }

        binding.tdsSearchBar.setListener(searchListener)

        // Uses replace, so any fragment already in the container is swapped out for a fresh start
        // fragment every time the view is created.
        childFragmentManager.beginTransaction().replace(R.id.tds_collection_container, createStartFragment()).commit()
    }

    /**
     * Each search builds a new result fragment, handing it the same profile delegate.
     */
    private fun createResultFragment(): Fragment {
        val fragment = C2cAddFriendCollectionResultFragment()
        fragment.setC2cProfileDelegate(c2cProfileDelegate)
        return fragment
    }

    private fun createStartFragment(): Fragment {
        val fragment = C2cAddFriendCollectionStartFragment()
        fragment.setC2cProfileDelegate(c2cProfileDelegate)
        return fragment
    }

    /**
     * Call this before the view is created, since onViewCreated builds the start fragment from the
     * delegate.
     */
    fun setC2cProfileDelegate(delegate: TDSC2cProfileDelegate) {
        c2cProfileDelegate = delegate
    }
}
