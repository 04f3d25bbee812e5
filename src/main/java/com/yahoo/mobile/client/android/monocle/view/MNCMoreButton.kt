package com.yahoo.mobile.client.android.monocle.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.model.MNCMoreButtonAction
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

/**
 * Click handling is wired in onFinishInflate, so it only happens when this button is inflated from
 * XML. A button created in code never reports clicks.
 */
class MNCMoreButton
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr), View.OnClickListener {

    /** Interface called when user clicked the more button */
    interface OnMoreButtonClickListener {
        fun onMoreButtonClicked(
            product: MNCProduct,
            action: MNCMoreButtonAction
        )
    }

    /** Click listener to receive more button's click event */
    private var onMoreButtonClickListener: OnMoreButtonClickListener? = null

    fun setOnMoreButtonClickListener(clickListener: OnMoreButtonClickListener?) {
        onMoreButtonClickListener = clickListener
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        setOnClickListener(this)
    }

    override fun onClick(view: View) {
        // The product and action tags must be set before the user can click. The hard casts throw
        // if either tag is missing or has another type.
        onMoreButtonClickListener?.apply {
            // when click, we need extract the MNCProduct that it target at and the corresponding MNCMoreButtonAction
            // via view tag, so that the caller can know there's a MNCProduct more button has been clicked and
            // should popup the flyout window.
            val product = getTag(R.id.ymnc_srp_tag_more_button_product) as MNCProduct
            val action = getTag(R.id.ymnc_srp_tag_more_button_action) as MNCMoreButtonAction
            onMoreButtonClicked(product, action)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The listener is dropped on detach, so it must be set again after the view is
        // re-attached.
        onMoreButtonClickListener = null
    }
}
