/*
 * Shows up to nine account shortcut buttons in a grid inside one RecyclerView row, and can refresh
 * their counters, badges and red dots without a full rebind. Each holder inflates all nine buttons
 * when it is created and registers them with eventHub, but bind only adds as many to the
 * GridLayout as the model's totalCounts asks for. The payload overload redoes only counters, badge
 * texts and red dots. It depends on the labelTexts that an earlier bind saved. All buttons in a
 * holder share one lazily created red-dot BadgeDrawable.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.gridlayout.widget.GridLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.badge.BadgeUtils
import com.google.android.material.badge.ExperimentalBadgeUtils
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpMyAccountControlPanelUiModel
import com.yahoo.mobile.client.android.ecshopping.util.ShpDrawableUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs

internal class ShpMyAccountControlPanelAdapterDelegate :
    ShpAdapterDelegate<ShpMyAccountControlPanelUiModel, ShpMyAccountControlPanelAdapterDelegate.ControlPanelViewHolder> {
    @ExperimentalBadgeUtils
    override fun onBindViewHolder(holder: ControlPanelViewHolder, item: ShpMyAccountControlPanelUiModel) {
        return holder.bind(item)
    }

    @ExperimentalBadgeUtils
    override fun onBindViewHolder(
        holder: ControlPanelViewHolder,
        item: ShpMyAccountControlPanelUiModel,
        payloads: List<Any>
    ) {
        // Only the last payload counts. If it is a ShpMyAccountControlPanelUiModel, icons, titles,
        // ids and backgrounds keep their values from the last full bind. An empty payload list or
        // any other payload type falls through to a full bind with item.
        if (payloads.isNotEmpty() && payloads.last() is ShpMyAccountControlPanelUiModel) {
            payloads.last().let {
                val uiModel = it as ShpMyAccountControlPanelUiModel
                // Labels are reset to their bound titles before the counters are appended.
                holder.appendCounters(uiModel.bubbleCounters)
                holder.updateBadges(uiModel.bubbleTexts)
                holder.updateRedDots(uiModel.bubbleRedDots)
            }
        } else {
            onBindViewHolder(holder, item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): ControlPanelViewHolder {
        return ControlPanelViewHolder(parent)
    }

    companion object {
        /**
         * Caps how many buttons are inflated, how many titles labelTexts can hold and how many
         * entries bind will show.
         */
        const val MAX_DISPLAY_COUNT = 9
    }

    class ControlPanelViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.shp_listitem_myaccount_control_panel,
            parent,
            false
        )
    ) {

        /**
         * The grid's columnCount, set by the layout, decides in bind which buttons count as the
         * last row.
         */
        private val panelContainer = itemView.findViewById<GridLayout>(R.id.myaccount_control_panel_container)

        /**
         * Holds buttons in the same index order as the model's lists. They are inflated
         * unattached, and bind adds them to the grid.
         */
        private val clickableViews = mutableListOf<View>()

        /**
         * Stores each title as bind set it, without a counter, so appendCounters can restore it
         * before appending. An entry stays null until that index is bound.
         */
        private val labelTexts = arrayOfNulls<CharSequence>(MAX_DISPLAY_COUNT)

        init {
            for (x in 0 until MAX_DISPLAY_COUNT) {
                val control = LayoutInflater.from(panelContainer.context)
                    .inflate(R.layout.shp_listitem_myaccount_control_panel_button, panelContainer, false)
                clickableViews.add(control)
            }

            // Runs once per holder and registers all nine buttons, including any that are never
            // added to the grid.
            eventHub {
                setClickableViews(*clickableViews.toTypedArray())
            }
        }

        /**
         * Reads the label's current text and appends a space plus the bubble text, coloured
         * shpTextTertiary. Suppose the label is "Orders" and getBubbleText returns "3": countText
         * is " 3", text is "Orders 3", and the span runs from 8 - 2 = 6 to 8. Because the old text
         * is read back, calling this twice stacks two counters.
         */
        private fun appendCounter(textView: TextView, counter: Int) {
            val textColor = with(textView.context) {
                getStyledAttrs().getColor(R.attr.shpTextTertiary)
            }
            val countText = " " + ShpStringUtils.getBubbleText(counter)
            val text = textView.getText().toString() + countText
            val spannableString = SpannableStringBuilder(text)
            spannableString.setSpan(
                ForegroundColorSpan(textColor),
                text.length - countText.length,
                text.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            textView.text = spannableString
        }

        /**
         * Created on the first red-dot request and then reused for every anchor in this holder.
         */
        private val redDotBadge: BadgeDrawable by lazy {
            createRedDotBadgeDrawable()
        }

        private fun createRedDotBadgeDrawable(): BadgeDrawable {
            val drawable = BadgeDrawable.create(itemView.context)
            drawable.isVisible = true
            drawable.backgroundColor = color(com.yahoo.mobile.client.android.tripledots.R.color.tds_solo_cup)
            drawable.badgeGravity = BadgeDrawable.TOP_END
            drawable.verticalOffset = getDpInt(2)
            drawable.horizontalOffset = getDpInt(28)
            return drawable
        }

        /**
         * A non-empty string is shown in the bubble, and an empty one hides it.
         */
        private fun updateBadge(bubbleTextView: TextView, badge: String) {
            if (badge.isNotEmpty()) {
                bubbleTextView.text = badge
                bubbleTextView.visibility = View.VISIBLE

            } else {
                bubbleTextView.visibility = View.GONE
            }
        }

        @ExperimentalBadgeUtils
        private fun updateRedDot(showRedDot: Boolean, anchorView: View) {
            if (showRedDot) {
                // Attaches at once only when the anchor is laid out with no layout pending,
                // because the badge is positioned from the anchor's bounds. Otherwise it waits for
                // the next layout pass.
                if (ViewCompat.isLaidOut(anchorView) && !anchorView.isLayoutRequested()) {
                    BadgeUtils.attachBadgeDrawable(redDotBadge, anchorView)
                } else {
                    anchorView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                        override fun onLayoutChange(
                            view: View,
                            left: Int,
                            top: Int,
                            right: Int,
                            bottom: Int,
                            oldLeft: Int,
                            oldTop: Int,
                            oldRight: Int,
                            oldBottom: Int
                        ) {
                            // Removes itself first, so the badge is attached once and not again on
                            // every later layout change.
                            view.removeOnLayoutChangeListener(this)
                            BadgeUtils.attachBadgeDrawable(redDotBadge, anchorView)
                        }
                    })
                }
            } else {
                BadgeUtils.detachBadgeDrawable(redDotBadge, anchorView)
            }
        }

        /**
         * Each label is reset to its bound title, then positive counts are appended. Indices with
         * no matching button are ignored.
         */
        fun appendCounters(counters: List<Int>) {
            // Counts past the ninth index are dropped. A label that has never been bound is not
            // reset, so its count goes after whatever text it already shows.
            counters.forEachIndexed { index, count ->
                clickableViews.getOrNull(index)?.let {
                    it.findViewById<TextView>(R.id.myaccount_control_panel_text)?.let { textView ->
                        labelTexts.getOrNull(index)?.let { base -> textView.text = base }
                        if (count > 0) {
                            appendCounter(textView, count)
                        }
                    }
                }
            }
        }

        @ExperimentalBadgeUtils
        fun bind(uiModel: ShpMyAccountControlPanelUiModel) {
            // Sets both how many buttons are bound (capped at nine) and where the last row starts.
            val viewIdSize = uiModel.totalCounts

            val columnCount = panelContainer.columnCount

            (0 until viewIdSize.coerceAtMost(MAX_DISPLAY_COUNT)).forEach { index ->
                clickableViews.getOrNull(index)?.let { control ->
                    val textView = control.findViewById<TextView>(R.id.myaccount_control_panel_text)

                    if (textView != null) {

                        // A button with no parent has not been added yet, so each one is added to
                        // the grid once and stays there. A width of 0 with weight 1 in both specs
                        // makes the cells share the grid's width equally.
                        if (control.parent == null) {
                            val layoutParams = GridLayout.LayoutParams(
                                GridLayout.spec(
                                    GridLayout.UNDEFINED,
                                    GridLayout.FILL,
                                    1f
                                ),
                                GridLayout.spec(
                                    GridLayout.UNDEFINED,
                                    GridLayout.FILL,
                                    1f
                                )
                            ).apply {
                                width = 0
                            }
                            panelContainer.addView(control, layoutParams)
                        }
                        with(control.context) {
                            // Places the icon above the text, tinted with shpIconHighlight.
                            textView.setCompoundDrawablesWithIntrinsicBounds(
                                null, ShpDrawableUtils.getTintDrawable(
                                    this, uiModel.iconResIds[index],
                                    getStyledAttrs().getColorRes(R.attr.shpIconHighlight)
                                ), null, null
                            )
                        }
                        textView.setText(uiModel.titleResIds[index])
                        // Saved after the title is set but before any counter is added, so
                        // labelTexts keeps the plain title.
                        labelTexts[index] = textView.text

                        // iconResIds, titleResIds, bubbleCounters, bubbleTexts, bubbleIconIds,
                        // bubbleRedDots and viewIds are all read at this index. Each list needs at
                        // least min(totalCounts, 9) entries.
                        if (uiModel.bubbleCounters[index] > 0) {
                            appendCounter(textView, uiModel.bubbleCounters[index])
                        }

                        control.findViewById<TextView>(R.id.myaccount_control_panel_bubble_text).let { bubbleTextView ->
                            updateBadge(bubbleTextView, uiModel.bubbleTexts[index])
                        }

                        control.findViewById<ImageView>(R.id.myaccount_control_panel_bubble_image).let { bubbleImage ->
                            if (uiModel.bubbleIconIds[index] > 0) {
                                bubbleImage.setImageResource(uiModel.bubbleIconIds[index])
                                bubbleImage.visibility = View.VISIBLE
                            } else {
                                bubbleImage.visibility = View.GONE
                            }
                        }

                        updateRedDot(uiModel.bubbleRedDots[index], textView)

                        // Each button's view id comes from the model's viewIds at the same index.
                        control.id = uiModel.viewIds[index]

                        // Buttons outside the last row get the item drawable, and the rest get the
                        // plain level-2 colour. With totalCounts 8 and 4 columns, indices 0 to 3
                        // get the drawable and 4 to 7 the colour. With totalCounts 6, only indices
                        // 0 and 1 satisfy index < 2.
                        if (index < viewIdSize - columnCount) {
                            control.setBackgroundResource(R.drawable.shp_bg_myaccount_tracking_item)
                        } else {
                            control.setBackgroundResource(
                                control.context.getStyledAttrs()
                                    .getColorRes(R.attr.shpBackgroundLevel2)
                            )
                        }
                    } else {
                        // The return inside this inline forEach leaves bind itself, so every
                        // button after the first one missing a text view stays as it was.
                        return
                    }
                } ?: return
            }
        }

        /**
         * Empty strings are skipped, so this can show or change badges but never hide one.
         */
        fun updateBadges(badges: List<String>) {
            badges.forEachIndexed { index, badge ->
                if (badge.isNotEmpty()) {
                    clickableViews.getOrNull(index)?.let {
                        it.findViewById<TextView>(R.id.myaccount_control_panel_bubble_text)?.let { textView ->
                            updateBadge(textView, badge)
                        }
                    }

                }
            }
        }

        @ExperimentalBadgeUtils
        fun updateRedDots(bubbleRedDots: List<Boolean>) {
            // Every listed index is applied: true attaches the shared red dot to that label, and
            // false detaches it.
            bubbleRedDots.forEachIndexed { index, showRedDot ->
                clickableViews.getOrNull(index)?.let {
                    it.findViewById<TextView>(R.id.myaccount_control_panel_text)?.let { textView ->
                        updateRedDot(showRedDot, textView)
                    }
                }
            }
        }
    }
}
