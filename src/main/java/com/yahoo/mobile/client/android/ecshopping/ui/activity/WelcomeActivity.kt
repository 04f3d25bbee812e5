/*
 * Runs a three-page onboarding pager over a gradient background. The user leaves it for
 * ECShoppingActivity by the skip button, by pressing back on the first page, or through the last
 * page's action, which goes straight on or asks for login first. onCreate builds the background,
 * pager and skip button in that order, then runs the notification reset check and sets both
 * cold-start marks. The pager's scroll listener and the adapter both read login state from
 * ShpAccountManager. navigateToShoppingActivity is the shared exit: it opens the shopping screen
 * and finishes this one.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityOptionsCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpActivityWelcomeBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpLayoutWelcomePageBinding
import com.yahoo.mobile.client.android.ecshopping.tracking.ColdStartTracker
import com.yahoo.mobile.client.android.ecshopping.util.NotificationCheckerUtils
import com.yahoo.mobile.client.android.ecshopping.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpThemeManager
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountStatusListener
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize

class WelcomeActivity : ShpBaseActivity() {
    /**
     * View Binding
     */
    private lateinit var binding: ShpActivityWelcomeBinding

    companion object {
        private const val PAGE_SIZE = 3
        private const val TAG = "WelcomeActivity"

        /**
         * Starts the screen with a fade in and out. It sets the welcome-shown preference right
         * after startActivity, so the flag is set even if the user leaves before seeing a page.
         */
        fun open(activity: Activity) {
            val intent = Intent(activity, WelcomeActivity::class.java)
            
            activity.startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(
                activity,
                android.R.anim.fade_in,
                android.R.anim.fade_out
            ).toBundle())

            PreferenceUtils.setWelcomePageShown(true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ShpThemeManager.applyTheme(this)

        binding = ShpActivityWelcomeBinding.inflate(layoutInflater)
        setContentView(binding.rootLayout)

        setBackground()
        initViewPager()
        initIgnoreButton()

        resetPushNotificationSetting()

        // Both ColdStartTracker marks are set before any shopping content is shown, since this
        // launch goes through the welcome screen.
        ColdStartTracker.setColdStartNoContentTimeLogged()
        ColdStartTracker.setColdStartRefreshContentTimeLogged()
    }

    override fun onDestroy() {
        super.onDestroy()
        
        // The anonymous page listener reads this activity's binding, so it is detached here to
        // stop it from getting pager events after destroy.
        binding.viewPager.clearOnPageChangeListeners()
    }

    /**
     * The dialog appears only when a reset is needed and internal notifications are off at that
     * moment. Enabling notifications and recording the reset happen in both cases, after show()
     * has queued the dialog.
     */
    private fun resetPushNotificationSetting() {
        if (NotificationCheckerUtils.isNeedToResetPushNotificationSetting()) {
            if (!NotificationCheckerUtils.areAppInternalNotificationsEnabled()) {
                NotificationCheckerUtils
                    .createForceEnableNotificationCheckerDialog(this)
                    .show(supportFragmentManager, "NotificationCheckerForceEnableDialog")
            }
            NotificationCheckerUtils.enableAppInternalNotifications()
            NotificationCheckerUtils.recordCurrentVersionHasReset()
        }
    }

    /**
     * Both a finished login and a cancelled one lead on to the shopping screen. A logout only
     * falls through to the listener's default.
     */
    private fun askUserLogin() {
        ShpAccountManager.getInstance().askUserLogin(
            this,
            object : ECSuperAccountStatusListener {
                override fun onLoggedIn() {
                    navigateToShoppingActivity()
                }

                override fun onLoggedOut(manually: Boolean) {
                    super.onLoggedOut(manually)
                }

                override fun onLoginCancelled() {
                    navigateToShoppingActivity()
                }
            }
        )
    }

    private fun navigateToShoppingActivity() {
        ECShoppingActivity.open(this@WelcomeActivity)
        
        finish()
    }

    private fun initIgnoreButton() {
        binding.ignoreButton.setOnClickListener {
            navigateToShoppingActivity()
        }
    }

    /**
     * Configures the indicator on the custom pager and fades the skip button at each idle state.
     * The button is hidden only on page index 2 when the user is logged in; there the page's own
     * action reads as go. A logged-out user keeps the skip button on every page.
     */
    private fun initViewPager() {
        binding.viewPager.enableSelectionIndicator(true)
        binding.viewPager.enableIndicatorMask(false)
        binding.viewPager.setIndicatorColor(
            Color.WHITE,
            0xFFC495E4.toInt()
        )
        binding.viewPager.setIndicatorYOffset(pixelSize(R.dimen.shp_welcome_pager_indicator_y_offset))
        binding.viewPager.adapter = WelcomePagerAdapter()
        binding.viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {

            override fun onPageScrollStateChanged(state: Int) {
                when (state) {
                    ViewPager.SCROLL_STATE_IDLE -> {
                        // Login state is read again at every idle state, unlike the adapter, which
                        // captures it when a page is inflated.
                        setIgnoreButtonVisible(binding.viewPager.currentItem != 2 || !ShpAccountManager.getInstance().isLogin)
                    }
                }
            }
        })
    }

    /**
     * The gradient runs from the bottom-left corner (0, height) to (width, height / 4). Its stops
     * are at 0, 0.5 and 1, and CLAMP extends the end colours beyond the line. resize is called
     * whenever the drawable's size changes, so the gradient follows the view. For example, a
     * 1080x1920 view gets a line from (0, 1920) to (1080, 480).
     */
    private fun setBackground() {
        val shoppingPrimary = color(R.color.shp_primary)
        val shaderFactory = object : ShapeDrawable.ShaderFactory() {
            override fun resize(width: Int, height: Int): Shader {
                return LinearGradient(
                    0f,
                    height.toFloat(),
                    width.toFloat(),
                    height.toFloat() / 4,
                    intArrayOf(
                        0xFFCD64BD.toInt(),
                        0xFF8C66FD.toInt(),
                        shoppingPrimary
                    ),
                    floatArrayOf(0f, 0.5f, 1f),
                    Shader.TileMode.CLAMP
                )
            }
        }

        val shapeDrawable = ShapeDrawable()
        shapeDrawable.shape = RectShape()
        shapeDrawable.shaderFactory = shaderFactory

        binding.rootLayout.background = shapeDrawable
    }

    /**
     * isEnabled serves as the stored visibility state, so the 100 ms fade runs only on a real
     * change. Disabling the button also stops taps on it once it has faded to transparent.
     */
    private fun setIgnoreButtonVisible(visible: Boolean) {
        if (binding.ignoreButton.isEnabled != visible) {
            binding.ignoreButton.animate().alpha(if (visible) 1f else 0f).setDuration(100).start()
            binding.ignoreButton.isEnabled = visible
        }
    }

    /**
     * Back steps one page toward the start and leaves the screen only from page 0.
     */
    override fun onBackPressed() {
        if (binding.viewPager.currentItem == 0) {
            navigateToShoppingActivity()
        } else {
            binding.viewPager.currentItem = binding.viewPager.currentItem - 1
        }
    }

    /**
     * Each page is inflated fresh for its position. The login state is captured at inflation, so a
     * page built before a login keeps its old label and click behaviour. Pages 0 and 1 use
     * INVISIBLE, which keeps the action button's layout space so all three pages line up.
     */
    private inner class WelcomePagerAdapter : PagerAdapter() {
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val layoutWelcomeBinding = ShpLayoutWelcomePageBinding.inflate(layoutInflater)
            val isAlreadyLogin = ShpAccountManager.getInstance().isLogin

            layoutWelcomeBinding.actionButton.setOnClickListener {
                if (isAlreadyLogin) {
                    navigateToShoppingActivity()
                } else {
                    askUserLogin()
                }
            }

            when (position) {
                0 -> {
                    layoutWelcomeBinding.title.setText(R.string.shp_welcome_title_1)
                    layoutWelcomeBinding.subtitle.setText(R.string.shp_welcome_subtitle_1)
                    layoutWelcomeBinding.image.setImageResource(R.drawable.shp_welcome_image_1)
                    layoutWelcomeBinding.actionButton.visibility = View.INVISIBLE
                }
                1 -> {
                    layoutWelcomeBinding.title.setText(R.string.shp_welcome_title_2)
                    layoutWelcomeBinding.subtitle.setText(R.string.shp_welcome_subtitle_2)
                    layoutWelcomeBinding.image.setImageResource(R.drawable.shp_welcome_image_2)
                    layoutWelcomeBinding.actionButton.visibility = View.INVISIBLE
                }
                2 -> {
                    layoutWelcomeBinding.title.setText(R.string.shp_welcome_title_3)
                    layoutWelcomeBinding.subtitle.setText(R.string.shp_welcome_subtitle_3)
                    layoutWelcomeBinding.image.setImageResource(R.drawable.shp_welcome_image_3)
                    layoutWelcomeBinding.actionButton.setText(
                        if (isAlreadyLogin) {
                            R.string.shp_welcome_action_go
                        } else {
                            R.string.shp_welcome_action_login
                        }
                    )
                    layoutWelcomeBinding.actionButton.visibility = View.VISIBLE
                }
                else -> {
                    layoutWelcomeBinding.title.setText(R.string.shp_welcome_title_3)
                    layoutWelcomeBinding.subtitle.setText(R.string.shp_welcome_subtitle_3)
                    layoutWelcomeBinding.image.setImageResource(R.drawable.shp_welcome_image_3)
                    layoutWelcomeBinding.actionButton.setText(
                        if (isAlreadyLogin) {
                            R.string.shp_welcome_action_go
                        } else {
                            R.string.shp_welcome_action_login
                        }
                    )
                    layoutWelcomeBinding.actionButton.visibility = View.VISIBLE
                }
            }

            // The adapter must add the page to the container itself. The returned root is the key
            // that isViewFromObject compares by equality and that destroyItem removes.
            container.addView(layoutWelcomeBinding.root)
            return layoutWelcomeBinding.root
        }

        override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
            container.removeView(any as View)
        }

        override fun getCount(): Int {
            // This count of 3 must agree with the page index 2 that the scroll listener and
            // onBackPressed rely on.
            return 3
        }

        override fun isViewFromObject(view: View, any: Any): Boolean {
            return view == any
        }
    }
}
