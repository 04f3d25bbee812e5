/*
 * Drives a RecyclerView list of input panel functions. Two special tags become extend and collapse
 * toggles, and every other tag becomes a tappable function item. Callers feed items through
 * replaceFunctions or updateFunctions, and both end in submitList, which hands the list to
 * ListAdapter diffing and keeps it in functions so later partial updates can merge into it.
 * onBindViewHolder installs a per-tag click lambda on the holder before bindData fills the icon,
 * text, title and badge. Taps reach the holder's throttled listener, which passes the current
 * adapter position back into that lambda.
 */
package com.yahoo.mobile.client.android.tripledots.ui.inputpanel.adapter

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSImageLoader
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.FunctionPanel
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.TDSInputPanelFunction
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.replaceFunctions
import com.yahoo.mobile.client.android.tripledots.utils.loadAnimatedGifImageIfNeeded
import com.yahoo.mobile.client.android.tripledots.utils.setTint

class FunctionPanelAdapter(
        private val iconSizeInDp: Int,
        internal val eventListener: FunctionPanel.EventListener?,
        private val isOneImBroadcast: Boolean,
        private val onMultiBroadcastAnchorReady: ((View) -> Unit)? = null
) : ListAdapter<TDSInputPanelFunction, FunctionPanelAdapter.ViewHolder>(diffCallBack) {

    enum class FunctionPanelViewType {
        Extend,
        Collapse,
        Item
    }

    /**
     * Holds the last list given to submitList, including null. It is null until the first submit,
     * and updateFunctions uses it as the base to merge into.
     */
    var functions: List<TDSInputPanelFunction>? = null
        private set

    /**
     * Maps the tag to an enum ordinal, for example "tag_extend" to 0, "tag_collapse" to 1 and any
     * other tag to 2. onCreateViewHolder ignores viewType and picks its layout only from
     * isOneImBroadcast.
     */
    override fun getItemViewType(position: Int): Int {
        val tag = getItem(position).tag
        val viewType = when (tag) {
            "tag_extend" -> FunctionPanelViewType.Extend
            "tag_collapse" -> FunctionPanelViewType.Collapse
            else -> FunctionPanelViewType.Item
        }
        return viewType.ordinal
    }

    fun replaceFunctions(functions: List<TDSInputPanelFunction>) {
        // toList builds a new list, so the adapter does not hold the caller's list instance.
        submitList(functions.toList())
    }

    /**
     * Overridden so that every submission path, including direct calls from outside, also records
     * the list in functions.
     */
    override fun submitList(list: List<TDSInputPanelFunction>?) {
        super.submitList(list)
        functions = list
    }

    /**
     * Merges the changed functions into the stored list. If functions is still null, or
     * replaceFunctions yields null, an empty list is submitted instead.
     */
    fun updateFunctions(updatedFunctions: Set<TDSInputPanelFunction>) {
        functions?.replaceFunctions(updatedFunctions)
                ?.run { submitList(this) }
                ?: run { submitList(emptyList()) }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        // The click lambda is reassigned on every bind because recycled holders can move between
        // tags. The rotations are absolute, so collapse always ends at -45 degrees and extend at
        // 45, and repeated taps do not add up.
        when (item.tag) {
            "tag_collapse" -> holder.onClickListener = {
                holder.iconIv.animate().rotation(-45f).start()
                eventListener?.onCollapseClicked()
            }
            "tag_extend" -> holder.onClickListener = {
                holder.iconIv.animate().rotation(45f).start()
                eventListener?.onExtendClicked()
            }
            else -> {
                // pos is bindingAdapterPosition at tap time. The bounds check drops taps when it
                // is -1 (no position) or lies past the end of currentList.
                holder.onClickListener = { pos ->
                    val list = currentList
                    if (list.indices.contains(pos)) {
                        eventListener?.onFunctionPanelClicked(getItem(pos), position)
                    }
                }
                // The carousel item hands its icon view out as an anchor each time that item is
                // bound.
                if (item.tag == "tag_carousel") {
                    onMultiBroadcastAnchorReady?.invoke(holder.iconIv)
                }
            }
        }
        holder.setData(position, item)
        holder.bindData(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutId = if (isOneImBroadcast) R.layout.tds_listitem_input_panel_function_broadcast else R.layout.tds_listitem_input_panel_function
        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        return ViewHolder(view, isOneImBroadcast, iconSizeInDp)
    }

    class ViewHolder(itemView: View,
                     isBroadcast: Boolean,
                     private val iconSizeInDp: Int
    ) : RecyclerView.ViewHolder(itemView) {

        /**
         * Set by onBindViewHolder and invoked by the throttled click on functionVg, with the
         * adapter position at tap time.
         */
        var onClickListener: ((Int) -> Unit)? = null
        private val functionVg: ViewGroup = itemView.findViewById(R.id.tds_vg_function_panel)

        val iconIv: ImageView = itemView.findViewById(R.id.tds_iv_function_panel_icon)
        val textIconTv: TextView = itemView.findViewById(R.id.tds_tv_function_panel_text_icon)
        private val titleTv: TextView = itemView.findViewById(R.id.tds_tv_function_panel_title)
        val badgeTv: TextView = itemView.findViewById(R.id.tds_tv_function_panel_badge)

        /**
         * Resolved once per holder from theme attributes. The broadcast layout uses the
         * secondary-button icon color.
         */
        private val activeTintColor = when {
            isBroadcast -> itemView.context.getStyledAttrs().getColor(R.attr.tdsIconInSecondaryButton)
            else -> itemView.context.getStyledAttrs().getColor(R.attr.tdsIconPrimary)
        }
        private val inactiveTintColor = ContextCompat.getColor(itemView.context, R.color.tds_palette_disable_grey)

        init {
            // Converts the dp size to pixels and applies it to both sides, so the icon is square.
            iconIv.layoutParams.let { layoutInt ->
                layoutInt.width = iconSizeInDp.getDpInt()
                layoutInt.height = iconSizeInDp.getDpInt()
            }

            // Registered once per holder. Per-item behavior changes only through onClickListener.
            functionVg.getThrottle().setOnClickListener {
                onClickListener?.invoke(bindingAdapterPosition)
            }
        }

        fun bindData(function: TDSInputPanelFunction) {
            // A row shows either the image icon or the text icon, never both. hasIcon is true when
            // iconId or iconUrl is set.
            val hasIcon = function.iconId != null || function.iconUrl != null
            val isActivated = function.isActivated

            iconIv.isActivated = isActivated
            textIconTv.isActivated = isActivated

            val tintColor = if (isActivated) activeTintColor else inactiveTintColor

            iconIv.visibility = if (hasIcon) View.VISIBLE else View.GONE
            function.iconId?.let { iconIv.setImageResource(it) }
            // When both iconId and iconUrl are set, the resource is shown first and then the URL
            // load runs. The tint is applied only on load completion, using the color captured at
            // bind time.
            function.iconUrl?.let { url ->
                iconIv.loadAnimatedGifImageIfNeeded(
                        url,
                        listener = object : TDSImageLoader.SimpleStatusListener() {
                            override fun onLoadComplete(imageView: ImageView, bitmap: Bitmap) {
                                imageView.setTint(tintColor)
                            }
                        },
                        config = TDSImageLoader.Config(iconSizeInDp.getDpInt())
                )
            }
            textIconTv.visibility = if (hasIcon) View.GONE else View.VISIBLE
            function.iconText.let {
                // An empty iconText falls back to DEFAULT_NUMBER_ICON_TEXT.
                textIconTv.text = if (it.isEmpty()) DEFAULT_NUMBER_ICON_TEXT else it
            }

            titleTv.text = function.title
            // The badge is hidden at zero or below. A count of 5 shows "5" and 99 shows "99",
            // while 100 fails takeIf and shows "99+".
            badgeTv.visibility = if (function.badgeCount > 0) View.VISIBLE else View.GONE
            badgeTv.text = function.badgeCount
                    .takeIf { it <= MAX_BADGE_COUNT }?.toString()
                    ?: OVER_MAX_BADGE_COUNT_TEXT
        }

        companion object {
            const val MAX_BADGE_COUNT = 99
            const val OVER_MAX_BADGE_COUNT_TEXT = "99+"
            const val DEFAULT_NUMBER_ICON_TEXT = "－"
        }
    }

    companion object {
        private val diffCallBack = object : DiffUtil.ItemCallback<TDSInputPanelFunction>() {
            // Rows are matched by tag alone, so two items with the same tag count as one row,
            // while content changes are detected with equals.
            override fun areItemsTheSame(oldItem: TDSInputPanelFunction, newItem: TDSInputPanelFunction) = oldItem.tag == newItem.tag
            override fun areContentsTheSame(oldItem: TDSInputPanelFunction, newItem: TDSInputPanelFunction) = oldItem == newItem
        }
    }
}
