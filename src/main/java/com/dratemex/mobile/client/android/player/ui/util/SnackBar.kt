/*
 * Shows Material snackbars from any Context by finding its Activity, anchoring the bar to the
 * content view and raising it 20dp. The resource-id overloads resolve the string and delegate to
 * the CharSequence overloads, and when no Activity is found nothing is shown.
 */
package com.dratemex.mobile.client.android.player.ui.util

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.annotation.StringRes

import com.google.android.material.snackbar.Snackbar
import com.dratemex.mobile.client.android.player.ui.widget.WindowUtils

object SnackBar{

    private fun createSnackbar(context: Context, displayMessage: CharSequence, duration:Int) : Snackbar? {

        // When no Activity is found this is null, so createSnackbar returns null and every
        // caller's ?. skips showing.
        val activity = ActivityUtil.scanForActivity(context)

        return activity?.let{
            // Anchor the snackbar to the activity's content view
            val anchorView = it.window.decorView.rootView.findViewById<View>(android.R.id.content)

            Snackbar.make(anchorView, displayMessage, duration).apply{

                // Raise the bar by 20dp above its bottom margin
                val margin = 20
                val params = this.view.layoutParams as ViewGroup.MarginLayoutParams
                // Only the bottom margin changes, and the offset is added to the existing value
                // rather than replacing it.
                params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin + WindowUtils.getPxFromDp(margin))
                // Assigning the params back makes the view apply the new margins.
                this.view.layoutParams = params
            }
        }

    }


    @JvmStatic
    fun show(context: Context, @StringRes resId: Int, duration: Int) =
        show(context, context.getString(resId), duration)

    @JvmStatic
    fun showWithAction(context: Context, @StringRes resId: Int, duration: Int, action: CharSequence, actionCallback: () -> Unit) =
        showWithAction(context, context.getString(resId), duration, action, actionCallback)

    /**
     * Returns null instead of showing when no Activity was found.
     */
    @JvmStatic
    fun show(context: Context, displayMessage: CharSequence, duration:Int) =
        createSnackbar(context, displayMessage, duration)?.show()

    @JvmStatic
    fun showWithAction(context: Context, displayMessage: CharSequence, duration:Int, action: CharSequence, actionCallback: () -> Unit) {
        createSnackbar(context, displayMessage, duration)?.apply{
            // The View passed to the click listener is ignored, and the callback takes no
            // arguments.
            this.setAction(action){ actionCallback() }
            this.show()
        }

    }
}
