/*
 * Shows one easy-pay payment method. Its layout is inflated straight into this ConstraintLayout
 * during construction, and bind fills in the icon and name from resource ids.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.runtime.internal.StabilityInferred
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucItemPaymentEasyPayViewBinding

@StabilityInferred(parameters = 0)
class ItemPaymentEasyPayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        ConstraintLayout(context, attrs, defStyleAttr) {
    private val binding: AucItemPaymentEasyPayViewBinding = AucItemPaymentEasyPayViewBinding.inflate(
            LayoutInflater.from(context),
            this
    )

    fun bind(@DrawableRes iconResId: Int, @StringRes nameResId: Int) {
        binding.icon.setImageDrawable(ContextCompat.getDrawable(context, iconResId))
        binding.name.setText(nameResId)
        // This is the only place the label is made visible, so a view that is never bound keeps
        // the label visibility its layout declares.
        binding.easyPayLabel.visibility = View.VISIBLE
    }
}
