/*
 * Turns a Spinner into a filter picker whose options open in a modal ListPopupWindow anchored
 * under the view, instead of the spinner's built-in drop-down. performClick drives the flow: it
 * notifies the listener, flips the arrow icon up, and after a delay read from the
 * auc_delayShowPopup attribute sizes the popup to the space below the view and shows it. Picking a
 * row updates both the spinner selection and the adapter's selectedPosition, then dismisses. The
 * dismiss listener is the one place that flips the arrow back down and reports closing, so the
 * arrow and the open/closed callbacks stay paired however the popup closes.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import android.annotation.SuppressLint
import android.content.Context
import android.database.DataSetObserver
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListAdapter
import android.widget.ListPopupWindow
import android.widget.ListView
import android.widget.SpinnerAdapter
import androidx.appcompat.widget.AppCompatSpinner
import com.yahoo.mobile.client.android.ecauction.adapters.AucFilterOptionSpinnerAdapter
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset

class FilterOptionSpinner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.spinnerStyle
) :
    AppCompatSpinner(context, attrs, defStyleAttr) {

    interface SpinnerEventListener {
        fun onSpinnerOpened()
        fun onSpinnerClosed()
    }

    // Shows the spinner adapter's drop-down views as the rows of the popup list.
    private class DropDownAdapter(private val spinnerAdapter: SpinnerAdapter) : ListAdapter {

        /**
         * Not every SpinnerAdapter is a ListAdapter, so the enabled checks below fall back to true
         * when the cast fails.
         */
        private fun getListAdapter() = spinnerAdapter as? ListAdapter

        override fun registerDataSetObserver(observer: DataSetObserver) {
            spinnerAdapter.registerDataSetObserver(observer)
        }

        override fun areAllItemsEnabled(): Boolean {
            return getListAdapter()?.areAllItemsEnabled() ?: true
        }

        override fun isEnabled(position: Int): Boolean {
            return getListAdapter()?.isEnabled(position) ?: true
        }

        /**
         * Always one view type, so the list's recycler treats every convertView as reusable for
         * any row.
         */
        override fun getItemViewType(position: Int): Int {
            return 0
        }

        override fun getViewTypeCount(): Int {
            return 1
        }

        override fun unregisterDataSetObserver(observer: DataSetObserver) {
            spinnerAdapter.unregisterDataSetObserver(observer)
        }

        override fun getItem(position: Int): Any {
            return spinnerAdapter.getItem(position)!!
        }

        override fun getCount(): Int {
            return spinnerAdapter.count
        }

        override fun getItemId(position: Int): Long {
            return spinnerAdapter.getItemId(position)
        }

        override fun isEmpty(): Boolean {
            return count == 0
        }

        /**
         * Uses getDropDownView rather than getView, so rows look like drop-down items, not like
         * the collapsed spinner face.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
            return spinnerAdapter.getDropDownView(position, convertView, parent)
        }

        override fun hasStableIds(): Boolean {
            return spinnerAdapter.hasStableIds()
        }
    }

    private val popup: ListPopupWindow

    /**
     * Milliseconds to wait before showing the popup; 0 when the attribute is absent.
     */
    private var delayShowPopup = 0L

    private var spinnerEventListener: SpinnerEventListener? = null

    private val dividerDrawable: Drawable = drawable(R.drawable.auc_divider_filter_option_spinner, context)

    private val arrowUpDrawable: Drawable = drawable(R.drawable.auc_icon_spinner_arrow_up, context)

    private val arrowDownDrawable: Drawable = drawable(R.drawable.auc_icon_spinner_arrow_down, context)

    init {
        context.obtainStyledAttributes(attrs, R.styleable.AucFilterOptionSpinner, defStyleAttr, 0).apply {
            delayShowPopup = getInt(R.styleable.AucFilterOptionSpinner_auc_delayShowPopup, 0).toLong()
            recycle()
        }

        // Built from the same attrs and style as the spinner, so theme settings for the spinner
        // also apply to the popup.
        popup = ListPopupWindow(context, attrs, defStyleAttr).also { popupWindow ->
            popupWindow.anchorView = this
            popupWindow.isModal = true

            // Order matters: setSelection updates the spinner face, selectedPosition lets the
            // adapter mark the chosen row, performItemClick fires the spinner's
            // OnItemClickListener, and dismiss then triggers the dismiss listener below.
            popupWindow.setOnItemClickListener { parent, view, position, id ->
                val adapter = getAdapter() ?: return@setOnItemClickListener

                setSelection(position)

                adapter.selectedPosition = position

                performItemClick(view, position, adapter.getItemId(position))

                popupWindow.dismiss()
            }
            popupWindow.setOnDismissListener {
                toggleArrow(false)
                spinnerEventListener?.onSpinnerClosed()
            }
        }
    }

    /**
     * The height is the full list height, clipped to the space between the view's bottom and the
     * window bottom, and never negative. For example, 4 rows of 40px with 1px dividers want 4*40 +
     * 3*1 = 163px; with a window 1000px tall, a view top at 800 and a height of 48, only 152px
     * remain, so 152 is used. Returns 0 with no adapter, an empty adapter or no foreground
     * activity.
     */
    private fun getDropDownAvailableHeight(): Int {
        getAdapter()?.let { adapter ->
            if (adapter.count > 0) {
                val wantedHeight = adapter.count * pixelOffset(R.dimen.auc_filter_option_spinner_dropdown_row_height) +
                        (adapter.count - 1) * pixelOffset(R.dimen.auc_divider_width)

                val location = IntArray(2)
                getLocationInWindow(location)
                val foregroundActivity = ECSuperEnvironment.foregroundActivity ?: return 0
                val screenHeight = ECSuperViewUtils.getWindowHeight(foregroundActivity, false)
                val availableSpace: Int = screenHeight - location[1] - height
                return Math.max(0, Math.min(availableSpace, wantedHeight))
            }
        }
        return 0
    }

    /**
     * Does nothing if the selected view has no arrow ImageView.
     */
    private fun toggleArrow(open: Boolean) {
        getSelectedView()?.apply {
            findViewById<ImageView>(R.id.iv_spinner_filter_option)?.apply {
                setImageDrawable(if (open) arrowUpDrawable else arrowDownDrawable)
            }
        }
    }

    fun isOpen(): Boolean {
        return popup.isShowing
    }

    /**
     * Handles the click itself and never calls super, so AppCompatSpinner's own popup never opens;
     * a click while showing closes the popup instead.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun performClick(): Boolean {
        when (popup.isShowing) {
            false -> {
                // The listener and the arrow update run at once, and only the showing of the popup
                // waits for delayShowPopup.
                spinnerEventListener?.onSpinnerOpened()
                toggleArrow(true)
                Handler(Looper.getMainLooper()).postDelayed({
                    // The height is computed when the delayed task runs, so it reflects the view's
                    // position at that moment.
                    popup.height = getDropDownAvailableHeight()
                    popup.show()
                    // ListPopupWindow creates its ListView only in show(), so the list styling has
                    // to come after it.
                    popup.listView?.apply {
                        divider = dividerDrawable
                        overScrollMode = View.OVER_SCROLL_NEVER
                        isVerticalScrollBarEnabled = false
                    }
                }, delayShowPopup)
            }
            else -> {
                popup.dismiss()
            }
        }

        return true
    }

    /**
     * The popup only gets a wrapper for AucFilterOptionSpinnerAdapter, and null clears it; the
     * spinner itself is always given the adapter.
     */
    override fun setAdapter(adapter: SpinnerAdapter?) {
        if (adapter is AucFilterOptionSpinnerAdapter) {
            popup.setAdapter(DropDownAdapter(adapter))
        }

        if (adapter == null) {
            popup.setAdapter(null)
        }

        super.setAdapter(adapter)
    }

    /**
     * Narrows the return type; returns null when the spinner's adapter is of another type.
     */
    override fun getAdapter(): AucFilterOptionSpinnerAdapter? {
        return (super.getAdapter() as? AucFilterOptionSpinnerAdapter)
    }

    fun setSpinnerEventListener(spinnerEventListener: SpinnerEventListener?) {
        this.spinnerEventListener = spinnerEventListener
    }
}
