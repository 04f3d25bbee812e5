/*
 * Renders a grid of up to nine control-panel buttons. Each button has a tinted icon, a title, an
 * optional counter in tertiary color, a text badge and an image badge. The holder inflates all
 * nine button views at creation and registers them with the event hub, but adds a view to the
 * GridLayout only during bind, when that view has no parent. A full bind fills positions from
 * parallel lists in the model and remembers the model. A bind whose last payload is a model
 * rewrites only the counters and text badges, and takes the titles from the remembered model.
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

import androidx.gridlayout.widget.GridLayout
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.MyAccountControlPanelUiModel
import com.yahoo.mobile.client.android.ecshopping.util.DrawableUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs

class MyAccountControlPanelAdapterDelegate : AdapterDelegate<
        MyAccountControlPanelUiModel, MyAccountControlPanelAdapterDelegate.ControlPanelViewHolder> {
    class ControlPanelViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.shp_listitem_myaccount_control_panel, parent, false)) {

        /**
         * Its columnCount decides which buttons in bind count as the last row.
         */
        private val panelContainer = itemView.findViewById<GridLayout>(R.id.myaccount_control_panel_container)
        /**
         * Holds exactly MAX_DISPLAY_COUNT views, and index i matches index i of every list in the
         * model.
         */
        private val clickableViews: MutableList<View> = ArrayList()
        /**
         * Stays null until the first full bind; while it is null, appendCounters does not reset a
         * label and adds the counter to whatever text is already there.
         */
        private var boundModel: MyAccountControlPanelUiModel? = null

        init {
            // The views are inflated without being attached, so they enter the grid only through
            // bind.
            for (i in 0 until MAX_DISPLAY_COUNT) {
                val view = LayoutInflater.from(panelContainer.context).inflate(
                    R.layout.shp_listitem_myaccount_control_panel_button, panelContainer, false)
                clickableViews.add(view)
            }

            eventHub {
                // All nine views are registered, even when the model shows fewer.
                setClickableViews(*clickableViews.toTypedArray())
            }
        }

        private fun appendCounter(textView: TextView, counter: Int) {
            val color = textView.context.getStyledAttrs().getColor(R.attr.shpTextTertiary)
            // The leading space separates the counter from the title: for the title "Orders" and a
            // bubble text "3", text is " 3", totalText is "Orders 3" (length 8), and the span
            // covers indices 6 to 8.
            val text = " ${ShpStringUtils.getBubbleText(counter)}"
            val totalText = "${textView.text}$text"
            val spannableStringBuilder = SpannableStringBuilder(totalText)
            // Only the appended part is colored, so the title keeps its own color.
            spannableStringBuilder.setSpan(
                ForegroundColorSpan(color), totalText.length - text.length, totalText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            textView.text = spannableStringBuilder
        }

        private fun updateBadge(textView: TextView, badgeText: String) {
            // An empty badge text hides the view and leaves its old text in place.
            if (badgeText.isNotEmpty()) {
                textView.text = badgeText
                textView.visibility = View.VISIBLE
            } else {
                textView.visibility = View.GONE
            }
        }

        /**
         * Each label is reset to the title from the last bind, then positive counters are
         * appended to it.
         */
        fun appendCounters(counters: List<Int>) {
            // Indices beyond the nine views are skipped by getOrNull, and a shorter list leaves
            // the remaining labels untouched.
            counters.forEachIndexed { index, counter ->
                clickableViews.getOrNull(index)?.findViewById<TextView>(R.id.myaccount_control_panel_text)?.run {
                    boundModel?.titleResIds?.getOrNull(index)?.let { setText(it) }
                    // A zero or negative counter leaves just the title.
                    if (counter > 0) {
                        appendCounter(this, counter)
                    }
                }
            }
        }

        fun bind(uiModel: MyAccountControlPanelUiModel) {
            val totalCounts = uiModel.totalCounts
            val columnCount = panelContainer.columnCount
            // The model is stored before the loop so that later payload updates reset labels to
            // these titles.
            boundModel = uiModel

            // The loop covers the smaller of nine and totalCounts, so every list in the model that
            // is indexed by i must have at least that many entries, or the indexing throws.
            for (i in 0 until MAX_DISPLAY_COUNT) {
                if (i >= totalCounts) {
                    break
                }

                if (null == clickableViews.getOrNull(i)) {
                    break
                }

                // A missing text view stops the whole loop, not just this button.
                val counterView = clickableViews[i].findViewById<TextView>(R.id.myaccount_control_panel_text) ?: break

                // Need to re-add the view if it was removed previously.
                if (clickableViews[i].parent == null) {
                    // Undefined positions let GridLayout place the views in the order they are
                    // added, and weight 1 with FILL and width 0 gives every column an equal share
                    // of the width.
                    val params = GridLayout.LayoutParams(
                        GridLayout.spec(GridLayout.UNDEFINED, GridLayout.FILL, 1f),
                        GridLayout.spec(GridLayout.UNDEFINED, GridLayout.FILL, 1f))
                    params.width = 0 // Reinforce width to 0.
                    panelContainer.addView(clickableViews[i], params)
                }

                // The tinted icon is set as the top compound drawable, so it sits above the label.
                counterView.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    DrawableUtils.getTintDrawable(
                        clickableViews[i].context,
                        uiModel.iconResIds[i],
                        clickableViews[i].context.getStyledAttrs().getColorRes(R.attr.shpIconHighlight)),
                    null,
                    null)
                // Setting the title first clears any counter appended by an earlier bind, so the
                // counter is not added twice.
                counterView.setText(uiModel.titleResIds[i])

                if (uiModel.bubbleCounters[i] > 0) {
                    appendCounter(counterView, uiModel.bubbleCounters[i])
                }

                updateBadge(
                    clickableViews[i].findViewById(R.id.myaccount_control_panel_bubble_text),
                    uiModel.bubbleTexts[i])

                val bubbleImageView = clickableViews[i].findViewById<ImageView>(R.id.myaccount_control_panel_bubble_image)

                // A resource id greater than zero counts as present; any other value hides the
                // image.
                if (uiModel.bubbleIconIds[i] > 0) {
                    bubbleImageView.setImageResource(uiModel.bubbleIconIds[i])
                    bubbleImageView.visibility = View.VISIBLE
                } else {
                    bubbleImageView.visibility = View.GONE
                }

                // The button's view id is replaced with the id the model gives for this position.
                clickableViews[i].id = uiModel.viewIds[i]

                /**
                 * The last columnCount items get the plain level-2 background color,
                 * all others get the tracking item background.
                 */
                if (i < (totalCounts - columnCount)) {
                   // With totalCounts 9 and columnCount 3, positions 0 to 5 get the tracking
                   // background and 6 to 8 get the plain one; if totalCounts is at most
                   // columnCount, every button gets the plain one.
                   clickableViews[i].setBackgroundResource(R.drawable.shp_bg_myaccount_tracking_item)
                } else {
                    clickableViews[i].setBackgroundResource(
                        clickableViews[i].context.getStyledAttrs().getColorRes(R.attr.shpBackgroundLevel2))
                }
            }
        }

        /**
         * Empty strings are skipped, so unlike bind this update can show or change a badge but
         * never hide one.
         */
        fun updateBadges(badges: List<String>) {
            badges.forEachIndexed { index, text ->
                if (text.isNotEmpty()) {
                    clickableViews.getOrNull(index)?.findViewById<TextView>(R.id.myaccount_control_panel_bubble_text)?.run {
                        updateBadge(this, text)
                    }
                }
            }
        }

    }

    companion object {
        /**
         * The number of button views each holder creates, and the most it can show.
         */
        const val MAX_DISPLAY_COUNT = 9
    }

    override fun onCreateViewHolder(parent: ViewGroup): ControlPanelViewHolder =
        ControlPanelViewHolder(parent)

    override fun onBindViewHolder(holder: ControlPanelViewHolder, item: MyAccountControlPanelUiModel) {
        holder.bind(item)
    }

    override fun onBindViewHolder(holder: ControlPanelViewHolder, item: MyAccountControlPanelUiModel, payloads: List<Any>) {
        // Only the last payload is checked; if it is not a control-panel model, a full bind is
        // done instead.
        if (payloads.isEmpty() || payloads.last() !is MyAccountControlPanelUiModel) {
            onBindViewHolder(holder, item)
        } else {
            (payloads.last() as MyAccountControlPanelUiModel).run {
                // Labels are reset to their titles before the counters are appended, so each
                // such payload replaces the previous counters.
                holder.appendCounters(this.bubbleCounters)
                holder.updateBadges(this.bubbleTexts)
            }
        }
    }

}
