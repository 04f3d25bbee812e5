/*
 * Hosts the live tutorial as a view pager with a title bar, a close button and a Lottie progress
 * indicator, built on AucPagerTutorialBaseFragment. The page adapter is created once in onCreate
 * with this fragment as its click listener, so page buttons route here. The first page's action
 * moves the pager to the second page, and the last page's action closes the tutorial. The view
 * binding lives only between onCreateView and onDestroyView, and onApplyWindowInsets sizes the
 * title bar under the system bars.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.WindowInsetsCompat
import com.airbnb.lottie.LottieAnimationView
import com.yahoo.mobile.client.android.ecauction.adapters.AucLiveTutorialPageAdapter
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentTutorialPagersBinding
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle

@StabilityInferred(parameters = 0)
class AucLiveTutorialPagersFragment :
    AucPagerTutorialBaseFragment(),
    AucLiveTutorialPageAdapter.OnPageElementClickListener {
    /**
     * Created in onCreate rather than per view, so the same adapter instance is set again when the
     * view is recreated.
     */
    private lateinit var pagerAdapter: AucLiveTutorialPageAdapter

    /**
     * Overrides the base class's indicator property and is filled from the binding in
     * onViewCreated.
     */
    override var indicatorAnimationView: LottieAnimationView? = null

    //
    // Overrides Fragment
    //
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pagerAdapter = AucLiveTutorialPageAdapter(this, this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = AucFragmentTutorialPagersBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onDestroyView() {
        _binding = null

        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.tvTutorialPagersTitle.setText(R.string.auc_live_video_empty_content_know_how_to_live)
        // Closing the tutorial with the cancel image goes through the same dismiss call as the
        // last page's start-live action.
        binding.ivCancel.throttle.setOnClickListener { dismiss() }

        indicatorAnimationView = binding.progressIndicatorAnimation

        binding.viewPager.apply {
            // Keeps up to two pages on each side of the current one alive, so neighbouring
            // tutorial pages keep their state while swiping.
            offscreenPageLimit = 2
            adapter = pagerAdapter
            // Scroll behaviour comes from the base class and is set up after the adapter is
            // attached.
            setupPagerScrollBehavior(this)
        }
    }

    //
    // Overrides AucPagerTutorialBaseFragment
    //
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())

        binding.titleViewGroup.run {
            // set the top padding from the system bar insets
            systemInsets.run {
                // Inside the nested run, top comes from the system bar insets, while the other
                // padding values still come from the title view. Only the top padding changes.
                setPadding(paddingLeft, top, paddingRight, paddingBottom)
                (layoutParams as ConstraintLayout.LayoutParams).apply {
                    // the title height includes the system bar inset on top of the action bar height
                    height = systemInsets.top + ECSuperViewUtils.actionBarHeight
                }.also {
                    // Assigning the params back makes the view pick up the new height. For a 24 px
                    // status bar and a 56 px action bar, the title becomes 80 px tall.
                    layoutParams = it
                }
            }
        }
        // Returning CONSUMED stops the insets from being passed on to child views.
        return WindowInsetsCompat.CONSUMED
    }

    //
    // Interface AucLiveTutorialPageAdapter.OnPageElementClickListener
    //
    override fun onAddToListingClicked() {
        // Index 1 is the second page, and true animates the move.
        binding.viewPager.setCurrentItem(1, true)
    }

    override fun onStartLiveClicked() {
        dismiss()
    }

    //
    // View binding
    //
    private var _binding: AucFragmentTutorialPagersBinding? = null
    /**
     * Throws if used before onCreateView or after onDestroyView, because _binding is null outside
     * that span.
     */
    private val binding get() = _binding!!

    //
    // Companion object
    //
    companion object {
        const val TAG = "LiveTutorialPagersFragment"

        fun newInstance() = AucLiveTutorialPagersFragment()
    }
}
