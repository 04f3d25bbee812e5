/*
 * Grid panel of input functions, shown in a RecyclerView through FunctionPanelAdapter. setUp must
 * run first: it attaches the grid layout manager and builds the adapter, and replaceFunctions and
 * updateFunctions cast that adapter without a null check. iconSizeInDp and isBroadcast are read
 * only when setUp builds the adapter, so set them before calling it. The grid starts at four
 * columns and narrows to the function count when there are one to three functions.
 */
package com.yahoo.mobile.client.android.tripledots.ui.inputpanel

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.adapter.FunctionPanelAdapter

class FunctionPanel @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attributeSet, defStyleAttr) {

    companion object {
        private const val TAG = "FunctionPanel"

        const val ICON_SIZE_24 = 24
        const val ICON_SIZE_DEFAULT = 32

        /**
         * Starting span count of the grid layout manager.
         */
        const val FUNCTION_COUNT_PER_ROW = 4
    }

    private val functionPanelRv: RecyclerView
    private val divider: View
    private val gridLayoutManager: GridLayoutManager

    /**
     * Passed to the adapter only in setUp; changing it afterwards has no effect.
     */
    var iconSizeInDp = ICON_SIZE_DEFAULT
    /**
     * Passed to the adapter as isOneImBroadcast in setUp, so set it before that call.
     */
    var isBroadcast = false

    init {
        val view = inflate(context, R.layout.tds_view_input_panel_function, this)
        functionPanelRv = view.findViewById(R.id.tds_rv_function_panel)
        divider = view.findViewById(R.id.tds_divider_function_panel)

        // Built here but attached to the RecyclerView only in setUp.
        gridLayoutManager = GridLayoutManager(context, FUNCTION_COUNT_PER_ROW)
    }

    /**
     * Counts 1 to 3 set the span to that count, e.g. 2 functions give 2 columns; 0 or 4 and above
     * leave the current span unchanged.
     */
    private fun updateSpanCount(count: Int) {
        if (count != 0 && count < 4) {
            gridLayoutManager.spanCount = count
        }
    }

    /**
     * The safe cast returns an empty list before setUp has created the adapter.
     */
    fun getFunctions() = (functionPanelRv.adapter as? FunctionPanelAdapter)?.functions ?: listOf()

    fun replaceFunctions(functions: List<TDSInputPanelFunction>) {
        (functionPanelRv.adapter as FunctionPanelAdapter).replaceFunctions(functions)
        updateSpanCount(functions.size)
    }

    fun setDividerVisibility(isVisible: Boolean) {
        divider.visibility = if (isVisible) {
            VISIBLE
        } else {
            GONE
        }
    }

    fun setUp(
        eventListener: EventListener,
        onMultiBroadcastAnchorReady: ((View) -> Unit)? = null
    ) {
        functionPanelRv.apply {
            layoutManager = gridLayoutManager
            // Each call builds a new adapter and replaces any earlier one.
            adapter = FunctionPanelAdapter(
                iconSizeInDp = iconSizeInDp,
                eventListener = object : EventListener {
                    override fun onCollapseClicked() {
                        eventListener.onCollapseClicked()
                    }

                    override fun onExtendClicked() {
                        eventListener.onExtendClicked()
                    }

                    override fun onFunctionPanelClicked(function: TDSInputPanelFunction, position: Int) {
                        eventListener.onFunctionPanelClicked(function, position)
                    }
                },
                isOneImBroadcast = isBroadcast,
                onMultiBroadcastAnchorReady = onMultiBroadcastAnchorReady
            )
        }
    }

    fun updateFunctions(functions: Set<TDSInputPanelFunction>) {
        (functionPanelRv.adapter as FunctionPanelAdapter).updateFunctions(functions)
        // A Set, so the span count follows the number of distinct functions.
        updateSpanCount(functions.size)
    }

    interface EventListener {
        fun onCollapseClicked()

        fun onExtendClicked()

        fun onFunctionPanelClicked(
            function: TDSInputPanelFunction,
            position: Int
        )
    }
}
