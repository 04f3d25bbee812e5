/*
 * A full-screen popup for picking values of one attribute of a search, shown over the area where
 * the attribute buttons sit. setData keeps the caller's condition untouched and edits a clone,
 * then openAttributePanel fills a grid with the options of the chosen attribute. Each checkbox or
 * color toggle is written into the draft and starts a one-item reload. The reload's merged filters
 * are pushed to both the inner and the outer attribute selector. Confirming copies the draft's
 * cluster and filter set back into the caller's condition and notifies the listener, while
 * cancelling resets the outer selector to the original filters.
 */
package com.yahoo.mobile.client.android.monocle.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.PopupWindow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.inflate
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.adapter.holder.FilterColorOptionViewHolder
import com.yahoo.mobile.client.android.monocle.filters.FilterColorConfig
import com.yahoo.mobile.client.android.monocle.filters.FilterDialogInitializer
import com.yahoo.mobile.client.android.monocle.filters.config.ColorConfigs
import com.yahoo.mobile.client.android.monocle.model.MNCFilterType
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.model.MNCSndFilter
import com.yahoo.mobile.client.android.monocle.model.MNCSndFilterMerger
import com.yahoo.mobile.client.android.monocle.network.IMNCSrpDataLoadedListener
import com.yahoo.mobile.client.android.monocle.network.MNCCancellableRequest
import com.yahoo.mobile.client.android.monocle.network.MNCSrpDataSource
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams
import com.yahoo.mobile.client.android.monocle.tracking.TrackEventPattern
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilterSet
import com.yahoo.mobile.client.android.monocle.uimodel.hasFilter
import com.yahoo.mobile.client.android.monocle.util.BackEventDispatcher
import com.yahoo.mobile.client.android.monocle.view.listener.IMNCOnFilterConfirmListener
import java.lang.ref.WeakReference

/**
 * 用来选择单个属性下面的属性值的视图，比如属性面板是配色，那么点击这个视图的时候，
 * 在原面板的地方就可以选择各种配色了。
 */
internal class AttributePicker(private val context: Context) : MNCPopupWindow(context) {

    /**
     * Both are weak references, so every use goes through get() and is skipped once the referent
     * has been collected.
     */
    private var onFiltersConfirmedListenerRef: WeakReference<IMNCOnFilterConfirmListener>? = null
    private var srpAttributeSelectorRef: WeakReference<AttributeSelector>? = null

    // 临时保存传入的 srpConditionData 的修改
    private var draftConditionData: MNCSearchConditionData? = null
    // 传入的原始条件，确认时才写回，并通过 Listener 携带出去。
    private var srpConditionData: MNCSearchConditionData? = null
    /**
     * The first four fields here stay null until setData runs, and every handler below returns
     * early while they are null.
     */
    private var srpDataSource: MNCSrpDataSource? = null
    /**
     * The filters as first passed in, kept unchanged so that cancelPicker can restore the outer
     * selector from them.
     */
    private var srpFilters: List<MNCSndFilter>? = null
    /**
     * Starts as the same list as srpFilters and is replaced by the merged result of each
     * successful reload; createAttributeOptions builds the grid from it.
     */
    private var draftFilters: List<MNCSndFilter>? = null
    /**
     * The attribute whose options are shown; openAttributePanel sets it, and refreshOptions,
     * tracking and the update-time stamp read it.
     */
    private var selectedAttrName: String? = null
    /**
     * An attribute tapped while a reload was in flight; onSuccess opens it instead of the current
     * attribute and then clears it.
     */
    private var pendingOpenAttrName: String? = null
    private var trackingParams: MNCTrackingParams? = null

    /**
     * Non-null only while a reload is in flight; attribute button taps check it to defer opening
     * another panel.
     */
    private var refreshOptionsRequest: MNCCancellableRequest? = null

    /**
     * These lazy lookups need contentView to be set, which init does before it first touches any
     * of them.
     */
    private val confirmButton: Button by lazy { contentView!!.findViewById<Button>(R.id.ymnc_filter_confirm_button) }
    private val confirmButtonGroup: Group by lazy { contentView!!.findViewById<Group>(R.id.ymnc_filter_confirm_button_group) }
    private val pickerAttributeSelector: AttributeExtendableSelector by lazy { contentView!!.findViewById<AttributeExtendableSelector>(R.id.ymnc_attribute_selector) }

    /**
     * The span count is changed in openAttributePanel for each attribute type.
     */
    private val layoutManager = GridLayoutManager(context, 2)
    /**
     * Keyed by option name; color options without an entry here are dropped in
     * createAttributeOptions.
     */
    private val colorConfigs: Map<String, FilterColorConfig> = ColorConfigs.createColorConfigs(context)
    private val adapter = AttributeOptionAdapter(colorConfigs)
    private val recyclerView: RecyclerView by lazy { contentView!!.findViewById<RecyclerView>(R.id.ymnc_filters_container) }
    private val loadingView: MNCLoadingView by lazy { contentView!!.findViewById(R.id.ymnc_attribute_picker_loading_view) }
    /**
     * Returning true consumes the back press, so it only cancels the picker and goes no further.
     */
    private val onBackPressedListener = object : BackEventDispatcher.OnBackPressedListener {
        override fun onBackPressed(): Boolean {
            cancelPicker()
            return true
        }
    }
    /**
     * The dispatcher is given only a weak reference; the strong field above keeps the listener
     * alive as long as the picker.
     */
    private val onBackPressedListenerRef = WeakReference<BackEventDispatcher.OnBackPressedListener>(onBackPressedListener)

    /**
     * Handles taps on the attribute buttons inside the picker and always reports the tap as
     * handled.
     */
    private val onAttrButtonClicked = object : AttributeSelector.OnClickAttributeButtonListener {
        override fun onAttributeButtonClicked(buttonData: MNCSndFilter): Boolean {
            // isExpanded is true for the attribute whose panel is already open, so tapping it
            // again closes the picker.
            val selectedAttribute = buttonData.isExpanded
            val targetAttr = buttonData.title

            if (selectedAttribute) {
                // 点击的是已展开的属性按钮，直接关闭当前属性选择面板
                cancelPicker()
                return true
            }

            // Opening now would build the grid from draftFilters just before the reload replaces
            // them, so the name is parked and opened in onSuccess.
            if (refreshOptionsRequest != null) {
                // 刷新请求还没完成，先显示 loading，等请求完成后再打开这个属性
                loadingView.visibility = View.VISIBLE
                pendingOpenAttrName = targetAttr
                return true
            }

            openAttributePanel(targetAttr)

            // Expands the same attribute in the outer selector so both rows stay in step.
            srpAttributeSelectorRef?.get()?.setExpand(targetAttr, true)

            trackingParams?.also { params ->
                draftConditionData?.also { conditionData ->
                    val contentName = when (isClusterAttribute(targetAttr)) {
                        true -> string(R.string.ymnc_category_layer_title)
                        false -> targetAttr
                    }
                    TrackEventPattern.AttributeNameClicked
                            .createEvent(params, conditionData)
                            .withScreenName()
                            .withContentName(contentName)
                            .withSearchKeyword()
                            .send()
                }
            }

            return true
        }
    }

    /**
     * Must be called before the picker is shown. The draft is a clone, so toggles never touch the
     * caller's condition until confirmPicker copies them back.
     */
    fun setData(
            srpDataSource: MNCSrpDataSource,
            conditionData: MNCSearchConditionData,
            trackingParams: MNCTrackingParams,
            attributeFilters: List<MNCSndFilter>,
            attrName: String,
            attrSelectorRef: WeakReference<AttributeSelector>,
            confirmListenerRef: WeakReference<IMNCOnFilterConfirmListener>) {
        this.srpDataSource = srpDataSource
        this.srpConditionData = conditionData
        this.draftConditionData = conditionData.clone()
        this.onFiltersConfirmedListenerRef = confirmListenerRef
        this.srpAttributeSelectorRef = attrSelectorRef
        this.srpFilters = attributeFilters
        this.draftFilters = attributeFilters
        this.trackingParams = trackingParams

        // Also records attrName as selectedAttrName, which refreshOptions and tracking need.
        openAttributePanel(attrName)

        // 让 pickerAttributeSelector 和被选择视图的位置一致即可。
        srpAttributeSelectorRef?.get()?.also { selector ->
            pickerAttributeSelector.copyLayoutManagerStateFrom(selector)
        }
    }

    /**
     * Toggles a multi-select option, then refreshOptions writes every option into the draft and
     * reloads; tracking fires only when an option becomes checked.
     */
    private val onCheckBoxOptionClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder
            val attributeOpt = (holder.getConfiguration().data as? AttributeOption) ?: return

            attributeOpt.isChecked = !attributeOpt.isChecked
            // Passes a payload so the holder can rebind just the check state; the color handler
            // below rebinds the whole item.
            adapter.notifyItemChanged(holder.adapterPosition, UpdateCheckStatePayload())


            if (attributeOpt.isChecked) {
                trackingOptionChecked(attributeOpt.filter)
            }

            refreshOptions()
        }
    }

    /**
     * Single-choice clusters: tapping the already selected cluster does nothing, any other cluster
     * is written to the draft and confirmed at once without a reload.
     */
    private val onClusterOptionClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder as ClusterOptionViewHolder
            val attributeOpt = (holder.getConfiguration().data as? AttributeOption) ?: return
            val conditionData = draftConditionData ?: return

            if (attributeOpt.isChecked) {
                return
            }

            attributeOpt.isChecked = true;
            adapter.notifyItemChanged(holder.adapterPosition)

            conditionData.filterSet.updateFilter(attributeOpt.filter)
            conditionData.cluster = attributeOpt.clusterName

            confirmPicker(MNCFilterType.Cluster)
        }
    }

    /**
     * Same flow as the checkbox handler, but the changed item is rebound in full.
     */
    private val onColorOptionClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder
            val attributeOpt = (holder.getConfiguration().data as? AttributeOption) ?: return

            attributeOpt.isChecked = !attributeOpt.isChecked
            adapter.notifyItemChanged(holder.adapterPosition)

            if (attributeOpt.isChecked) {
                trackingOptionChecked(attributeOpt.filter)
            }

            refreshOptions()
        }
    }

    /**
     * contentView is assigned before recyclerView and confirmButton are first read, since their
     * lazy lookups dereference it.
     */
    init {
        val rootView = R.layout.ymnc_attribute_picker.inflate(context)
        setAnimationStyle(0)
        contentView = rootView
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        setIsDismissByTouchOutside(true)
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // A tap on the root view outside the children cancels, dropping all draft edits.
        rootView.setOnClickListener { cancelPicker() }

        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        // Handlers are chosen by view holder class, so each option type gets its own click
        // behaviour.
        adapter.eventHub {
            // 注册颜色的点击监听
            setOnClickListener(FilterColorOptionViewHolder::class.java, onColorOptionClicked)
            // 注册分类的点击监听
            setOnClickListener(ClusterOptionViewHolder::class.java, onClusterOptionClicked)
            // 注册 checkbox 的点击监听
            setOnClickListener(CheckBoxOptionViewHolder::class.java, onCheckBoxOptionClicked)
        }

        confirmButton.stateListAnimator = null
    }

    /**
     * Sends nothing unless draft, tracking params and selected attribute are all set; the content
     * name joins attribute and option, e.g. "Color" and "Red" give "Color_Red".
     */
    private fun trackingOptionChecked(targetFilter: MNCUiFilter) {
        val conditionData = draftConditionData ?: return
        val params = trackingParams ?: return
        val targetAttr = selectedAttrName ?: return
        val targetText = targetFilter.name

        TrackEventPattern.AttributeValueClicked.createEvent(params, conditionData)
                .withScreenName()
                .withContentType("attribute")
                .withContentName(targetAttr + "_" + targetText)
                .withSearchKeyword()
                .send()
    }

    /**
     * Writes every option in the grid, checked or not, into the filter set, so unchecking removes
     * a value as well as checking adds it.
     */
    private fun applySelectionTo(adapter: AttributeOptionAdapter, conditionData: MNCSearchConditionData) {
        val filterSet = conditionData.filterSet
        var hasTouched = false
        for (i in 0 until adapter.itemCount) {
            val attributeOption = adapter.get(i)
            filterSet.updateFilter(attributeOption.filter, attributeOption.isChecked)

            if (attributeOption.isChecked) {
                hasTouched = true
            }
        }

        // 用户一旦选择某一个选项后，就立即更新一次时间显示
        if (hasTouched) {
            val updateUiTime = System.currentTimeMillis()
            // Only the first attribute entry whose name matches selectedAttrName gets the time.
            filterSet.attributes.firstOrNull { it.attribute == selectedAttrName }?.also { uiFilter ->
                uiFilter.updateUiTime = updateUiTime
            }
        }
    }

    /**
     * Applies the grid's state to the draft and asks the data source again so the available
     * filters reflect the new selection.
     */
    private fun refreshOptions() {
        val dataSource = srpDataSource ?: return
        val conditionData = draftConditionData ?: return
        val targetAttr = selectedAttrName ?: return

        applySelectionTo(adapter, conditionData)

        // 处理 checked 之后，重新请求一次以刷新属性数据
        refreshOptionsRequest?.cancel()
        // Only sndFilters of the result are read below, so one item is enough; limit and spaceId
        // stay on the draft, because confirmPicker copies back only cluster and filterSet.
        conditionData.limit = 1
        conditionData.spaceId = trackingParams?.spaceId?.toString()
        refreshOptionsRequest = dataSource.load(conditionData, object : IMNCSrpDataLoadedListener {
            override fun onFailure(statusCode: Int, message: String?) {
                // On failure the grid and draftFilters stay as they were; only the loading state
                // is cleared.
                refreshOptionsRequest = null
                loadingView.visibility = View.GONE
            }

            override fun onSuccess(result: MNCSearchResult?) {
                refreshOptionsRequest = null
                loadingView.visibility = View.GONE
                // A null result also leaves draftFilters and both selectors unchanged.
                val searchResult = result ?: return
                val loadedFilters = searchResult.sndFilters
                // Combines the draft condition, the previous draftFilters and the freshly loaded
                // filters into the list both selectors show.
                val incrementalFilters = MNCSndFilterMerger(conditionData, draftFilters, loadedFilters).merge()

                // 同步更新外部的属性选择器
                srpAttributeSelectorRef?.get()?.also { selector ->
                    selector.setData(dataSource, conditionData, incrementalFilters, false)
                    selector.scrollToLastSelectedAttribute()
                }

                // 同时更新面板内的属性选择器
                pickerAttributeSelector.also { selector ->
                    selector.setData(dataSource, conditionData, incrementalFilters, false)
                    selector.scrollToLastSelectedAttribute()
                }

                // Assigned before openAttributePanel, because it and createAttributeOptions read
                // draftFilters to rebuild the grid.
                draftFilters = incrementalFilters

                // 优先打开等待中的属性，否则重新打开当前属性
                val nextTapButton = pendingOpenAttrName ?: targetAttr
                openAttributePanel(nextTapButton)
                pendingOpenAttrName = null
            }
        })
    }

    /**
     * Rebuilds the whole panel for targetAttr: inner selector, option list, column count, padding,
     * scroll position and confirm button. It is called on setData, on attribute taps and after
     * each reload.
     */
    private fun openAttributePanel(targetAttr: String) {
        val dataSource = srpDataSource ?: return
        val conditionData = draftConditionData ?: return

        // 打开面板的时候，重置一下 selectedAttrName
        val selectedAttrChanged = when(targetAttr) {
            // Reopening the same attribute keeps the scroll position; a different name is recorded
            // as the new selectedAttrName.
            selectedAttrName -> false
            else -> true.also { selectedAttrName = targetAttr }
        }
        val attributeViewType = getViewType(targetAttr)

        pickerAttributeSelector.also { selector ->
            selector.setData(dataSource, conditionData, draftFilters ?: emptyList(), false)
            selector.setExpand(targetAttr, true)

            // The listener is set again on every open, after setData has rebuilt the selector.
            selector.setOnClickAttributeButtonListener(onAttrButtonClicked)
        }

        // The list is replaced in full, so stale options of the previous attribute never remain.
        adapter.clear()
        adapter.addAll(createAttributeOptions(conditionData, targetAttr, attributeViewType))
        adapter.notifyDataSetChanged()

        // 根据点击按钮类型来更新扩展出来的列数
        layoutManager.spanCount = getSpanCount(attributeViewType)

        // 根据类型设置水平内间距
        val tmpHorizontalPadding = getHorizontalPadding(attributeViewType)
        recyclerView.also { recyclerView ->
            recyclerView.setPadding(tmpHorizontalPadding, recyclerView.paddingTop, tmpHorizontalPadding, recyclerView.paddingBottom)

            (recyclerView.layoutParams as? ConstraintLayout.LayoutParams)?.also { lp ->
                lp.topMargin = pixelSize(R.dimen.ymnc_attribute_selector_height)
                recyclerView.layoutParams = lp
            }
        }

        // 切换不同的属性的时候，自动滚动到顶部。
        if (selectedAttrChanged) {
            recyclerView.scrollToPosition(0)
        }

        // 分类属性且已选了分类时显示“全部分类”，其他都是“确定”
        val supportCluster = isClusterAttribute(targetAttr)
        confirmButton.also { btn ->
            val cluster = conditionData.cluster
            // With a cluster already chosen the button reads as "all clusters" and resets the
            // choice; in all other cases it plainly confirms.
            btn.text = if (supportCluster && !cluster.isNullOrEmpty()) {
                string(R.string.ymnc_filter_all_cluster)
            } else {
                string(R.string.ymnc_filter_confirm)
            }
            btn.setOnClickListener {
                when (supportCluster) {
                    true -> {
                        // Takes the cluster of a default filter set built from the caller's
                        // condition, or from a new empty condition if none is set, and clears the
                        // draft's cluster name before confirming.
                        val tmpConditionData = srpConditionData ?: MNCSearchConditionData()
                        val defaultFilterSet = MNCUiFilterSet.createDefaultFilterSet(tmpConditionData)
                        conditionData.filterSet.setCluster(defaultFilterSet.cluster)
                        conditionData.cluster = null

                        confirmPicker(MNCFilterType.Cluster)
                    }
                    false -> confirmPicker(MNCFilterType.Attribute)
                }
            }
        }

        // For a cluster attribute with no cluster chosen the button is hidden, because tapping a
        // cluster confirms directly and there is nothing to reset.
        confirmButtonGroup.also { group ->
            group.visibility = when(supportCluster && conditionData.cluster.isNullOrEmpty()) {
                true -> View.GONE
                false -> View.VISIBLE
            }
        }
    }

    /**
     * The back listener is registered here and removed in dismiss, so back presses cancel only
     * while the picker is shown.
     */
    override fun showAsDropDown(anchor: View?, xoff: Int, yoff: Int) {
        super.showAsDropDown(anchor, xoff, yoff)
        BackEventDispatcher.registerListener(onBackPressedListenerRef)
    }

    /**
     * Wraps the caller's listener so the outer selector first takes the inner selector's scroll
     * state, mirroring the copy setData makes the other way.
     */
    override fun setOnDismissListener(onDismissListener: PopupWindow.OnDismissListener?) {
        super.setOnDismissListener(PopupWindow.OnDismissListener {
            // 消失的时候把 pickerAttributeSelector 的滚动状态同步给外部的属性选择器。
            srpAttributeSelectorRef?.get()?.also { selector ->
                selector.copyLayoutManagerStateFrom(pickerAttributeSelector)
            }

            onDismissListener?.onDismiss()
        })
    }

    /**
     * Cancelling the request keeps its callback from changing views after dismissal; both
     * cancelPicker and confirmPicker end here.
     */
    override fun dismiss() {
        refreshOptionsRequest?.cancel()
        BackEventDispatcher.unregisterListener(onBackPressedListenerRef)
        super.dismiss()
    }

    /**
     * Discards the draft: reloads had pushed draft filters to the outer selector, so it is reset
     * to the original condition and srpFilters.
     */
    private fun cancelPicker() {
        val dataSource = srpDataSource
        val conditionData = srpConditionData
        val attrFilters = srpFilters
        if (dataSource != null && conditionData != null && attrFilters != null) {
            srpAttributeSelectorRef?.get()?.also { selector ->
                selector.setData(dataSource, conditionData, attrFilters, false)
                selector.scrollToLastSelectedAttribute()
            }
        }

        dismiss()
    }

    /**
     * Copies the draft's cluster and filter set into the very object the caller passed to setData,
     * so the caller sees the change in place, then reports the type and filter set to the
     * listener.
     */
    private fun confirmPicker(type: MNCFilterType) {
        val dataSource = srpDataSource ?: return
        val originalConditionData = srpConditionData ?: return
        val conditionData = draftConditionData ?: return

        // 把草稿的修改写回原始条件
        originalConditionData.cluster = conditionData.cluster
        originalConditionData.filterSet.copyFrom(conditionData.filterSet)

        srpAttributeSelectorRef?.get()?.also { selector ->
            selector.setData(dataSource, originalConditionData, draftFilters ?: emptyList(), false)
            selector.scrollToLastSelectedAttribute()
        }

        onFiltersConfirmedListenerRef?.get()?.onFiltersConfirmed(type, originalConditionData.filterSet)

        dismiss()
    }

    /**
     * Color is checked before cluster; both compare against localized strings, and anything else
     * is shown as checkboxes.
     */
    private fun getViewType(targetAttr: String): AttributeOptionViewType {
        return when {
            isColorAttribute(targetAttr) -> AttributeOptionViewType.Color
            isClusterAttribute(targetAttr) -> AttributeOptionViewType.Cluster
            else -> AttributeOptionViewType.CheckBox
        }
    }

    private fun getSpanCount(attributeViewType: AttributeOptionViewType): Int {
        return when (attributeViewType) {
            // 根据屏幕的宽度，分配宽度
            AttributeOptionViewType.Color -> context.resources.displayMetrics.widthPixels / pixelSize(R.dimen.ymnc_filter_color_option_width)
            AttributeOptionViewType.CheckBox -> 2
            AttributeOptionViewType.Cluster -> 2
        }
    }

    private fun getHorizontalPadding(attributeViewType: AttributeOptionViewType): Int {
        return when (attributeViewType) {
            // Only the color grid gets 14 dp of padding on both sides.
            AttributeOptionViewType.Color -> getDpInt(14)
            AttributeOptionViewType.CheckBox -> 0
            AttributeOptionViewType.Cluster -> 0
        }
    }

    private fun isClusterAttribute(targetAttr: String): Boolean {
        return targetAttr == string(R.string.ymnc_category_layer_title)
    }

    private fun isColorAttribute(targetAttr: String): Boolean {
        return targetAttr == string(R.string.ymnc_filter_color)
    }

    /**
     * Converts draftFilters into a map by attribute name and takes the entries for targetAttr, or
     * none if absent. Checkbox and color options are checked when the draft's attribute filters
     * already contain them; a cluster option is checked when its name equals the draft's cluster.
     */
    private fun createAttributeOptions(
            conditionData: MNCSearchConditionData,
            targetAttr: String,
            optionViewType: AttributeOptionViewType): List<AttributeOption> {
        val checkBoxAttributeFilters = conditionData.filterSet.attributes
        return MNCUiFilter.convertUiFilters(draftFilters)
                ?.let { attributesMap -> attributesMap[targetAttr] }
                .orEmpty()
                .asSequence()
                // 跳过分类的“全部”选项
                .filter { it != FilterDialogInitializer.clusterAllOption }
                .mapNotNull { sndFilter ->
                    when (optionViewType) {
                        AttributeOptionViewType.Color -> {
                            if (!colorConfigs.containsKey(sndFilter.name)) {
                                return@mapNotNull null
                            }
                            AttributeOption(optionViewType, sndFilter, checkBoxAttributeFilters.hasFilter(sndFilter))
                        }
                        AttributeOptionViewType.CheckBox -> AttributeOption(optionViewType, sndFilter, checkBoxAttributeFilters.hasFilter(sndFilter))
                        AttributeOptionViewType.Cluster -> {
                            val selectedCluster = conditionData.cluster
                            AttributeOption(optionViewType, sndFilter, selectedCluster == sndFilter.name)
                        }
                    }
                }.toList()
    }
}
