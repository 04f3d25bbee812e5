/*
 * Backs a list or dropdown of search assist rows from a flat list of MNCSuggestionItemData,
 * mapping each item's type to one of six view holder kinds and reusing holders cached on the row
 * view's tag. setData replaces the list and stores the condition data and typing keyword that
 * suggestion rows are bound with. removeHistoryData and switchHistoryEditingMode change the same
 * list and then notify. Clicks from holders pass through private forwarding listeners to the
 * listeners set from outside. A history header click also toggles edit mode, which lives both in a
 * flag read at bind time and in the header's own data. The filter does no filtering and only
 * republishes the current list.
 */
package com.yahoo.mobile.client.android.monocle.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable

import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.adapter.holder.AssistActionViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.AssistCategoryViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.AssistEmptyViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.AssistPopularItemViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.AssistSectionHeaderViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.AssistSuggestionItemViewHolder
import com.yahoo.mobile.client.android.monocle.model.AssistActionType
import com.yahoo.mobile.client.android.monocle.model.MNCSuggestionType
import com.yahoo.mobile.client.android.monocle.model.SectionHeaderData
import com.yahoo.mobile.client.android.monocle.model.SectionHeaderHistoryData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSuggestionItemData
import kotlin.math.max

class SearchSuggestionAdapter : BaseAdapter(), Filterable {

    companion object {
        /**
         * holderTagId keeps the view holder on its itemView so getView can reuse it, while
         * dataTagId keeps the item last bound to that row on the row view itself.
         */
        private val holderTagId = R.id.ymnc_assist_tag_viewholder
        private val dataTagId = R.id.ymnc_assist_tag_suggestion_data
    }

    /**
     * Each constant's ordinal is the view type number from getItemViewType, and the number of
     * constants is getViewTypeCount, so adding a constant changes both.
     */
    private enum class ViewHolderType {
        Empty,
        Action,
        PopularKeywords,
        SectionHeader,
        SuggestionItem,
        Category
    }

    /**
     * Set only through setSuggestionItemListener; holders hold onSuggestionItemClicked instead, so
     * replacing this listener also takes effect for rows already created.
     */
    private var suggestionItemListener: OnSuggestionItemClickListener? = null
    var sectionHeaderListener: AssistSectionHeaderViewHolder.OnSectionHeaderClickListener? = null
    var assistActionClickListener: AssistActionViewHolder.OnAssistActionClickListener? = null
    /**
     * Read when binding suggestion rows; setHistoryEditingMode changes it without notifying or
     * updating the header data.
     */
    private var isHistoryEditMode: Boolean = false
    private val dataSet: MutableList<MNCSuggestionItemData> = ArrayList()
    private var conditionData: MNCConditionData? = null
    private var typingKeyword: String? = null

    /**
     * Forwarder handed to holders; it reads suggestionItemListener at click time, so with no
     * listener set the click is dropped.
     */
    private val onSuggestionItemClicked: OnSuggestionItemClickListener = object : OnSuggestionItemClickListener {
        override fun onSuggestionItemClick(v: View) {
            suggestionItemListener?.onSuggestionItemClick(v)
        }

        override fun onSuggestionDeleteClick(suggestionText: String) {
            suggestionItemListener?.onSuggestionDeleteClick(suggestionText)
        }
    }

    /**
     * Forwards to sectionHeaderListener first, then for the History type toggles edit mode, which
     * also redraws the list.
     */
    private val onSectionHeaderClickListener: AssistSectionHeaderViewHolder.OnSectionHeaderClickListener = object : AssistSectionHeaderViewHolder.OnSectionHeaderClickListener {
        override fun onActionTextClicked(type: MNCSuggestionType) {
            sectionHeaderListener?.onActionTextClicked(type)
            when (type) {
                MNCSuggestionType.History -> {
                    switchHistoryEditingMode()
                }
                else -> {
                    // no-op
                }
            }
        }
    }

    private val onAssistActionClickListener: AssistActionViewHolder.OnAssistActionClickListener = object : AssistActionViewHolder.OnAssistActionClickListener {
        override fun onActionTextClicked(type: AssistActionType) {
            assistActionClickListener?.onActionTextClicked(type)
        }
    }

    /**
     * Finds the first DeleteAll action row, which removeHistoryData drops once no History or
     * Merchant rows remain.
     */
    private fun getDeleteAction(): MNCSuggestionItemData? {
        return dataSet.find {
            it.isDeleteAction()
        }
    }

    private fun getHistorySectionHeader(): MNCSuggestionItemData? {
        return dataSet.find {
            it.isHistorySectionHeader()
        }
    }

    /**
     * Clears rows and edit mode but does not call notifyDataSetChanged, so the caller must notify
     * or follow with setData.
     */
    fun clearData() {
        dataSet.clear()
        setHistoryEditingMode(false)
    }

    // Always at least one row, so the empty view is shown when there is no data
    override fun getCount(): Int {
        return max(1, dataSet.size)
    }

    /**
     * Returns null for the placeholder row at position 0 when the list is empty.
     */
    override fun getItem(position: Int): Any? {
        return dataSet.getOrNull(position)
    }

    /**
     * Ids are positions, so they do not stay with an item across setData or removals.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getViewTypeCount(): Int {
        return ViewHolderType.values().size
    }

    /**
     * An empty list maps position 0 to Empty, matching the single placeholder row from getCount;
     * History, Merchant and any other type not listed below fall to SuggestionItem.
     */
    override fun getItemViewType(position: Int): Int {
        if (dataSet.isEmpty()) { 
            return ViewHolderType.Empty.ordinal
        }

        return when (dataSet[position].type) {
            MNCSuggestionType.PopularKeyword -> ViewHolderType.PopularKeywords.ordinal
            MNCSuggestionType.SectionHeader -> ViewHolderType.SectionHeader.ordinal
            MNCSuggestionType.Action -> ViewHolderType.Action.ordinal
            MNCSuggestionType.Category -> ViewHolderType.Category.ordinal
            else -> ViewHolderType.SuggestionItem.ordinal
        }
    }

    /**
     * Each branch reuses convertView only if its tag holds a holder of the expected class;
     * otherwise it builds a new holder, stores it under holderTagId and wires the forwarding
     * listener once at creation. Because holders are reused, binding has to run on every call.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        return when (ViewHolderType.values()[getItemViewType(position)]) {
            ViewHolderType.Empty -> {
                // The empty row is never bound to data, so a reused holder is returned as is.
                val viewHolder = convertView?.getTag(holderTagId) as? AssistEmptyViewHolder ?: run {
                    return@run AssistEmptyViewHolder(parent).apply {
                        itemView.setTag(holderTagId, this)
                    }
                }
                viewHolder.itemView
            }
            ViewHolderType.Action -> {
                val viewHolder = convertView?.getTag(holderTagId) as? AssistActionViewHolder ?: run {
                    return@run AssistActionViewHolder(parent).apply {
                        itemView.setTag(holderTagId, this)
                        listener = onAssistActionClickListener
                    }
                }
                // actionData that is not an AssistActionType is bound as null.
                viewHolder.bindTo(dataSet[position].actionData as? AssistActionType)
                viewHolder.itemView
            }
            ViewHolderType.PopularKeywords -> {
                val viewHolder = convertView?.getTag(holderTagId) as? AssistPopularItemViewHolder ?: run {
                    return@run AssistPopularItemViewHolder(parent).apply {
                        suggestionItemListener = onSuggestionItemClicked
                        itemView.setTag(holderTagId, this)
                    }
                }
                viewHolder.bindTo(dataSet[position])
                viewHolder.itemView
            }
            ViewHolderType.Category -> {
                val data = dataSet[position]
                val viewHolder = convertView?.getTag(holderTagId) as? AssistCategoryViewHolder ?: run {
                    return@run AssistCategoryViewHolder(parent).apply {
                        suggestionItemListener = onSuggestionItemClicked
                        itemView.setTag(holderTagId, this)
                    }
                }
                viewHolder.bindTo(data)
                // Setting dataTagId after binding keeps the tag in step with the shown item when a
                // view is reused for another position.
                viewHolder.itemView.setTag(dataTagId, data)
                viewHolder.itemView
            }
            ViewHolderType.SuggestionItem -> {
                val viewHolder = convertView?.getTag(holderTagId) as? AssistSuggestionItemViewHolder ?: run {
                    val holder = AssistSuggestionItemViewHolder(parent).apply {
                        suggestionItemListener = onSuggestionItemClicked
                        itemView.setTag(holderTagId, this)
                    }
                    return@run holder
                }
                val data = dataSet[position]
                // A null typing keyword is bound as an empty string, and the edit mode flag is
                // passed along so history rows can show their editing state.
                viewHolder.bindTo(conditionData, data, (typingKeyword ?: ""), isHistoryEditMode)
                viewHolder.itemView.setTag(dataTagId, data)
                viewHolder.itemView
            }
            ViewHolderType.SectionHeader -> {
                val data = dataSet[position]
                // A header whose actionData is not SectionHeaderData makes getView return
                // convertView directly, which may be null; header types other than History also
                // give back convertView without binding.
                when ((data.actionData as? SectionHeaderData)?.type ?: return convertView) {
                    MNCSuggestionType.History -> {
                        val viewHolder = convertView?.getTag(holderTagId) as? AssistSectionHeaderViewHolder ?: run {
                            return@run AssistSectionHeaderViewHolder(MNCSuggestionType.History, parent).apply {
                                itemView.setTag(holderTagId, this)
                                listener = onSectionHeaderClickListener
                            }
                        }
                        viewHolder.bindTo(data)
                        viewHolder.itemView.setTag(dataTagId, data)
                        viewHolder.itemView
                    }
                    else -> convertView
                }
            }
        }
    }

    /**
     * Removes the first History or Merchant row whose primary text equals keyword; with no match
     * it returns without notifying. If that leaves no History or Merchant rows, the history header
     * and the DeleteAll row go too. Example: rows header, "shoes", DeleteAll; removing "shoes"
     * empties the list and the placeholder row shows.
     */
    fun removeHistoryData(keyword: String) {
        val targetData = dataSet.find {
            (it.type == MNCSuggestionType.History || it.type == MNCSuggestionType.Merchant) &&
                    it.displayPrimaryText == keyword
        } ?: return
        dataSet.remove(targetData)

        if (dataSet.none {
                it.type == MNCSuggestionType.History ||
                        it.type == MNCSuggestionType.Merchant
            }) {
            getHistorySectionHeader()?.let { dataSet.remove(it) }
            getDeleteAction()?.let { dataSet.remove(it) }
        }

        notifyDataSetChanged()
    }

    /**
     * Replaces all rows; a null list leaves it empty, which shows the placeholder row. Edit mode
     * is left as it was.
     */
    fun setData(conditionData: MNCConditionData?, typingKeyword: String?, suggestionItems: List<MNCSuggestionItemData>?) {
        this.conditionData = conditionData
        this.typingKeyword = typingKeyword
        dataSet.clear()
        if (suggestionItems != null) {
            dataSet.addAll(suggestionItems)
        }
        notifyDataSetChanged()
    }

    fun setHistoryEditingMode(enable: Boolean) {
        isHistoryEditMode = enable
    }

    /**
     * Flips the flag, copies it into the history header's data so the header shows the same state,
     * then redraws so suggestion rows pick up the flag.
     */
    fun switchHistoryEditingMode() {
        setHistoryEditingMode(isHistoryEditMode.not())
        getHistorySectionHeader()?.apply {
            switchHistoryEditMode(this, isHistoryEditMode)
        }
        notifyDataSetChanged()
    }

    /**
     * Returns the live list, so changes made through it alter the adapter but show only after a
     * notify.
     */
    fun getData(): MutableList<MNCSuggestionItemData> {
        return dataSet
    }

    /**
     * performFiltering ignores the constraint and returns the whole current list, so this filter
     * only triggers a redraw; android.widget.Filter runs it on a worker thread while it reads
     * dataSet.
     */
    private val suggestionFilter = object : Filter() {
        override fun convertResultToString(resultValue: Any?): CharSequence {
            // Text used for a chosen item is its primary text, or the secondary text when the
            // primary is empty; values that are not items give an empty string.
            return (resultValue as? MNCSuggestionItemData)?.let { it.displayPrimaryText.ifEmpty { it.displaySecondaryText } } ?: ""
        }

        override fun performFiltering(constraint: CharSequence): FilterResults {
            return FilterResults().apply {
                values = dataSet
                count = dataSet.size
            }
        }

        override fun publishResults(constraint: CharSequence, results: FilterResults) {
            // performFiltering sets count to a list size, which is never negative, so every
            // publish redraws.
            if (results.count >= 0) {
                notifyDataSetChanged()
            }
        }
    }

    override fun getFilter(): Filter {
        return suggestionFilter
    }

    fun setSuggestionItemListener(listener: OnSuggestionItemClickListener?) {
        suggestionItemListener = listener
    }
}

/**
 * The "delete all" action row under the history section.
 */
private fun MNCSuggestionItemData.isDeleteAction(): Boolean =
    type == MNCSuggestionType.Action && actionData == AssistActionType.DeleteAll

/**
 * The header row of the history section.
 */
private fun MNCSuggestionItemData.isHistorySectionHeader(): Boolean =
    type == MNCSuggestionType.SectionHeader &&
        (actionData as? SectionHeaderData)?.type == MNCSuggestionType.History

/**
 * Puts the history header into (or out of) editing mode; the header holds the state in its
 * SectionHeaderHistoryData.
 */
private fun switchHistoryEditMode(header: MNCSuggestionItemData, isEditing: Boolean) {
    ((header.actionData as? SectionHeaderData)?.data as? SectionHeaderHistoryData)?.isEditing = isEditing
}
