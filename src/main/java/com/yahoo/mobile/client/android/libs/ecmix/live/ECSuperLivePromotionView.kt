package com.yahoo.mobile.client.android.libs.ecmix.live

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.yahoo.mobile.client.android.libs.ecmix.base.databinding.EcsuperLivePromotionBinding
import com.yahoo.mobile.client.android.libs.ecmix.models.ECSuperLiveRoom

/**
 * Pip content promoting a live room: its cover, title and an on-air mark, with a close icon.
 */
class ECSuperLivePromotionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = EcsuperLivePromotionBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Shows [liveRoom]; [onCloseClicked] runs when the close icon is tapped.
     */
    fun bind(liveRoom: ECSuperLiveRoom, onCloseClicked: () -> Unit) {
        binding.coverImage.load(liveRoom.coverImage)
        binding.liveTitle.text = liveRoom.title
        binding.closeIcon.setOnClickListener { onCloseClicked() }
    }
}
