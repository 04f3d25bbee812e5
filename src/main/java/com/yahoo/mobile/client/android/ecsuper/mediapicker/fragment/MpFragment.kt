/*
 * Base fragment for the media picker whose layout inflater is cloned onto a themed context taken
 * from the fragment's context, so every subclass inflates views with the picker theme rather than
 * the host activity's.
 */
package com.yahoo.mobile.client.android.ecsuper.mediapicker.fragment

import android.os.Bundle
import android.view.LayoutInflater
import com.yahoo.mobile.client.android.ecsuper.mediapicker.utils.MpThemeHelper
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment

abstract class MpFragment : ECSuperFragment() {

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        // Override the inherited host context (Activity) with Fragment's Context
        val inflater = super.onGetLayoutInflater(savedInstanceState)
        val themedContext = MpThemeHelper()
            .createThemedContext(requireContext())
        return inflater.cloneInContext(themedContext)
    }
}
