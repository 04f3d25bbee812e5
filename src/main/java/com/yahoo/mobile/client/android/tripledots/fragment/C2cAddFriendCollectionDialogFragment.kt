/*
 * Hosts a stack of child fragments inside a dialog, starting with an add-friend collection
 * fragment built from the imUserId argument and the profile delegate. Back presses flow from the
 * dialog's own dispatcher into onBackPressCallback, then into the private backPressedDispatcher.
 * There, callbacks that child fragments register through navController run first. If none handles
 * the press, the fallback pops one child entry or cancels the dialog. setC2cProfileDelegate must
 * be called before the view is created, because the first child reads c2cProfileDelegate then.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.OnBackPressedDispatcher
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.enableEdgeToEdge
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.setAppearanceLightStatusBars
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.delegation.c2cprofile.TDSC2cProfileDelegate
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.NavController
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.NavHost
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.utils.BundleArgs
import com.yahoo.mobile.client.android.tripledots.utils.componentDialog

class C2cAddFriendCollectionDialogFragment :
    DialogFragment(R.layout.tds_fragment_c2c_add_friend_collection_dialog),
    NavHost {
    /**
     * Filled in onViewCreated from the fragment arguments. A missing value fails with an
     * IllegalStateException.
     */
    private lateinit var imUserId: String
    /**
     * Lateinit: createAddFriendFragment throws UninitializedPropertyAccessException if
     * setC2cProfileDelegate was not called before onViewCreated builds the first child.
     */
    internal lateinit var c2cProfileDelegate: TDSC2cProfileDelegate

    /**
     * Enabled from construction, so every dialog back press is forwarded to this host's dispatcher
     * instead of closing the dialog directly.
     */
    private val onBackPressCallback = object : OnBackPressedCallback(true) {

        override fun handleOnBackPressed() {
            backPressedDispatcher.onBackPressed()
        }
    }
    /**
     * Runs only when no enabled callback in backPressedDispatcher takes the press. For example,
     * with two child back-stack entries it pops one, and with zero it cancels the dialog.
     */
    private val fallbackOnBackPressed = Runnable {
        if (childFragmentManager.backStackEntryCount > 0) {
            childFragmentManager.popBackStackImmediate()
        } else {
            dialog?.cancel()
        }
    }

    /**
     * Declared after fallbackOnBackPressed because Kotlin runs initializers in order; declaring it
     * earlier would pass an uninitialized Runnable.
     */
    private val backPressedDispatcher: OnBackPressedDispatcher =
        OnBackPressedDispatcher(fallbackOnBackPressed)

    override val navController: NavController = object : NavController {

        override val onBackPressedDispatcher: OnBackPressedDispatcher = backPressedDispatcher

        override fun handleFallbackOnBackPressed() {
            fallbackOnBackPressed.run()
        }

        // With a tag, it pops that entry and everything above it and returns whether anything was
        // popped. Without a tag and with an empty stack, it cancels the dialog and reports true.
        override fun popBackStack(popBackTag: String?): Boolean {
            return if (popBackTag != null) {
                childFragmentManager.popBackStackImmediate(popBackTag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            } else if (childFragmentManager.backStackEntryCount < 1) {
                dialog?.cancel()
                true
            } else {
                childFragmentManager.popBackStackImmediate()
            }
        }

        // config is applied before add, so settings such as custom animations or addToBackStack
        // affect this add. add keeps the previous child underneath.
        override fun push(fragment: Fragment, config: FragmentTransaction.() -> Unit) {
            childFragmentManager.beginTransaction()
                .apply(config)
                .add(CONTAINER_ID, fragment)
                .commit()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.Widget_TripleDots_Dialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // Edge-to-edge is enabled only on API levels above M, that is 24 and up.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                window?.let { window -> window.enableEdgeToEdge() }
            }

            window?.setAppearanceLightStatusBars(true)
        }
    }

    /**
     * Inflates views with a context wrapped by withTdsStyle, so the layouts resolve the TDS theme
     * attributes.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        return super.onGetLayoutInflater(savedInstanceState)
            .cloneInContext(requireContext().withTdsStyle())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        imUserId = FragmentArgs(requireArguments()).imUserId
            ?: error("ImUserId  should not be null.")

        // Skips creation when the FragmentManager has already restored a child after recreation,
        // which prevents a duplicate add-friend fragment.
        if (childFragmentManager.findFragmentById(CONTAINER_ID) == null) {
            childFragmentManager.beginTransaction()
                .replace(CONTAINER_ID, createAddFriendFragment())
                .commit()
        }

        // Tied to viewLifecycleOwner, so the callback is removed when the dialog's view is
        // destroyed.
        componentDialog?.onBackPressedDispatcher
            ?.addCallback(viewLifecycleOwner, onBackPressCallback)
    }

    private fun createAddFriendFragment(): Fragment =
        C2cAddFriendCollectionFragment().apply {
            arguments = FragmentArgs().apply {
                imUserId = this@C2cAddFriendCollectionDialogFragment.imUserId
            }.bundle

            this@apply.setC2cProfileDelegate(this@C2cAddFriendCollectionDialogFragment.c2cProfileDelegate)
        }

    /**
     * Sets the delegate handed to the add-friend fragment.
     *
     * @param delegate c2c profile delegate
     */
    fun setC2cProfileDelegate(delegate: TDSC2cProfileDelegate) {
        c2cProfileDelegate = delegate
    }

    /**
     * The default empty Bundle builds new arguments, while wrapping requireArguments() reads them
     * back.
     */
    class FragmentArgs(bundle: Bundle = Bundle()) : BundleArgs(bundle) {

        var imUserId by StringArg()
    }

    companion object {
        private val CONTAINER_ID = R.id.tds_add_friend_dialog_container
    }
}
