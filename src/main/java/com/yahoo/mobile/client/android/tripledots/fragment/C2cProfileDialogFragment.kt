/*
 * Shows a user profile in a full-screen dialog that hosts its own stack of child fragments and
 * acts as their NavHost. The caller must set the delegate before the view is created. Setup in
 * onViewCreated then reads the required user id and places one C2cProfileFragment in the
 * container. Dialog back presses go to a private dispatcher, so child screens can register their
 * own callbacks through navController. If no child handles a press, the fallback pops the child
 * back stack, or cancels the dialog when that stack is empty.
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
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.delegation.c2cprofile.TDSC2cProfileDelegate
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.NavController
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.NavHost
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.utils.BundleArgs
import com.yahoo.mobile.client.android.tripledots.utils.componentDialog

internal class C2cProfileDialogFragment :
    BaseDialogFragment(R.layout.tds_fragment_c2c_profile_dialog), NavHost {

    /**
     * Set through setC2cProfileDelegate and handed on to the child profile fragment; if it is
     * still unset when the view is created, the dialog dismisses itself.
     */
    internal lateinit var c2cProfileDelegate: TDSC2cProfileDelegate
    private lateinit var imUserId: String

    /**
     * One shared action for two paths: the private dispatcher runs it when no enabled callback is
     * registered, and children can call it through handleFallbackOnBackPressed.
     */
    private val fallbackOnBackPressed = Runnable { handleFallbackBackPress() }

    private val backPressedDispatcher = OnBackPressedDispatcher(
        fallbackOnBackPressed
    )

    override val navController: NavController =
        object : NavController {
            override val onBackPressedDispatcher: OnBackPressedDispatcher
                get() = backPressedDispatcher

            override fun handleFallbackOnBackPressed() {
                fallbackOnBackPressed.run()
            }

            // A non-null tag pops every entry down to and including that tag and returns whether
            // anything was popped. A null tag cancels the dialog and returns true when the stack
            // is empty; otherwise it pops the top entry.
            override fun popBackStack(popBackTag: String?): Boolean {
                return popBackTag?.let {
                    childFragmentManager.popBackStackImmediate(
                        popBackTag,
                        FragmentManager.POP_BACK_STACK_INCLUSIVE
                    )
                } ?: run {
                    if (childFragmentManager.backStackEntryCount < 1) {
                        dialog?.cancel()
                        return true
                    }
                    return childFragmentManager.popBackStackImmediate()
                }
            }

            // The config block runs before add, so callers can add a back stack entry or
            // animations. The fragment is added over the current ones rather than replacing them.
            override fun push(fragment: Fragment, config: FragmentTransaction.() -> Unit) {
                childFragmentManager.beginTransaction().apply {
                    config(this)
                    add(CONTAINER_ID, fragment)
                }.commit()
            }
        }

    class FragmentArgs(bundle: Bundle = Bundle()) : BundleArgs(bundle) {
        var imUserId: String? by StringArg()
    }

    /**
     * Passes each dialog back press on to the private dispatcher, so that child callbacks get the
     * first chance to handle it.
     */
    private val onBackPressCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            backPressedDispatcher.onBackPressed()
        }
    }

    private fun createC2cProfileFragment(): Fragment {
        return C2cProfileFragment().apply {
            arguments = C2cProfileFragment.FragmentArgs::class.java.newInstance().apply {
                imUserId = this@C2cProfileDialogFragment.imUserId
            }.bundle
            c2cProfileDelegate = this@C2cProfileDialogFragment.c2cProfileDelegate
        }
    }

    private fun handleFallbackBackPress() {
        if (childFragmentManager.backStackEntryCount > 0) {
            childFragmentManager.popBackStackImmediate()
        } else {
            dialog?.cancel()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(
            DialogFragment.STYLE_NO_TITLE,
            R.style.Widget_TripleDots_Dialog
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // Edge-to-edge is applied only above API 23 (M).
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) window?.enableEdgeToEdge()
        }
    }

    /**
     * Child layouts inflate through this inflater, so they pick up the TDS theme.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater =
        super.onGetLayoutInflater(savedInstanceState).cloneInContext(
            requireContext().withTdsStyle()
        )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (!::c2cProfileDelegate.isInitialized) {
            dismissAllowingStateLoss()
            return
        }

        // A missing user id throws IllegalStateException through error().
        FragmentArgs(requireArguments()).imUserId?.let {
            imUserId = it
        } ?: run {
            error("ImUserId  should not be null.")
        }

        childFragmentManager.also {
            // This skips adding the profile fragment when the container already holds one, for
            // example a child restored from saved state, so it is not stacked twice.
            if (it.findFragmentById(CONTAINER_ID) == null) {
                it.beginTransaction()
                    .replace(CONTAINER_ID, createC2cProfileFragment())
                    .commit()
            }
        }

        componentDialog?.onBackPressedDispatcher?.apply {
            // Tied to the view lifecycle, so the callback is removed when the view is destroyed.
            addCallback(viewLifecycleOwner, onBackPressCallback)
        }
    }

    fun setC2cProfileDelegate(delegate: TDSC2cProfileDelegate) {
        c2cProfileDelegate = delegate
    }

    companion object {
        private val CONTAINER_ID = R.id.tds_c2c_profile_dialog_container
    }
}
