/*
 * Wraps the shared single-video picker dialog so that it draws edge to edge behind transparent
 * system bars. newInstance stores an optional URL in the arguments under "video_policy_url".
 * onViewCreated makes the bars transparent and installs this fragment as the view's inset
 * listener. On each inset pass the header is padded below the status bar, the action button is
 * raised above the navigation bar, and the insets are consumed.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.core.view.updateMargins
import androidx.core.view.updatePadding
import com.yahoo.mobile.client.android.ecsuper.mediapicker.fragment.SingleVideoPickerFragment
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt

/**
 * Auction single video picker fragment
 *
 */
class AucSingleVideoPickerFragment : SingleVideoPickerFragment(), OnApplyWindowInsetsListener {
    companion object {
        /**
         * Return an instance of this fragment
         */
        fun newInstance(url: String? = null): AucSingleVideoPickerFragment {
            return AucSingleVideoPickerFragment().apply {
                arguments = bundleOf("video_policy_url" to url)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val window = requireDialog().window
        if (window != null) {
            // Because content draws behind the bars here, the inset handling below is needed.
            WindowCompat.setDecorFitsSystemWindows(window, false)
            window.statusBarColor = Color.TRANSPARENT
            window.navigationBarColor = Color.TRANSPARENT
        }
        ViewCompat.setOnApplyWindowInsetsListener(view, this)
    }

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())

        // With a 24px top inset the header gets 24px of padding and a height of actionBarHeight
        // plus 24.
        binding.mediaPickerHeader.apply {
            updatePadding(
                top = systemInsets.top
            )
            updateLayoutParams<ConstraintLayout.LayoutParams> {
                height = systemInsets.top + ECSuperViewUtils.actionBarHeight
            }
        }

        binding.mediaPickerActionButton.apply {
            updateLayoutParams<ConstraintLayout.LayoutParams> {
                // Keeps an 8dp gap above the navigation bar.
                updateMargins(bottom = systemInsets.bottom + getDpInt(8))
            }
        }

        // Returns CONSUMED, so this view's children are not given the system bar insets as well.
        return WindowInsetsCompat.CONSUMED
    }

}
