/*
 * An abstract vertical layout with an optional title above a flexbox container that holds spec
 * views of type V. Subclasses create views through addSpecView and apply checked state. The two
 * listeners are stored here for subclasses to fire. inflateLayout must run before setTitle,
 * observeViewHierarchy or any container access, because the binding getter throws until it has
 * run. setTitleStyleRes must run before setTitle for its style to take effect.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.specchooser

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.StyleRes

import com.airbnb.paris.Paris
import com.google.android.flexbox.FlexboxLayout
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpSpecGroupBinding

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

abstract class SpecGroup<V : SpecView> @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes), SpecViewParent, ViewGroup.OnHierarchyChangeListener {

    private var _binding: ShpSpecGroupBinding? = null
    /**
     * Throws a NullPointerException when inflateLayout has not yet been called.
     */
    private val binding get() = _binding!!
    private val titleTextView: TextView get() = binding.title
    protected val specViewContainer: FlexboxLayout get() = binding.specViewContainer

    /**
     * Defaults to -1 until a caller assigns a value.
     */
    var dimension: Int = -1

    @StyleRes
    private var titleStyleRes: Int = getDefaultTitleStyleRes()

    init {
        orientation = VERTICAL
    }

    protected var specCheckedChangeListener: OnSpecCheckedChangeListener? = null
    protected var unavailableSpecClickListener: OnUnavailableSpecClickListener? = null
    protected val mutableSpecViews = mutableListOf<V>()

    val specViews: List<V> get() = mutableSpecViews

    fun setTitleStyleRes(@StyleRes titleStyleRes: Int) {
        this.titleStyleRes = titleStyleRes
    }

    fun setTitle(title: String?) {
        when {
            // A null or empty title hides the view completely rather than showing blank text.
            title.isNullOrEmpty() -> titleTextView.visibility = GONE
            else -> {
                titleTextView.visibility = VISIBLE
                titleTextView.text = title
                // The style is applied at each call using the current titleStyleRes, so changing
                // the resource later has no effect until setTitle is called again.
                Paris.style(titleTextView).apply(titleStyleRes)
            }
        }
    }

    abstract fun addSpecView(specItem: SpecItemUiModel): V

    abstract fun setItemChecked(specItemId: String, isChecked: Boolean)

    /**
     * Overload for callers that already hold the view, instead of looking it up by item id.
     */
    abstract fun setItemChecked(specView: V, isChecked: Boolean)

    fun setOnSpecCheckedChangeListener(listener: OnSpecCheckedChangeListener?) {
        specCheckedChangeListener = listener
    }

    fun setOnUnavailableSpecClickListener(listener: OnUnavailableSpecClickListener?) {
        unavailableSpecClickListener = listener
    }

    fun inflateLayout() {
        _binding = ShpSpecGroupBinding.inflate(LayoutInflater.from(context), this)
    }

    fun observeViewHierarchy() {
        // The listener watches the flexbox container, not this group, so only spec views added to
        // the container trigger the callbacks.
        specViewContainer.setOnHierarchyChangeListener(this)
    }

    companion object {

        @JvmStatic
        @StyleRes
        fun getDefaultTitleStyleRes(): Int {
            return R.style.Widget_ECShoppingStyle_Text_BottomSheetSectionTitle
        }
    }
}
