/*
 * Shows a bottom sheet where the user picks an input-panel function for one channel, and sends
 * that choice back to the caller as a fragment result. show() stores the channel id and request
 * key in the arguments, and onCreate reads them back. onViewCreated fills the FunctionPanel from
 * InputPanelFunctionRepository. It passes the list through the carousel, video and coupon steps,
 * then registers an observer that runs the same chain on each update until onDestroyView
 * unregisters it. A click sends the result and dismisses the sheet, and the carousel feature hint
 * is shown once its view has a layout.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentBubbleTypePickerBinding
import com.yahoo.mobile.client.android.tripledots.fragment.repository.InputPanelFunctionRepository
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.FunctionPanel
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.TDSInputPanelFunction
import com.yahoo.mobile.client.android.tripledots.utils.BundleArgs
import com.yahoo.mobile.client.android.tripledots.utils.FeatureHintManager
import com.yahoo.mobile.client.android.tripledots.utils.PreferenceUtils
import com.yahoo.mobile.client.android.tripledots.utils.TDSFeatureHintType
import com.yahoo.mobile.client.android.tripledots.utils.launchWithResumed
import com.yahoo.mobile.client.android.tripledots.utils.setFragmentResult

internal class BubbleEditorPickerFragment : BottomSheetDialogFragment(R.layout.tds_fragment_bubble_type_picker) {

    companion object {

        const val TAG = "BubbleEditorPickerFragment"

        /**
         * Both values must be set here, because onCreate requires them to be non-null and throws
         * otherwise.
         */
        fun show(childFragmentManager: FragmentManager, channelId: String, requestKey: String) {
            BubbleEditorPickerFragment().apply {
                arguments = FragmentArgs().apply {
                    this.channelId = channelId
                    this.requestKey = requestKey
                }.bundle
            }.show(childFragmentManager, TAG)
        }
    }

    private val binding: TdsFragmentBubbleTypePickerBinding by viewBinding(TdsFragmentBubbleTypePickerBinding::bind)

    /**
     * copy() gives a new Pair with the same country and property. Only the property (second) is
     * read, and only by withVideoMessage.
     */
    private val property: Pair<TDSEnvironment.Country, TDSEnvironment.Property> = TDSEnvironment.requireProperty().copy()
    private lateinit var channelId: String
    private lateinit var requestKey: String

    /**
     * The result key is requestKey followed by TAG. For example, requestKey "chat" becomes
     * "chatBubbleEditorPickerFragment", so the caller must listen on that combined key and read it
     * with ResultArgs.
     */
    private fun notifySelectedFunction(function: TDSInputPanelFunction) {
        setFragmentResult(
            "${requestKey}$TAG",
            ResultArgs().apply {
                selectedFunction = function
            }.bundle
        )
    }

    /**
     * Runs the same three steps in the same order as onViewCreated, so an update looks like the
     * first fill. It writes to binding, so it has to be unregistered before the view goes away.
     */
    private val functionsObserver = object : InputPanelFunctionRepository.DataObserver {
        override fun onDataChanged(functions: List<TDSInputPanelFunction>) {
            binding.tdsFunctionPanel.replaceFunctions(
                functions.withCarouselMessage().withVideoMessage(property.second)
                    .withBizConnectCouponMessage()
            )
        }
    }

    /**
     * Only for OneIM, inserts the coupon at index 2 when the list has at least two items and
     * appends it otherwise. Because it runs after withCarouselMessage, [A, Carousel, B] becomes
     * [A, Carousel, Coupon, B] and [A] becomes [A, Coupon].
     */
    private fun List<TDSInputPanelFunction>.withBizConnectCouponMessage(): List<TDSInputPanelFunction> {
        return if (UserProfileRegistry.isOneIM) {
            toMutableList().apply {
                if (size > 1) {
                    add(2, TDSInputPanelFunction.newBizConnectCouponInstance())
                } else {
                    add(TDSInputPanelFunction.newBizConnectCouponInstance())
                }
            }
        } else {
            this
        }
    }

    /**
     * Needs both OneIM and the carousel preference, otherwise the same list is returned. The
     * carousel goes in second place: [A, B] becomes [A, Carousel, B], and an empty list becomes
     * [Carousel].
     */
    private fun List<TDSInputPanelFunction>.withCarouselMessage(): List<TDSInputPanelFunction> {
        return if (UserProfileRegistry.isOneIM && PreferenceUtils.enableCarouselMessage) {
            toMutableList().apply {
                if (size > 0) {
                    add(1, TDSInputPanelFunction.newCarouselInstance())
                } else {
                    add(TDSInputPanelFunction.newCarouselInstance())
                }
            }
        } else {
            this
        }
    }

    /**
     * contains and indexOf compare against fresh instances, so the match depends on how
     * TDSInputPanelFunction defines equality. Video goes just before the image entry, so [Text,
     * Image] becomes [Text, Video, Image]. With no image it is appended, and nothing is added if a
     * video entry is already present or the property is neither AUCTION nor SUPER_APP.
     */
    private fun List<TDSInputPanelFunction>.withVideoMessage(property: TDSEnvironment.Property): List<TDSInputPanelFunction> {
        return if (!contains(TDSInputPanelFunction.newVideoInstance()) &&
            (property == TDSEnvironment.Property.AUCTION || property == TDSEnvironment.Property.SUPER_APP)
        ) {
            toMutableList().apply {
                val photoIndex = indexOf(TDSInputPanelFunction.newImageInstance())
                if (photoIndex != -1) {
                    add(photoIndex, TDSInputPanelFunction.newVideoInstance())
                } else {
                    add(TDSInputPanelFunction.newVideoInstance())
                }
            }
        } else {
            this
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws when there are no arguments, and requireNotNull throws
        // IllegalArgumentException when a key is missing.
        channelId = requireNotNull(requireArguments().let(::FragmentArgs).channelId)
        requestKey = requireNotNull(requireArguments().let(::FragmentArgs).requestKey)
    }

    /**
     * The dialog uses the same TDS-styled context as the inflater, plus the bottom sheet style.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(
            requireContext().withTdsStyle(),
            R.style.Widget_TripleDots_BottomSheetDialog
        )
    }

    /**
     * Unregisters before super so the observer cannot touch binding after the view is destroyed.
     * The carousel hint is also removed so it does not stay after the sheet closes.
     */
    override fun onDestroyView() {
        InputPanelFunctionRepository.unregisterObserver(channelId, functionsObserver)
        FeatureHintManager.remove(
            TDSFeatureHintType.NEW_MESSAGE_TYPE_CAROUSEL
        )
        super.onDestroyView()
    }

    /**
     * Cloning the inflater into the TDS-styled context gives the inflated layout the same theme as
     * the dialog.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        return super.onGetLayoutInflater(savedInstanceState)
            .cloneInContext(requireContext().withTdsStyle())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.tdsFunctionPanel.setDividerVisibility(false)
        binding.tdsFunctionPanel.setUp(
            object : FunctionPanel.EventListener {
                // The result is set before dismiss, so the choice is delivered even though the
                // sheet is closing.
                override fun onFunctionPanelClicked(function: TDSInputPanelFunction, position: Int) {
                    notifySelectedFunction(function)
                    dismiss()
                }

                override fun onCollapseClicked() {
                    // Do nothing
                }

                override fun onExtendClicked() {
                    // Do nothing
                }
            }
        ) { carouselView ->
            if (!PreferenceUtils.enableCarouselMessage) {
                // With carousel messages disabled there is no hint, even though the panel handed
                // over a carousel view.
                return@setUp
            }
            // If the view is already laid out with no layout pending, its position can be used
            // now. Otherwise the hint waits for the next layout pass.
            if (ViewCompat.isLaidOut(carouselView) && !carouselView.isLayoutRequested) {
                // If there is no dialog or window, no hint is shown. Display is started on the
                // fragment lifecycle through launchWithResumed.
                dialog?.let { dialog ->
                    dialog.window?.let { window ->
                        lifecycle.launchWithResumed {
                            FeatureHintManager.display(
                                dialog.context.withTdsStyle(),
                                window,
                                carouselView,
                                TDSFeatureHintType.NEW_MESSAGE_TYPE_CAROUSEL,
                                object : FeatureHintManager.FeatureHintEventListener {
                                    // Clicking the hint and its removal both call remove for the
                                    // same type.
                                    override fun onFeatureHintClick(type: TDSFeatureHintType) {
                                        FeatureHintManager.remove(type)
                                    }

                                    override fun onFeatureHintRemoved(type: TDSFeatureHintType) {
                                        FeatureHintManager.remove(type)
                                    }
                                }
                            )
                        }
                    }
                }
            } else {
                carouselView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // The listener removes itself on the first layout change, so it starts the
                        // hint display once at most.
                        v.removeOnLayoutChangeListener(this)
                        dialog?.let { dialog ->
                            dialog.window?.let { window ->
                                lifecycle.launchWithResumed {
                                    FeatureHintManager.display(
                                        dialog.context.withTdsStyle(),
                                        window,
                                        carouselView,
                                        TDSFeatureHintType.NEW_MESSAGE_TYPE_CAROUSEL,
                                        object : FeatureHintManager.FeatureHintEventListener {
                                            override fun onFeatureHintClick(type: TDSFeatureHintType) {
                                                FeatureHintManager.remove(type)
                                            }

                                            override fun onFeatureHintRemoved(type: TDSFeatureHintType) {
                                                FeatureHintManager.remove(type)
                                            }
                                        }
                                    )
                                }
                            }
                        }
                    }
                })
            }
        }
        // Fills the panel from the current repository list before registering the observer, so
        // later changes arrive through functionsObserver.
        binding.tdsFunctionPanel.replaceFunctions(
            InputPanelFunctionRepository.getFunctions(channelId).withCarouselMessage()
                .withVideoMessage(property.second).withBizConnectCouponMessage()
        )
        InputPanelFunctionRepository.registerObserver(channelId, functionsObserver)
    }

    /**
     * Writes go to a new Bundle when building arguments, and reads wrap the existing one. Each
     * property is stored through a StringArg delegate.
     */
    class FragmentArgs(bundle: Bundle = Bundle()) : BundleArgs(bundle) {
        var channelId by StringArg()
        var requestKey by StringArg()
    }

    /**
     * Holds the chosen function as a Parcelable in the result bundle sent by
     * notifySelectedFunction.
     */
    class ResultArgs(bundle: Bundle = Bundle()) : BundleArgs(bundle) {
        var selectedFunction by ParcelableArg<TDSInputPanelFunction>()
    }
}
