/*
 * Shows a channel pager in a dialog and uses the child fragment manager as a small navigation
 * stack. The two setters inject dependencies before creation; if either is missing, onCreate
 * removes the fragment and the later callbacks return early. Back presses on the dialog go to
 * onBackPressCallback, which hands them to a private dispatcher that child screens reach through
 * navController. When no child callback takes a press, the fallback pops the child back stack or
 * cancels the dialog.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.OnBackPressedDispatcher
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.enableEdgeToEdge
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.setAppearanceLightStatusBars
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.config.ChannelPagerConfig
import com.yahoo.mobile.client.android.tripledots.datasource.ChannelTabDataSource
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.NavController
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.NavHost
import com.yahoo.mobile.client.android.tripledots.listener.TDSErrorHandlerFactory
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.utils.ThemeUtils
import com.yahoo.mobile.client.android.tripledots.utils.componentDialog
import com.yahoo.mobile.client.android.tripledots.utils.themedContext

internal class ChannelDialogFragment() : BaseDialogFragment(R.layout.tds_fragment_channel_dialog), NavHost {

    private lateinit var pagerConfig: ChannelPagerConfig
    private lateinit var tabDataSource: ChannelTabDataSource
    private lateinit var errorHandlerFactory: TDSErrorHandlerFactory

    /**
     * Only the two injected dependencies are checked; pagerConfig comes from the arguments, and
     * onCreate throws if it is absent.
     */
    private val isValid: Boolean
        get() = ::errorHandlerFactory.isInitialized && ::tabDataSource.isInitialized

    companion object {
        private val CONTAINER_ID = R.id.tds_channel_dialog_fragment_container
    }

    /**
     * Runs when no enabled callback on backPressedDispatcher takes the press. With one or more
     * child back stack entries, such as a screen pushed over the pager, it pops one; with zero, it
     * cancels the dialog.
     */
    private val fallbackOnBackPressed: Runnable = Runnable {
        if (childFragmentManager.backStackEntryCount > 0) {
            childFragmentManager.popBackStackImmediate()
        } else {
            dialog?.cancel()
        }
    }

    private val backPressedDispatcher = OnBackPressedDispatcher(fallbackOnBackPressed)

    override val navController: NavController = object : NavController {
        override val onBackPressedDispatcher: OnBackPressedDispatcher
            get() = backPressedDispatcher

        override fun handleFallbackOnBackPressed() {
            fallbackOnBackPressed.run()
        }

        override fun popBackStack(popBackTag: String?): Boolean {
            return if (popBackTag != null) {
                // Flag 1 is POP_BACK_STACK_INCLUSIVE, so the entry with this tag is popped along
                // with everything above it.
                childFragmentManager.popBackStackImmediate(popBackTag, 1)
            } else {
                childFragmentManager.popBackStackImmediate()
            }
        }

        // config runs before add, so it can set animations or call addToBackStack. A push that
        // config does not add to the back stack is not counted by the fallback.
        override fun push(fragment: Fragment, config: (FragmentTransaction) -> Unit) {
            childFragmentManager.beginTransaction().apply {
                config(this)
                // add rather than replace keeps the pager alive beneath the pushed screen.
                add(CONTAINER_ID, fragment).commit()
            }
        }
    }

    private fun createChannelPagerFragment(): ChannelPagerFragment {
        val args = Bundle()
        // Uses the same key that onCreate reads, so the pager gets the config this dialog
        // received.
        args.putParcelable("channel_host_config", pagerConfig)
        return ChannelPagerFragment().apply {
            arguments = args
            setTabDataSource(tabDataSource)
            setErrorHandlerFactory(errorHandlerFactory)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without its injected dependencies this fragment cannot work, so it removes itself
        if (!isValid) {
            // The removal goes through the manager that holds this fragment, whether the host
            // is a parent fragment or an activity.
            parentFragmentManager.beginTransaction().remove(this)
                .commitAllowingStateLoss()
            return
        }

        // Uses the library dialog style when the arguments carry no theme id.
        val themeId = requireArguments().getInt("arg_theme_id", R.style.Widget_TripleDots_Dialog)
        setStyle(STYLE_NO_TITLE, themeId)

        pagerConfig = requireArguments().getParcelable<ChannelPagerConfig>("channel_host_config")
            ?: throw IllegalStateException("missing hostConfig")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // After a self-removal in onCreate, pagerConfig is never set, and reading it below would
        // throw.
        if (!isValid) return dialog
        // Edge-to-edge applies only above API 23. Status bar icons are dark unless the theme is
        // dark.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            dialog.window?.enableEdgeToEdge()
            dialog.window?.setAppearanceLightStatusBars(!ThemeUtils.isDarkTheme(themedContext))
        }

        // A null resource id keeps the default window animations.
        pagerConfig.windowsAnimationResId?.toInt()?.let {
            dialog.window?.setWindowAnimations(it)
        }

        return dialog
    }

    /**
     * Views in this fragment inflate with the TDS style applied over the host context.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        return super.onGetLayoutInflater(savedInstanceState)
            .cloneInContext(requireContext().withTdsStyle())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (!isValid) return
        childFragmentManager.apply {
            // After recreation the child manager restores the pager itself, so a new one is added
            // only when the container is empty.
            if (findFragmentById(CONTAINER_ID) == null) {
                beginTransaction().replace(CONTAINER_ID, createChannelPagerFragment())
                    .commit()
            }
        }
        // Bound to viewLifecycleOwner, so the callback is dropped with the view. If
        // componentDialog is null, no back handling is registered.
        componentDialog?.onBackPressedDispatcher?.addCallback(
            viewLifecycleOwner,
            onBackPressCallback
        )
    }

    /**
     * Always enabled, so it takes every dialog back press and relays it to the inner dispatcher.
     */
    private val onBackPressCallback: OnBackPressedCallback = object : OnBackPressedCallback(
        true
    ) {
        override fun handleOnBackPressed() {
            backPressedDispatcher.onBackPressed()
        }
    }

    /**
     * Must be called before onCreate, together with setTabDataSource. A fragment the system
     * recreates without these calls removes itself.
     */
    fun setErrorHandlerFactory(factory: TDSErrorHandlerFactory) {
        this.errorHandlerFactory = factory
    }

    fun setTabDataSource(source: ChannelTabDataSource) {
        this.tabDataSource = source
    }
}
