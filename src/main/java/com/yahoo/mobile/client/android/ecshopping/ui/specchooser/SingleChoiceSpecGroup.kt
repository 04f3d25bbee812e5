/*
 * Keeps one checked SingleChoiceSpecView per group and reports selection changes for the group's
 * dimension. addSpecView builds a styled spec checkbox that carries its SpecItemUiModel as its tag
 * and adds it to specViewContainer. onChildViewAdded and onChildViewRemoved attach or detach this
 * group as each spec view's listener and keep mutableSpecViews in step. onCheckedChanged records
 * the checked view in checkedSpecView, unchecks the previous one and notifies
 * specCheckedChangeListener. Touches on disabled views go to unavailableSpecClickListener.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.specchooser

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.listener.OnDisableClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dp
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import kotlin.math.roundToInt

class SingleChoiceSpecGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : SpecGroup<SingleChoiceSpecView>(context, attrs, defStyleAttr, defStyleRes),
    CompoundButton.OnCheckedChangeListener, OnDisableClickListener {

    /**
     * The view currently checked, or null; set in onCheckedChanged and cleared by clearCheck and
     * removeAllViewsExceptTitle.
     */
    private var checkedSpecView: SingleChoiceSpecView? = null

    init {
        inflateLayout()
        observeViewHierarchy()
        // Show dividers at the beginning, between items and at the end.
        specViewContainer.setDividerDrawableHorizontal(drawable(R.drawable.shp_divider_transparent_8dp, context))
        specViewContainer.setShowDividerHorizontal(7)
        specViewContainer.setDividerDrawableVertical(drawable(R.drawable.shp_divider_transparent_12dp, context))
        specViewContainer.setShowDividerVertical(7)
    }

    override fun clearCheck() {
        // Unchecking fires onCheckedChanged, which already clears checkedSpecView and reports
        // false to the listener.
        checkedSpecView?.run {
            isChecked = false
            checkedSpecView = null
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (buttonView !is SingleChoiceSpecView) {
            return
        }
        if (isChecked) {
            // The field is switched to the new view before the old one is unchecked. For example,
            // with A checked and B tapped, checkedSpecView becomes B, then unchecking A calls back
            // with (A, false). A no longer matches the field, so nothing is cleared or reported,
            // and the listener only hears (B, true).
            val previousSpecView = checkedSpecView
            if (previousSpecView == null) {
                // If there is no checked item, set current selected item as check.
                checkedSpecView = buttonView
            } else {
                checkedSpecView = buttonView
                // If there is already one item checked, uncheck it.
                previousSpecView.isChecked = false
            }
            specCheckedChangeListener?.onSpecCheckedChange(buttonView, dimension, true)
        } else if (checkedSpecView == buttonView) {
            // If the unchecked item is the current selected, remove it.
            checkedSpecView = null
            specCheckedChangeListener?.onSpecCheckedChange(buttonView, dimension, false)
        }
    }

    /**
     * Only SingleChoiceSpecView children are wired and tracked; other children are ignored.
     */
    override fun onChildViewAdded(parent: View, child: View) {
        val specViews = mutableSpecViews
        if (child is SingleChoiceSpecView) {
            child.setOnCheckedChangeListener(this)
            child.setOnDisableClickListener(this)
            specViews.add(child)
        }
    }

    /**
     * Detaching the listeners stops a removed view from reporting to this group.
     */
    override fun onChildViewRemoved(parent: View, child: View) {
        val specViews = mutableSpecViews
        if (child is SingleChoiceSpecView) {
            child.setOnCheckedChangeListener(null)
            child.setOnDisableClickListener(null)
            specViews.remove(child)
        }
    }

    fun removeAllViewsExceptTitle() {
        specViewContainer.removeAllViews()
        // Reset directly, because no uncheck callback runs to clear it.
        checkedSpecView = null
    }

    override fun setDefaultChecked() {
        // Checking fires onCheckedChanged, which records the view and notifies the listener. If no
        // view is enabled, nothing changes.
        specViews.firstOrNull { it.isEnabled }?.isChecked = true
    }

    override fun addSpecView(specItem: SpecItemUiModel): SingleChoiceSpecView {
        val spec = SingleChoiceSpecView(context).apply {
            gravity = Gravity.CENTER

            setTextColor(ContextCompat.getColorStateList(context, R.color.shp_spec_chooser_single_choice_text_color))
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            // With no check mark, the view is drawn only by its text and background.
            buttonDrawable = null
            setBackgroundResource(R.drawable.shp_bg_spec_chooser_single_choice)

            // View#setForeground is only available from API 23.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val attributes = context.obtainStyledAttributes(intArrayOf(android.R.attr.selectableItemBackground))
                val selectableBackground = attributes.getDrawable(0)
                // The typed array is recycled once its drawable has been read.
                attributes.recycle()
                foreground = selectableBackground
            }

            val specPaddingV = 8.dp.roundToInt()
            val specPaddingH = 12.dp.roundToInt()
            setPadding(specPaddingH, specPaddingV, specPaddingH, specPaddingV)

            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            text = specItem.specTitle
            // Only dimension 1 specs can be unchecked by tapping again; the others stay checked
            // (see SpecChooserCheckBox.toggle).
            setIsToggleable(specItem.dimension == 1)
            // setItemChecked and getCheckedItem read the model back from this tag.
            tag = specItem

            specViewContainer.addView(this)
        }

        return spec
    }

    override fun setItemChecked(specId: String, isChecked: Boolean) {
        // An empty id leaves every view unchanged.
        if (specId.isEmpty()) {
            return
        }

        specViews.firstOrNull {
            // This cast relies on every spec view being tagged in addSpecView. Disabled views are
            // skipped, and only the first match changes.
            val specItem = it.tag as SpecItemUiModel
            it.isEnabled && specId == specItem.specId
        }?.run {
            this.isChecked = isChecked
        }
    }

    override fun setItemChecked(view: SingleChoiceSpecView, isChecked: Boolean) {
        // Disabled views keep their state.
        if (!view.isEnabled) {
            return
        }
        view.isChecked = isChecked
    }

    fun getCheckedItem(): SpecItemUiModel? {
        // Returns null when nothing is checked.
        return checkedSpecView?.tag as? SpecItemUiModel
    }

    override fun isChecked(): Boolean {
        return checkedSpecView != null
    }

    override fun onDisableClick(v: View) {
        unavailableSpecClickListener?.onUnavailableSpecClick(v, dimension)
    }
}
