/*
 * Builds a full-width popup that lists product-list category names and reports which one is
 * tapped. The init block inflates the layout, wires the close button and the list, and sizes the
 * popup to the space between the top and bottom bars. Callers chain the two setters after
 * construction. Both listeners are held weakly, the click listener fires before the popup
 * dismisses itself, and the display listener fires after showAtLocation.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter

import androidx.core.graphics.Insets

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentFlattenCategoryDialogBinding
import com.yahoo.mobile.client.android.ecstore.listener.StoProductListCategory
import com.yahoo.mobile.client.android.ecstore.ui.StoPopupWindow
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils

import java.lang.ref.WeakReference

class StoFlattenCategoryPopupWindow(
    activity: Activity,
    private val categories: List<StoProductListCategory>,
    contentPadding: Insets?
) : StoPopupWindow(activity), AdapterView.OnItemClickListener {

    fun interface OnFlattenCategoryClickListener {
        fun onFlattenCategoryClicked(
            index: Int,
            category: StoProductListCategory
        )
    }

    fun interface OnFlattenCategoryListDisplayListener {
        fun onFlattenCategoryListDisplay()
    }

    /**
     * Weak references mean the popup does not keep a listener alive; once collected, taps and
     * display events are silently not reported.
     */
    private var onClickListenerRef: WeakReference<OnFlattenCategoryClickListener>? = null
    private var onDisplayListenerRef: WeakReference<OnFlattenCategoryListDisplayListener>? = null

    init {
        val binding = StoFragmentFlattenCategoryDialogBinding.inflate(
            LayoutInflater.from(activity)
        )

        binding.btnClose.setOnClickListener {
            dismiss()
        }

        binding.flattenCategoryList.onItemClickListener = this
        binding.flattenCategoryList.adapter = createAdapter(activity, categories)

        val windowHeight = ECSuperViewUtils.getWindowHeight(activity)
        // With null contentPadding both paddings count as 0.
        val topPadding = contentPadding?.top ?: 0
        val bottomPadding = contentPadding?.bottom ?: 0
        val actionBarHeight = ECSuperViewUtils.actionBarHeight
        val tabBarHeight = ECSuperViewUtils.getTabBarHeight()

        contentView = binding.root
        // For example, window 2000, top 80, action bar 150, tab bar 120 and bottom 50 give a
        // height of 1600.
        height = windowHeight - topPadding - actionBarHeight - tabBarHeight - bottomPadding
        width = WindowManager.LayoutParams.MATCH_PARENT

        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isTouchable = true
        isFocusable = true
        // Together with isFocusable, an outside touch dismisses the popup.
        isOutsideTouchable = true

        // Applies the settings above if the popup is already showing.
        this.update()
    }

    private fun createAdapter(
        context: Context,
        list: List<StoProductListCategory>
    ): ArrayAdapter<String> {

        // Categories with a null or empty name are dropped; a tap maps its row position back to
        // the full categories list.
        val categoryNames = list
            .mapNotNull { it.categoryNameForProductList?.takeIf { name -> name.isNotEmpty() } }

        return ArrayAdapter(context, R.layout.sto_item_dialog_action, categoryNames)
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {

        // The row position is mapped to its index in the full categories list, skipping empty names.
        val index = categories.indices.filter { !categories[it].categoryNameForProductList.isNullOrEmpty() }[position]
        // For names [A, empty, B], tapping row 1 yields filtered indices [0, 2], so index 2 and
        // categories[2] are reported.
        onClickListenerRef?.get()?.onFlattenCategoryClicked(index, categories[index])
        dismiss()
    }

    override fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {

        super.showAtLocation(parent, gravity, x, y)
        // Fires only from this override, so showing through showAsDropDown never notifies the
        // display listener.
        onDisplayListenerRef?.get()?.onFlattenCategoryListDisplay()
    }

    /**
     * Returns this popup for chaining, and each call replaces the previous listener.
     */
    fun setOnFlattenCategoryClickListener(listener: OnFlattenCategoryClickListener) =
        apply {
            this.onClickListenerRef = WeakReference(listener)
        }

    /**
     * Same pattern as the click setter, and the listener is also held only weakly.
     */
    fun setOnFlattenCategoryListDisplayListener(listener: OnFlattenCategoryListDisplayListener) =
        apply {
            this.onDisplayListenerRef = WeakReference(listener)
        }

}
