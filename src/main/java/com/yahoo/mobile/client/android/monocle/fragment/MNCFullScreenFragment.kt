package com.yahoo.mobile.client.android.monocle.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.annotation.StyleRes
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.theme.withMonocleStyle
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams

/**
 * A dialog fragment that covers the whole screen with the given layout, inflated in the Monocle
 * styled context. Subclasses give their tracking params; custom params set by the host supply the
 * space id and screen name.
 */
abstract class MNCFullScreenFragment(@LayoutRes private val layoutResId: Int) : MNCDialogFragment() {

    /**
     * Params the host asked for; their space id and screen name are used by buildTrackingParams.
     */
    protected open val customTrackingParams: MNCTrackingParams?
        get() = null

    /**
     * A theme that overrides the Monocle style, or null for the default.
     */
    @get:StyleRes
    protected open val forceThemeId: Int?
        get() = null

    protected abstract fun createTrackingParams(): MNCTrackingParams

    /**
     * Starts from the custom params (space id, screen name, query count type), then applies init.
     * Without custom params, init must set the space id, or the build throws.
     */
    protected fun buildTrackingParams(init: MNCTrackingParams.Builder.() -> Unit): MNCTrackingParams {
        val custom = customTrackingParams
        return MNCTrackingParams.buildTrackingParams {
            if (custom != null) {
                setSpaceId(custom.screenName, custom.spaceId)
                custom.queryCountType?.let { setQueryCountType(it) }
            }
            init()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.Theme_Monocle_Dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(layoutResId, container, false)
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        return super.onGetLayoutInflater(savedInstanceState).cloneInContext(requireContext().withMonocleStyle(forceThemeId))
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
}
