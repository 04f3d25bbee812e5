/*
 * Shows one selectable credit-payment row in a bottom-sheet list. The delegate inflates a
 * PaymentCreditViewHolder, and each bind writes the title, rebuilds the icon strip, styles the
 * title for the CVS_PAY_ONLY type and sets or clears the divider background. Every bind overwrites
 * the title, icons and background, so a recycled row keeps nothing from the item it showed before.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemBottomSheetPaymentBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPagePaymentMethod
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpPaymentCreditUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpUiModel
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getSp
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import kotlin.math.roundToInt

/**
 * An adapter delegate for when the user needs to select a credit card payment method
 */
class ShpPaymentCreditAdapterDelegate : ShpAdapterDelegate<ShpUiModel<*>, RecyclerView.ViewHolder> {

    override fun onCreateViewHolder(parent: ViewGroup): PaymentCreditViewHolder {
        return PaymentCreditViewHolder(parent)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, item: ShpUiModel<*>) {
        // Both casts throw ClassCastException if the adapter sends this delegate another holder or
        // model type, so only ShpPaymentCreditUiModel items may be routed here.
        onBindViewHolder(viewHolder as PaymentCreditViewHolder, item as ShpPaymentCreditUiModel)
    }

    fun onBindViewHolder(viewHolder: PaymentCreditViewHolder, item: ShpPaymentCreditUiModel) {
        viewHolder.bind(item)
    }

    class PaymentCreditViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder((LayoutInflater.from(parent.context).inflate(R.layout.shp_listitem_bottom_sheet_payment, parent, false))) {

        private val context: Context = parent.context
        private val binding: ShpListitemBottomSheetPaymentBinding = ShpListitemBottomSheetPaymentBinding.bind(itemView)

        fun bind(item: ShpPaymentCreditUiModel) {
            binding.title.text = item.type.title

            // icons
            binding.iconContainer.removeAllViews()
            // The container is emptied just above because holders are reused. Without that, icons
            // would pile up across binds. A null icon list leaves the strip empty.
            item.icons?.forEach {
                val view = AppCompatImageView(context)
                // Each entry is a drawable resource id, set on a new image view that is added in
                // list order.
                view.setImageResource(it)
                binding.iconContainer.addView(view)
            }

            // Only CVS_PAY_ONLY replaces the title set above. Every other type keeps the plain
            // title, so a reused row never keeps an earlier rule suffix.
            when (item.type) {
                ShpItemPagePaymentMethod.Type.CVS_PAY_ONLY -> {
                    // The leading space keeps the rule text apart from the title it is appended
                    // to.
                    val rule = " " + context.getString(R.string.shp_product_item_cv_pay_rule)
                    // The rule is passed with a primary-text colour span and a 12sp size span, so
                    // it is styled apart from the title.
                    binding.title.text = ShpStringUtils.appendSpanString(SpannableStringBuilder(item.type.title), rule,
                        ForegroundColorSpan(getStyledAttrs(binding.title.context).getColor(R.attr.shpTextPrimary)),
                        AbsoluteSizeSpan(getSp(12).roundToInt())
                    )
                }
                else -> { /* Ignore */
                }
            }

            // divider
            if (item.dividerDrawableRes == 0) {
                // A zero resource id means no divider. The background is cleared so that a reused
                // row drops the divider of its previous item.
                binding.root.background = null
            } else {
                binding.root.setBackgroundResource(item.dividerDrawableRes)
            }
        }
    }
}
