/*
 * Presents the items of a Menu as a sliding action sheet and reports the chosen item through the
 * parent fragment manager's fragment results. The caller creates it with newInstance and a request
 * key, and sets menu before the view is built. Each visible item becomes a row tagged with its
 * item id. Tapping a row, tapping outside the rows, or pressing back slides the sheet down and
 * then dismisses it. A row tap also posts the item id under the request key, and the caller reads
 * it back with getSelectedMenuId.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.annotation.IdRes
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.os.bundleOf
import androidx.core.view.MenuItemCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.children
import androidx.core.view.updatePadding
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentBottomSheetActionBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentBottomSheetBinding
import com.yahoo.mobile.client.android.ecauction.util.DeviceUtils

@StabilityInferred(parameters = 0)
class AucBottomSheetFragment : AucModalDialogFragment() {

    override fun getTheme(): Int {
        return R.style.Theme_ECAuction_Dialog_Darken
    }

    private var _binding: AucFragmentBottomSheetBinding? = null
    private val binding get() = _binding!!

    private lateinit var requestKey: String

    /**
     * Only read in onCreateView and not kept in the arguments, so a recreated instance has a null
     * menu and shows no rows.
     */
    var menu: Menu? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Key under which notifyActionClick posts results; without one the sheet fails at
        // creation.
        requestKey = requireArguments().getString("request_key") ?: error("requestKey is null")

        // Registered with this fragment as lifecycle owner, so back presses route to the
        // slide-down dismissal only while it is alive.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            dismissWithViewFirst()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = AucFragmentBottomSheetBinding.inflate(inflater, container, false)

        val actionContainer = binding.actionContainer
        // Hidden items are skipped; each remaining item becomes a row with its title, content
        // description as subtitle, and icon.
        menu?.children?.filter { it.isVisible }
            ?.map { item ->
                AucFragmentBottomSheetActionBinding.inflate(inflater, actionContainer, false).apply {
                    tvBottomSheetActionTitle.text = item.title
                    tvBottomSheetActionDesc.text = MenuItemCompat.getContentDescription(item)
                    ivBottomSheetActionIcon.setImageDrawable(item.icon)
                    root.apply {
                        // Holds the menu item id, which the click listener reads back with a cast
                        // to Int.
                        tag = item.itemId
                        setOnClickListener {
                            // The result is posted right away, while the slide-down animation is
                            // still running, not after dismissal.
                            dismissWithViewFirst()
                            notifyActionClick(tag as Int)
                        }
                    }
                }
            }?.forEach {
                actionContainer.addView(it.root)
            }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dialog?.window?.attributes?.windowAnimations = R.style.Animation_ECAuction_Window_ModelDialogFragment_Fade

        // The root view covers the area around the rows, so tapping outside the actions dismisses
        // without posting a result.
        view.setOnClickListener {
            dismissWithViewFirst()
        }
    }

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        // Pads only the action container by the bottom system bar inset, and returning CONSUMED
        // keeps child views from applying the insets again.
        binding.actionContainer.updatePadding(bottom = statusBarInsets.bottom)
        return WindowInsetsCompat.CONSUMED
    }

    private fun dismissWithViewFirst() {
        // Moves the root view down by the device height, for example 1920 pixels on a
        // 1920-pixel-tall screen, over 200 ms, so the sheet leaves the screen before the dialog
        // closes.
        ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, DeviceUtils.deviceSize.y.toFloat()).apply {
            duration = DISMISS_DURATION
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // When isFragmentValid is false the dismissal is skipped.
                    if (!isFragmentValid) {
                        return
                    }
                    // Allowing state loss keeps the dismissal from throwing if the host has
                    // already saved its state.
                    dismissAllowingStateLoss()
                }
            })
            start()
        }
    }

    private fun notifyActionClick(@IdRes menuId: Int) {
        parentFragmentManager.setFragmentResult(
            requestKey,
            bundleOf(
                EXTRA_MENU_ID to menuId
            )
        )
    }

    companion object {
        private const val DISMISS_DURATION = 200L

        private const val EXTRA_MENU_ID = "menu_id"

        /**
         * Returns 0 when the bundle has no menu id.
         */
        fun getSelectedMenuId(result: Bundle): Int {
            return result.getInt(EXTRA_MENU_ID)
        }

        fun newInstance(requestKey: String): AucBottomSheetFragment {
            return AucBottomSheetFragment().apply {
                arguments = bundleOf(
                    "request_key" to requestKey
                )
            }
        }
    }
}
