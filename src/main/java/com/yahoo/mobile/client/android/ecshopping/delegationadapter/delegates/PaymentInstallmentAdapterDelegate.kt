/*
 * Shows one installment plan option in a bottom sheet, followed by a bank list that can be
 * expanded. A reward option shows only a label; any other option shows the period count and the
 * price per period. The delegate casts the generic holder and model, and bind resets the texts and
 * most visibilities on each call because holders are reused. Tapping the row toggles the bank list
 * and rotates the expand arrow.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemBottomSheetInstallmentBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegateDefaults
import com.yahoo.mobile.client.android.ecshopping.uimodels.PaymentInstallmentUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.UIModel
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils

class PaymentInstallmentAdapterDelegate : AdapterDelegate<UIModel<*>, RecyclerView.ViewHolder> {
  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, model: UIModel<*>) {
    // These casts are unchecked, so only PaymentInstallmentUiModel items may reach this delegate,
    // or ClassCastException is thrown.
    onBindViewHolder(holder as PaymentInstallmentViewHolder, model as PaymentInstallmentUiModel)
  }

  fun onBindViewHolder(holder: PaymentInstallmentViewHolder, item: PaymentInstallmentUiModel) {
    holder.bind(item)
  }

  override fun onCreateViewHolder(parent: ViewGroup): PaymentInstallmentViewHolder {
    return PaymentInstallmentViewHolder(parent)
  }

  override fun onBindViewHolder(
    holder: RecyclerView.ViewHolder,
    model: UIModel<*>,
    list: List<Any>
  ) {
    AdapterDelegateDefaults.onBindViewHolderWithPayloads(this, holder, model, list)
  }

  class PaymentInstallmentViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
      LayoutInflater.from(parent.context).inflate(R.layout.shp_listitem_bottom_sheet_installment, parent, false)) {
    private val context: Context
    private val binding: ShpListitemBottomSheetInstallmentBinding

    init {
      context = parent.context
      binding = ShpListitemBottomSheetInstallmentBinding.bind(itemView)
    }

    /**
     * Picks the bank for the format string: leadBank when it is non-empty, otherwise the first
     * entry of banks, otherwise leadBank as it is. For example, a null leadBank with banks [A, B]
     * formats A.
     */
    private fun getLeadBank(context: Context, model : PaymentInstallmentUiModel): String {
      return context.getString(R.string.shp_product_item_installment_lead_bank_format,
          if (model.leadBank.isNullOrEmpty()) {
              if (!model.banks.isNullOrEmpty()) model.banks.first() else model.leadBank
          } else model.leadBank)
    }

    fun bind(item: PaymentInstallmentUiModel) {
      // Reward rows show only the bonus discount label, with rate, each and price hidden.
      if (item.isReward) {
        binding.count.text = context.getString(R.string.shp_product_item_installment_bonus_discount)
        binding.rate.visibility = View.GONE
        binding.each.visibility = View.GONE
        binding.price.visibility = View.GONE
      } else {
        binding.count.text = context.getString(R.string.shp_product_item_installment_period_format, item.installment)
        // each and price are made visible again because a recycled holder may last have shown a
        // reward row.
        binding.each.visibility = View.VISIBLE
        binding.price.visibility = View.VISIBLE
        // Rate is shown for zero-interest installments and hidden otherwise.
        binding.rate.visibility = View.VISIBLE
        if (!item.isZeroInterestInstallment()) {
          binding.rate.visibility = View.GONE
        }
        binding.price.text = ShpStringUtils.getPrice(item.pricePerPeriod)
      }
      // Bank text is cleared first and set only when the list is non-empty.
      binding.bank.text = ""
      binding.banks.text = ""
      item.banks?.let { banks ->
        if (banks.isNotEmpty()) {
          // The lead bank text is followed by the count format filled with the list size, so a
          // list of three banks adds the count 3.
          binding.bank.text = StringBuilder(getLeadBank(context, item)).append(context.getString(R.string.shp_product_item_installment_bank_count_format, banks.size))
          // All bank names, joined with single spaces.
          binding.banks.text = TextUtils.join(" ", banks)
        }
      }
      // Each bind sets a new listener that replaces the old one. bind itself never sets the banks
      // visibility or the arrow rotation, so the row keeps whatever open or closed state the
      // holder last had; the arrow is at 90 degrees when closed and -90 when open.
      binding.root.setOnClickListener {
        if (binding.banks.visibility == View.VISIBLE) {
          binding.banks.visibility = View.GONE
          binding.expand.rotation = 90F
        } else {
          binding.banks.visibility = View.VISIBLE
          binding.expand.rotation = -90F
        }
      }
    }
  }
}
