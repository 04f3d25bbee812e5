/*
 * Shows a follow/unfollow capsule that flips its own followed state on each click and repaints
 * itself. Setting followed swaps between a bordered followed style and a filled unfollowed style
 * and changes the label to match. The click listener is installed on attach through the click
 * throttle: it toggles the state first, then calls the listener's onFollowedStateChanged with the
 * new value and then its onClick. Factory creates a sized button with a BoothFollowEventDelegate
 * as listener and the starting state taken from FavoriteSellersManager.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.datamanager.FavoriteSellersManager
import com.yahoo.mobile.client.android.ecauction.delegate.BoothFollowEventDelegate
import com.yahoo.mobile.client.android.ecauction.models.AucInformationOfUsers
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

@SuppressLint("CustomViewStyleable")
open class FollowCapsuleButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CapsuleButton(context, attrs, defStyleAttr) {

    interface EventListener {
        fun onFollowedStateChanged(view: View, followed: Boolean)

        fun onClick(view: View)
    }

    class Factory(
        val activity: FragmentActivity
    ) {

        fun create(userInformation: AucInformationOfUsers.UserInformation, size: CapsuleButton.Size): FollowCapsuleButton =
            FollowCapsuleButton(
                activity
            ).apply {
                updateConfigSize(size)

                this.eventListener = BoothFollowEventDelegate.Builder(
                    activity,
                    this,
                    userInformation,
                    userInformation.ecid
                )
                    .confirmRemoveMessage(string(R.string.auc_myauction_follow_double_check))
                    .postUpdateFavoriteSellersPage(true)
                    .build()

                // Set after the listener, and the followed setter only refreshes the UI, so the
                // initial state never reaches the delegate.
                this.followed = FavoriteSellersManager.hasSeller(userInformation.ecid)
            }
    }

    open val followedStyle: Style by lazy {
        Style.BORDER(
            color(R.color.text_main),
            color(R.color.auc_palette_light_gray),
            color(R.color.auc_white)
        )
    }

    /**
     * The fill colour comes from the Blue capsule style, falling back to auc_capsule_button_blue
     * when that style doesn't set it; the typed array is recycled once the Style is built.
     */
    open val unfollowedStyle: Style by lazy {
        ContextRegistry.getApplicationContext().obtainStyledAttributes(
            R.style.Widget_Mango_CapsuleButton_Blue,
            com.yahoo.mobile.client.android.libs.mango.capsule.R.styleable.CapsuleButton
        ).let {
            Style.FILL(
                color(R.color.auc_white), it.getColor(
                    com.yahoo.mobile.client.android.libs.mango.capsule.R.styleable.CapsuleButton_mangoCapsuleFillColor,
                    color(R.color.auc_capsule_button_blue)
                )
            ).also { _ ->
                it.recycle()
            }
        }
    }

    var eventListener: EventListener? = null

    /**
     * Each assignment repaints the button, even when the value is unchanged; it doesn't notify
     * eventListener.
     */
    var followed: Boolean = false
        set(value) {
            field = value
            updateUI(field)
        }

    init {
        config.size.apply {
            paddingStart = 0
            paddingEnd = 0
        }

        // followed is false here, so the button starts with the unfollowed style and label until a
        // caller sets it.
        updateUI(followed)
    }

    private fun updateUI(isFollowed: Boolean) {
        updateConfigStyle(if (isFollowed) followedStyle else unfollowedStyle)
        text = if (isFollowed) {
            string(R.string.auc_follow_capsule_btn_followed)
        } else {
            string(R.string.auc_follow_capsule_btn_follow)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // The listener is set again on each attach; the new state is assigned before the callbacks
        // run, so listeners read the post-click value.
        getThrottle(this).setOnClickListener {
            followed = !this.followed

            eventListener?.onFollowedStateChanged(this@FollowCapsuleButton, followed)
            eventListener?.onClick(this@FollowCapsuleButton)
        }
    }
}
