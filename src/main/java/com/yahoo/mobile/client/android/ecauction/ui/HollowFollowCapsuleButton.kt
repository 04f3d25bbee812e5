/*
 * A follow capsule button whose followed style is a hollow capsule with a white border and white
 * activated text. The style is built lazily on first access, so its colors are resolved once per
 * instance.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color

@StabilityInferred(parameters = 0)
class HollowFollowCapsuleButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FollowCapsuleButton(context, attrs, defStyleAttr) {
    override val followedStyle: CapsuleButton.Style.HOLLOW by lazy {
        val white = R.color.auc_white
        CapsuleButton.Style.HOLLOW(borderColor = color(white)).apply {
            activatedTextColor = color(white)
        }
    }
}
