/*
 * Base for order-detail cards. It holds the parent ViewGroup, derives the context, inflater and
 * theme colors from it, and offers helpers that inflate label and value rows. Subclasses supply
 * view and may emit events on eventFlow, which the owner must assign. Rows are inflated without
 * attaching, so callers add them to a container themselves.
 */
package com.yahoo.mobile.client.android.ecauction.ui.manager

import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.util.Pair
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import kotlinx.coroutines.flow.MutableSharedFlow

@StabilityInferred(parameters = 0)
abstract class BasicCard(val parent: ViewGroup) {

    val context: Context
        get() = parent.context

    abstract val view: View?

    val layoutInflater: LayoutInflater
        get() = LayoutInflater.from(context)

    /**
     * Must be assigned before any subclass emits, or access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var eventFlow: MutableSharedFlow<Pair<String, *>>

    /**
     * Resolved once at construction from the parent context's theme attributes.
     */
    protected val colorTextPrice: Int = context.getStyledAttrs()
        .getColor(R.attr.aucTextPrice)

    protected val colorLinkActive: Int = context.getStyledAttrs()
        .getColor(R.attr.aucLinkActive)

    fun getString(@StringRes stringRes: Int): String = parent.context.getString(stringRes)

    fun createRecordRow(
        parent: ViewGroup,
        block: ((RecordRowViewHolder) -> Unit) = {}
    ): View {
        // Inflated with attachToRoot false: parent only supplies layout params, and the returned
        // view still has to be added.
        val view = layoutInflater.inflate(
            R.layout.auc_listitem_my_order_detail_general_item_row,
            parent,
            false
        )

        val viewHolder = RecordRowViewHolder(view)
        // The block configures the row's views before it is returned.
        block(viewHolder)
        return view
    }

    /**
     * A row with a label, a value and a copy button; a click on the button calls [onCopyClick]
     * with the button.
     */
    fun createRecordRowWithCopyButton(
        @StringRes labelRes: Int,
        text: CharSequence?,
        onCopyClick: (View) -> Unit
    ): View = createRecordRowWithCopyButton {
        labelTv.setText(labelRes)
        fieldTv.text = text
        copyButton.setOnClickListener(onCopyClick)
    }

    fun createRecordRowWithCopyButton(
        parent: ViewGroup = this.parent,
        block: (RecordRowWithCopyButtonViewHolder.() -> Unit) = {}
    ): View {
        val view = layoutInflater.inflate(
            R.layout.auc_listitem_my_order_detail_general_item_row_with_copy_button,
            parent,
            false
        )

        val viewHolder = RecordRowWithCopyButtonViewHolder(view)
        viewHolder.block()

        // increase touched area with touch delegate
        viewHolder.view.post {
            val rect = Rect()
            val extraTouchSpace = view.context.resources.getDimensionPixelSize(
                com.yahoo.mobile.client.android.libs.mango.core.R.dimen.common_space_12
            )
            viewHolder.copyButton.getHitRect(rect)
            // Grows the hit rect by common_space_12 on every side. A button spanning 0..48 px with
            // a 12 px extra becomes -12..60.
            rect.top -= extraTouchSpace
            rect.right += extraTouchSpace
            rect.bottom += extraTouchSpace
            rect.left -= extraTouchSpace
            // Replaces any touch delegate already set on the row, which forwards touches in the
            // grown area to the copy button.
            view.touchDelegate = TouchDelegate(rect, viewHolder.copyButton)
        }

        return view
    }
}
