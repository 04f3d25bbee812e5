package com.yahoo.mobile.client.android.tripledots.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.widget.ImageViewCompat
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import androidx.fragment.app.Fragment

import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSImageLoader
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.model.stackTraceString

import kotlinx.coroutines.withContext

/**
 * Set the default avatar drawable according to the channel type.
 */
internal fun ImageView.applyDefaultAvatar(channelType: TDSChannelType?) {
    when (channelType) {
        TDSChannelType.SINGLE -> setImageResource(R.drawable.tds_ic_channel_list_default_avatar_single)
        else -> setImageResource(R.drawable.tds_ic_channel_list_default_avatar_group)
    }
}

/**
 * Downscale the bitmap to a quarter of its size and blur it with RenderScript on the IO dispatcher.
 */
internal suspend fun generateBlurImage(bitmap: Bitmap): Bitmap = withContext(TDSDispatchers.IO) {
    // Integer division: a 1001 x 803 bitmap becomes 250 x 200. A bitmap narrower or shorter than 4
    // pixels gives a zero dimension, which createScaledBitmap rejects.
    val width = bitmap.width / 4
    val height = bitmap.height / 4
    val inputBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false)
        .copy(Bitmap.Config.ARGB_8888, true)
    // The output is a second mutable copy of the same size, because an Allocation made from a
    // bitmap needs a matching bitmap to copy its result back into.
    val outputBitmap = inputBitmap.copy(Bitmap.Config.ARGB_8888, true)
    val renderScript = RenderScript.create(ContextRegistry.getApplicationContext())
    val inputAllocation = Allocation.createFromBitmap(renderScript, inputBitmap)
    val outputAllocation = Allocation.createFromBitmap(renderScript, outputBitmap)
    val blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript))
    blurScript.setRadius(10F)
    blurScript.setInput(inputAllocation)
    blurScript.forEach(outputAllocation)
    outputAllocation.copyTo(outputBitmap)
    blurScript.destroy()
    inputAllocation.destroy()
    outputAllocation.destroy()
    renderScript.destroy()
    // Only the scaled input is recycled here. The caller still owns the original bitmap, and the
    // returned output bitmap stays alive.
    inputBitmap.recycle()
    outputBitmap
}

/**
 * Assuming that string argument in string resource place holder is in the end of this string.
 *
 * For example:
 * <string name="tdsSentText">sent an %1$s</string>
 *
 * By calling ellipsizeArg
 * ex: ellipsizeArg(R.string.tdsSentText, MESSAGE_TYPE, maxWidth)
 *
 * we'll only ellipsize "sent an MESSAGE_TYPE" (entireText) string even though we set ellipsizeText
 * to MESSAGE_TYPE. By the way, the final result will show "...sent an MESSAGE_TYPE".
 *
 * @param resId String resource place holder. For example: R.string.tdsSentText.
 * @param ellipsizeText Text which will be ellipsized.
 * @param maxWidth TextView maxWidth
 */
internal fun TextView.ellipsizeArg(
    @StringRes resId: Int,
    ellipsizeText: String,
    maxWidth: Int
) {
    val fullText: String = string(resId, ellipsizeText)

    ellipsizeArg(fullText, ellipsizeText, maxWidth)
}

/**
 * Assuming that string argument in string resource place holder is in the end of this string.
 *
 * For example:
 * <string name="tdsSentText">sent an %1$s</string>
 *
 * By calling ellipsizeArg
 * ex: ellipsizeArg(entireText, MESSAGE_TYPE, maxWidth)
 *
 * we'll only ellipsize "sent an MESSAGE_TYPE" (entireText) string even though we set ellipsizeText
 * to MESSAGE_TYPE. By the way, the final result will show "...sent an MESSAGE_TYPE".
 *
 * @param entireText Entire string argument. For example: "sent an MESSAGE_TYPE"
 * @param ellipsizeText Text which will be ellipsized.
 * @param maxWidth TextView maxWidth.
 */
internal fun TextView.ellipsizeArg(
    entireText: String,
    ellipsizeText: String,
    maxWidth: Int
) {
    setText(getEllipsizedText(entireText, maxWidth, ellipsizeText))
}

/**
 * Ellipsize string.
 */
internal fun TextView.getEllipsizedText(
    entireText: String,
    maxWidth: Int,
    ellipsizeText: String
): String {
    var formattedText = entireText
    val entireTextWidth = paint.measureText(formattedText)

    // When the text already fits, it is returned unchanged and is never measured a second time.
    if (entireTextWidth > maxWidth) {
        // Text width.
        val textWidth = maxWidth - paint.measureText(formattedText.replace(ellipsizeText, ""))

        // TextUtils.ellipsize may return an empty string when the remaining width is too small
        // even for the ellipsis.
        val ellipsizedStr = TextUtils.ellipsize(
            ellipsizeText,
            paint,
            textWidth,
            TextUtils.TruncateAt.END
        )
        // replace swaps every occurrence of ellipsizeText, so if the fixed part of the string
        // contains the same text, that part is shortened as well.
        formattedText = formattedText.replace(ellipsizeText, ellipsizedStr.toString())
    }

    return formattedText
}

internal val View.tags: ViewTags
    get() {
        // ViewTags is created lazily and cached under a single tag id, so repeated reads on the
        // same view return the same instance.
        var tags = getTag(R.id.tds_view_tags) as? ViewTags

        if (tags == null) {
            tags = ViewTags(this).apply { setTag(R.id.tds_view_tags, this) }
        }

        return tags
    }

internal fun Fragment.getTopFragment(): Fragment {
    val current = this
    // The search descends from this fragment's children. When it has none, it starts from the last
    // fragment in its parent manager, which can be a sibling or this fragment itself.
    var topFragment: Fragment? = current.childFragmentManager.fragments.lastOrNull()
        ?: current.parentFragmentManager.fragments.lastOrNull()
    var actualFragment = current

    // This follows the last-added child down each level until a fragment with no children is
    // reached. If nothing is found, the result is this fragment.
    while (topFragment != null) {
        actualFragment = topFragment
        topFragment = topFragment.childFragmentManager.fragments.lastOrNull()
    }

    TDSLog.i(
        "Fragment.getTopFragment()",
        "Fragment Ref = $current, TopFragment = $actualFragment"
    )
    return actualFragment
}

/**
 * Get the view like XML file by using LayoutInflater.inflate().
 * If parent is not null, will attach this view to parent, and return parent object.
 *
 * @param parent View's parent.
 * @param attachToRoot Specifies whether the view should be added to the parent.
 * @param context Inflate the view by specifying context resources.
 * @return View object.
 */
internal fun @receiver:LayoutRes Int.inflate(
    parent: ViewGroup? = null,
    attachToRoot: Boolean = true,
    context: Context? = null
): View {
    // The context is chosen in this order: the explicit context, then the parent's context, then
    // the application context. Inflating with the application context loses any activity theme.
    val inflater = LayoutInflater.from(context ?: parent?.context ?: context())
    return inflater.inflate(this, parent, attachToRoot)
}

internal fun View.isFastClick(): Boolean {
    // The shared throttle acts as a gate. While it is off, every call reports a fast click. The
    // first call that gets through switches it off and schedules it back on after turnOffInterval.
    if (!throttle.isTurnOn()) {
        return true
    }

    throttle.turnOff()
    throttle.turnOnLater(throttle.turnOffInterval)
    return false
}

/**
 * Check if fragment is in correct state
 */
internal fun Fragment.isValid(): Boolean {
    return activity?.let {
        // A fragment with no activity counts as invalid. Every lifecycle condition must hold
        // before the fragment is treated as usable.
        !it.isFinishing && !it.isDestroyed && isAdded && !isDetached && !isRemoving
    } ?: false
}

/**
 * Load an adult image on an ImageView.
 * This method performs the same steps as the loadImage method, with a config that keeps only the rounded corner
 * radius of the given config.
 *
 * @param url An image url.
 * @param enableHostValidation Optional field indicating if you want to perform host validation by default, based on
 * the `yimg.com` host.
 * @param listener An object that reports monitored image loading status for customized metrics logging.
 * @param config An object that contains customized settings for image loading.
 */
internal fun ImageView.loadAdultImage(
    url: String?,
    enableHostValidation: Boolean = true,
    listener: TDSImageLoader.StatusListener? = null,
    config: TDSImageLoader.Config? = null
) {
    // Only the caller's corner radius is kept, and 0 is used when no config is given. The two
    // other arguments are fixed for adult images.
    val adultConfig = TDSImageLoader.Config(config?.roundedCornerRadius ?: 0, 4, 3)
    loadImage(url, enableHostValidation, listener, adultConfig)
}

/**
 * Load an animated gif image on an ImageView.
 *
 * Below is a set of steps performed by default when calling this function:
 * 1) Validate url.
 * 2) Load the image with the configured image loader.
 *
 * @param url An image url.
 * @param enableHostValidation Optional field indicating if you want to perform host validation by default, based on
 * the `yimg.com` host.
 * @param listener An object that reports monitored image loading status for customized metrics logging.
 * @param config An object that contains customized settings for image loading.
 */
internal fun ImageView.loadAnimatedGifImage(
    url: String?,
    enableHostValidation: Boolean = true,
    listener: TDSImageLoader.StatusListener? = null,
    config: TDSImageLoader.Config? = null
) {
    if (shouldLoadImageUrl(url, enableHostValidation)) {
        try {
            val imageLoader = TDSEnvironment.config.imageLoader
            imageLoader.loadAnimatedGifImage(url, this, config, listener)
        } catch (e: Throwable) {
            TDSLog.e("TDSViewUtils", e.stackTraceString)
        }
    } else {
        listener?.onLoadFailed(null)
    }
}

/**
 * Load an image on an ImageView.
 *
 * Below is a set of steps performed by default when calling this function:
 * 1) Validate url.
 * 2) If the valid image is .gif extension, load it as a gif image.
 *
 * @param url An image url.
 * @param enableHostValidation Optional field indicating if you want to perform host validation by default, based on
 * the `yimg.com` host.
 * @param listener An object that reports monitored image loading status for customized metrics logging.
 * @param config An object that contains customized settings for image loading.
 */
internal fun ImageView.loadAnimatedGifImageIfNeeded(
    url: String?,
    enableHostValidation: Boolean = true,
    listener: TDSImageLoader.StatusListener? = null,
    config: TDSImageLoader.Config? = null
) {
    // A null url falls through to loadImage, which accepts it because shouldLoadImageUrl returns
    // true for null.
    if (url != null && url.getFileExtension() == "gif") {
        loadAnimatedGifImage(url, enableHostValidation, listener, config)
    } else {
        loadImage(url, enableHostValidation, listener, config)
    }
}

/**
 * Load an image on an ImageView.
 *
 * Below is a set of steps performed by default when calling this function:
 * 1) Validate url.
 * 2) Load the image with the configured image loader.
 *
 * @param url An image url.
 * @param enableHostValidation Optional field indicating if you want to perform host validation by default, based on
 * the `yimg.com` host.
 * @param listener An object that reports monitored image loading status for customized metrics logging.
 * @param config An object that contains customized settings for image loading.
 */
internal fun ImageView.loadImage(
    url: String?,
    enableHostValidation: Boolean = true,
    listener: TDSImageLoader.StatusListener? = null,
    config: TDSImageLoader.Config? = null
) {
    if (shouldLoadImageUrl(url, enableHostValidation)) {
        try {
            val imageLoader = TDSEnvironment.config.imageLoader
            imageLoader.loadImage(url, this, config, listener)
        } catch (e: Throwable) {
            TDSLog.e("TDSViewUtils", e.stackTraceString)
        }
    } else {
        listener?.onLoadFailed(null)
    }
}

/**
 * Validate the provided image url.
 *
 * @param imageUrl An image url.
 * @param enableHostValidation Optional field indicating if you want to perform host validation by default, based on
 * the `yimg.com` host.
 */
internal fun shouldLoadImageUrl(
    imageUrl: String?,
    enableHostValidation: Boolean = true
): Boolean {
    // Host checking applies only to http and https urls. A null url, a non-network url, or
    // disabled validation all pass as loadable.
    if (imageUrl != null && enableHostValidation && URLUtil.isNetworkUrl(imageUrl)) {
        val httpHost = Uri.parse(imageUrl).host ?: ""
        // The url must be https and its host must be "yimg.com" or a subdomain of it. A missing
        // host becomes an empty string, which fails this check.
        return URLUtil.isHttpsUrl(imageUrl) && (httpHost == "yimg.com" || httpHost.endsWith(".yimg.com"))
    }
    return true
}

internal fun ImageView.setTint(@ColorInt color: Int) {
    ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(color))
}

/**
 * Get the spring animation of the given property stored on this view, creating it if needed.
 *
 * @param property The property you need to change with physics animation.
 * @param dampingRatio Damping ratio of the spring force, the range is 0 ~ 1.
 * See [SpringForce] for more proper value.
 * @param stiffness    Stiffness of the spring force, the range is 50 ~ 500.
 * See [SpringForce] for more proper value.
 * @return [SpringAnimation]
 */
@Suppress("SpellCheckingInspection")
internal fun View.spring(
    property: DynamicAnimation.ViewProperty, dampingRatio: Float = 1F, stiffness: Float = 500F
): SpringAnimation {
    fun createForce(dampingRatio: Float, stiffness: Float): SpringForce {
        return SpringForce().apply {
            this.dampingRatio = dampingRatio
            this.stiffness = stiffness
        }
    }

    fun createSpringAnimation(
        view: View, property: DynamicAnimation.ViewProperty, dampingRatio: Float, stiffness: Float
    ): SpringAnimation = SpringAnimation(view, property).apply {
        spring = createForce(dampingRatio, stiffness)
    }

    // Each supported property has its own tag id, so every view caches at most one animation per
    // property.
    val key = when (property) {
        DynamicAnimation.ALPHA -> R.id.tds_spring_animation_alpha
        DynamicAnimation.X -> R.id.tds_spring_animation_x
        DynamicAnimation.Y -> R.id.tds_spring_animation_y
        DynamicAnimation.SCALE_X -> R.id.tds_spring_animation_scale_x
        DynamicAnimation.SCALE_Y -> R.id.tds_spring_animation_scale_y
        else -> throw kotlin.IllegalStateException("Unsupported property type: ${property.javaClass}")
    }
    // A cached animation is returned as it is. The dampingRatio and stiffness passed on later
    // calls are ignored once an animation exists for that property.
    var springAnimation = getTag(key) as? SpringAnimation

    if (springAnimation == null) {
        springAnimation = createSpringAnimation(this, property, dampingRatio, stiffness)
        setTag(key, springAnimation)
    }

    return springAnimation
}

/**
 * Check if view is fully visible
 */
fun View?.isViewFullyVisible(): Boolean {
    if (this == null || !this.isShown) return false

    val actualPosition = Rect()
    getWindowVisibleDisplayFrame(actualPosition)
    // This copies the visible display frame into a fresh Rect before using it for containment.
    val screen = Rect(
        actualPosition.left, actualPosition.top,
        actualPosition.right, actualPosition.bottom
    )
    val location = IntArray(2)
    getLocationInWindow(location)
    val x = location[0]
    val y = location[1]
    // The view's bounds are in window coordinates. The view counts as fully visible only when the
    // whole rectangle lies inside the visible frame, edges included.
    val childViewRect = Rect(x, y, x + width, y + height)

    return screen.contains(childViewRect)
}

fun View?.isViewVisible(): Boolean {
    // A null view or one with no visible area counts as not visible.
    return this?.getGlobalVisibleRect(Rect()) == true
}

/**
 * Extension function for opening any url using Intent.ACTION_VIEW in fragment scope
 */
fun Fragment.triggerUrlIntent(url: String) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    // If no activity can handle the url, startActivity throws ActivityNotFoundException, which is
    // logged here.
    try {
        startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        TDSLog.e("TDSViewUtils", e.stackTraceString)
    }
}

/**
 * Check if the Fragment is the top Fragment that the user is currently viewing.
 */
internal val Fragment.isTopFragment: Boolean
    get() {
        // Because the search falls back to the parent manager, a fragment with no children can
        // match itself when it is the last one added there.
        return getTopFragment() == this
    }

/**
 * Get correct color state list
 */
fun @receiver:androidx.annotation.ColorRes Int.colorStateList(context: Context): ColorStateList {
    // AppCompatResources resolves theme attributes inside the color list on every API level.
    return AppCompatResources.getColorStateList(context, this)
}

private fun context(): Context = ContextRegistry.getApplicationContext()

private fun resources(): Resources = context().resources

/**
 * Both values are read from the application context's display metrics at each access, so they
 * follow configuration changes.
 */
internal val screenHeight: Int
    get() = resources().displayMetrics.heightPixels

internal val screenWidth: Int
    get() = resources().displayMetrics.widthPixels
