/*
 * Shows the last tutorial page, whose start-live image forwards a throttled tap to the listener
 * that the host sets. The handler is bound in onViewCreated and removed in onDestroyView, together
 * with the stored image reference, so a recreated view gets a fresh binding.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.Fragment
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle

@StabilityInferred(parameters = 0)
class AucLiveTutorialPager03Fragment : Fragment() {
    //
    // Listeners
    //
    interface OnStartLiveClickListener {
        fun onStartLiveClicked()
    }

    /**
     * While this is null, taps on the start-live image do nothing.
     */
    var listener: OnStartLiveClickListener? = null

    //
    // Event handling
    //

    private var startToLiveIv: ImageView? = null

    //
    // Overrides Fragment
    //

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.auc_fragment_live_tutorial_page_03, container, false)
        return view
    }

    override fun onDestroyView() {
        startToLiveIv?.setOnClickListener(null)
        startToLiveIv = null

        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The !! means the layout must contain this image. Without it, view creation throws.
        view.findViewById<ImageView>(R.id.live_tutorial_start_live_button)!!.also { iv ->
            iv.throttle.setOnClickListener {
                listener?.onStartLiveClicked()
            }
            startToLiveIv = iv
        }
    }

    //
    // Companion object
    //

    companion object {
        fun newInstance() = AucLiveTutorialPager03Fragment()
    }
}
