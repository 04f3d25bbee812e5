/*
 * Hosts a dialog that shows a sharing fragment in a child container and acts as the NavHost for
 * its children. Children navigate through navController: push adds fragments on top, and
 * popBackStack pops by tag or by one entry, cancelling the dialog when nothing is left to pop.
 * Back presses go to a private OnBackPressedDispatcher whose fallback applies the same rule. The
 * delegate must be set before the view is created, since the first child is built from it and from
 * this dialog's arguments.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.activity.OnBackPressedDispatcher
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

class C2cProfileSharingDialogFragment :
    BaseDialogFragment(R.layout.tds_fragment_c2c_profile_sharing_dialog), NavHost {

    /**
     * Runs only when no enabled callback on backPressedDispatcher handles the press: it pops one
     * child entry if any exist, otherwise it closes the dialog.
     */
    private val fallbackOnBackPressed = Runnable {
        if (childFragmentManager.backStackEntryCount > 0) {
            childFragmentManager.popBackStackImmediate()
        } else {
            dialog?.cancel()
        }
    }

    private val backPressedDispatcher: OnBackPressedDispatcher = OnBackPressedDispatcher(fallbackOnBackPressed)

    override val navController: NavController = object : NavController {
        override val onBackPressedDispatcher: OnBackPressedDispatcher
            get() = backPressedDispatcher

        override fun handleFallbackOnBackPressed() {
            fallbackOnBackPressed.run()
        }

        // The fragment is added rather than replacing the one below; config runs first so settings
        // such as custom animations or addToBackStack apply to this add.
        override fun push(fragment: Fragment, config: FragmentTransaction.() -> Unit) {
            childFragmentManager.beginTransaction()
                .apply(config)
                .add(CONTAINER_ID, fragment)
                .commit()
        }

        override fun popBackStack(popBackTag: String?): Boolean = when {
            // With a tag, pops up to and including that entry and returns false if nothing was
            // popped.
            popBackTag != null -> childFragmentManager.popBackStackImmediate(
                popBackTag,
                FragmentManager.POP_BACK_STACK_INCLUSIVE
            )
            // An empty stack means the root child is showing, so the whole dialog is cancelled and
            // the pop counts as handled.
            childFragmentManager.backStackEntryCount < 1 -> {
                dialog?.cancel()
                true
            }
            else -> childFragmentManager.popBackStackImmediate()
        }
    }

    /**
     * Must be set before onViewCreated, or building the first child throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var c2cProfileDelegate: TDSC2cProfileDelegate

    fun setC2cProfileDelegate(delegate: TDSC2cProfileDelegate) {
        this.c2cProfileDelegate = delegate
    }

    private fun createC2cProfileSharingFragment(): Fragment {
        val fragment = C2cProfileSharingFragment()
        // The child shares this dialog's argument bundle; requireArguments throws if none were
        // set.
        fragment.arguments = requireArguments()
        fragment.setC2cProfileDelegate(c2cProfileDelegate)
        return fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.Widget_TripleDots_Dialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // Edge-to-edge is only enabled on API levels above M (23).
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                window?.enableEdgeToEdge()
            }
        }
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val inflater = super.onGetLayoutInflater(savedInstanceState)
        // The cloned inflater carries the TDS-styled context, so layouts inflated through it pick
        // up that style.
        return inflater.cloneInContext(requireContext().withTdsStyle())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // After recreation the restored child is kept; the root child is only added when the
        // container is empty, which avoids a duplicate.
        if (childFragmentManager.findFragmentById(CONTAINER_ID) == null) {
            childFragmentManager.beginTransaction()
                .replace(CONTAINER_ID, createC2cProfileSharingFragment())
                .commit()
        }
    }

    fun setAppearanceLightStatusBars(isLight: Boolean) {
        // Does nothing while the dialog or its window does not exist.
        dialog?.window?.run {
            setAppearanceLightStatusBars(isLight)
        }
    }

    companion object {
        private val CONTAINER_ID = R.id.tds_c2c_profile_sharing_dialog_container
    }
}
