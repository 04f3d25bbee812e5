/*
 * Renders a ShpAttributeDisplayStrategy as one of three panels, picked by the strategy's current
 * tab. Color, brand and general-attribute tabs get a GridView of circle or text cells. TAB_FILTER
 * gets price range, sort and delivery toggles. The MIP, buy-free-one and GWP tabs get sort buttons
 * and a category browser. updateAttributeDisplayStrategy must be called first: until then the
 * strategy is null and clicks change nothing. Sort, price, delivery and category clicks write to
 * the stored strategy, then report through OnAttributeItemCheckedListener.onFilterItemChanged with
 * a label. Grid cells only report their new checked state through onAttributeItemChecked.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.bottomsheet

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.ScrollView
import android.widget.TextView
import android.widget.ToggleButton

import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.gridlayout.widget.GridLayout

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.CircledImageView
import com.yahoo.mobile.client.android.ecshopping.ui.LinearFlowLayout
import com.yahoo.mobile.client.android.ecshopping.ui.RangeSeekBar
import com.yahoo.mobile.client.android.ecshopping.ui.ShpRangeSeekBarInt
import com.yahoo.mobile.client.android.ecshopping.ui.cluster.ShpAttributeDisplayStrategy
import com.yahoo.mobile.client.android.ecshopping.ui.cluster.ShpCategoryUiModel
import com.yahoo.mobile.client.android.ecshopping.ui.cluster.ShpColorTable
import com.yahoo.mobile.client.android.ecshopping.util.ResourceUtils

import java.util.Locale

import kotlin.jvm.JvmOverloads

/**
 * The cluster attribute picker of the current filter sheet: the same tabs, sorting, delivery and
 * price filters and category path as ClusterAttributeView, over a [ShpAttributeDisplayStrategy].
 */
class ShpClusterAttributeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Bound in initView from the constructor's init block, so they are set once the view exists.
     */
    private lateinit var attributeMainLayout: ViewGroup
    private lateinit var transitionLayout: FrameLayout
    private lateinit var gridLayout: LinearLayout
    private lateinit var filterLayout: ScrollView
    private lateinit var mipFilterLayout: ScrollView
    private lateinit var attributeGrid: GridView
    private lateinit var noAttributeResult: View
    private lateinit var seekbarPrice: ShpRangeSeekBarInt
    private lateinit var priceLowToHighRadioButton: RadioButton
    private lateinit var priceHighToLowRadioButton: RadioButton
    private lateinit var recentHotSaleButton: RadioButton
    private lateinit var accuHotSaleButton: RadioButton
    private lateinit var latestButton: RadioButton
    private lateinit var relativenessButton: RadioButton
    private lateinit var cvsPickToggleButton: ToggleButton
    private lateinit var fastDeliveryToggleButton: ToggleButton
    private lateinit var sortTypeLayout: GridLayout
    private lateinit var mipSortTypeLayout: GridLayout
    private lateinit var mipPriceLowToHighRadioButton: RadioButton
    private lateinit var mipPriceHighToLowRadioButton: RadioButton
    private lateinit var mipSortByPVRadioButton: RadioButton
    private lateinit var mipSortByDateRadioButton: RadioButton
    private lateinit var categorySectionTitle: TextView
    private lateinit var filterCategoryLayout: LinearLayout
    private lateinit var filterCategoryItemsLayout: LinearFlowLayout

    private var clusterDisplayName: String? = null
    private var searchKeyword: String? = null

    /**
     * Read-only view of the strategy passed to updateAttributeDisplayStrategy. It is null before
     * the first call.
     */
    val attributeDisplayStrategy: ShpAttributeDisplayStrategy?
        get() = mAttributeDisplayStrategy

    private var screenHeight: Int = 0
    private var mAttributeDisplayStrategy: ShpAttributeDisplayStrategy? = null
    private val sortTypeChangeListener = SortTypeChangeListener()
    private val mipCategoryChangeListener: MIPCategoryChangeListener = MIPCategoryChangeListener()
    private val mipSortTypeChangeListener: MIPSortTypeChangeListener = MIPSortTypeChangeListener()

    /**
     * The String given to onFilterItemChanged is a label, not a flag: PRICE, CVSPICK,
     * FASTDELIVERY, a sort button's text or "Category".
     */
    interface OnAttributeItemCheckedListener {
        fun onAttributeItemChecked(attributeItem: ShpAttributeDisplayStrategy.AttributeItem?, checked: Boolean)
        fun onFilterItemChanged(isChecked: String?)
    }

    private var onAttributeItemCheckedListener: OnAttributeItemCheckedListener? = null

    /**
     * A category named "Shoes" with count 12 becomes "Shoes (12)", and with count 0 just "Shoes".
     * The digits follow the default locale.
     */
    private fun createCategoryButtonText(categoryUiModel: ShpCategoryUiModel): String {
        return if (categoryUiModel.count > 0) { //least count 1.
            String.format(Locale.getDefault(), "%s (%d)", categoryUiModel.name, categoryUiModel.count)
        } else {
            categoryUiModel.name
        }
    }

    /**
     * Starts from the all-categories string and adds a separator at i == 0. From i == 1 it adds
     * each non-empty name plus a separator, so the entry at index 0 never shows its name. For
     * level 3 and a path of A, B, C this gives all-categories, then B, then C, each followed by
     * the separator. Level 0 yields the all-categories text alone. The path needs at least level
     * entries.
     */
    private fun createCategoryPathDisplayText(
        res: Resources, userSelectedCategoryPath: List<ShpCategoryUiModel>, currentSelectedCategoryLevel: Int
    ): CharSequence {
        val sb: StringBuilder = StringBuilder()
        sb.append(res.getString(R.string.shp_filter_attribute_all_category))
        for (i in 0..<currentSelectedCategoryLevel) {
            if (i == 0) {
                sb.append("  \u276F  ")
            } else {
                if (userSelectedCategoryPath[i].name.isNotEmpty()) {
                    sb.append(userSelectedCategoryPath[i].name).append("  \u276F  ")
                }
            }
        }
        return sb
    }

    /**
     * Rebuilds the buttons from scratch on every call, so none of them carries a checked state
     * from before. Each button is as wide as its text, and its height comes from
     * shp_attribute_filter_item_height.
     */
    private fun inflateCategoryButtons(layout: ViewGroup, categories: List<ShpCategoryUiModel>) {
        layout.removeAllViews()

        for (cat in categories) {
            val fallbackButton: RadioButton = LayoutInflater.from(getContext()).inflate(
                R.layout.shp_filter_item_category_button, layout, false
            ) as RadioButton
            fallbackButton.setText(createCategoryButtonText(cat))
            // The model is stored as the tag. MIPCategoryChangeListener reads it back and ignores
            // views whose tag is not a ShpCategoryUiModel.
            fallbackButton.tag = cat
            fallbackButton.setOnClickListener(mipCategoryChangeListener)
            layout.addView(
                fallbackButton,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ResourceUtils.getDimen(R.dimen.shp_attribute_filter_item_height))
            )
        }
    }

    /**
     * Runs from init right after inflation. It binds every lateinit field and attaches the click
     * handlers that write into the strategy.
     */
    private fun initView() {
        attributeMainLayout = findViewById(R.id.layout_attribute_main)
        transitionLayout = findViewById(R.id.layout_transition)
        gridLayout = findViewById(R.id.layout_grid)
        filterLayout = findViewById(R.id.layout_filter)
        mipFilterLayout = findViewById(R.id.layout_mip_filter)
        attributeGrid = findViewById(R.id.gridview_attribute)
        noAttributeResult = findViewById(R.id.no_attribute_result)
        seekbarPrice = findViewById(R.id.seekbar)

        // Writes both bounds on every change, then reports PRICE. With no strategy, the change is
        // ignored.
        seekbarPrice.setOnRangeSeekBarChangeListener(object : RangeSeekBar.OnRangeSeekBarChangeListener<Int> {
            override fun onRangeSeekBarValuesChanged(bar: RangeSeekBar<*>, minValue: Int, maxValue: Int) {
                if (attributeDisplayStrategy != null) {
                    attributeDisplayStrategy!!.setMinPrice(minValue!!)
                    attributeDisplayStrategy!!.setMaxPrice(maxValue!!)
                    onFilterItemChanged(PRICE)
                }
            }
        })
        sortTypeLayout = findViewById(R.id.rgSortType)
        priceLowToHighRadioButton = findViewById(R.id.rb_priceLowest)
        priceHighToLowRadioButton = findViewById(R.id.rb_priceHighest)
        recentHotSaleButton = findViewById(R.id.rb_recentHotSale)
        accuHotSaleButton = findViewById(R.id.rb_accuHotSale)
        latestButton = findViewById(R.id.rb_latest)
        relativenessButton = findViewById(R.id.rb_relativeness)

        priceLowToHighRadioButton.setOnClickListener(sortTypeChangeListener)
        priceHighToLowRadioButton.setOnClickListener(sortTypeChangeListener)
        recentHotSaleButton.setOnClickListener(sortTypeChangeListener)
        accuHotSaleButton.setOnClickListener(sortTypeChangeListener)
        latestButton.setOnClickListener(sortTypeChangeListener)
        relativenessButton.setOnClickListener(sortTypeChangeListener)

        cvsPickToggleButton = findViewById(R.id.tb_cvspick)
        // The same delivery type is passed whether the toggle turned on or off; checkDeliveryType
        // on the strategy decides the result.
        cvsPickToggleButton.setOnClickListener {
            if (attributeDisplayStrategy != null) {
                attributeDisplayStrategy!!.checkDeliveryType(ShpAttributeDisplayStrategy.DeliveryType.DELIVERY_TYPE_CVSPICK)
                onFilterItemChanged(CVSPICK)
            }
        }

        fastDeliveryToggleButton = findViewById(R.id.ib_fastdelivery)
        fastDeliveryToggleButton.setOnClickListener {
            if (attributeDisplayStrategy != null) {
                attributeDisplayStrategy!!.checkDeliveryType(ShpAttributeDisplayStrategy.DeliveryType.DELIVERY_TYPE_FASTDELIVERY)
                onFilterItemChanged(FASTDELIVERY)
            }
        }

        mipSortTypeLayout = findViewById(R.id.rg_mip_sortTyp)
        mipPriceLowToHighRadioButton = findViewById(R.id.rb_mip_priceLowest)
        mipPriceHighToLowRadioButton = findViewById(R.id.rb_mip_priceHighest)
        mipSortByPVRadioButton = findViewById(R.id.rb_mip_sort_by_pv)
        mipSortByDateRadioButton = findViewById(R.id.rb_mip_sort_by_date)

        mipPriceLowToHighRadioButton.setOnClickListener(mipSortTypeChangeListener)
        mipPriceHighToLowRadioButton.setOnClickListener(mipSortTypeChangeListener)
        mipSortByPVRadioButton.setOnClickListener(mipSortTypeChangeListener)
        mipSortByDateRadioButton.setOnClickListener(mipSortTypeChangeListener)

        categorySectionTitle = findViewById(R.id.category_section_title)
        filterCategoryLayout = findViewById(R.id.layout_category)
        filterCategoryItemsLayout = findViewById<LinearFlowLayout?>(R.id.layout_category_items)

        screenHeight = ResourceUtils.getScreenSize().y
    }

    /**
     * Sets the seek bar range first, then the strategy's chosen min and max prices. This restores
     * what updateView reset to the full range.
     */
    private fun setupFilter(attributeDisplayStrategy: ShpAttributeDisplayStrategy) {
        seekbarPrice.setRange(attributeDisplayStrategy.minRange, attributeDisplayStrategy.maxRange)
        seekbarPrice.selectedMinValue = attributeDisplayStrategy.getMinPrice()
        seekbarPrice.setSelectedMaxValue(attributeDisplayStrategy.getMaxPrice())

        // At 240 dpi (high density) or below, the six sort buttons are laid out as 2 columns by 3
        // rows. Above that, the counts from the layout stay.
        if (sortTypeLayout.resources.displayMetrics.densityDpi <= 240) {
            sortTypeLayout.columnCount = 2
            sortTypeLayout.rowCount = 3
        }

        // All buttons are cleared first, then at most one is checked, because they sit in a
        // GridLayout and do not uncheck each other.
        priceLowToHighRadioButton.setChecked(false)
        priceHighToLowRadioButton.setChecked(false)
        recentHotSaleButton.setChecked(false)
        accuHotSaleButton.setChecked(false)
        latestButton.setChecked(false)
        relativenessButton.setChecked(false)
        val sortTypeWithDefault: ShpAttributeDisplayStrategy.SortType? = attributeDisplayStrategy.getSortTypeWithDefault()
        if (sortTypeWithDefault != null) {
            // Sort types with no button in this panel, such as SORT_TYPE_PV or SORT_TYPE_DATE,
            // leave every button unchecked.
            when (sortTypeWithDefault) {
                ShpAttributeDisplayStrategy.SortType.SORT_TYPE_LOWEST -> priceLowToHighRadioButton.setChecked(true)
                ShpAttributeDisplayStrategy.SortType.SORT_TYPE_HIGHEST -> priceHighToLowRadioButton.setChecked(true)
                ShpAttributeDisplayStrategy.SortType.SORT_TYPE_ACCU_HOTSALE -> accuHotSaleButton.setChecked(true)
                ShpAttributeDisplayStrategy.SortType.SORT_TYPE_RECENT_HOTSALE ->
                    recentHotSaleButton.setChecked(true)

                ShpAttributeDisplayStrategy.SortType.SORT_TYPE_RELATIVENESS -> relativenessButton.setChecked(true)
                ShpAttributeDisplayStrategy.SortType.SORT_TYPE_LATEST -> latestButton.setChecked(true)
                else -> {}
            }
        }

        // The two toggles mirror whether each type is in deliveryTypes.
        val cvspick: Boolean = attributeDisplayStrategy.deliveryTypes.contains(ShpAttributeDisplayStrategy.DeliveryType.DELIVERY_TYPE_CVSPICK)
        cvsPickToggleButton.setChecked(cvspick)

        val fastdelivery: Boolean =
            attributeDisplayStrategy.deliveryTypes.contains(ShpAttributeDisplayStrategy.DeliveryType.DELIVERY_TYPE_FASTDELIVERY)
        fastDeliveryToggleButton.setChecked(fastdelivery)
    }

    /**
     * Buy-free-one and GWP tabs drop the page-view sort button. Their remaining three buttons go
     * in one row of 3 above 240 dpi, and in 2 by 2 otherwise. Every other MIP tab keeps all four
     * buttons in 2 by 2.
     */
    private fun setupMIPFilter(attributeDisplayStrategy: ShpAttributeDisplayStrategy) {
        val columnCount: Int
        val rowCount: Int
        if (attributeDisplayStrategy.currentTab.type == ShpAttributeDisplayStrategy.TabType.TAB_BUY_FREE_ONE_FILTER
            || attributeDisplayStrategy.currentTab.type == ShpAttributeDisplayStrategy.TabType.TAB_GWP_FILTER
        ) {
            //BUY_FREE_FILTER and TAB_GWP_FILTER have no PV option
            mipSortTypeLayout.removeView(mipSortByPVRadioButton)
            if (mipSortTypeLayout.resources.displayMetrics.densityDpi > 240) {
                columnCount = 3
                rowCount = 1
            } else {
                columnCount = 2
                rowCount = 2
            }
        } else {
            columnCount = 2
            rowCount = 2
        }
        mipSortTypeLayout.columnCount = columnCount
        mipSortTypeLayout.rowCount = rowCount

        setupMIPFilterContent(attributeDisplayStrategy)
    }

    /**
     * Same clear-then-check pattern as setupFilter, over the four MIP sort buttons.
     */
    private fun setupMIPFilterContent(attributeDisplayStrategy: ShpAttributeDisplayStrategy) {
        mipPriceLowToHighRadioButton.setChecked(false)
        mipPriceHighToLowRadioButton.setChecked(false)
        mipSortByPVRadioButton.setChecked(false)
        mipSortByDateRadioButton.setChecked(false)
        val sortTypeWithDefault: ShpAttributeDisplayStrategy.SortType? = attributeDisplayStrategy.getSortTypeWithDefault()
        if (sortTypeWithDefault != null) {
            when (sortTypeWithDefault) {
                ShpAttributeDisplayStrategy.SortType.SORT_TYPE_LOWEST -> mipPriceLowToHighRadioButton.setChecked(true)
                ShpAttributeDisplayStrategy.SortType.SORT_TYPE_HIGHEST -> mipPriceHighToLowRadioButton.setChecked(true)
                ShpAttributeDisplayStrategy.SortType.SORT_TYPE_PV -> mipSortByPVRadioButton.setChecked(true)
                ShpAttributeDisplayStrategy.SortType.SORT_TYPE_DATE -> mipSortByDateRadioButton.setChecked(true)
                else -> {}
            }
        }


        // When displayCategories is null, the category section keeps whatever visibility it
        // already has.
        val displayCategories: List<ShpCategoryUiModel>? = attributeDisplayStrategy.displayCategories
        if (displayCategories != null) {
            //inflate categories from the latest update.
            categorySectionTitle.setVisibility(VISIBLE)
            filterCategoryLayout.setVisibility(VISIBLE)
            filterCategoryItemsLayout.setVisibility(VISIBLE)

            updateCategoryFilter(attributeDisplayStrategy)
            inflateCategoryButtons(filterCategoryItemsLayout, displayCategories)
        }
    }

    /**
     * Grid cell for the color tab: a colored circle, a check mark and the name. Recycled views
     * keep their ViewHolder in the tag, so findViewById runs only on first inflation.
     */
    private inner class CircleFilterAdapter(context: Context?, attributeItem: List<ShpAttributeDisplayStrategy.AttributeItem>) : ArrayAdapter<ShpAttributeDisplayStrategy.AttributeItem>(context!!, 0, attributeItem) {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val attributeItem: ShpAttributeDisplayStrategy.AttributeItem = getItem(position)!!

            var view: View? = convertView

            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.shp_listitem_circle_attribute, parent, false)
            }

            var viewHolder: ViewHolder? = view.tag as? ViewHolder

            val circledImageView: CircledImageView
            val checkMarkView: ImageView
            val displayNameView: TextView

            if (viewHolder != null) {
                circledImageView = viewHolder.circleImage
                checkMarkView = viewHolder.checkMark
                displayNameView = viewHolder.displayName
            } else {
                circledImageView = view.findViewById(R.id.iv_circle_attribute)
                checkMarkView = view.findViewById(R.id.iv_check_mark)
                displayNameView = view.findViewById(R.id.tv_display_name)

                viewHolder = ViewHolder(circledImageView, checkMarkView, displayNameView)
                view.setTag(viewHolder)
            }

            // The color comes from the item's display name, with a null name looked up as "".
            val color: ShpColorTable.AttributeColor = ShpColorTable.getColor(attributeItem.displayName ?: "")
            val checkType = color.checkType

            // LIGHT and DARK colors are drawn as a bitmap of the item size filled with the color.
            // For other check types, color.value is set as an image resource.
            if (checkType == ShpColorTable.CheckType.CHECK_TYPE_LIGHT || checkType == ShpColorTable.CheckType.CHECK_TYPE_DARK) {
                val bitmap = Bitmap.createBitmap(
                    view.resources.getDimensionPixelOffset(R.dimen.shp_circle_attribute_item_width),
                    view.resources.getDimensionPixelOffset(R.dimen.shp_circle_attribute_item_height),
                    Bitmap.Config.ARGB_8888
                )
                val colorInt = ContextCompat.getColor(context, color.value)
                bitmap.eraseColor(colorInt)

                circledImageView.setImageDrawable(BitmapDrawable(context.getResources(), bitmap))
            } else {
                circledImageView.imageResource = color.value
            }

            // DARK and OVERLAY_DARK get the purple check mark; LIGHT and any other type get the
            // plain one.
            when (checkType) {
                ShpColorTable.CheckType.CHECK_TYPE_LIGHT -> checkMarkView.setImageResource(R.drawable.shp_ic_check)
                ShpColorTable.CheckType.CHECK_TYPE_DARK -> checkMarkView.setImageResource(R.drawable.shp_ic_check_purple)
                ShpColorTable.CheckType.CHECK_TYPE_OVERLAY_DARK -> checkMarkView.setImageResource(R.drawable.shp_ic_check_purple)
                else -> checkMarkView.setImageResource(R.drawable.shp_ic_check)
            }

            circledImageView.disableTransparentMask()
            if (attributeItem.isChecked) {
                checkMarkView.visibility = View.VISIBLE
                displayNameView.setTextColor(ContextCompat.getColor(context, R.color.shp_primary))
                // The mask is cleared above for every row, and only turned on here for checked
                // overlay rows.
                if (checkType == ShpColorTable.CheckType.CHECK_TYPE_OVERLAY_DARK) {
                    // 90 * 255 / 100 = 229, an alpha of about 90%.
                    circledImageView.enableTransparentMask(R.color.shp_fuji_white, 90 * 255 / 100)
                }
            } else {
                checkMarkView.visibility = View.GONE
                displayNameView.setTextColor(ContextCompat.getColor(context, R.color.shp_text_gray_dark))
            }

            displayNameView.setText(attributeItem.displayName)

            val finalAttributeItem: ShpAttributeDisplayStrategy.AttributeItem = attributeItem
            // The click only flips the row's visuals and reports. It never writes
            // attributeItem.isChecked, so the next getView draws from whatever the listener
            // stored. The new state is the negation of the item's stored flag, not of what is on
            // screen.
            view.setOnClickListener { v ->
                val vh: ShpClusterAttributeView.CircleFilterAdapter.ViewHolder? = v.tag as? ViewHolder?
                val isChecked = !finalAttributeItem.isChecked
                if (vh != null) {
                    checkMarkView.visibility = if (isChecked) View.VISIBLE else View.GONE
                    displayNameView.setTextColor(if (isChecked) ContextCompat.getColor(context, R.color.shp_primary) else ContextCompat.getColor(context, R.color.shp_text_gray_dark))
                    // The overlay check uses the text shown in the cell, not the captured item.
                    val colorInfo: ShpColorTable.AttributeColor = ShpColorTable.getColor(vh.displayName.getText().toString())
                    if (colorInfo.checkType == ShpColorTable.CheckType.CHECK_TYPE_OVERLAY_DARK) {
                        if (isChecked) {
                            vh.circleImage.enableTransparentMask(R.color.shp_fuji_white, 90 * 255 / 100)
                        } else {
                            vh.circleImage.disableTransparentMask()
                        }
                    }
                    if (onAttributeItemCheckedListener != null) {
                        onAttributeItemCheckedListener!!.onAttributeItemChecked(finalAttributeItem, isChecked)
                    }
                }
            }

            return view
        }

        private inner class ViewHolder internal constructor(val circleImage: CircledImageView, val checkMark: ImageView, val displayName: TextView)
    }

    /**
     * Grid cell for brand and general attributes: a ToggleButton labelled with the name, and a
     * check mark. The view holder is recycled through the tag, as in CircleFilterAdapter.
     */
    private inner class RectFilterAdapter(context: Context?, attributeItem: List<ShpAttributeDisplayStrategy.AttributeItem>) : ArrayAdapter<ShpAttributeDisplayStrategy.AttributeItem>(context!!, 0, attributeItem) {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val attributeItem: ShpAttributeDisplayStrategy.AttributeItem = getItem(position)!!

            var view: View? = convertView

            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.shp_listitem_rect_attribute, parent, false)
            }

            var viewHolder: ViewHolder? = view.tag as? ViewHolder

            val displayNameView: ToggleButton
            val checkMarkView: ImageView

            if (viewHolder != null) {
                displayNameView = viewHolder.displayName
                checkMarkView = viewHolder.checkMark
            } else {
                displayNameView = view.findViewById(R.id.tb_display_name)
                checkMarkView = view.findViewById(R.id.iv_check_mark)

                viewHolder = ViewHolder(displayNameView, checkMarkView)
                view.setTag(viewHolder)
            }

            displayNameView.setChecked(false)
            displayNameView.setText(attributeItem.displayName)
            // With no on or off text, the ToggleButton keeps the display name as its label when it
            // toggles.
            displayNameView.setTextOn(null)
            displayNameView.setTextOff(null)
            // The toggle's tag now holds its check mark, which the click handler reads back. The
            // ViewHolder stays on the row view.
            displayNameView.tag = checkMarkView

            checkMarkView.visibility = View.GONE
            if (attributeItem.isChecked) {
                displayNameView.setChecked(true)
                checkMarkView.visibility = View.VISIBLE
            }

            val finalAttributeItem: ShpAttributeDisplayStrategy.AttributeItem = attributeItem
            displayNameView.setOnClickListener { v ->
                val toggleButton: ToggleButton = v as ToggleButton
                // The ToggleButton has already flipped its own state when onClick runs, so the
                // check mark follows the button.
                if (toggleButton.isChecked) {
                    (toggleButton.tag as View).visibility = View.VISIBLE
                } else {
                    (toggleButton.tag as View).visibility = View.GONE
                }
                // As in the circle cells, the reported state is the negation of the item's stored
                // flag.
                val selected = !finalAttributeItem.isChecked
                if (onAttributeItemCheckedListener != null) {
                    onAttributeItemCheckedListener!!.onAttributeItemChecked(finalAttributeItem, selected)
                }
            }

            return view
        }

        private inner class ViewHolder internal constructor(val displayName: ToggleButton, val checkMark: ImageView)
    }

    /**
     * Maps the clicked button's id to a sort type and reports the button text. It reports even
     * when the type did not change.
     */
    private inner class SortTypeChangeListener : View.OnClickListener {
        override fun onClick(view: View) {
            val target = view.id
            if (target == R.id.rb_priceLowest) {
                if (mAttributeDisplayStrategy != null) {
                    mAttributeDisplayStrategy!!.sortType = ShpAttributeDisplayStrategy.SortType.SORT_TYPE_LOWEST
                }
            } else if (target == R.id.rb_priceHighest) {
                if (mAttributeDisplayStrategy != null) {
                    mAttributeDisplayStrategy!!.sortType = ShpAttributeDisplayStrategy.SortType.SORT_TYPE_HIGHEST
                }
            } else if (target == R.id.rb_recentHotSale) {
                if (mAttributeDisplayStrategy != null) {
                    mAttributeDisplayStrategy!!.sortType = ShpAttributeDisplayStrategy.SortType.SORT_TYPE_RECENT_HOTSALE
                }
            } else if (target == R.id.rb_accuHotSale) {
                if (mAttributeDisplayStrategy != null) {
                    mAttributeDisplayStrategy!!.sortType = ShpAttributeDisplayStrategy.SortType.SORT_TYPE_ACCU_HOTSALE
                }
            } else if (target == R.id.rb_latest) {
                if (mAttributeDisplayStrategy != null) {
                    mAttributeDisplayStrategy!!.sortType = ShpAttributeDisplayStrategy.SortType.SORT_TYPE_LATEST
                }
            } else if (target == R.id.rb_relativeness) {
                if (mAttributeDisplayStrategy != null) {
                    mAttributeDisplayStrategy!!.sortType = ShpAttributeDisplayStrategy.SortType.SORT_TYPE_RELATIVENESS
                }
            }
            // The buttons sit in a GridLayout, not a RadioGroup, so siblings are unchecked here.
            // Every child of the parent must be a RadioButton, or the cast fails.
            val parentView: ViewGroup? = view.parent as ViewGroup?
            for (i in 0..<parentView!!.childCount) {
                val rb: RadioButton? = parentView.getChildAt(i) as RadioButton?
                if (rb !== view && rb!!.isChecked) {
                    rb.setChecked(false)
                }
            }

            onFilterItemChanged((view as RadioButton).text.toString())
        }
    }

    /**
     * Handles clicks on the category buttons built by inflateCategoryButtons. Clicking the
     * category that is already current does nothing.
     */
    private inner class MIPCategoryChangeListener : View.OnClickListener {
        override fun onClick(view: View) {
            if (view.tag !is ShpCategoryUiModel) {
                return
            }

            val cat = view.tag as ShpCategoryUiModel
            val strategy = mAttributeDisplayStrategy
            if (cat == strategy?.getCurrentSelectedCategory()) {
                return  // category already selected
            }

            // Unchecks the sibling buttons before the strategy changes.
            val parentView = view.parent as ViewGroup
            for (childView in parentView.children) {
                if (childView === view) continue

                if (childView is RadioButton) {
                    // Deselect other category button(s)
                    if (childView.isChecked) {
                        childView.isChecked = false
                    }
                }
            }

            if (strategy != null) {
                // updateCategoryFilter rebuilds the buttons from the new displayCategories,
                // replacing the one just clicked. The "Category" label then makes the dialog
                // recount.
                strategy.setCurrentCategory(cat)
                updateCategoryFilter(strategy)
                onFilterItemChanged("Category")
            }
        }
    }

    /**
     * Unlike SortTypeChangeListener, this reports only when the sort type really changes. Clicking
     * the checked button again, an unknown id or a missing strategy all end at the early return.
     */
    private inner class MIPSortTypeChangeListener : View.OnClickListener {
        override fun onClick(view: View) {
            // Save current sort type for comparison.
            val strategy = mAttributeDisplayStrategy
            val originalSortType = strategy?.sortType

            // Update ShpAttributeDisplayStrategy with view-specific sort type.
            val targetView = view.id
            when (targetView) {
                R.id.rb_mip_priceLowest -> strategy?.sortType = ShpAttributeDisplayStrategy.SortType.SORT_TYPE_LOWEST
                R.id.rb_mip_priceHighest -> strategy?.sortType = ShpAttributeDisplayStrategy.SortType.SORT_TYPE_HIGHEST
                R.id.rb_mip_sort_by_pv -> strategy?.sortType = ShpAttributeDisplayStrategy.SortType.SORT_TYPE_PV
                R.id.rb_mip_sort_by_date -> strategy?.sortType = ShpAttributeDisplayStrategy.SortType.SORT_TYPE_DATE
            }

            // No changes to sort type.
            if (originalSortType == strategy?.sortType) {
                return
            }

            // Update view layout and trigger search.
            val parent = view.parent as ViewGroup
            // Each child must be a RadioButton, or the cast fails. The GridLayout does not uncheck
            // siblings by itself.
            for (i in 0..<parent.childCount) {
                val child = parent.getChildAt(i) as RadioButton
                if (child !== view) {
                    // Deselect other sort button(s).
                    if (child.isChecked) {
                        child.isChecked = false
                    }
                }
            }
            onFilterItemChanged((view as RadioButton).text.toString())
        }
    }

    /**
     * The layout must be inflated into this view before initView looks up its children.
     */
    init {
        inflate(context, R.layout.shp_view_cluster_attribute, this)
        initView()
    }

    /**
     * Resets the seek bar to the strategy's full range, dropping any chosen prices. setupFilter
     * puts them back when the current tab is TAB_FILTER.
     */
    private fun updateView(attributeDisplayStrategy: ShpAttributeDisplayStrategy) {
        seekbarPrice.setRange(attributeDisplayStrategy.minRange, attributeDisplayStrategy.maxRange)

        seekbarPrice.selectedMinValue = attributeDisplayStrategy.minRange
        seekbarPrice.setSelectedMaxValue(attributeDisplayStrategy.maxRange)
    }

    private fun onFilterItemChanged(isChecked: String) {
        if (onAttributeItemCheckedListener != null) {
            onAttributeItemCheckedListener!!.onFilterItemChanged(isChecked)
        }
    }

    /**
     * Shows the panel for the current tab and hides the other two; a tab type with no branch
     * leaves every panel as it was. The color tab gets circle cells in 5 columns, and brand and
     * general attributes get toggle cells in 3. The no-result view appears when the tab's list is
     * empty.
     */
    private fun switchTab() {
        val attributeDisplayStrategy = mAttributeDisplayStrategy
        if (attributeDisplayStrategy != null) {
            val tabType: ShpAttributeDisplayStrategy.TabType? = attributeDisplayStrategy.currentTab.type

            when (tabType) {
                ShpAttributeDisplayStrategy.TabType.TAB_COLOR,
                ShpAttributeDisplayStrategy.TabType.TAB_BRAND,
                ShpAttributeDisplayStrategy.TabType.TAB_GENERAL_ATTRIBUTES -> {
                    gridLayout.visibility = VISIBLE
                    filterLayout.visibility = GONE
                    mipFilterLayout.visibility = GONE
                    noAttributeResult.visibility =
                        if (attributeDisplayStrategy.getCurrentAttributeDataForDisplay().isEmpty()) VISIBLE else GONE

                    if (attributeDisplayStrategy.currentTab.type == ShpAttributeDisplayStrategy.TabType.TAB_COLOR) {
                        attributeGrid.adapter = CircleFilterAdapter(context, attributeDisplayStrategy.getCurrentAttributeDataForDisplay())
                        attributeGrid.numColumns = 5
                        attributeGrid.verticalSpacing =
                            attributeGrid.resources.getDimensionPixelOffset(R.dimen.shp_attribute_filter_circle_item_vertical_spacing)
                    } else {
                        attributeGrid.adapter = RectFilterAdapter(context, attributeDisplayStrategy.getCurrentAttributeDataForDisplay())
                        attributeGrid.numColumns = 3
                        attributeGrid.verticalSpacing =
                            attributeGrid.resources.getDimensionPixelOffset(R.dimen.shp_attribute_filter_rect_item_vertical_spacing)
                    }
                }

                ShpAttributeDisplayStrategy.TabType.TAB_FILTER -> {
                    filterLayout.visibility = VISIBLE
                    gridLayout.visibility = GONE
                    mipFilterLayout.visibility = GONE
                    setupFilter(attributeDisplayStrategy)
                }

                ShpAttributeDisplayStrategy.TabType.TAB_MIP_FILTER,
                ShpAttributeDisplayStrategy.TabType.TAB_BUY_FREE_ONE_FILTER,
                ShpAttributeDisplayStrategy.TabType.TAB_GWP_FILTER -> {
                    mipFilterLayout.visibility = VISIBLE
                    filterLayout.visibility = GONE
                    gridLayout.visibility = GONE
                    setupMIPFilter(attributeDisplayStrategy)
                }

                else -> {}
            }
        }
    }

    /**
     * Storing the strategy first is needed: switchTab and every click handler read
     * mAttributeDisplayStrategy. No listener call is made from here.
     */
    fun updateAttributeDisplayStrategy(attributeDisplayStrategy: ShpAttributeDisplayStrategy) {
        this.mAttributeDisplayStrategy = attributeDisplayStrategy
        updateView(attributeDisplayStrategy)
        switchTab()
    }

    fun setClusterDisplayName(clusterDisplayName: String) {
        this.clusterDisplayName = clusterDisplayName
    }

    fun setSearchKeyword(searchKeyword: String) {
        this.searchKeyword = searchKeyword
    }

    fun setOnAttributeItemCheckedListener(listener: OnAttributeItemCheckedListener) {
        onAttributeItemCheckedListener = listener
    }

    /**
     * Redraws the path text and the current-category chip, then rebuilds the category buttons from
     * strategy.displayCategories.
     */
    fun updateCategoryFilter(strategy: ShpAttributeDisplayStrategy) {
        val categoryPath = strategy.getUserSelectedCategoryPath()
        val level = strategy.getCurrentSelectedCategoryLevel()

        val categoryPathView = filterCategoryLayout.findViewById<TextView>(R.id.tv_category_lv1)
        categoryPathView.setVisibility(GONE)
        categoryPathView.setText(
            createCategoryPathDisplayText(
                filterCategoryLayout.resources, categoryPath, level
            ).toString()
        )
        categoryPathView.setVisibility(VISIBLE)

        val categoryNameView = filterCategoryLayout.findViewById<TextView>(R.id.tv_filter_current_category)
        val currentCategory = strategy.getCurrentSelectedCategory()
        // With a named current category, the chip shows that name, and tapping it unchecks the
        // category. Without one, the chip is INVISIBLE, so it keeps its space.
        if (currentCategory?.name != null && currentCategory.name.isNotEmpty()) {
            categoryNameView.text = currentCategory.name
            categoryNameView.setVisibility(VISIBLE)
            categoryNameView.setOnClickListener {
                // Redraw and report only when uncheckCurrentSelectedCategory returns true. The
                // recursive call also re-attaches this handler to the new state.
                val changed = strategy.uncheckCurrentSelectedCategory()
                if (changed) {
                    updateCategoryFilter(strategy)
                    onFilterItemChanged("Category")
                }
            }
        } else {
            categoryNameView.setVisibility(INVISIBLE)
        }

        inflateCategoryButtons(filterCategoryItemsLayout, strategy.displayCategories)
    }

    /**
     * Only shows the toggle; nothing in this view hides it again.
     */
    fun showFastDeliveryToggleButton() {
        fastDeliveryToggleButton.visibility = View.VISIBLE
    }

    companion object {
        /**
         * Labels passed to onFilterItemChanged. None of them equals "Category", so the dialog does
         * not recount for price or delivery changes.
         */
        private const val PRICE: String = "價格"
        private const val CVSPICK: String = "超商取貨"
        private const val FASTDELIVERY: String = "8H"
    }
}
