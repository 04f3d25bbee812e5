/*
 * Base dialog fragment for the media picker that applies the media picker dialog theme and
 * inflates its views with a themed context built from the fragment's own context, so every
 * subclass shares both.
 */
package com.yahoo.mobile.client.android.ecsuper.mediapicker.fragment

import android.os.Bundle
import android.view.LayoutInflater
import androidx.annotation.StyleRes
import com.yahoo.mobile.client.android.ecsuper.mediapicker.R
import com.yahoo.mobile.client.android.ecsuper.mediapicker.utils.MpThemeHelper
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperDialogFragment

abstract class MpDialogFragment : ECSuperDialogFragment() {

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        // Override the inherited host context (Activity) with Fragment's Context
        val inflater = super.onGetLayoutInflater(savedInstanceState)
        val themedContext = MpThemeHelper().createThemedContext(requireContext())
        // cloneInContext keeps the inherited inflater's setup but resolves styles against the
        // themed context, so views in this dialog get the picker theme.
        return inflater.cloneInContext(themedContext)
    }

    @StyleRes
    override fun getTheme(): Int {
        return R.style.Theme_MediaPicker_Dialog
    }
}
