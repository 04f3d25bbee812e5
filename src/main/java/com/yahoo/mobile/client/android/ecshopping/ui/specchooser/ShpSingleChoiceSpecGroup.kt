/*
 * Keeps at most one spec view in the group checked and reports each change, together with the
 * group's dimension, to specCheckedChangeListener. addSpecView builds and styles a
 * ShpSingleChoiceSpecView, stores its ShpSpecItemUiModel in the view's tag and adds it to
 * specViewContainer. onChildViewAdded and onChildViewRemoved register or unregister this group as
 * the view's check and disable-click listener and keep mutableSpecViews in step. All checking,
 * whether from a tap, setItemChecked or setDefaultChecked, passes through onCheckedChanged, which
 * tracks the current view in checkedSpecView. getCheckedItem reads the model back from that view's
 * tag.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.specchooser

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.listener.OnDisableClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dp
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import kotlin.math.roundToInt

/**
 * 單選規格區塊。
 */
class ShpSingleChoiceSpecGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : ShpSpecGroup<ShpSingleChoiceSpecView>(context, attrs, defStyleAttr, defStyleRes),
    CompoundButton.OnCheckedChangeListener,
    OnDisableClickListener {

    /**
     * The currently checked view, or null. isChecked and getCheckedItem read it, and
     * onCheckedChanged compares against it to decide which callbacks to forward.
     */
    private var checkedSpecView: ShpSingleChoiceSpecView? = null

    init {
        inflateLayout()
        observeViewHierarchy()

        // Transparent divider drawables add gaps before, between and after the spec views in both
        // directions.
        specViewContainer.setDividerDrawableHorizontal(drawable(R.drawable.shp_divider_transparent_8dp, context))
        specViewContainer.showDividerHorizontal = LinearLayout.SHOW_DIVIDER_BEGINNING or
            LinearLayout.SHOW_DIVIDER_MIDDLE or
            LinearLayout.SHOW_DIVIDER_END

        specViewContainer.setDividerDrawableVertical(drawable(R.drawable.shp_divider_transparent_12dp, context))
        specViewContainer.showDividerVertical = LinearLayout.SHOW_DIVIDER_BEGINNING or
            LinearLayout.SHOW_DIVIDER_MIDDLE or
            LinearLayout.SHOW_DIVIDER_END
    }

    override fun isChecked(): Boolean = checkedSpecView != null

    override fun clearCheck() {
        // Unchecking fires onCheckedChanged(false) while checkedSpecView still matches this view,
        // so the listener is told of the uncheck. The null assignment covers the case where no
        // callback ran.
        checkedSpecView?.isChecked = false
        checkedSpecView = null
    }

    /**
     * Returns null when nothing is checked or when the tag is not a ShpSpecItemUiModel.
     */
    fun getCheckedItem(): ShpSpecItemUiModel? = checkedSpecView?.tag as? ShpSpecItemUiModel

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (buttonView !is ShpSingleChoiceSpecView) {
            return
        }

        // Example: A is checked and the user taps B. checkedSpecView becomes B before A is
        // unchecked, so A's false callback fails the else-if test and the listener sees only (B,
        // true).
        if (isChecked) {
            val previousSpecView = checkedSpecView
            if (previousSpecView == null) {
                checkedSpecView = buttonView
            } else {
                // 先更新選取的 view，讓前一個 view 取消勾選時不會再觸發取消的回呼
                checkedSpecView = buttonView
                previousSpecView.isChecked = false
            }

            specCheckedChangeListener?.onSpecCheckedChange(buttonView, dimension, true)
        } else if (checkedSpecView == buttonView) {
            checkedSpecView = null
            specCheckedChangeListener?.onSpecCheckedChange(buttonView, dimension, false)
        }
    }

    override fun onChildViewAdded(parent: View, child: View) {
        val specViews = mutableSpecViews
        if (child is ShpSingleChoiceSpecView) {
            child.apply {
                // Routes this child's check changes and disabled taps through this group.
                setOnCheckedChangeListener(this@ShpSingleChoiceSpecGroup)
                setOnDisableClickListener(this@ShpSingleChoiceSpecGroup)
                specViews.add(this)
            }
        }
    }

    override fun onChildViewRemoved(parent: View, child: View) {
        val specViews = mutableSpecViews
        if (child is ShpSingleChoiceSpecView) {
            child.apply {
                // Detaching the listeners stops a removed view from calling back into the group.
                // checkedSpecView is not changed here.
                setOnCheckedChangeListener(null)
                setOnDisableClickListener(null)
                specViews.remove(this)
            }
        }
    }

    /**
     * Forwards a touch on a disabled spec, tagged with this group's dimension.
     */
    override fun onDisableClick(v: View) {
        unavailableSpecClickListener?.onUnavailableSpecClick(v, dimension)
    }

    fun removeAllViewsExceptTitle() {
        specViewContainer.removeAllViews()
        // Removing views does not uncheck them, so the selection is reset directly and no callback
        // reaches the listener.
        checkedSpecView = null
    }

    /**
     * Auto-checks only when exactly one view is enabled. Example: three views with one enabled
     * means that one is checked and onCheckedChanged fires. With none enabled nothing happens, and
     * with two or more the method returns early.
     */
    override fun setDefaultChecked() {
        specViews.asSequence().filter {
            it.isEnabled
        }
            .toList()
            .run {
                if (size > 1) return

                firstOrNull()?.apply { isChecked = true }
            }
    }

    override fun addSpecView(specItem: ShpSpecItemUiModel): ShpSingleChoiceSpecView {
        val context = context
        val specView = ShpSingleChoiceSpecView(context)
        specView.apply {
            gravity = Gravity.CENTER
            setTextColor(
                ContextCompat.getColorStateList(
                    getContext(),
                    R.color.shp_spec_chooser_single_choice_text_color
                )
            )
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            buttonDrawable = null
            setBackgroundResource(R.drawable.shp_bg_spec_chooser_single_choice)

            // Uses the theme's selectableItemBackground as a foreground ripple on top of the
            // custom background. The TypedArray is recycled once the drawable is read.
            val ripple = intArrayOf(android.R.attr.selectableItemBackground).let {
                val ta = context.obtainStyledAttributes(it)
                val drawable = ta.getDrawable(0)
                ta.recycle()
                drawable
            }
            foreground = ripple

            // Converts 8 and 12 dp to whole pixels for vertical and horizontal padding.
            val paddingV = 8.dp.roundToInt()
            val paddingH = 12.dp.roundToInt()
            setPadding(paddingH, paddingV, paddingH, paddingV)

            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )

            text = specItem.specTitle
            // Only dimension-1 items can be unchecked by tapping them again. Other items stay
            // checked until a different item replaces them.
            isToggleable = specItem.dimension == 1
            tag = specItem
        }
        specViewContainer.addView(specView)

        return specView
    }

    /**
     * An empty id is ignored. Disabled views are skipped even if their id matches, and the loop
     * stops at the first enabled match. The cast expects every tag to be set as addSpecView does.
     */
    override fun setItemChecked(specId: String, checked: Boolean) {
        if (specId.isEmpty()) {
            return
        }

        for (specView in specViews) {
            val itemModel = specView.tag as ShpSpecItemUiModel
            if (!specView.isEnabled) {
                continue
            }
            if (specId == itemModel.specId) {
                specView.isChecked = checked
                break
            }
        }
    }

    override fun setItemChecked(view: ShpSingleChoiceSpecView, checked: Boolean) {
        // A disabled view is left in its current state.
        if (!view.isEnabled) {
            return
        }

        view.isChecked = checked
    }
}
