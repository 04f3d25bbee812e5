package com.yahoo.mobile.client.android.tripledots.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.google.android.material.button.MaterialButton
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.model.TDSChannelTabUiSpec
import com.yahoo.mobile.client.android.tripledots.model.gql.TDSBizConnectEntity
import com.yahoo.mobile.client.android.tripledots.utils.loadImage

/**
 * The bar over a previewed BizConnect channel: the account's avatar and name, and a button to add
 * it as a friend while it is not one yet.
 */
class AccountInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface EventListener {
        fun onAddFriendClicked()
    }

    private val avatarIv = ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
    }
    private val titleTv = TextView(context).apply {
        maxLines = 1
    }
    private val addFriendBtn = MaterialButton(context)

    private var eventListener: EventListener? = null

    /**
     * True once an entity was bound.
     */
    var isDataBinded: Boolean = false
        private set

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val avatarSize = pixelOffset(R.dimen.tds_common_space_20) * 2
        addView(avatarIv, LayoutParams(avatarSize, avatarSize))
        addView(titleTv, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply {
            marginStart = pixelOffset(R.dimen.tds_common_space_8)
        })
        addView(addFriendBtn, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addFriendBtn.getThrottle().setOnClickListener {
            eventListener?.onAddFriendClicked()
        }
    }

    fun bindData(entity: TDSBizConnectEntity, spec: TDSChannelTabUiSpec) {
        avatarIv.loadImage(entity.avatar?.url)
        titleTv.text = entity.title
        addFriendBtn.text = if (spec.isChallengeMode) {
            string(R.string.tds_introduction_add_friend_challenge_text)
        } else {
            string(R.string.tds_introduction_add_friend_text)
        }
        addFriendBtn.isVisible = entity.friend?.isFriend != true
        isDataBinded = true
    }

    fun setEventListener(listener: EventListener) {
        eventListener = listener
    }
}
