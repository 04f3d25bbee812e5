/*
 * A dialog fragment that hosts a stack of child fragments for the friend list and acts as the
 * navigation host for them. On first view creation it copies its own arguments into a
 * C2cFriendListPagerFragment and places it in the container, together with the profile delegate,
 * which must be set through setC2cProfileDelegate before the view is created. Back presses on the
 * dialog are forwarded to a private OnBackPressedDispatcher, so callbacks that children register
 * through navController run first. Only when none of them is enabled does the fallback pop the
 * child stack or cancel the dialog. push stacks further fragments in the same container, and
 * popBackStack removes them.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.activity.ComponentDialog
import androidx.activity.OnBackPressedCallback
import androidx.activity.OnBackPressedDispatcher
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.commit
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.adapter.C2cFriendListTab
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentC2cFriendListDialogBinding
import com.yahoo.mobile.client.android.tripledots.delegation.c2cprofile.TDSC2cProfileDelegate
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.NavController
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.NavHost
import com.yahoo.mobile.client.android.tripledots.model.TDSImUser
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.utils.BundleArgs
import com.yahoo.mobile.client.android.tripledots.utils.applyStatusBarColor
import com.yahoo.mobile.client.android.tripledots.utils.enableEdgeToEdge
import com.yahoo.mobile.client.android.tripledots.utils.componentDialog

class C2cFriendListDialogFragment : BaseDialogFragment(R.layout.tds_fragment_c2c_friend_list_dialog), NavHost {

    companion object {
        /**
         * The one view in the dialog layout that holds every child fragment; both the initial
         * replace and push target it.
         */
        private val CONTAINER_ID = R.id.tds_c2c_friend_list_dialog_container
    }

    private val binding: TdsFragmentC2cFriendListDialogBinding by viewBinding(TdsFragmentC2cFriendListDialogBinding::bind)

    /**
     * Read in onViewCreated, so if it is still unset at that point Kotlin throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var c2cProfileDelegate: TDSC2cProfileDelegate

    // Pops the child back stack, or cancels the dialog once it is empty
    private val fallbackOnBackPressed = Runnable {
        if (childFragmentManager.backStackEntryCount > 0) {
            childFragmentManager.popBackStackImmediate()
        } else {
            dialog?.cancel()
        }
    }

    /**
     * Kept apart from the dialog's own dispatcher; the fallback runnable runs only when no
     * callback added to this dispatcher is enabled.
     */
    private val backPressedDispatcher = OnBackPressedDispatcher(fallbackOnBackPressed)

    override val navController = object : NavController {
        override val onBackPressedDispatcher: OnBackPressedDispatcher
            get() = backPressedDispatcher

        override fun handleFallbackOnBackPressed() {
            fallbackOnBackPressed.run()
        }

        // With a tag, it pops inclusively down to that entry and returns whether anything was
        // popped. Without a tag, it cancels the dialog and reports true when the stack is empty,
        // and otherwise pops the top entry.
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

        // The caller's config runs before add, so it can set animations or addToBackStack first.
        // Fragments are added rather than replaced, so the ones below stay attached.
        override fun push(fragment: Fragment, config: FragmentTransaction.() -> Unit) {
            childFragmentManager.beginTransaction().apply {
                config(this)
                add(CONTAINER_ID, fragment).commit()
            }
        }
    }

    /**
     * Registered on the dialog's dispatcher in onViewCreated and bound to the view lifecycle; it
     * routes every back press into backPressedDispatcher.
     */
    private val onBackPressCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            backPressedDispatcher.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called in onCreate because DialogFragment applies the style when it creates the dialog,
        // which happens later.
        setStyle(STYLE_NO_TITLE, R.style.Widget_TripleDots_Dialog_AdjustResize)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            enableEdgeToEdge(this@C2cFriendListDialogFragment, window)
        }
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        return super.onGetLayoutInflater(savedInstanceState).run {
            // The cloned inflater carries the themed context, so views inflated for this fragment
            // pick up the TDS style.
            cloneInContext(requireContext().withTdsStyle())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The status bar color is set by hand only on API 23 and below.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            applyStatusBarColor()
        }

        // Skipped when the container already holds a fragment, for example after a configuration
        // change restores the child stack, so a second pager is not stacked on top.
        if (childFragmentManager.findFragmentById(CONTAINER_ID) == null) {
            with(FragmentArgs(requireArguments())) {
                childFragmentManager.commit {
                    replace(
                        CONTAINER_ID,
                        C2cFriendListPagerFragment().apply {
                            // Uses the no-arg constructor, so the pager's arguments start from a
                            // fresh empty Bundle and receive only the five copied values.
                            arguments = C2cFriendListPagerFragment.FragmentArgs::class.java.newInstance().apply {
                                isOwner = this@with.isOwner
                                profile = this@with.profile
                                selectedTab = this@with.selectedTab
                                hasUnreadRequests = this@with.hasUnreadRequests
                                hasNewFollowers = this@with.hasNewFollowers
                            }.bundle
                            // The delegate is passed by a direct call, not through the bundle.
                            setC2cProfileDelegate(this@C2cFriendListDialogFragment.c2cProfileDelegate)
                        }
                    )
                }
            }
        }

        componentDialog?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, onBackPressCallback)
    }

    fun setC2cProfileDelegate(delegate: TDSC2cProfileDelegate) {
        c2cProfileDelegate = delegate
    }

    /**
     * A typed view of the dialog's argument bundle, with each property backed by a BundleArgs
     * delegate.
     */
    class FragmentArgs(bundle: Bundle = Bundle()) : BundleArgs(bundle) {
        var profile: TDSImUser? by BundleArgs.ParcelableArg()
        var isOwner: Boolean by BundleArgs.BooleanArg()
        var selectedTab: C2cFriendListTab? by BundleArgs.ParcelableArg()
        var hasUnreadRequests: Boolean by BundleArgs.BooleanArg()
        var hasNewFollowers: Boolean by BundleArgs.BooleanArg()
    }
}
