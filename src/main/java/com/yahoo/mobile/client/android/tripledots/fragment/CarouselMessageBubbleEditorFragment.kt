/*
 * Hosts a carousel message editor that keeps its own stack of child screens. A title editor is
 * pushed first; when the arguments carry existing carousel content, that content is loaded into
 * the shared view model and a card editor is pushed above it. Back presses from the outer nav
 * controller are forwarded to a private dispatcher, whose fallback pops the child stack or leaves
 * the editor. Child screens reach the host through fragment results on the child fragment manager,
 * which end at the editor listener or the channel delegate. setChannelDelegate must be called
 * before onCreate, or the fragment removes itself.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.app.Notification
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.webkit.URLUtil
import androidx.activity.OnBackPressedCallback
import androidx.activity.OnBackPressedDispatcher
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.viewModels
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.requireThemedContext
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentCarouselMessageEditorBinding
import com.yahoo.mobile.client.android.tripledots.delegation.channel.TDSChannelDelegate
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.NavController
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.NavHost
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.findNavController
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.navigateBack
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.push
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.CarouselMessageBubbleEditorViewModel
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.CarouselMessageBubbleEditorViewModelFactory
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentCarousel
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.utils.BundleArgs
import com.yahoo.mobile.client.android.tripledots.utils.tint

class CarouselMessageBubbleEditorFragment : TDSBubbleEditorFragment(R.layout.tds_fragment_carousel_message_editor), NavHost {

    private val binding by viewBinding(TdsFragmentCarouselMessageEditorBinding::bind)

    /**
     * Nothing restores this from saved state, so a recreated instance reaches onCreate without it
     * and is removed there.
     */
    private lateinit var channelDelegate: TDSChannelDelegate
        private set

    /**
     * The factory reads notification only when viewModel is first accessed, so that access must
     * come after onCreate has assigned notification.
     */
    private val viewModel by viewModels<CarouselMessageBubbleEditorViewModel> {
        CarouselMessageBubbleEditorViewModelFactory(notification, telemetryTracker)
    }

    private lateinit var notification: Notification

    private val fallbackOnBackPressed: Runnable =
        Runnable {
            // More than one entry means a screen sits above the first pushed one, so only that
            // screen is popped; with one or zero entries the host navigates out through the outer
            // controller.
            if (childFragmentManager.backStackEntryCount > 1) {
                childFragmentManager.popBackStack()
            } else {
                findNavController().navigateBack()
            }
        }
    private val backPressedDispatcher = OnBackPressedDispatcher(fallbackOnBackPressed)
    /**
     * Child screens find this controller, so their pushes, pops and back callbacks act on this
     * fragment's own stack.
     */
    override val navController: NavController = object : NavController {
        override val onBackPressedDispatcher: OnBackPressedDispatcher get() = backPressedDispatcher
        override fun handleFallbackOnBackPressed() = fallbackOnBackPressed.run()
        // A tag pops back to and including that entry; with no tag, one entry is popped only if
        // another stays below it, otherwise the editor is closed and true is still returned.
        override fun popBackStack(popBackTag: String?): Boolean = if (popBackTag != null) {
            childFragmentManager.popBackStackImmediate(popBackTag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        } else if (childFragmentManager.backStackEntryCount > 1) {
            childFragmentManager.popBackStackImmediate()
        } else {
            listener.onEditorClosed()
            true
        }

        // The caller's config is applied before replace, so it can set animations or extra
        // back-stack calls. Every push adds one entry with a null name.
        override fun push(fragment: Fragment, config: FragmentTransaction.() -> Unit) {
            currentFragment = fragment

            childFragmentManager.beginTransaction().apply {
                config.invoke(this)
                replace(R.id.tds_fragment_container, fragment).addToBackStack(null).commit()
            }
        }
    }

    private val telemetryTracker = TelemetryTracker()

    private var currentFragment: Fragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Returning early leaves notification unset and registers no back callback. Removal uses
        // commitAllowingStateLoss so it cannot fail after state is saved.
        if (!::channelDelegate.isInitialized) {
            parentFragment?.childFragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
            return
        }
        notification = channelDelegate.getVideoUploadNotification()

        // Only called while this fragment is at least started.
        findNavController().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            // Forwarding lets callbacks added by child screens run first; the fallback runs only
            // when none of them is enabled.
            override fun handleOnBackPressed() {
                navController.onBackPressedDispatcher.onBackPressed()
            }
        })
    }

    /**
     * Cloning the inflater applies the TDS style to views inflated for this fragment.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater =
        super.onGetLayoutInflater(savedInstanceState)
            .cloneInContext(requireContext().withTdsStyle())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The toolbar only announces EVENT_ON_CLOSE, leaving the current child screen to decide;
        // the host closes on EVENT_CLOSE.
        binding.tdsToolbar.setNavigationOnClickListener {
            childFragmentManager.setFragmentResult(EVENT_ON_CLOSE, Bundle())
        }
        val dynamicIconColor = getStyledAttrs(requireThemedContext()).getColor(R.attr.tdsIconHeader)
        binding.tdsToolbar.setNavigationIcon(R.drawable.tds_vt_ic_close.drawable().tint(dynamicIconColor))
        childFragmentManager.setFragmentResultListener(EVENT_CLOSE, viewLifecycleOwner) { _, _ -> listener.onEditorClosed() }
        childFragmentManager.setFragmentResultListener(EVENT_SUBMIT, viewLifecycleOwner) { _, _ ->
            viewModel.content.value?.let {
                listener.onMessageCreated(TDSMessage(content = it))
            }
            listener.onEditorClosed()
        }
        childFragmentManager.setFragmentResultListener(EVENT_URL_CLICK, viewLifecycleOwner) { _, bundle ->
            val url = bundle.getString("arg_result")
            // isValidUrl is false for null, so orEmpty only satisfies the type.
            if (URLUtil.isValidUrl(url)) {
                channelDelegate.onUrlClicked(url.orEmpty())
            }
        }

        // The title editor is the first entry, which is why the count checks above compare against
        // one.
        navController.push(CarouselMessageTitleEditorFragment().apply { setChannelDelegate(channelDelegate) })

        arguments?.let {
            val args = FragmentArgs(requireArguments())
            args.content?.let {
                viewModel.setContent(it)
                // Pushed after the title editor, so going back from the card editor returns to the
                // title screen.
                navController.push(CarouselMessageCardEditorFragment().apply { setChannelDelegate(channelDelegate) }) {
                    addToBackStack(null)
                }
            }
        }
    }

    fun setChannelDelegate(delegate: TDSChannelDelegate) {
        this.channelDelegate = delegate
    }

    class FragmentArgs(bundle: Bundle = Bundle()) : BundleArgs(bundle) {
        /**
         * Read from and written to the wrapped Bundle; null when the arguments hold no content.
         */
        var content by ParcelableArg<TDSMessageContentCarousel>()
    }

    companion object {
        const val TAG = "CarouselMessageBubbleEditorFragment"

        /**
         * Prefixing with TAG keeps these result keys distinct from other keys set on the same
         * fragment manager.
         */
        const val EVENT_CLOSE = "${TAG} event_close"
        const val EVENT_ON_CLOSE = "${TAG} event_on_close"
        const val EVENT_URL_CLICK = "${TAG} event_url_click"
        const val EVENT_SUBMIT = "${TAG} event_submit"
    }
}
