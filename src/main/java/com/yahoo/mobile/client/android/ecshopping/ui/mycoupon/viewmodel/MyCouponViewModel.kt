/*
 * Base view model for coupon list screens. Subclasses supply the adapter, empty-state image and
 * text, a valid total, refresh and screen logging. This class holds the shared state: subclasses
 * write itemCountLiveData, and observers read it through itemCountLiveDataView. A navigation
 * callback set through setNavigationDelegator is dropped in onCleared, and CellItemDecoration
 * gives every cell the same insets.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.viewmodel

import android.app.Application
import android.graphics.Rect
import android.view.View
import androidx.annotation.CallSuper
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECFragment
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset

abstract class MyCouponViewModel(application: Application) : AndroidViewModel(application) {
    protected var navigationDelegate: ((ECFragment) -> Unit)? = null
    protected val itemCountLiveData = MutableLiveData<Int>()

    /**
     * Subclasses that override this must call super, so the navigation callback is released with
     * the view model.
     */
    @CallSuper
    override fun onCleared() {
        super.onCleared()
        navigationDelegate = null
    }

    abstract val adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>

    /**
     * Null by default, which means no decoration is applied.
     */
    open val cellItemDecoration: RecyclerView.ItemDecoration?
        get() = null

    @get:DrawableRes
    abstract val noResultImageResourceId: Int

    @get:StringRes
    abstract val noResultTextStringId: Int

    @get:StringRes
    open val noResultButtonResourceId: Int
        get() = R.string.shp_coupon_no_acquired_coupon_option

    /**
     * Null by default, which means no click handler is supplied.
     */
    open val noResultButtonClickLister: View.OnClickListener?
        get() = null

    abstract val validTotal: Int

    val itemCountLiveDataView: LiveData<Int>
        get() = itemCountLiveData

    abstract fun refreshData()

    abstract fun logScreen()

    fun setNavigationDelegator(navigationDelegator: (ECFragment) -> Unit) {
        navigationDelegate = navigationDelegator
    }

    protected class CellItemDecoration : RecyclerView.ItemDecoration() {
        /**
         * The top gap is 2dp in pixels; left, right and bottom use the 12dp key line dimension.
         */
        private val marginTop = 2.dpInt
        private val marginLeftRightBottom = pixelOffset(R.dimen.shp_material_design_key_line_12dp)
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Applied to every item, the loading row included.
            outRect.set(marginLeftRightBottom, marginTop, marginLeftRightBottom, marginLeftRightBottom)
        }
    }
}
