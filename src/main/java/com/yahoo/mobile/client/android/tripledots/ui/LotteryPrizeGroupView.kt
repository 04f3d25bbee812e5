package com.yahoo.mobile.client.android.tripledots.ui

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.yahoo.mobile.client.android.tripledots.databinding.TdsViewLotteryPrizeGroupBinding
import com.yahoo.mobile.client.android.tripledots.databinding.TdsViewLotteryPrizeItemBinding
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.LotteryPrize

/**
 * The prizes of a lottery being edited: one row per prize with its name and quantity and a remove
 * button, and an add button below. The rows only report edits; the list itself comes back through
 * [bindData].
 */
class LotteryPrizeGroupView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    enum class Field {
        NAME,
        QUANTITY
    }

    interface LotteryPrizeGroupListener {
        fun onLotteryItemAdded()
        fun onLotteryItemRemoved(index: Int)
        fun onValueChanged(index: Int, type: Field, value: String)

        /**
         * A typed quantity lies outside 1 to [MAX_QUANTITY].
         */
        fun quantityNotInRanged()
    }

    private val binding: TdsViewLotteryPrizeGroupBinding

    private var listener: LotteryPrizeGroupListener? = null

    /**
     * While rows are being rebuilt, text set on them is not reported as an edit.
     */
    private var isBinding = false

    init {
        orientation = VERTICAL
        binding = TdsViewLotteryPrizeGroupBinding.inflate(LayoutInflater.from(context), this)
        binding.tdsTvLotteryPrizeAdd.setOnClickListener {
            listener?.onLotteryItemAdded()
        }
    }

    fun setLotteryPrizeGroupListener(listener: LotteryPrizeGroupListener?) {
        this.listener = listener
    }

    /**
     * Rebuilds the rows for [prizes], keeping the rows that exist so a field being typed in keeps
     * its focus.
     */
    fun bindData(prizes: List<LotteryPrize>) {
        isBinding = true
        val container = binding.tdsLlLotteryPrizeItems
        while (container.childCount > prizes.size) {
            container.removeViewAt(container.childCount - 1)
        }
        while (container.childCount < prizes.size) {
            container.addView(createRow().root)
        }
        prizes.forEachIndexed { index, prize ->
            val row = TdsViewLotteryPrizeItemBinding.bind(container.getChildAt(index))
            if (row.tdsEtLotteryPrizeName.text.toString() != prize.name) {
                row.tdsEtLotteryPrizeName.setText(prize.name)
            }
            // A quantity of -1 stands for an invalid entry and shows as an empty field.
            val quantityText = if (prize.quantity >= 0) prize.quantity.toString() else ""
            if (row.tdsEtLotteryPrizeQuantity.text.toString() != quantityText) {
                row.tdsEtLotteryPrizeQuantity.setText(quantityText)
            }
        }
        isBinding = false
    }

    private fun createRow(): TdsViewLotteryPrizeItemBinding {
        val row = TdsViewLotteryPrizeItemBinding.inflate(LayoutInflater.from(context), binding.tdsLlLotteryPrizeItems, false)
        row.tdsEtLotteryPrizeName.addTextChangedListener(RowWatcher(row) { index, value ->
            listener?.onValueChanged(index, Field.NAME, value)
        })
        row.tdsEtLotteryPrizeQuantity.addTextChangedListener(RowWatcher(row) { index, value ->
            val quantity = value.toIntOrNull()
            if (quantity != null && quantity !in 1..MAX_QUANTITY) {
                listener?.quantityNotInRanged()
            }
            listener?.onValueChanged(index, Field.QUANTITY, value)
        })
        row.tdsIvLotteryPrizeRemove.setOnClickListener {
            val index = binding.tdsLlLotteryPrizeItems.indexOfChild(row.root)
            if (index >= 0) listener?.onLotteryItemRemoved(index)
        }
        return row
    }

    /**
     * Reports the text of one field of a row together with the row's current position.
     */
    private inner class RowWatcher(
        private val row: TdsViewLotteryPrizeItemBinding,
        private val onChanged: (index: Int, value: String) -> Unit
    ) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            if (isBinding) return
            val index = binding.tdsLlLotteryPrizeItems.indexOfChild(row.root)
            if (index >= 0) onChanged(index, s?.toString().orEmpty())
        }
    }

    companion object {
        /**
         * The most winners a single prize can have.
         */
        const val MAX_QUANTITY = 999
    }
}
