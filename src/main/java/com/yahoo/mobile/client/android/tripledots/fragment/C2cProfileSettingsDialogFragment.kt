/*
 * Shows a dialog that holds a stack of child screens in one container and acts as their NavHost,
 * so children can push screens and step back. newInstance puts the preview image and user into the
 * arguments, but sets the delegate straight on the instance. onViewCreated builds the view model
 * from the user and adds the first settings screen. Back presses on the dialog go to a private
 * dispatcher, whose fallback pops the child back stack or cancels the dialog. On dismiss, the view
 * model's current state is sent back as a fragment result under REQUEST_KEY.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.OnBackPressedDispatcher
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.delegation.c2cprofile.TDSC2cProfileDelegate
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.NavController
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.NavHost
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.C2cProfileSettingsViewModel
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.C2cProfileSettingsViewModelFactory
import com.yahoo.mobile.client.android.tripledots.model.TDSImUser
import com.yahoo.mobile.client.android.tripledots.model.TDSImage
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.uimodel.C2cProfileSettingsState
import com.yahoo.mobile.client.android.tripledots.utils.BundleArgs
import com.yahoo.mobile.client.android.tripledots.utils.enableEdgeToEdge
import com.yahoo.mobile.client.android.tripledots.utils.componentDialog
import com.yahoo.mobile.client.android.tripledots.utils.setFragmentResult

class C2cProfileSettingsDialogFragment : BaseDialogFragment(R.layout.tds_fragment_c2c_profile_settings_dialog), NavHost {
    companion object {
        fun newInstance(previewImage: TDSImage, imUser: TDSImUser, delegate: TDSC2cProfileDelegate) = C2cProfileSettingsDialogFragment().apply {
            arguments = FragmentArgs().apply {
                this.previewImage = previewImage
                this.imUser = imUser
            }.bundle
            setC2cProfileDelegate(delegate)
        }

        /**
         * Every child screen, the first one and pushed ones alike, goes into this one container.
         */
        private val CONTAINER_ID = R.id.tds_c2c_profile_setting_dialog_container
        const val REQUEST_KEY = "C2cProfileSettingsDialogFragment"
    }

    private lateinit var c2cProfileDelegate: TDSC2cProfileDelegate
    private lateinit var viewModel: C2cProfileSettingsViewModel
    private val telemetryTracker: TelemetryTracker = TelemetryTracker()

    /**
     * Runs when no enabled callback on the private dispatcher takes the press: it pops one child
     * entry, or cancels the dialog when the stack is empty.
     */
    private val fallbackOnBackPressed = Runnable {
        if (childFragmentManager.backStackEntryCount > 0) {
            childFragmentManager.popBackStackImmediate()
        } else {
            this.dialog?.cancel()
        }
    }

    /**
     * Children can add their own callbacks here, and the most recently added enabled one gets the
     * press before the fallback.
     */
    private val backPressedDispatcher = OnBackPressedDispatcher(fallbackOnBackPressed)

    override val navController: NavController = object : NavController {
        override fun handleFallbackOnBackPressed() {
            fallbackOnBackPressed.run()
        }

        // The new fragment is added on top rather than replacing the current one. Config runs
        // before add, so the caller decides things like addToBackStack or animations. Without a
        // back stack entry, a back press cannot remove it.
        override fun push(
            fragment: Fragment,
            config: FragmentTransaction.() -> Unit
        ) {
            childFragmentManager
                .beginTransaction()
                .apply(config)
                .add(CONTAINER_ID, fragment)
                .commit()
        }

        override val onBackPressedDispatcher: OnBackPressedDispatcher = backPressedDispatcher

        // With a tag, pops up to and including that entry and returns false if no such entry
        // exists. With no tag and an empty stack, it cancels the dialog and reports true.
        override fun popBackStack(popBackTag: String?): Boolean =
            if (popBackTag != null) {
                childFragmentManager.popBackStackImmediate(popBackTag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            } else if (childFragmentManager.backStackEntryCount <= 0) {
                dialog?.cancel()
                true
            } else {
                childFragmentManager.popBackStackImmediate()
            }
    }

    /**
     * Always enabled, so every back press on the dialog is passed to the private dispatcher.
     */
    private val onBackPressCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            backPressedDispatcher.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.Widget_TripleDots_Dialog_AdjustResize)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?) = super.onCreateDialog(savedInstanceState).apply {
        // The window comes from the dialog that was just built, so this has to run inside
        // onCreateDialog.
        this@C2cProfileSettingsDialogFragment.enableEdgeToEdge(window)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // A result is only sent when the view model holds a state; a null state sends nothing.
        viewModel.state.value?.let {
            setFragmentResult(REQUEST_KEY, FragmentResultArgs().apply {
                state = it
            }.bundle)
        }
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val baseInflater = super.onGetLayoutInflater(savedInstanceState)
        val context = requireContext()
        // Child views are inflated with the TDS styled context rather than the plain one.
        return baseInflater.cloneInContext(context.withTdsStyle())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val args = FragmentArgs(requireArguments())
        val viewModelFactory = C2cProfileSettingsViewModelFactory(telemetryTracker, requireNotNull(args.imUser))
        viewModel = ViewModelProvider(this, viewModelFactory)[C2cProfileSettingsViewModel::class.java]

        // After recreation the restored child is still in the container, so this check keeps a
        // second first screen from being added.
        if (childFragmentManager.findFragmentById(CONTAINER_ID) == null) {
            childFragmentManager
                .beginTransaction()
                .replace(
                    CONTAINER_ID,
                    C2cProfileSettingsFragment.newInstance(requireNotNull(args.previewImage), c2cProfileDelegate)
                )
                .commit()
        }

        // Tied to the view lifecycle, so the callback is removed when the view is destroyed.
        componentDialog?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, onBackPressCallback)
    }

    fun setC2cProfileDelegate(delegate: TDSC2cProfileDelegate) {
        c2cProfileDelegate = delegate
    }

    /**
     * Gives typed properties over the argument bundle; a default instance starts from an empty
     * bundle.
     */
    class FragmentArgs(bundle: Bundle = Bundle()) : BundleArgs(bundle) {
        var previewImage by ParcelableArg<TDSImage>()
        var imUser by ParcelableArg<TDSImUser>()
    }

    /**
     * Wraps the result bundle that is sent from onDismiss.
     */
    class FragmentResultArgs(bundle: Bundle = Bundle()) : BundleArgs(bundle) {
        var state by ParcelableArg<C2cProfileSettingsState>()
    }
}
