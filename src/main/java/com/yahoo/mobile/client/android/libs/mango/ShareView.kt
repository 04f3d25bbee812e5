package com.yahoo.mobile.client.android.libs.mango

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.yahoo.mobile.client.android.libs.mango.core.R

/**
 * A row of share actions for [shareContent]: Facebook, LINE, copy link and report. Sharing to an
 * app sends the content to that app when it is installed; copying puts it on the clipboard. Each
 * tap is reported to [actionListener] with whether there is a result to show (the app was there,
 * or the link was copied).
 */
class ShareView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface ActionListener {
        fun onClicked(actionType: Int, hasResultToDisplay: Boolean)
    }

    var shareContent: String? = null

    var actionListener: ActionListener? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        addAction(R.string.mango_share_facebook, ACTION_FACEBOOK)
        addAction(R.string.mango_share_line, ACTION_LINE)
        addAction(R.string.mango_share_copy_link, ACTION_COPY_LINK)
        addAction(R.string.mango_share_report, ACTION_REPORT)
    }

    private fun addAction(labelRes: Int, actionType: Int) {
        val padding = resources.getDimensionPixelSize(R.dimen.common_space_12)
        addView(TextView(context).apply {
            setText(labelRes)
            gravity = Gravity.CENTER
            setPadding(padding, padding, padding, padding)
            setOnClickListener { onAction(actionType) }
        }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    private fun onAction(actionType: Int) {
        val content = shareContent
        val result = when (actionType) {
            ACTION_FACEBOOK -> shareTo(PACKAGE_FACEBOOK, content)
            ACTION_LINE -> shareTo(PACKAGE_LINE, content)
            ACTION_COPY_LINK -> {
                if (content.isNullOrEmpty()) {
                    false
                } else {
                    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clipboard.setPrimaryClip(ClipData.newPlainText(null, content))
                    true
                }
            }
            else -> true
        }
        actionListener?.onClicked(actionType, result)
    }

    /** False when the app is not installed. */
    private fun shareTo(packageName: String, content: String?): Boolean {
        val installed = try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
        if (installed) {
            val intent = Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                setPackage(packageName)
                putExtra(Intent.EXTRA_TEXT, content)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
        return installed
    }

    companion object {
        const val ACTION_FACEBOOK = 2
        const val ACTION_LINE = 3
        const val ACTION_COPY_LINK = 4
        const val ACTION_REPORT = 8

        private const val PACKAGE_FACEBOOK = "com.facebook.katana"
        private const val PACKAGE_LINE = "jp.naver.line.android"
    }
}
