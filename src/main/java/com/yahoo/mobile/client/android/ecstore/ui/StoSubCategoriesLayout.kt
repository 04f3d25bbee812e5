/*
 * Shows categories as a horizontal RecyclerView row. When the XML flag is set and there are
 * categories, a first "flat button" item comes before them and opens a popup listing every
 * category. Clicks on adapter items reach the layout through the adapter's event hub and are
 * passed on to one external OnSubCategoriesClickListener. Popup selections are forwarded after a
 * 200 ms delay on a main-thread handler, and that handler is cleared when the view detaches. Click
 * routing is wired in onFinishInflate, which Android calls only for XML inflation, so a layout
 * built in code never receives item clicks.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.annotation.AttrRes
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.findFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoSubCategoriesLayoutBinding
import com.yahoo.mobile.client.android.ecstore.listener.OnSubCategoriesClickListener
import com.yahoo.mobile.client.android.ecstore.listener.StoProductListCategory
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoSubCategoriesAdapter
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoFlattenCategoryPopupWindow
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoFlatSubCategoriesButtonViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoSubCategoryViewHolder
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt

class StoSubCategoriesLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val binding = StoSubCategoriesLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    private val categoryLayoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    private val categoryAdapter = StoSubCategoriesAdapter()
    /**
     * When null, every click and display event is dropped silently.
     */
    private var subCategoriesClickListener: OnSubCategoriesClickListener? = null
    /**
     * Read once from XML in init and used only by setCategories to decide whether the flat button
     * is prepended.
     */
    private var displayFlatButton = false

    init {
        // Initialize attributes
        val a = context.obtainStyledAttributes(
            attrs, R.styleable.StoSubCategoriesLayout, 0, 0
        )
        displayFlatButton = a.getBoolean(R.styleable.StoSubCategoriesLayout_displayFlatButton, false)
        a.recycle()

        // Initialize RecyclerView
        binding.categoryList.apply {
            adapter = categoryAdapter
            layoutManager = categoryLayoutManager
            // Adds the edge and gap spacing, because the adapter items carry no margins of their
            // own.
            addItemDecoration(SubCategoriesItemDecoration())
        }
    }

    private val onFlatButtonClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            // Both the item data and the holder type must match, otherwise the click is ignored.
            val data = event.holder.configuration.data as? StoSubCategoriesAdapter.Item.FlatButton ?: return
            val holderView = event.holder as? StoFlatSubCategoriesButtonViewHolder ?: return
            // This is null when the view has no window insets, for example before it is attached,
            // and the popup offset then uses only the action bar height.
            val insets = ViewCompat.getRootWindowInsets(binding.root)?.getInsets(WindowInsetsCompat.Type.systemBars())
            // findFragment throws when this view is not hosted inside a Fragment, so the flat
            // button works only in a fragment.
            val activity = this@StoSubCategoriesLayout.findFragment<Fragment>().requireActivity()
            StoFlattenCategoryPopupWindow(activity, data.categories, insets).apply {
                setEnterAnimation(R.anim.sto_enter_slidedown_message)
                setExitAnimation(R.anim.sto_exit_slidedown_message)
                setOnFlattenCategoryClickListener(onFlattenCategoryClicked)
                setOnFlattenCategoryListDisplayListener(onFlattenCategoryDisplayed)
                // The popup is placed top-centre just below the bars, with a y offset equal to the
                // status bar inset plus the action bar height, for example 24 + 56 = 80 px.
                showAtLocation(
                    this@StoSubCategoriesLayout,
                    Gravity.TOP or Gravity.CENTER_HORIZONTAL,
                    0,
                    (insets?.top ?: 0) + ECSuperViewUtils.actionBarHeight
                )
            }
            // The external listener hears about the button click after the popup has been shown.
            subCategoriesClickListener?.onFlattenCategoryButtonClicked(holderView)
        }
    }

    private val onSubCategoryClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holderView = event.holder as? StoSubCategoryViewHolder ?: return
            subCategoriesClickListener?.onProductCategoryClicked(holderView)
        }
    }

    private val onFlattenCategoryDisplayed = object : StoFlattenCategoryPopupWindow.OnFlattenCategoryListDisplayListener {
        override fun onFlattenCategoryListDisplay() {
            subCategoriesClickListener?.onFlattenCategoryListDisplay()
        }
    }

    /**
     * Owned by this view and cleared in onDetachedFromWindow, so delayed callbacks cannot outlive
     * the view's attachment.
     */
    private val animHandler = Handler(Looper.getMainLooper())

    private val onFlattenCategoryClicked = object : StoFlattenCategoryPopupWindow.OnFlattenCategoryClickListener {
        override fun onFlattenCategoryClicked(position: Int, category: StoProductListCategory) {
            // The delay lets the popup's exit animation play before the host reacts to the choice.
            animHandler.postDelayed({
                subCategoriesClickListener?.onFlattenCategoryClicked(position, category)
            }, 200)
        }
    }

    override fun onDetachedFromWindow() {
        // The null token removes every pending callback, so a selection made just before detaching
        // is never delivered.
        animHandler.removeCallbacksAndMessages(null)
        super.onDetachedFromWindow()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        categoryAdapter.eventHub {
            setOnClickListener(StoFlatSubCategoriesButtonViewHolder::class.java, onFlatButtonClicked)
            setOnClickListener(StoSubCategoryViewHolder::class.java, onSubCategoryClicked)
        }
    }

    /**
     * For example, with the flag on and three categories the adapter gets four items, with the
     * button first and holding the whole list; with a null or empty list it gets an empty list and
     * no button.
     */
    fun setCategories(rawData: List<StoProductListCategory>?) {
        val data = buildList {
            if (displayFlatButton && !rawData.isNullOrEmpty()) {
                add(StoSubCategoriesAdapter.Item.FlatButton(rawData))
            }
            val categories = rawData.orEmpty().map {
                StoSubCategoriesAdapter.Item.SubCategory(it)
            }
            addAll(categories)
        }
        categoryAdapter.submitList(data)
    }

    fun setOnClickListener(listener: OnSubCategoriesClickListener?) {
        this.subCategoriesClickListener = listener
    }

    private class SubCategoriesItemDecoration() : RecyclerView.ItemDecoration() {

        /**
         * Converted from dp to pixels once, when the decoration is created.
         */
        private val cardMargin = getDpInt(15)
        private val spaceBetweenCategories = getDpInt(10)

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            parent.findContainingViewHolder(view)?.run {
                val itemCount = parent.adapter?.itemCount ?: 0
                // With three items the left offsets are 15, 10 and 10 dp, and only the last item
                // gets a 15 dp right offset. A single item gets 15 dp on both sides.
                outRect.left = when (bindingAdapterPosition) {
                    0 -> cardMargin
                    else -> spaceBetweenCategories
                }
                if (bindingAdapterPosition == itemCount.dec()) {
                    outRect.right = cardMargin
                }
            }
        }
    }
}
