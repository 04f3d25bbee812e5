package com.yahoo.mobile.client.android.libs.feedback

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import android.content.pm.PackageManager
import android.content.res.Resources
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Patterns
import android.util.TypedValue
import com.yahoo.mobile.client.android.libs.feedback.utils.IssueType
import com.yahoo.mobile.client.share.util.BitmapUtil

/**
 * Helpers of the feedback form.
 */
internal object Util {

    /** Scales a dp value by the system density. */
    fun dp2px(dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().displayMetrics)

    /** Drops issue types without a name; null stays null. */
    fun filterOutEmptyIssueTypes(issueTypes: List<IssueType>?): List<IssueType>? =
        issueTypes?.filter { it.displayName.isNotBlank() }

    /** Drops blank entries; null stays null. */
    fun getValidList(list: List<String>?): List<String>? = list?.filter { it.isNotBlank() }

    fun isValidEmail(email: CharSequence?): Boolean =
        !email.isNullOrBlank() && Patterns.EMAIL_ADDRESS.matcher(email).matches()

    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    fun doesPackageExist(context: Context?, packageName: String): Boolean {
        context ?: return false
        return try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}

/**
 * Blurs a screenshot with the same radius as [BlurBitmapAsyncTask].
 */
internal fun blurScreenshot(context: Context, screenshot: Bitmap): Bitmap? =
    BitmapUtil.blurBitmap(context.applicationContext, screenshot, 20f)

/**
 * Debug log of the feedback screens.
 */
internal fun logd(tag: String, message: String) {
    Log.d(tag, message)
}
