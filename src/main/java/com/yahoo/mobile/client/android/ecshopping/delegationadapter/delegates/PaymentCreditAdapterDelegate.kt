/*
 * Builds one payment method row for a bottom sheet: a title, a strip of icon images and an
 * optional background. The delegate casts the generic holder and model to PaymentCreditViewHolder
 * and PaymentCreditUiModel before binding. bind rewrites the title, icons and background on every
 * call, so nothing from an item shown earlier in a reused row remains. For the CVS_PAY_ONLY type,
 * extra styled rule text is appended to the title.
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
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegateDefaults
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPagePaymentMethod
import com.yahoo.mobile.client.android.ecshopping.uimodels.PaymentCreditUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.UIModel
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs

class PaymentCreditAdapterDelegate : AdapterDelegate<UIModel<*>, RecyclerView.ViewHolder> {
  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, model: UIModel<*>) {
    // These casts are unchecked, so only PaymentCreditUiModel items may be routed here, or
    // ClassCastException is thrown.
    onBindViewHolder(holder as PaymentCreditViewHolder, model as PaymentCreditUiModel)
  }

  fun onBindViewHolder(holder: PaymentCreditViewHolder, item: PaymentCreditUiModel) {
    holder.bind(item)
  }

  override fun onCreateViewHolder(parent: ViewGroup): PaymentCreditViewHolder {
    return PaymentCreditViewHolder(parent)
  }

  override fun onBindViewHolder(
    holder: RecyclerView.ViewHolder,
    model: UIModel<*>,
    list: List<Any>
  ) {
    AdapterDelegateDefaults.onBindViewHolderWithPayloads(this, holder, model, list)
  }

  class PaymentCreditViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
      LayoutInflater.from(parent.context).inflate(
          R.layout.shp_listitem_bottom_sheet_payment, parent, false)) {

    /**
     * The parent's context is kept so that bind can build icon views and resolve strings,
     * dimensions and styled attributes.
     */
    private val context: Context
    private val binding: ShpListitemBottomSheetPaymentBinding

    init {
      context = parent.context
      binding = ShpListitemBottomSheetPaymentBinding.bind(itemView)
    }

    fun bind(item: PaymentCreditUiModel) {
      binding.title.text = item.type.title

      // Clearing the container first stops icons from a recycled row piling up; a null icons list
      // leaves the container empty.
      binding.iconContainer.removeAllViews()
      item.icons?.forEach { icon ->
        val imageView = AppCompatImageView(context).apply{
          // Each entry in icons is used as a drawable resource id.
          setImageResource(icon)
        }
        binding.iconContainer.addView(imageView)
      }

      when (item.type) {
        ItemPagePaymentMethod.Type.CVS_PAY_ONLY -> {
          // This replaces the plain title set above with the type title, a space and the rule
          // string. Only the appended part is colored with the theme's shpTextPrimary and sized at
          // 12 sp converted to pixels.
          binding.title.text = ShpStringUtils.appendSpanString(
              SpannableStringBuilder(item.type.title),
              " " + context.getString(R.string.shp_product_item_cv_pay_rule),
              ForegroundColorSpan(getStyledAttrs(binding.title.context).getColor(R.attr.shpTextPrimary)),
              AbsoluteSizeSpan(ViewUtils.spToPx(context, 12F))
          )
        }
        else -> {
        }
      }

      // Zero means there is no divider resource, so the background is cleared rather than kept
      // from a previous bind; any other value is set as the background resource.
      when (item.dividerDrawableRes) {
        0 -> binding.root.background = null
        else -> binding.root.setBackgroundResource(item.dividerDrawableRes)
      }
    }
  }
}
