/*
 * Defines an abstract vertical layout that shows an optional title above a container of spec
 * views. Subclasses decide how views are added and checked. The binding exists only after
 * inflateLayout, so call that first, then observeViewHierarchy, before touching the title or
 * container. Once registered, the container reports child additions and removals to this group's
 * hierarchy-listener callbacks. Check-change and unavailable-spec listeners are stored here for
 * subclasses to invoke.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.specchooser

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.StyleRes
import com.airbnb.paris.Paris
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpSpecGroupBinding

abstract class ShpSpecGroup<V : ShpSpecView> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    @StyleRes defStyleRes: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr, defStyleRes),
    ShpSpecViewParent,
    ViewGroup.OnHierarchyChangeListener {

    /**
     * Stays null until inflateLayout runs; any binding-based getter used earlier throws a
     * NullPointerException from the !! below.
     */
    private var _binding: ShpSpecGroupBinding? = null

    private val binding get() = _binding!!

    private val titleTextView get() = binding.title

    protected val specViewContainer get() = binding.specViewContainer

    protected var unavailableSpecClickListener: OnUnavailableSpecClickListener? = null

    private val _specViews = mutableListOf<V>()

    /**
     * Both getters return the same backing list, so specViews at once shows whatever subclasses
     * add or remove through mutableSpecViews.
     */
    protected val mutableSpecViews: MutableList<V> get() = _specViews
    val specViews: List<V> get() = _specViews

    var dimension = -1

    @StyleRes
    private var titleStyleRes: Int = getDefaultTitleStyleRes()

    init {
        orientation = VERTICAL
    }

    fun inflateLayout() {
        _binding = ShpSpecGroupBinding.inflate(LayoutInflater.from(context), this)
    }

    /**
     * Relies on the binding, so it must follow inflateLayout.
     */
    fun observeViewHierarchy() {
        specViewContainer.setOnHierarchyChangeListener(this)
    }

    /**
     * A null or empty title hides the view. The style is applied only here, so setTitleStyleRes
     * must run before setTitle to take effect.
     */
    fun setTitle(title: String?) {
        if (title.isNullOrEmpty()) {
            titleTextView.visibility = View.GONE
        } else {
            titleTextView.run {
                visibility = View.VISIBLE
                setText(title)
                Paris.style(this).apply(titleStyleRes)
            }
        }
    }

    fun setOnSpecCheckedChangeListener(listener: OnSpecCheckedChangeListener?) {
        specCheckedChangeListener = listener
    }

    protected var specCheckedChangeListener: OnSpecCheckedChangeListener? = null

    fun setOnUnavailableSpecClickListener(listener: OnUnavailableSpecClickListener?) {
        unavailableSpecClickListener = listener
    }

    abstract fun setItemChecked(view: V, checked: Boolean)

    abstract fun setItemChecked(specId: String, checked: Boolean)

    abstract fun addSpecView(specItem: ShpSpecItemUiModel): V

    fun setTitleStyleRes(@StyleRes titleStyleRes: Int) {
        this.titleStyleRes = titleStyleRes
    }

    companion object {
        @StyleRes
        fun getDefaultTitleStyleRes(): Int {
            return R.style.Widget_ECShoppingStyle_Text_BottomSheetSectionTitle
        }
    }
}
