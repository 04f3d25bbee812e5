/*
 * Builds an escrow notice card for an order detail screen. Each read of view inflates a fresh
 * layout and fills the alert text from AucEscrowInformation for the order and view type. If a
 * subclass supplies actionEvent, it also sets up an action button. Highlighted text ranges and the
 * button both report clicks by emitting an (event name, null) pair into eventFlow from the view's
 * lifecycle scope, once the owner is STARTED. The background is a white-tinted shape with a
 * stamp-style bottom edge and a small elevation.
 */
package com.yahoo.mobile.client.android.ecauction.ui.manager

import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.util.Pair
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.models.AucOrder
import com.yahoo.mobile.client.android.ecauction.order.AucEscrowInformation
import com.yahoo.mobile.client.android.libs.ecmix.ui.StampEdgeTreatment
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDp
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

abstract class EscrowCard(
    val order: AucOrder,
    val viewType: ECConstants.OrderViewType,
    val parent: ViewGroup
) {
    data class HighlightTextData(val description: String, val boundaries:List<IntRange>)
    /**
     * Subclasses supply a string resource id for the button title and the event name to emit;
     * leaving it null skips all button setup.
     */
    protected open val actionEvent: Pair<Int, String>? = null

    /**
     * Collectors receive event names paired with null. Because it is lateinit, a click that
     * arrives before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var eventFlow: MutableSharedFlow<Pair<String, *>>

    private class EscrowCardViewHolder(itemView: View) {
        val alertBoxTv: TextView = itemView.findViewById(R.id.my_oder_detail_escrow_alert_box_tv)
        val actionButton: CapsuleButton =
            itemView.findViewById(R.id.my_order_detail_escrow_action_cb)
    }

    /**
     * A new span object is made for each range, because setting the same span again on a Spannable
     * only moves it.
     */
    private fun getClickableSpan(): ClickableSpan {
        return object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Nothing is emitted if the widget has no lifecycle owner in its view tree, and
                // the coroutine is cancelled together with the owner's scope.
                widget.findViewTreeLifecycleOwner()?.let { owner ->
                    owner.lifecycleScope.launch {
                        // Wait until the owner is at least STARTED before emitting
                        owner.withStarted { }
                        eventFlow.emit(Pair("EVENT_GO_TO_ESCROW_PAGE", null))
                    }
                }
            }
        }
    }

    private fun getColorSpan() : ForegroundColorSpan {
        // The colour comes from a theme attribute, so it follows the theme of the parent's
        // context.
        val color = parent.context.getStyledAttrs().getColor(R.attr.aucLinkActive)
        return ForegroundColorSpan(color)
    }

    /**
     * Each access inflates and binds a new view with attachToRoot false, so the caller must add it
     * to a container for it to show.
     */
    val view: View?
        get() {

        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.auc_listitem_my_order_detail_escrow_card, parent, false)!!
        val holder = EscrowCardViewHolder(view)
        val data = AucEscrowInformation.from(order, viewType)
        val escrowHighlightText = data.escrowHighlightText
        val description = escrowHighlightText?.description
        // A null or empty description leaves the alert box as the layout defines it.
        if (description?.isNotEmpty() == true) {
            holder.alertBoxTv.apply {
                val spannable = SpannableString(description)
                escrowHighlightText?.boundaries?.forEach { range ->
                    val start = range.first
                    val end = range.last
                    // SimpleEscrowCard instances get plain text only; ranges with negative bounds
                    // are skipped so setSpan never receives negative indices.
                    if (!(this@EscrowCard is SimpleEscrowCard) && start >= 0 && end >= 0) {
                        spannable.setSpan(
                            getClickableSpan(),
                            start,
                            end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        spannable.setSpan(
                            getColorSpan(),
                            start,
                            end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }
                text = spannable
                // LinkMovementMethod routes touches on the text to the ClickableSpan handlers.
                movementMethod = LinkMovementMethod()
                visibility = View.VISIBLE
            }
        }
        actionEvent?.let {
            // Both halves are forced non-null, so a Pair with a null entry throws here.
            val titleId = it.first!!
            val event = it.second!!
            holder.actionButton.apply {
                setText(titleId)

                getThrottle().setOnClickListener { clickedView ->
                    clickedView.findViewTreeLifecycleOwner()?.let { owner ->
                        owner.lifecycleScope.launch {
                            // As with the span, this suspends until STARTED so the event is not
                            // emitted while the screen is stopped.
                            owner.withStarted { }
                            eventFlow.emit(Pair(event, null))
                        }
                    }
                }
                visibility = View.VISIBLE
            }
        }
        view.background = MaterialShapeDrawable(
            ShapeAppearanceModel.builder()
                .setBottomEdge(
                    StampEdgeTreatment(
                        getDp(7)
                    )
                )
                .build()
        ).apply {
            // The tint fills the shape white, and assigning this drawable replaces any background
            // set in the layout.
            setTint(R.color.auc_white.color())
            setShadowCompatibilityMode(MaterialShapeDrawable.SHADOW_COMPAT_MODE_DEFAULT)
        }
        view.elevation = getDp(1)
        // With padding clipping off, the parent lets the card's shadow and stamped edge draw into
        // its padding.
        parent.clipToPadding = false
        return view
    }
}
