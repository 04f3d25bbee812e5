/*
 * Last live-tutorial page, with a "start live" image. A tap that FastClickUtils doesn't flag as
 * too quick is passed straight to the host through OnStartLiveClickListener, with no animation
 * first. The image reference and its click listener are set in onViewCreated and cleared in
 * onDestroyView.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.yahoo.mobile.client.android.ecauction.base.utils.FastClickUtils
import com.yahoo.mobile.client.android.ecauction.core.R

class ECLiveTutorialPager03Fragment : Fragment() {

    /**
     * Held only between onViewCreated and onDestroyView so the click listener can be removed
     * there.
     */
    private var startToLiveIv: ImageView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.auc_fragment_live_tutorial_page_03, container, false)
    }

    /**
     * Set by the host. If it is null, the tap is ignored.
     */
    var listener: OnStartLiveClickListener? = null

    interface OnStartLiveClickListener {
        fun onStartLiveClicked()
    }

    override fun onDestroyView() {
        startToLiveIv?.setOnClickListener(null)
        startToLiveIv = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        startToLiveIv = view.findViewById<ImageView>(R.id.live_tutorial_start_live_button).also { iv ->
            iv.setOnClickListener {
                // Repeated quick taps are dropped, so the host isn't asked to start live more than
                // once for one burst of taps.
                if (FastClickUtils.isFastClick()) {
                    return@setOnClickListener
                }
                listener?.onStartLiveClicked()
            }
        }
    }

    companion object {
        fun newInstance(): ECLiveTutorialPager03Fragment {
            return ECLiveTutorialPager03Fragment()
        }
    }
}
