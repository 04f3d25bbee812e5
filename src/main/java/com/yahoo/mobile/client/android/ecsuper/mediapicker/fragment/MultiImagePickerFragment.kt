/*
 * Image picker that lets the user select up to a configured number of images. newInstance stores
 * the limit in the fragment arguments and onCreate reads it back. The same count then drives the
 * MultiMediaSelector, the limit warning toasts and the hint text.
 */
package com.yahoo.mobile.client.android.ecsuper.mediapicker.fragment

import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import com.yahoo.mobile.client.android.ecsuper.mediapicker.R
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaItem
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaPickerSettings
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MultiMediaSelector

class MultiImagePickerFragment: AbsMediaPickerFragment() {

    companion object {
        private const val ARG_MAX_SELECT_COUNT = "max_select_count"

        /**
         * Generate a new instance of [MultiImagePickerFragment] with arguments.
         * @param maxSelectCount: the max photo selection count
         */
        fun newInstance(maxSelectCount: Int): MultiImagePickerFragment {
            return MultiImagePickerFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_MAX_SELECT_COUNT, maxSelectCount)
                }
            }
        }
    }

    /**
     * Stays 1 until onCreate reads the argument.
     */
    private var maxSelectCount = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getInt returns 0 when the key is missing from a non-null bundle, so the fallback of 1
        // applies only when there are no arguments at all.
        maxSelectCount = arguments?.getInt(ARG_MAX_SELECT_COUNT) ?: 1
    }

    override fun createMediaPickerSettings(): MediaPickerSettings {
        return MediaPickerSettings.Builder(requireContext())
            .setMediaPickerEventListener(this)
            .setSelectedItemStyle(0)
            .setSelector(MultiMediaSelector(maxSelectCount))
            .build()
    }

    override val mediaType: MediaItem.Type get() = MediaItem.Type.IMAGE

    override fun onReachedMaximum() {
        // Show warning that reached photo num limit
        activity?.let { Toast.makeText(it, getString(R.string.mp_exceed_photos_limit, maxSelectCount), Toast.LENGTH_SHORT).show() }
    }

    override fun onTakePhotoButtonClicked() {
        // Allow launching camera if not reached max number of selected items
        if (mediaPickerSettings.multiMediaSelector.getSelectedMediaItems().size < maxSelectCount) {
            super.onTakePhotoButtonClicked()
        } else {
            // Show warning that reached photo num limit
            activity?.let { Toast.makeText(it, getString(R.string.mp_exceed_photos_limit, maxSelectCount), Toast.LENGTH_SHORT).show() }
        }
    }

    override fun updateHintStatus(hintTv: TextView) {
        hintTv.text = getString(R.string.mp_photo_limit_hint, maxSelectCount)
    }

    override fun isFooterVisible() = true
}
