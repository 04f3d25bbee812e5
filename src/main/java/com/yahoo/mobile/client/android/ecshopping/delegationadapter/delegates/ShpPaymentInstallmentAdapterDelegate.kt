/*
 * Shows one installment option row with an expandable list of banks. Bind shows either the reward
 * label or the period count, per-period price and a zero-interest marker. It then fills a bank
 * summary and the space-joined bank names. Tapping the row shows or hides the bank names and turns
 * the expand arrow. That state is kept only in the views and not in the model.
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
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpPaymentInstallmentUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpUiModel
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils

/**
 * An adapter delegate for when the user needs to select an installment payment method
 */
class ShpPaymentInstallmentAdapterDelegate : ShpAdapterDelegate<ShpUiModel<*>, RecyclerView.ViewHolder> {

    override fun onCreateViewHolder(parent: ViewGroup): PaymentInstallmentViewHolder {
        return PaymentInstallmentViewHolder(parent)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, item: ShpUiModel<*>) {
        // The casts throw ClassCastException for any other holder or model type, so the adapter
        // must send only installment models here.
        onBindViewHolder(viewHolder as PaymentInstallmentViewHolder, item as ShpPaymentInstallmentUiModel)
    }

    fun onBindViewHolder(viewHolder: PaymentInstallmentViewHolder, item: ShpPaymentInstallmentUiModel) {
        viewHolder.bind(item)
    }

    class PaymentInstallmentViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder((LayoutInflater.from(parent.context).inflate(R.layout.shp_listitem_bottom_sheet_installment, parent, false))) {

        private val context: Context = parent.context
        private val binding = ShpListitemBottomSheetInstallmentBinding.bind(itemView)

        /**
         * Uses the first bank when leadBank is null or empty and banks has entries. Otherwise
         * leadBank is passed to the format as is. Example: leadBank "" with banks [X, Y] gives X.
         */
        private fun getLeadBank(context: Context, uiModel: ShpPaymentInstallmentUiModel): String {
            return context.getString(
                R.string.shp_product_item_installment_lead_bank_format,
                if (uiModel.leadBank.isNullOrEmpty() && !uiModel.banks.isNullOrEmpty()) uiModel.banks.first()
                else uiModel.leadBank
            )
        }

        fun bind(item: ShpPaymentInstallmentUiModel) {
            // Reward rows show only the bonus text and hide the rate, each and price views.
            if (item.isReward) {
                binding.count.text = context.getString(R.string.shp_product_item_installment_bonus_discount)
                binding.rate.visibility = View.GONE
                binding.each.visibility = View.GONE
                binding.price.visibility = View.GONE
            } else {
                binding.count.text = context.getString(R.string.shp_product_item_installment_period_format, item.installment)
                // These views are made visible again because a reused holder may have been hidden
                // by the reward branch.
                binding.each.visibility = View.VISIBLE
                binding.price.visibility = View.VISIBLE
                // The rate view appears only for zero-interest installments.
                binding.rate.visibility = if (item.isZeroInterestInstallment()) View.VISIBLE else View.GONE
                binding.price.text = ShpStringUtils.getPrice(item.pricePerPeriod)
            }

            // The bank texts are written only when at least one bank exists.
            if (!item.banks.isNullOrEmpty()) {
                // The summary is the formatted lead bank followed by the bank-count format. For
                // three banks, the count format gets 3.
                binding.bank.text = StringBuilder(getLeadBank(context, item))
                    .append(context.getString(R.string.shp_product_item_installment_bank_count_format, item.banks.size))
                binding.banks.text = TextUtils.join(" ", item.banks)
            }

            // The listener is replaced on each bind. It checks the current visibility of the bank
            // list and flips it. The arrow rotates to -90 when the list is shown and to 90 when it
            // is hidden.
            binding.root.setOnClickListener {
                if (binding.banks.visibility == View.VISIBLE) {
                    binding.banks.visibility = View.GONE
                    binding.expand.rotation = 90f
                } else {
                    binding.banks.visibility = View.VISIBLE
                    binding.expand.rotation = -90f
                }
            }
        }
    }
}
