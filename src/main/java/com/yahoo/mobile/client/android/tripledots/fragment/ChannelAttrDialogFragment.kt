/*
 * Shows a themed dialog that hosts a stack of child panels inside its own fragment container. The
 * navController pushes panels into that container and pops them. Back presses on the dialog go
 * into a private dispatcher, where child panels can intercept them; if none does, a fallback pops
 * a panel or dismisses the dialog. Builder.build is the intended way to create the dialog, because
 * the tracker and theme id are set only there.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.OnBackPressedDispatcher
import androidx.annotation.StyleRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.enableEdgeToEdge
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.setAppearanceLightStatusBars
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.NavController
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.NavHost
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.utils.ThemeUtils
import com.yahoo.mobile.client.android.tripledots.utils.getComponentDialog
import com.yahoo.mobile.client.android.tripledots.utils.getThemedContext

/**
 * The start entry points to show Channel Attr Panel UI
 */
class ChannelAttrDialogFragment :
    BaseDialogFragment(R.layout.tds_fragment_channel_attr_dialog),
    NavHost {

    /**
     * Child panels use this controller to push panels, pop panels and register back handling, all
     * through this dialog's childFragmentManager.
     */
    override val navController: NavController = object : NavController {

        override val onBackPressedDispatcher: OnBackPressedDispatcher
            get() = backPressedDispatcher

        override fun handleFallbackOnBackPressed() {
            fallbackOnBackPressed.run()
        }

        // With a tag, it pops every entry up to and including that tag at once. Without a tag, it
        // dismisses the dialog when one or no entries remain, and still pops immediately. For
        // example, with a single entry, dismiss runs and then that entry is popped.
        override fun popBackStack(popBackTag: String?): Boolean {
            return popBackTag?.let {
                childFragmentManager.popBackStackImmediate(popBackTag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            } ?: run {
                if (childFragmentManager.backStackEntryCount <= 1) {
                    dismiss()
                }
                childFragmentManager.popBackStackImmediate()
            }
        }

        // The panel is added, not replaced, so earlier panels stay in the container underneath it.
        // Config runs on the transaction first, for example to call addToBackStack.
        override fun push(fragment: Fragment, config: FragmentTransaction.() -> Unit) {
            childFragmentManager
                .beginTransaction().apply { config(this) }
                .add(R.id.tds_dialog_fragment_container, fragment)
                .commit()
        }
    }

    /**
     * If this is null when the view is first created, onViewCreated throws.
     */
    private var telemetryTracker: TelemetryTracker? = null

    private var forceThemeId: Int? = null

    // The callback that will run as fallback handler of back navigation
    private val fallbackOnBackPressed = Runnable {
        // With two entries, back removes the top panel. With one entry, it dismisses the dialog
        // instead of leaving the container empty.
        if (childFragmentManager.backStackEntryCount > 1) {
            childFragmentManager.popBackStack()
        } else {
            dismiss()
        }
    }

    /**
     * Child panels add their callbacks here through navController; the fallback runs only when
     * none of them is enabled.
     */
    private val backPressedDispatcher = OnBackPressedDispatcher(fallbackOnBackPressed)

    /**
     * This is always enabled, so every back press on the dialog is routed into the private
     * dispatcher.
     */
    private val onBackPressCallback: OnBackPressedCallback =
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                backPressedDispatcher.onBackPressed()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set in onCreate, before onCreateDialog builds the dialog.
        setStyle(STYLE_NO_TITLE, R.style.Widget_TripleDots_Dialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // On API levels above M, the window is drawn edge to edge, and status bar icons are
            // set for a light appearance unless the theme is dark.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                window?.enableEdgeToEdge()
                window?.setAppearanceLightStatusBars(!ThemeUtils.isDarkTheme(getThemedContext()))
            }
        }
    }

    /**
     * Every inflation in this fragment uses the TDS style and, when it is set, the forced theme
     * id.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        return super.onGetLayoutInflater(savedInstanceState).cloneInContext(
            requireContext().withTdsStyle(forceThemeId)
        )
    }

    /**
     * The tracker and theme id are set only by Builder.build and are not kept in arguments, so the
     * first panel is built only on a fresh start; a recreated fragment keeps its restored panel.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            // A missing argument or tracker throws IllegalStateException through error().
            val channelAttrFragment = ChannelAttrPanelFragment.Builder()
                .setChannel(
                    arguments?.getParcelable("arg_channel")
                        ?: error("Channel should not be null")
                )
                .setName(
                    arguments?.getString("arg_name")
                        ?: error("name should not be null")
                )
                .setAvatarUrl(
                    arguments?.getString("arg_image_url")
                        ?: error("avatar should not be null")
                )
                .setTelemetryTracker(
                    telemetryTracker ?: error("TelemetryTracker should not be null")
                )
                .setForceThemeId(forceThemeId)
                .build()

            // Adding the panel to the back stack makes the count 1, so the first back press
            // dismisses the dialog.
            navController.push(channelAttrFragment) {
                addToBackStack(null)
            }
        }

        // The callback is bound to the view lifecycle, so it is removed when the view is
        // destroyed.
        getComponentDialog()?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, onBackPressCallback)
    }

    /**
     * Builder for constructing ChannelAttrDialogFragment
     */
    class Builder {

        private var telemetryTracker: TelemetryTracker? = null
        private var forceThemeId: Int? = null
        /**
         * These args become the fragment's arguments and are restored on recreation, unlike the
         * two fields above.
         */
        private val args = Bundle()

        fun setAvatarUrl(imageUrl: String): Builder {
            args.putString("arg_image_url", imageUrl)
            return this
        }

        fun setChannel(channel: TDSChannel): Builder {
            args.putParcelable("arg_channel", channel)
            return this
        }

        fun setName(name: String): Builder {
            args.putString("arg_name", name)
            return this
        }

        fun setForceThemeId(@StyleRes themeId: Int?): Builder {
            forceThemeId = themeId
            return this
        }

        fun setTelemetryTracker(telemetryTracker: TelemetryTracker): Builder {
            this.telemetryTracker = telemetryTracker
            return this
        }

        fun build(): ChannelAttrDialogFragment {
            return ChannelAttrDialogFragment().also { fragment ->
                fragment.arguments = args
                fragment.telemetryTracker = telemetryTracker
                fragment.forceThemeId = forceThemeId
            }
        }
    }
}
