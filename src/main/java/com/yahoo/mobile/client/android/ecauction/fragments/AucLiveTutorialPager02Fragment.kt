/*
 * Shows the second tutorial page by inflating its layout into the pager's container without
 * attaching it, which leaves attachment to the pager. The page has no listener or click handling,
 * and newInstance builds it with no arguments.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.Fragment
import com.yahoo.mobile.client.android.ecauction.core.R

@StabilityInferred(parameters = 1)
class AucLiveTutorialPager02Fragment : Fragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val fadeOut = AnimationUtils.loadAnimation(context, R.anim.auc_live_tutorial_step_fadeout_anim)
        fadeOut.duration = 700
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.auc_fragment_live_tutorial_page_02, container, false)
        return view
    }

    companion object {
        fun newInstance() = AucLiveTutorialPager02Fragment()
    }
}
