/*
 * A screen where the user types an optional greeting to go with a friend request to one user. It
 * hands the user id and the message back as a fragment result, then leaves. The target id comes
 * from the arguments in onCreate. In onViewCreated a view model is wired up: its permissions
 * LiveData can raise an error toast, and its sendingCheck LiveData can finish the send. When
 * UserProfileRegistry.isOneIM() holds and the greeting permission has not passed, focusing the
 * field or pressing done with text first asks the view model to check phone verification. Inside a
 * DialogFragment, the dialog's system bars follow the theme and are reset before leaving.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.getEdgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.setAppearanceLightNavigationBars
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.setAppearanceLightStatusBars
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSToastAction
import com.yahoo.mobile.client.android.tripledots.TDSToastType
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentC2cProfileAddFriendMessageBinding
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.findNavController
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.navigateBack
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.C2cProfileAddFriendMessageViewModel
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.C2cProfileAddFriendMessageViewModelProvider
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.utils.BundleArgs
import com.yahoo.mobile.client.android.tripledots.utils.ThemeUtils
import com.yahoo.mobile.client.android.tripledots.utils.setFragmentResult
import com.yahoo.mobile.client.android.tripledots.utils.themedContext

internal class C2cProfileAddFriendMessageFragment :
    Fragment(R.layout.tds_fragment_c2c_profile_add_friend_message) {

    private val binding by viewBinding(TdsFragmentC2cProfileAddFriendMessageBinding::bind)

    private val telemetryTracker = TelemetryTracker()

    /**
     * Set once in onCreate and read later by sendFriendRequest to fill the result.
     */
    private lateinit var imUserId: String

    private lateinit var viewModel: C2cProfileAddFriendMessageViewModel

    class FragmentArgs(bundle: Bundle = Bundle()): BundleArgs(bundle) {
        var imUserId: String? by StringArg()
    }

    class FragmentResultArgs(bundle: Bundle = Bundle()): BundleArgs(bundle) {
        var imUserId: String? by StringArg()
        var message: String? by StringArg()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing id throws IllegalStateException, so the fragment must be built with arguments
        // such as those from newInstance.
        imUserId = FragmentArgs(requireArguments()).imUserId ?: error("ImUserId should not be null.")
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        // Cloning the inflater onto the TDS-styled context makes every view in the layout inflate
        // with the library theme instead of the host's.
        return super.onGetLayoutInflater(savedInstanceState).cloneInContext(requireContext().withTdsStyle())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Created in onViewCreated with a factory that takes the tracker. The model is scoped to
        // the fragment, not the view, so it outlives a view rebuild.
        viewModel = ViewModelProvider(
            this,
            C2cProfileAddFriendMessageViewModelProvider(telemetryTracker)
        ).get(C2cProfileAddFriendMessageViewModel::class.java)
        viewModel.permissions.observe(viewLifecycleOwner) { permissions ->
            if (permissions.permissions?.inviteFriendWithGreeting?.isPermitted == false) {
                TDSEnvironment.showToast(
                    TDSToastType.ERROR,
                    string(R.string.tds_no_mobile_phone_verification),
                    action = TDSToastAction(
                        string(R.string.tds_phone_verification_action_text),
                        "twimsdk://com.yahoo.mobile.client.android.tripledots/accountinfo/",
                    )
                )
            }
        }
        viewModel.sendingCheck.observe(viewLifecycleOwner) { event ->
            if (event.contentIfNotConsumed == true && lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                sendFriendRequest()
            }
        }

        // match the dialog's system bar appearance to the current theme
        parentFragment.let {
            if (it is DialogFragment) {
                // A light theme gives light bar backgrounds with dark icons, and a dark theme
                // gives the reverse.
                val isAppearanceLight = !ThemeUtils.isDarkTheme(themedContext)
                it.dialog?.window?.setAppearanceLightStatusBars(isAppearanceLight)
                it.dialog?.window?.setAppearanceLightNavigationBars(isAppearanceLight)
            }
        }

        // Adds margin so the back button is not drawn under the status or navigation bar.
        binding.tdsBack.getEdgeToEdgeModifier().fitsSystemBarsByMargin(true)

        // The callback is bound to viewLifecycleOwner, so it goes away with the view. It is
        // enabled from the start, so system back runs the same reset and navigation as the back
        // button.
        findNavController().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                restoreSystemBarColor()
                findNavController().navigateBack()
            }
        })

        binding.tdsBack.setOnClickListener {
            restoreSystemBarColor()
            findNavController().navigateBack()
        }

        binding.tdsDone.setOnClickListener {
            if (!lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                return@setOnClickListener
            }

            // With an empty field the check is skipped and the request goes out at once. With
            // text, a OneIM user who has not passed must be verified first. In that case the send
            // happens later, through the sendingCheck observer.
            if (binding.tdsIdEdit.text.toString().isNotEmpty()) {
                if (viewModel.inviteFriendWithGreetingPass.value != true &&
                    UserProfileRegistry.isOneIM()
                ) {
                    viewModel.checkPhoneVerification(true)
                    return@setOnClickListener
                }
            }
            sendFriendRequest()
        }

        binding.tdsIdEdit.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                if (
                    viewModel.inviteFriendWithGreetingPass.value != true &&
                    UserProfileRegistry.isOneIM()
                ) {
                    // Checking on focus lets the verification toast appear before the user has
                    // typed the whole greeting.
                    viewModel.checkPhoneVerification()
                }
            }
        }
    }

    private fun sendFriendRequest() {
        restoreSystemBarColor()
        // Navigation happens before the result is set. The bundle still holds the current text,
        // which may be empty.
        findNavController().navigateBack()
        setFragmentResult(REQUEST_KEY, FragmentResultArgs().also {
            it.imUserId = imUserId
            it.message = binding.tdsIdEdit.text.toString()
        }.bundle)
    }

    private fun restoreSystemBarColor() {
        parentFragment.let {
            if (it is DialogFragment) {
                // Always sets a non-light appearance on leaving, whatever the theme.
                it.dialog?.window?.setAppearanceLightStatusBars(false)
                it.dialog?.window?.setAppearanceLightNavigationBars(false)
            }
        }
    }

    internal companion object {
        /**
         * The key the caller listens on for the result bundle built in sendFriendRequest.
         */
        const val REQUEST_KEY = "C2cProfileAddFriendMessageFragment"

        fun newInstance(userId: String): C2cProfileAddFriendMessageFragment {
            return C2cProfileAddFriendMessageFragment().also {
                it.arguments = FragmentArgs().also { args ->
                    args.imUserId = userId
                }.bundle
            }
        }
    }
}
