/*
 * Shows an empty or error state inside a scroll view: the init block inflates the inner layout,
 * and each child view is looked up by id on first use. Callers fill in the icon, the message and
 * the action button through setters. `reloadReason` turns the externally set `statusCode` into a
 * fixed label. `setUiSpec` moves the content block vertically by rewriting its constraints on the
 * container layout.
 */
package com.yahoo.mobile.client.android.monocle.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.method.MovementMethod
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.widget.NestedScrollView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchUiSpec
import com.yahoo.mobile.client.android.monocle.view.presenter.IMNCEmptyViewPresenter

class MNCEmptyView @JvmOverloads constructor(context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0)
    : NestedScrollView(context, attrs, defStyleAttr) {

    /**
     * Lazy so the lookup runs after the init block has inflated the children; the first access
     * caches the view.
     */
    private val actionView: Button by lazy { findViewById<Button>(R.id.ymnc_emptyview_action) }
    private val containerLayout: ConstraintLayout by lazy { findViewById<ConstraintLayout>(R.id.ymnc_emptyview_content_container_layout) }
    private val container: View by lazy { findViewById<View>(R.id.ymnc_emptyview_content_container) }
    private val iconView: ImageView by lazy { findViewById<ImageView>(R.id.ymnc_emptyview_icon) }
    private val messageView: TextView by lazy { findViewById<TextView>(R.id.ymnc_emptyview_content) }

    /**
     * Defaults to 0, which `reloadReason` maps to the no-network label. Callers set it before
     * reading `reloadReason`.
     */
    var statusCode = 0

    /**
     * Computed on each read. For example, -6 gives "empty_action_no_content_instore", while 0, -5
     * or any unlisted code falls through to "empty_action_no_network".
     */
    val reloadReason: String
        get() = when (statusCode) {
            -4 -> "empty_action_no_content_general"
            -6 -> "empty_action_no_content_instore"
            -7 -> "empty_action_no_content_instore_category"
            -8 -> "empty_action_no_content_instore_filters"
            -9 -> "empty_action_no_content_similar_products"
            else -> "empty_action_no_network"
        }

    val actionText: String
        get() = actionView.text.toString()

    init {
        View.inflate(context, R.layout.ymnc_emptyview_inner, this)
        // Being clickable makes this view consume touches, so they do not pass through to views
        // drawn beneath the empty state.
        isClickable = true
        setBackgroundColor(getStyledAttrs(context).getColor(R.attr.ymncBackgroundLevel1))
    }

    fun setAction(listener: View.OnClickListener?) {
        actionView.setOnClickListener(listener)
    }

    fun setActionButtonVisibility(visibility: Int) {
        actionView.visibility = visibility
    }

    fun setActionText(@StringRes resId: Int) {
        actionView.setText(resId)
    }

    fun setActionText(text: String) {
        actionView.text = text
    }

    fun setIcon(@DrawableRes resId: Int) {
        iconView.setImageResource(resId)
    }

    fun setIcon(drawable: Drawable) {
        iconView.setImageDrawable(drawable)
    }

    fun setIconVisibility(visibility: Int) {
        iconView.visibility = visibility
    }

    /**
     * The presenter is not kept. It is handed this view once through `showEmptyView`.
     */
    internal fun setPresenter(presenter: IMNCEmptyViewPresenter) {
        presenter.showEmptyView(this)
    }

    fun setText(@StringRes resId: Int) {
        messageView.setText(resId)
    }

    fun setText(text: CharSequence) {
        messageView.text = text
    }

    fun setTextGravity(gravity: Int) {
        messageView.gravity = gravity
    }

    fun setTextMovementMethod(movementMethod: MovementMethod) {
        messageView.movementMethod = movementMethod
    }

    /**
     * Cloning copies the current constraints, so only bias and margin change when `applyTo` writes
     * them back. With a null padding, bias 0.15 places the content 15% down the free vertical
     * space. With a padding of 40, bias 0 pins the content to the top and the top margin becomes
     * 40.
     */
    fun setUiSpec(spec: MNCSearchUiSpec) {
        val constraint = ConstraintSet()
        constraint.clone(containerLayout)
        val emptyViewTopPadding = spec.emptyViewTopPadding
        if (emptyViewTopPadding == null) {
            constraint.setVerticalBias(container.id, 0.15f)
        } else {
            constraint.setVerticalBias(container.id, 0.0f)
            constraint.setMargin(container.id, ConstraintSet.TOP, emptyViewTopPadding)
        }
        constraint.applyTo(containerLayout)
    }
}
