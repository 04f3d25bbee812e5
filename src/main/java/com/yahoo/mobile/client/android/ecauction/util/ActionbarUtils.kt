/*
 * Drives the look of the shared action bar for fragments. Each public method looks up the
 * activity's ActionBarController and returns silently unless the bar is unlocked and the calling
 * fragment owns it. It then sets the icon, icon alpha, title color or alpha, and background alpha
 * through the small applyChanges helpers. The style methods build on one another: showCross,
 * showCrossWithTitle, showHome and showNavigationIcon first call another style method and then set
 * the icon again, so the last setActionbarIcon call wins. updateActionBarStyleWithRatio fades a
 * gradient style in by a 0..1 ratio, and toLockStyle switches gradient styles to their opaque
 * defaults.
 */
package com.yahoo.mobile.client.android.ecauction.util

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.FloatRange
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionBarController
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.findActionBarController
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionbarStyle
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentController
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import java.lang.reflect.Method

/**
 * 控制action bar外觀
 */
object ActionbarUtils {

    // The action bar controller takes its changes as a state; these helpers set one part of it.
    private fun ActionBarController.setActionbarIcon(@DrawableRes iconRes: Int) =
        setActionbarIcon(drawable(iconRes))

    /**
     * A null icon also turns off displayHomeAsUpEnabled, which is how NO_INDICATOR removes the
     * navigation button; any non-null drawable turns it back on.
     */
    private fun ActionBarController.setActionbarIcon(icon: Drawable?) = applyChanges {
        homeAsUpIndicator = icon
        displayHomeAsUpEnabled = icon != null
    }

    /**
     * Icon and background alpha are 0..255 ints while title alpha is a 0..1 float, matching the
     * 255 and 1f values passed below.
     */
    private fun ActionBarController.setActionbarIconAlpha(alpha: Int) = applyChanges { homeAsUpIndicatorAlpha = alpha }

    private fun ActionBarController.setActionbarTitleAlpha(alpha: Float) = applyChanges { toolbarTitleAlpha = alpha }

    private fun ActionBarController.setActionbarTitleColor(@ColorRes colorRes: Int) = applyChanges { toolbarTitleTextColor = color(colorRes) }

    private fun ActionBarController.setActionBarAlpha(alpha: Int) = applyChanges { actionBarBackgroundDrawableAlpha = alpha }
    //得到actionbar預設高度
    @JvmStatic
    fun getActionbarHeight(ctx: Context?): Int {
        // Returns 0 both for a null context and when the theme doesn't resolve actionBarSize, so
        // callers can't tell either case from a real zero height.
        if(ctx==null)
            return 0

        val tv = TypedValue()
        return if (ctx.theme.resolveAttribute(R.attr.actionBarSize, tv, true)) {
            // complexToDimensionPixelSize converts the dimension held in tv.data to whole pixels
            // for the current display density.
            TypedValue.complexToDimensionPixelSize(
                tv.data,
                ctx.resources.displayMetrics
            )
        } else {
            0
        }
    }

    //控制actionbar顯示或隱藏，具排他性
    @JvmStatic
    fun showActionBar(activity: AppCompatActivity, show: Boolean, actor: Fragment?) {
        // Without a controller there is no managed action bar, so the call does nothing.
        val actionBarController = activity.findActionBarController() ?: return

        //檢查當前控制權是否授予actor
        if (actionBarController.isActionbarLocked || !actionBarController.isActionbarOwner(actor))
            // The lock blocks every caller, the owner included, and a fragment that isn't the
            // owner can't change visibility.
            return

        if (show) {
            activity.supportActionBar?.show()
        } else {
            try {
                val method: Method =
                    ActionbarUtils::class.java.getDeclaredMethod(
                        "setShowHideAnimationEnabled",
                        Boolean::class.javaPrimitiveType
                    )
                method.invoke(ActionbarUtils, false)
            } catch (ignored: Exception) {
            }
            // The safe call means show and hide do nothing when the activity has no support action
            // bar.
            activity.supportActionBar?.hide()
        }
    }

    //設定actionbar為叉叉
    @JvmStatic
    fun showCross(
        activity: FragmentActivity,
        style: ActionbarStyle,
        actor: Fragment?,
        showGrayCross: Boolean
    ) {
        val actionBarController = activity.findActionBarController() ?: return

        //檢查當前控制權是否授予actor
        if (actionBarController.isActionbarLocked || !actionBarController.isActionbarOwner(actor))
            return

        // For CLOSE_GRADIENT the transparent-mode call already sets the close icon and hides the
        // title and background, and the icon is then set again here.
        if (style === ActionbarStyle.CLOSE_GRADIENT) {
            showNavigationIconWithTransparentMode(activity, style, actor)
            actionBarController.setActionbarIcon(R.drawable.auc_vt_ic_close)
        }

        // This runs after the style branch, so the gray cross replaces any close icon; with
        // another style and showGrayCross false, nothing changes.
        if (showGrayCross)
            actionBarController.setActionbarIcon(R.drawable.auc_actionbar_cross_gray)
    }

    @JvmStatic
    fun showCrossWithTitle(activity: FragmentActivity, style: ActionbarStyle, actor: Fragment?) {
        val actionBarController = activity.findActionBarController() ?: return

        //檢查當前控制權是否授予actor
        if (actionBarController.isActionbarLocked || !actionBarController.isActionbarOwner(actor))
            return

        // showNavigationIcon applies the NAVIGATION_DEFAULT alphas or the NAVIGATION_GRADIENT
        // transparency with the same owner check, and its back arrow is then replaced by the gray
        // cross.
        showNavigationIcon(activity, style, actor)
        actionBarController.setActionbarIcon(R.drawable.auc_actionbar_cross_gray)
    }

    @JvmStatic
    fun showHome(activity: FragmentActivity, style: ActionbarStyle, actor: Fragment?) {

        val actionBarController = activity.findActionBarController() ?: return

        //檢查當前控制權是否授予actor
        if (actionBarController.isActionbarLocked || !actionBarController.isActionbarOwner(actor))
            return

        // Only HOME_DEFAULT, HOME_GRADIENT and NO_INDICATOR change anything; other styles pass the
        // owner check and leave the bar as it is.
        when(style){
            ActionbarStyle.HOME_DEFAULT->{
                actionBarController.setActionBarAlpha(255)
                actionBarController.setActionbarIcon(getHomeActionbarIconResId())
                actionBarController.setActionbarIconAlpha(255)
                // The title color comes from the activity theme's aucTextPrimary attribute, so it
                // follows the current theme.
                actionBarController.setActionbarTitleColor(activity.getStyledAttrs().getColorRes(R.attr.aucTextPrimary))
                actionBarController.setActionbarTitleAlpha(1f)
            }
            ActionbarStyle.HOME_GRADIENT->{
                // The transparent-mode call already picks this same home icon, so the next line
                // sets it a second time.
                showNavigationIconWithTransparentMode(activity, style, actor)
                actionBarController.setActionbarIcon(getHomeActionbarIconResId())
            }
            ActionbarStyle.NO_INDICATOR->{
                // This removes the indicator only; icon alpha and title color keep whatever
                // earlier calls set.
                actionBarController.setActionbarIcon(null)
                actionBarController.setActionBarAlpha(255)
                actionBarController.setActionbarTitleAlpha(1f)
            }
            else -> {}
        }


    }

    //設定actionbar為返回箭頭
    @JvmStatic
    fun showNavigationIcon(activity: FragmentActivity, style: ActionbarStyle, actor: Fragment?) {
        val actionBarController = activity.findActionBarController() ?: return

        //檢查當前控制權是否授予actor
        if (actionBarController.isActionbarLocked || !actionBarController.isActionbarOwner(actor))
            return

        // Only the two NAVIGATION styles are handled; any other style leaves the bar unchanged.
        when(style){
            ActionbarStyle.NAVIGATION_DEFAULT ->{
                actionBarController.setActionBarAlpha(255)
                actionBarController.setActionbarIcon(R.drawable.auc_vt_ic_back)
                actionBarController.setActionbarIconAlpha(255)
                actionBarController.setActionbarTitleAlpha(1f)
            }
            ActionbarStyle.NAVIGATION_GRADIENT->{
                showNavigationIconWithTransparentMode(activity, style, actor)
                actionBarController.setActionbarIcon(R.drawable.auc_vt_ic_back)
            }
            else -> {}
        }

    }

    //設定actionbar透明,帶icon設定
    @JvmStatic
    fun showNavigationIconWithTransparentMode(
        activity: FragmentActivity,
        style: ActionbarStyle,
        actor: Fragment?
    ) {
        val actionBarController = activity.findActionBarController() ?: return

        //檢查當前控制權是否授予actor
        if (actionBarController.isActionbarLocked || !actionBarController.isActionbarOwner(actor))
            return

        // Styles outside the three gradient cases keep their current icon but still receive the
        // transparent settings below.
        when(style){
            ActionbarStyle.NAVIGATION_GRADIENT->{
                actionBarController.setActionbarIcon(R.drawable.auc_vt_ic_back)
            }
            ActionbarStyle.HOME_GRADIENT->{
                actionBarController.setActionbarIcon(if (FeatureControlUtils.isEnableChat()) R.drawable.auc_vt_ic_toolbar_post else R.drawable.auc_vt_ic_hamburger)
            }
            ActionbarStyle.CLOSE_GRADIENT->{
                actionBarController.setActionbarIcon(R.drawable.auc_vt_ic_close)
            }
            else -> {}
        }
        // The icon is fully opaque while the title and background are fully transparent, the
        // starting point that updateActionBarStyleWithRatio fades in from.
        actionBarController.setActionbarIconAlpha(255)
        actionBarController.setActionbarTitleAlpha(0f)
        actionBarController.setActionBarAlpha(0)
    }

    /**
     * Called only for SETTINGS_GRADIENT from updateActionBarStyleWithRatio, repeating the owner
     * check with the same actor.
     */
    private fun showSettings(activity: FragmentActivity, actor: Fragment?) {
        val actionBarController = activity.findActionBarController() ?: return

        //檢查當前控制權是否授予actor
        if (actionBarController.isActionbarLocked || !actionBarController.isActionbarOwner(actor))
            return

        val wrappedDrawable : Drawable? = VectorDrawableCompat.create(activity.resources, R.drawable.auc_vt_ic_sidebar_preferences, null)?.also {
            DrawableCompat.setTint(
                DrawableCompat.wrap(it.mutate()),
                ContextCompat.getColor(activity, R.color.auc_palette_main_dark)
            )
        }

        // If VectorDrawableCompat.create returns null, setActionbarIcon hides the indicator.
        actionBarController.setActionbarIcon(wrappedDrawable)
    }

    @JvmStatic
    fun updateActionBarStyleWithRatio(activity: FragmentActivity, @FloatRange(from = 0.0, to = 1.0) targetAlpha: Float, style: ActionbarStyle, actor: Fragment?) {
        val actionBarController = activity.findActionBarController() ?: return

        //檢查當前控制權是否授予actor
        if (actionBarController.isActionbarLocked || !actionBarController.isActionbarOwner(actor))
            return

        // Negative ratios are raised to 0; the upper end relies on callers keeping to the 0..1
        // range.
        val alpha: Float = targetAlpha.coerceAtLeast(0f)
        // Background alpha scales linearly and is truncated, so a ratio of 0.5 gives 127.
        val bgA = (255 * alpha).toInt()

        when(style){
            ActionbarStyle.HOME_GRADIENT-> actionBarController.setActionbarIcon(if (FeatureControlUtils.isEnableChat()) R.drawable.auc_vt_ic_toolbar_post else R.drawable.auc_vt_ic_hamburger)
            ActionbarStyle.NAVIGATION_GRADIENT-> actionBarController.setActionbarIcon(R.drawable.auc_vt_ic_back)
            ActionbarStyle.CLOSE_GRADIENT->actionBarController.setActionbarIcon(R.drawable.auc_vt_ic_close)
            // The settings style builds its own drawable in showSettings rather than passing a
            // resource id.
            ActionbarStyle.SETTINGS_GRADIENT->showSettings(activity, actor)
            else -> {}
        }

        actionBarController.setActionbarIconAlpha(255)
        // The title stays hidden until the ratio passes 0.8 and then fades in fast: 0.8 gives 0,
        // 0.9 gives 0.5 and 1.0 gives 1.
        actionBarController.setActionbarTitleAlpha(((alpha * 5F) - 4F).coerceIn(0f, 1f))
        actionBarController.setActionBarAlpha(bgA)
    }

    fun getDefaultActionbarDrawable(context: Context): Drawable {
        var result: Drawable? = null
        // The array holds only the one requested attribute, so index 0 reads it.
        val array = context.obtainStyledAttributes(intArrayOf(R.attr.auc_theme_actionbar_bg))
        try {
            result = array.getDrawable(0)
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            // Recycling in finally releases the array even when getDrawable throws.
            array.recycle()
        }

        // Falls back to the app's background drawable when the theme doesn't define
        // auc_theme_actionbar_bg or reading it failed.
        if (result == null)
            result = drawable(R.drawable.auc_background, context)

        return result
    }

    @DrawableRes
    fun getHomeActionbarIconResId(): Int {
        // Same choice as the HOME_GRADIENT branches: the post icon when chat is enabled, otherwise
        // the hamburger.
        return if (FeatureControlUtils.isEnableChat()) R.drawable.auc_vt_ic_toolbar_post else R.drawable.auc_vt_ic_hamburger
    }

    fun toLockStyle(activity: FragmentActivity, fragmentController: FragmentController?, fragment: Fragment) {
        if (fragmentController == null)
            return

        // Turns the fragment's gradient style into its opaque default so the bar is drawn solid;
        // any other style is left alone.
        when (fragmentController.actionbarStyle) {
            ActionbarStyle.HOME_GRADIENT-> showHome(activity, ActionbarStyle.HOME_DEFAULT, fragment)
            ActionbarStyle.NAVIGATION_GRADIENT-> showNavigationIcon(activity, ActionbarStyle.NAVIGATION_DEFAULT, fragment)
            else -> {}
        }
    }
}
