/*
 * Shows the main category screen, picking a tablet or phone layout when the view is inflated and
 * caching its scroll view, background quadrangle and three section layouts in nullable fields that
 * onDestroyView clears. Once the view exists, a scroll listener moves the quadrangle by half the
 * scroll distance and records whether the bottom of the content is visible. On first display the
 * three sections slide up from a screen height below while each MainCategoryButton plays its own
 * animation. A button click counts a view for that category and pushes a sub-category fragment
 * built from it. The non-null getters throw if they are read before onCreateView or after
 * onDestroyView.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.core.view.children
import androidx.viewbinding.ViewBinding
import com.yahoo.mobile.client.android.ecauction.AucEnvironment
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentMainCategoryBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentMainCategoryTabletBinding
import com.yahoo.mobile.client.android.ecauction.datamanager.MostViewedCategoryManager
import com.yahoo.mobile.client.android.ecauction.listener.SimpleAnimatorListener
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.ui.ECQuadrangle
import com.yahoo.mobile.client.android.ecauction.ui.MainCategoryButton
import com.yahoo.mobile.client.android.ecauction.util.DeviceUtils
import com.yahoo.mobile.client.android.ecauction.util.SearchConditionDataHelper
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.utils.FastClickUtils
import com.yahoo.mobile.client.android.monocle.model.MNCCategory
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams

class AucMainCategoryFragment : AucFragment(), MainCategoryButton.OnMainCategoryButtonClickListener {
    private var hasReachedBottom: Boolean = false
    /**
     * Starts false under functional tests and becomes false once the first slide-in ends, so a
     * view rebuilt by the same fragment instance does not replay the animation.
     */
    private var shouldAnimate: Boolean = !AucEnvironment.isFunctionalTest
    private var _binding: ViewBinding? = null
    private val binding: ViewBinding
        get() = _binding!!

    /**
     * The getter always returns the category tab title, so a value passed to the setter reaches
     * super but is never read back here.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() = getString(R.string.auc_tab_title_category)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setIsAllowLivePromotion(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Both bindings expose the same view ids, so the cached fields are filled the same way
        // whichever layout is used.
        _binding = (
            if (DeviceUtils.isTablet) {
                AucFragmentMainCategoryTabletBinding.inflate(
                    inflater
                ).also {
                    _scrollView = it.scrollview
                    _quadrangle = it.quadrangle
                    _sectionOne = it.sectionOne
                    _sectionTwo = it.sectionTwo
                    _sectionThree = it.sectionThree
                }
            } else {
                AucFragmentMainCategoryBinding.inflate(
                    inflater
                ).also {
                    _scrollView = it.scrollview
                    _quadrangle = it.quadrangle
                    _sectionOne = it.sectionOne
                    _sectionTwo = it.sectionTwo
                    _sectionThree = it.sectionThree
                }
            }
            )
        return binding.root
    }

    override fun onDestroyView() {
        // Detaches the listener while the scroll view field is still set, because clearing
        // _scrollView first would make the scrollView getter throw.
        scrollView.viewTreeObserver.removeOnScrollChangedListener(onScrollChangedListener)
        _binding = null
        _quadrangle = null
        _scrollView = null
        _sectionOne = null
        _sectionTwo = null
        _sectionThree = null
        super.onDestroyView()
    }

    override fun onInitSearchTrackingParams() {
        val flurryTracker = FlurryTracker
        searchTrackingParams =
            MNCTrackingParams.buildTrackingParams {
                setSpaceId(
                    flurryTracker.SCREEN_NAME_CATEGORY_HOME.name,
                    flurryTracker.SCREEN_NAME_CATEGORY_HOME.spaceId
                )
            }
    }

    override fun onMainCategoryButtonClicked(button: MainCategoryButton, categoryId: String, categoryTitle: String) {
        // Returns early when isFastClick reports a rapid repeat tap.
        if (FastClickUtils.isFastClick()) return

        val activity = activity ?: return
        // The view count is only raised once an activity is present, and it is raised before
        // navigation.
        MostViewedCategoryManager.increaseViewCount(categoryId)

        val category = MNCCategory.buildCategory {
            this.title = categoryTitle
            this.id = categoryId
            // A clicked main category is always built as level 1.
            this.level = 1
        }
        val searchConditionDataHelper = SearchConditionDataHelper.newInstance().apply {
            this.category = category
        }

        activity.findNavigationController()?.pushChildFragment(
            AucSubCategoryFragment.newInstance(searchConditionDataHelper)
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        scrollView.viewTreeObserver.addOnScrollChangedListener(onScrollChangedListener)
        // Posting defers the read until after layout, so a restored scroll position is used. The
        // null check covers a view destroyed before the runnable runs. For example, scrollY 400
        // gives quadrangle.y 200.
        scrollView.post {
            if (_binding == null) return@post
            val y = scrollView.scrollY
            quadrangle.y = y * SCROLLING_SPEED
        }

        if (shouldAnimate) {
            // Each section animates translationY from its top plus the screen height down to its
            // top. For example, top 300 on a 1920-pixel screen runs from 2220 to 300.
            val screenHeight = DeviceUtils.deviceSize.y
            val setY1 =
                ObjectAnimator.ofFloat(
                    sectionOne,
                    TRANSLATION_Y,
                    sectionOne.top.toFloat() + screenHeight,
                    sectionOne.top.toFloat()
                ).apply {
                    duration = 1200
                    // Only the first animator carries the end listener; all three share a 1200 ms
                    // duration and start together, so they finish together.
                    addListener(object : SimpleAnimatorListener() {
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            shouldAnimate = false
                        }
                    })
                }

            val setY2 =
                ObjectAnimator.ofFloat(
                    sectionTwo,
                    TRANSLATION_Y,
                    sectionTwo.top.toFloat() + screenHeight,
                    sectionTwo.top.toFloat()
                ).apply { duration = 1200 }

            val setY3 =
                ObjectAnimator.ofFloat(
                    sectionThree,
                    TRANSLATION_Y,
                    sectionThree.top.toFloat() + screenHeight,
                    sectionThree.top.toFloat()
                ).apply { duration = 1200 }

            AnimatorSet().apply {
                playTogether(setY1, setY2, setY3)
            }.start()

            (sectionOne.parent as ViewGroup).let { layout ->
                layout.children.forEach { child ->
                    (child as? MainCategoryButton)?.startAnim()
                }
            }
        }
    }

    // Moves the quadrangle at a slower rate than the scroll and tracks whether the bottom was reached
    private val onScrollChangedListener =
        ViewTreeObserver.OnScrollChangedListener {
            // Scroll events can arrive after onDestroyView has cleared the fields, so the listener
            // exits when no binding is set.
            if (_binding == null) return@OnScrollChangedListener

            val scrollY = scrollView.scrollY
            quadrangle.y = scrollY * SCROLLING_SPEED

            // The bottom counts as reached when the content height is at most scrollY plus the
            // viewport height. With 3000 px of content and an 1800 px viewport, scrollY 1200 sets
            // the flag, and scrolling back to 1100 (3000 > 2900) clears it.
            scrollView.getChildAt(0)?.let {
                if (!hasReachedBottom) {
                    if (it.measuredHeight <= scrollY + scrollView.height) {
                        hasReachedBottom = true
                    }
                } else {
                    if (it.measuredHeight > scrollY + scrollView.height) {
                        hasReachedBottom = false
                    }
                }
            }
        }

    /**
     * Always logs the category home screen, whatever triggerFrom is.
     */
    override fun onLogScreen(triggerFrom: String) {
        FlurryTracker.logScreen(FlurryTracker.SCREEN_NAME_CATEGORY_HOME, ECEventParams())
    }

    /**
     * Backing fields are set in onCreateView and nulled in onDestroyView so the fragment holds no
     * views after its view is gone.
     */
    private var _quadrangle: ECQuadrangle? = null
    private val quadrangle: ECQuadrangle
        get() = _quadrangle!!

    private var _scrollView: ScrollView? = null
    private val scrollView: ScrollView
        get() = _scrollView!!

    private var _sectionOne: LinearLayout? = null
    private var _sectionTwo: LinearLayout? = null
    private var _sectionThree: LinearLayout? = null
    private val sectionOne: LinearLayout
        get() = _sectionOne!!

    private val sectionTwo: LinearLayout
        get() = _sectionTwo!!

    private val sectionThree: LinearLayout
        get() = _sectionThree!!

    companion object {
        private const val TRANSLATION_Y = "translationY"
        /**
         * Half the scroll offset is applied to the quadrangle, so it moves at half the speed of
         * the content.
         */
        private const val SCROLLING_SPEED = 0.5f

        fun newInstance() = AucMainCategoryFragment()
    }
}
