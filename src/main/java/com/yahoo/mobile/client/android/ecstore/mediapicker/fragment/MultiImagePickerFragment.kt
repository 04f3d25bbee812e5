/*
 * Image-only picker that caps how many images can be selected, with the cap passed in through the
 * arguments. The cap is used in createMediaPickerSettings to build the MultiMediaSelector, in the
 * hint text, and in the toast shown when the limit is hit. The camera entry is forwarded to the
 * base class only while the selected count is below the cap. createMediaPickerSettings reads
 * maxSelectCount, so it gives the intended cap only if it runs after onCreate has set it.
 */
package com.yahoo.mobile.client.android.ecstore.mediapicker.fragment

import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import com.yahoo.mobile.client.android.ecstore.mediapicker.R
import com.yahoo.mobile.client.android.ecstore.mediapicker.model.MediaItem
import com.yahoo.mobile.client.android.ecstore.mediapicker.model.MediaPickerSettings
import com.yahoo.mobile.client.android.ecstore.mediapicker.model.MultiMediaSelector
import com.yahoo.mobile.client.android.ecstore.utils.ArrayUtils

/*
    MultiImagePickerFragment runs at multi select configuration, and lets the
    user select up to maxSelectCount images.
 */
class MultiImagePickerFragment : AbsMediaPickerFragment() {

    companion object {
        private const val ARG_MAX_SELECT_COUNT = "max_select_count"

        fun newInstance(maxSelectCount: Int): MultiImagePickerFragment {
            val fragment = MultiImagePickerFragment()
            val arguments = Bundle()
            arguments.putInt(ARG_MAX_SELECT_COUNT, maxSelectCount)
            fragment.arguments = arguments
            return fragment
        }
    }

    /**
     * Stays 1 until onCreate reads the arguments.
     */
    private var maxSelectCount = 1

    override fun getMediaType(): MediaItem.Type = MediaItem.Type.IMAGE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Bundle.getInt returns 0 for a missing key, so the fallback of 1 applies only when there
        // are no arguments at all.
        maxSelectCount = arguments?.getInt(ARG_MAX_SELECT_COUNT) ?: 1
    }

    override fun onReachedMaximum() {
        // The toast is skipped when the fragment is not attached to an activity.
        activity?.let {
            Toast.makeText(it, getString(R.string.mp_exceed_photos_limit, maxSelectCount), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onTakePhotoButtonClicked() {
        // With a cap of 5 and 5 images selected, the toast is shown instead of opening the camera.
        if (ArrayUtils.getLengthSafe(mediaPickerSettings.multiMediaSelector.getSelectedMediaItems()) < maxSelectCount) {
            super.onTakePhotoButtonClicked()
        } else {
            activity?.let {
                Toast.makeText(it, getString(R.string.mp_exceed_photos_limit, maxSelectCount), Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun updateHintStatus(hintTv: TextView) {
        hintTv.text = getString(R.string.mp_photo_limit_hint, maxSelectCount)
    }

    override fun isFooterVisible(): Boolean {
        return true
    }

    override fun createMediaPickerSettings(): MediaPickerSettings {
        // Registers this fragment as the event listener and gives the selector the cap read in
        // onCreate.
        return MediaPickerSettings.Builder(requireContext())
            .setMediaPickerEventListener(this)
            .setSelectedItemStyle(0)
            .setSelectedForegroundDrawableId(R.drawable.mp_fg_selected)
            .setDefaultNumberBgId(R.drawable.mp_bg_badge_default)
            .setSelectedNumberBgId(R.drawable.mp_bg_badge_selected)
            .setSelectedNumberTextColorId(R.color.mp_white)
            .setSelector(MultiMediaSelector(maxSelectCount))
            .build()
    }
}
