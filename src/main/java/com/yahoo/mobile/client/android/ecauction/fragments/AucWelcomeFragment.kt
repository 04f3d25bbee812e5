/*
 * Plays a looping welcome video with login, skip and picker buttons, and every exit leads to
 * headToMainFeedFragment, which marks the first launch as done and pops this fragment off the
 * navigation stack. If the current tab fragment is not resumed yet, it sets isTendPopToMainFeed
 * instead and pushes that flag into the tab fragment's saved state, so the pop happens in a later
 * onResume. Login state from AucAccountManager decides which buttons are visible. The login
 * listener built in startLogin is unregistered in onDestroy, and the video position saved in
 * onPause is restored in onResume.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.content.ContentResolver
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateMargins
import com.yahoo.mobile.client.android.ecauction.controller.findProgressDialogController
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountStatusListener
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionBarUtils
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionbarStyle
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.findActionBarController
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.setAppearanceLightNavigationBars
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentLiveWelcomeBinding

class AucWelcomeFragment : AucFragment(), View.OnClickListener {

    /**
     * Set in onCreateView and cleared in onDestroyView; binding throws IllegalStateException
     * through checkNotNull if it is read while this is null.
     */
    private var _binding: AucFragmentLiveWelcomeBinding? = null
    private val binding get() = checkNotNull(_binding)

    /**
     * When true, onResume pops this fragment. It is set by headToMainFeedFragment when it cannot
     * pop yet, or restored from saved state.
     */
    private var isTendPopToMainFeed = false
    /**
     * Only assigned from the saved-state bundle in onViewCreated; if it is true and the user is
     * logged in, onResume leaves for the main feed.
     */
    private var isFromSignUpFlow = false
    /**
     * VideoView position in milliseconds captured in onPause; 0 makes onResume start from the
     * beginning instead of seeking.
     */
    private var videoPosition = 0
    private var accountStatusListener: ECSuperAccountStatusListener? = null

    private fun appendToSaveInstance() {
        val bundle = Bundle().apply {
            putBoolean(KEY_TEND_POP_TO_MAIN_FEED, true)
        }
        // Nothing happens if the activity, navigation controller or tab fragment is missing.
        activity?.findNavigationController()?.currentTabFragment?.onSaveInstanceState(bundle)
    }

    private fun checkSignUpState() {
        if (isFromSignUpFlow && AucAccountManager.getInstance().isLogin()) {
            headToMainFeedFragment()
        }
    }

    /**
     * INVISIBLE rather than GONE keeps each hidden view's space, so the layout does not shift when
     * login state changes.
     */
    private fun checkUIState() {
        if (AucAccountManager.getInstance().isLogin()) {
            binding.loginActionGroup.visibility = View.INVISIBLE
            binding.btnGoPicker.visibility = View.VISIBLE
        } else {
            binding.loginActionGroup.visibility = View.VISIBLE
            binding.btnGoPicker.visibility = View.INVISIBLE
        }
    }

    private fun headToMainFeedFragment() {
        // The first-launch flag is set before either branch, so it is recorded even when the pop
        // is deferred.
        PreferenceUtils.setNotFirstTimeLaunch()
        activity?.run {
            findNavigationController()?.run {
                currentTabFragment?.let {
                    // Navigation Host fragment has resumed. This means we can pop out live welcome fragment now.
                    if (it.isResumed) {
                        popFragment()
                        // run and let are inline, so this returns from headToMainFeedFragment
                        // itself and skips the deferred path below.
                        return
                    }
                }
            }
            // Reached when there is no tab fragment or it is not resumed; onResume will do the pop
            // instead.
            isTendPopToMainFeed = true
            appendToSaveInstance()
        }
    }

    private fun showVideo() {
        // Builds an android.resource URI from the package name and raw resource id, so the video
        // is read from the app's own resources.
        val uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + requireActivity().packageName + "/" + R.raw.live_opening)
        binding.welcomeLiveVideo.setVideoURI(uri)
        binding.welcomeLiveVideo.setOnPreparedListener {
            // Cropping and looping can only be set on the MediaPlayer, which is passed in once
            // preparation finishes.
            it.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING)
            it.isLooping = true
        }
    }

    private fun startLogin() {
        if (AucAccountManager.getInstance().isLogin()) {
            headToMainFeedFragment()
        } else {
            val activity = activity
            if (activity != null) {
                // Stored in a field so onDestroy can unregister it. It captures the non-null
                // activity for hiding the progress bar.
                accountStatusListener = object : ECSuperAccountStatusListener {
                    override fun onLoggedOut(isSwitchAccount: Boolean) {
                        activity.findProgressDialogController()?.hideProgressBar()
                    }

                    override fun onLoginCancelled() {
                        super.onLoginCancelled()
                    }

                    override fun onLoggedIn() {
                        headToMainFeedFragment()
                    }
                }
                val accountManager = AucAccountManager.getInstance()
                accountManager.askUserLogin(activity, accountStatusListener)
            }
        }
    }

    override fun onAdjustActionBarStyle() {
        super.onAdjustActionBarStyle()
        activity?.findActionBarController()?.applyChanges {
            isAppearanceLightStatusBars = false
        }
        // A ratio of 0f applies the gradient style at its starting point.
        ActionBarUtils.updateActionBarStyleWithRatio(
            requireActivity(),
            0f,
            ActionbarStyle.FLASH_SALE_GRADIENT,
            this
        )
    }

    /**
     * The logo's top margin is the status-bar inset plus a dimen, for example 24 + 48 = 72 px, and
     * the footer's bottom margin equals the navigation-bar inset. The insets are returned
     * unconsumed.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())

        binding.logo.layoutParams = (binding.logo.layoutParams as FrameLayout.LayoutParams).apply {
            updateMargins(top = systemBars.top + pixelSize(R.dimen.auc_welcome_title_margin_top))
        }
        binding.footer.layoutParams = (binding.footer.layoutParams as FrameLayout.LayoutParams).apply {
            updateMargins(bottom = systemBars.bottom)
        }
        return insets
    }

    /**
     * false.apply runs headToMainFeedFragment and then still returns false.
     */
    override fun onBackPressed() = false.apply {
        headToMainFeedFragment()
    }

    override fun onClick(v: View) {
        // Each button maps to the same action as its throttled listener set in onViewCreated.
        when (v) {
            binding.btnLogin -> {
                startLogin()
            }
            binding.btnSkip -> {
                headToMainFeedFragment()
            }
            binding.btnGoPicker -> {
                headToMainFeedFragment()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setIsShowTabBar(false)
        setIsShowActionBar(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = AucFragmentLiveWelcomeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()

        // Unregisters the login listener so a login finishing after destruction does not call
        // headToMainFeedFragment on this fragment.
        accountStatusListener?.run {
            AucAccountManager.getInstance().removeAccountStatusListener(this)
            accountStatusListener = null
        }
    }

    override fun onDestroyView() {
        _binding = null

        // restore navigation bar
        activity?.window?.run {
            // Undoes the dark navigation bar set in onViewCreated once the view is gone.
            setAppearanceLightNavigationBars(true, 0)
        }
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // The position must be read before pause(), so that onResume can seek back to it.
        videoPosition = binding.welcomeLiveVideo.currentPosition
        binding.welcomeLiveVideo.pause()
    }

    override fun onResume() {
        super.onResume()
        checkUIState()
        // This completes a pop that headToMainFeedFragment deferred while the tab fragment was not
        // resumed.
        if (isValid() && isTendPopToMainFeed) {
            activity?.findNavigationController()?.popFragment()
        }

        // The video is only sought when there is a saved position greater than 0; in every case it
        // then starts again.
        if (videoPosition > 0) {
            binding.welcomeLiveVideo.seekTo(videoPosition)
        }
        binding.welcomeLiveVideo.start()

        // This runs last, after the UI and video are restored, and may pop the fragment straight
        // away.
        checkSignUpState()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.window?.run {
            // Makes the navigation bar dark with a 30% black tint while this screen is visible.
            setAppearanceLightNavigationBars(false, color(R.color.auc_transparent_30_black))
        }

        binding.btnLogin.throttle.setOnClickListener {
            startLogin()
        }
        binding.btnGoPicker.throttle.setOnClickListener {
            headToMainFeedFragment()
        }
        binding.btnSkip.throttle.setOnClickListener {
            headToMainFeedFragment()
        }

        showVideo()

        savedInstanceState?.run {
            // An empty bundle leaves both flags at their current values.
            if (!this.isEmpty) {
                isTendPopToMainFeed = getBoolean(KEY_TEND_POP_TO_MAIN_FEED, false)
                isFromSignUpFlow = getBoolean(KEY_FROM_SIGN_UP_FLOW, false)
            }
        }
        FlurryTracker.run {
            logScreen(SCREEN_NAME_TUTORIAL_1)
        }
        binding.footer.startAnimation(AnimationUtils.loadAnimation(context, R.anim.auc_live_welcome))
    }

    companion object {
        private const val KEY_TEND_POP_TO_MAIN_FEED = "isTendPopToMainFeed"
        private const val KEY_FROM_SIGN_UP_FLOW = "isFromSignUpFlow"

        /**
         * Creates a new instance of AucWelcomeFragment.
         *
         * @return A new instance of AucWelcomeFragment.
         */
        fun newInstance(): AucWelcomeFragment {
            return AucWelcomeFragment()
        }
    }
}
