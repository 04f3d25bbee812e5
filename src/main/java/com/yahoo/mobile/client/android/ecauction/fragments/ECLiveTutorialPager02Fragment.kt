/*
 * Second live-tutorial page: it inflates its layout. In onCreate it loads a fade-out animation and
 * sets its duration to 700 ms.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.fragment.app.Fragment
import com.yahoo.mobile.client.android.ecauction.core.R

class ECLiveTutorialPager02Fragment : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses the fragment's context, which is available from onCreate onward. The duration set
        // next replaces the value from the animation resource.
        val hintFadeOut = AnimationUtils.loadAnimation(context, R.anim.auc_live_tutorial_step_fadeout_anim)
        hintFadeOut.duration = 700
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.auc_fragment_live_tutorial_page_02, container, false)
    }

    companion object {
        fun newInstance(): ECLiveTutorialPager02Fragment {
            return ECLiveTutorialPager02Fragment()
        }
    }
}
