/*
 * Builds and launches share and feedback actions: a feedback email sent through ECSuperEmailUtils,
 * and plain-text ACTION_SEND intents shown in a system chooser. The night-time-sales share joins
 * its message and URL into one caption and passes it to shareToGeneric. shareThisApp builds its
 * own intent, with a subject as well as text. Both chooser launches catch
 * ActivityNotFoundException and log it to YCrashManager instead of letting it propagate.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import androidx.annotation.VisibleForTesting
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.network.ShpEndpointManager
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperEmailUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import io.embrace.android.embracesdk.Embrace

object ShpShareManager {
    @VisibleForTesting
    internal const val PACKAGE_NAME_LINE = "jp.naver.line.android"
    @VisibleForTesting
    internal const val PACKAGE_NAME_SUPER_APP = "com.yahoo.mobile.client.android.superapp"

    fun sendFeedbackEmail(context: Context) {
        // The subject string is formatted with a fixed version string and the Embrace device id,
        // so each feedback mail carries the id of the device that sent it.
        ECSuperEmailUtils.sent(
            context,
            "app-feedback@mail.example",
            R.string.shp_send_feedback_subject.string(
                "6.16.0",
                Embrace.getInstance().deviceId
            ),
            R.string.shp_send_feedback_content.string(),
            R.string.shp_send_feedback.string()
        )
    }

    /**
     * Use this method when sharing night-time-sales page to a social media.
     */
    fun shareNightTimeSalesPage(context: Context) {
        // The message goes on the first line and the night-time-sales URL on the second.
        val guineaPigText = String.format(
            "%1\$s\n%2\$s",
            R.string.shp_night_time_sales_share_message.string(),
            ShpEndpointManager.getNightTimeSalesUrl()
        )

        shareToGeneric(context, guineaPigText)
    }

    /**
     * Use this method when sharing this app's store link to a social media.
     */
    fun shareThisApp(context: Context) {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.shp_share_app_subject))
        // The raw string has no margin prefix, so trimMargin leaves its lines as written and only
        // drops the trailing blank line.
        shareIntent.putExtra(Intent.EXTRA_TEXT, """${context.getString(R.string.shp_share_app_content)}
                    
                    https://play.google.com/store/apps/details?id=com.yahoo.mobile.client.android.ecshopping&hl=zh_TW
                """.trimMargin())

        try {
            context.startActivity(
                Intent.createChooser(
                    shareIntent,
                    context.getString(R.string.shp_share_intent_label)
                )
            )
        } catch (ex: ActivityNotFoundException) {
            // With no app able to handle the chooser, the exception is logged as handled and the
            // share does nothing.
            YCrashManager.logHandledException(ex)
        }
    }

    fun shareToGeneric(context: Context, caption: String) {
        // Only EXTRA_TEXT is set, so receivers get the caption with no subject, and the chooser is
        // titled with the app name.
        val sendIntent = Intent()
        sendIntent.type = "text/plain"
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.putExtra(Intent.EXTRA_TEXT, caption)

        try {
            context.startActivity(
                Intent.createChooser(
                    sendIntent,
                    context.getString(R.string.shp_app_name)
                )
            )
        } catch (ex: ActivityNotFoundException) {
            YCrashManager.logHandledException(ex)
        }
    }
}
