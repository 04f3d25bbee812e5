/*
 * Handles clicks on links in text: a URLSpan's url goes to runDeepLink, whose result is returned,
 * and any other clickable span returns false.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.text.style.ClickableSpan
import android.text.style.URLSpan
import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperLinkMovementMethod

internal class StoLinkMovementMethod(private val activity: FragmentActivity) : ECSuperLinkMovementMethod() {
    override fun onSpanClicked(span: ClickableSpan): Boolean {
        return if (span is URLSpan) {
            val deeplink = span.url
            activity.runDeepLink(deeplink)
        } else {
            false
        }
    }
}
