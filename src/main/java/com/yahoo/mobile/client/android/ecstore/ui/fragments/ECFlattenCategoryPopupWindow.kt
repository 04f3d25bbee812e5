/*
 * Shows the non-blank category names in a full-width popup list sized to fit below the status,
 * action and tab bars, and reports the tapped category to a listener set by the caller. The
 * constructor inflates the layout, fills the list and sets the window flags. The two setters
 * return the window, so they can be chained before showAtLocation. Listeners are held through weak
 * references, so a listener with no other strong reference can be collected and its callback
 * skipped. Tapping an item or the close button dismisses the window.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentFlattenCategoryDialogBinding
import com.yahoo.mobile.client.android.ecstore.listener.IProductListCategory
import com.yahoo.mobile.client.android.ecstore.ui.StoPopupWindow
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils
import java.lang.ref.WeakReference

class ECFlattenCategoryPopupWindow (context: Context, private val categories: List<IProductListCategory>):
        StoPopupWindow(context), AdapterView.OnItemClickListener
{

    // Weak references keep the popup from holding its listeners alive; a get() that returns null
    // skips the callback.
    private var onClickListenerRef: WeakReference<OnFlattenCategoryClickListener>? = null
    private var onDisplayListenerRef: WeakReference<OnFlattenCategoryListDisplayListener>? = null

    init {
        val binding  = StoFragmentFlattenCategoryDialogBinding.inflate(LayoutInflater.from(context))
        binding.btnClose.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View) {
                dismiss()
            }
        })
        binding.flattenCategoryList.onItemClickListener = this
        binding.flattenCategoryList.adapter = createAdapter(context, categories)
        contentView = binding.root
        // For example, a 2000 px screen minus a 60 px status bar, a 150 px action bar and a 140 px
        // tab bar leaves a height of 1650 px.
        height = context.resources.displayMetrics.heightPixels -
                 ViewUtils.statusBarHeight -
                 ViewUtils.actionBarHeight -
                 ViewUtils.tabBarHeight
        width = ViewGroup.LayoutParams.MATCH_PARENT
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isTouchable = true
        isFocusable = true
        isOutsideTouchable = true
        update()
    }

    private fun createAdapter(context: Context, categoryList: List<IProductListCategory>): ArrayAdapter<String> {
        val nameList = ArrayList<String>()
        for (category in categoryList) {
            val name = category.categoryNameForProductList
            // Blank names are dropped; a tap maps its list position back to the full categories list.
            if (!TextUtils.isEmpty(name)) nameList.add(name!!)
        }
        return ArrayAdapter(context, R.layout.sto_item_dialog_action, nameList)
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        // The list position is mapped to its index in the full categories list, skipping blank names.
        val index = categories.indices.filter { !TextUtils.isEmpty(categories[it].categoryNameForProductList) }[position]
        // The listener gets the index into the full categories list, not the visible row number.
        onClickListenerRef?.get()?.onFlattenCategoryClicked(index, categories[index])
        dismiss()
    }

    fun setOnFlattenCategoryClickListener(listener: OnFlattenCategoryClickListener): ECFlattenCategoryPopupWindow {
        onClickListenerRef = WeakReference(listener)
        return this
    }

    fun setOnFlattenCategoryListDisplayListener(listener: OnFlattenCategoryListDisplayListener): ECFlattenCategoryPopupWindow {
        onDisplayListenerRef = WeakReference(listener)
        return this
    }

    override fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
        super.showAtLocation(parent, gravity, x, y)
        // The display listener fires only after super has shown the window, and only when this
        // overload is called.
        onDisplayListenerRef?.get()?.onFlattenCategoryListDisplay()
    }

    interface OnFlattenCategoryClickListener {
        fun onFlattenCategoryClicked(position: Int, category: IProductListCategory)
    }

    interface OnFlattenCategoryListDisplayListener {
        fun onFlattenCategoryListDisplay()
    }
}
