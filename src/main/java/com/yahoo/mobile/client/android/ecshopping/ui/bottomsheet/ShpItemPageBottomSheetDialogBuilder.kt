/*
 * Builds an item-page bottom-sheet dialog from one inflated container layout, which is attached as
 * the dialog's content when the builder is constructed. Each setter returns the builder through
 * apply, so calls can be chained after construction. The setters fill the title, subtitle, close
 * button, list and button bar by editing that one shared binding. The list gets a vertical linear
 * layout when its adapter is set, and the bottom bar is Compose content whose buttons are chosen
 * by flags.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.bottomsheet

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.Px
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.composable.button.ShpBottomSheetButtons
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpDialogBottomSheetContainerBinding
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme
import com.yahoo.mobile.client.android.libs.ecmix.ui.bottomsheet.ECSuperBottomSheetDialogBuilder

class ShpItemPageBottomSheetDialogBuilder(private val context: Context) :
    ECSuperBottomSheetDialogBuilder(context) {
    /**
     * Inflated once per builder with no parent; every setter edits these same views.
     */
    private val binding = ShpDialogBottomSheetContainerBinding.inflate(LayoutInflater.from(context))

    init {
        // Content is attached in init, so setters called later change views already inside the
        // dialog.
        setContentView(binding.root)
    }

    fun setTitle(@StringRes titleRes: Int) = apply {
        binding.title.setText(titleRes)
    }

    fun setSubTitle(subTitleString: CharSequence?) = apply {
        // Null or empty text leaves the subtitle untouched: its visibility is not changed, and
        // text set by an earlier call stays.
        if (!subTitleString.isNullOrEmpty()) {
            binding.subTitle.text = subTitleString
            binding.subTitle.visibility = View.VISIBLE
        }
    }

    fun setSubTitleIcon(@DrawableRes subTitleIcon: Int) = apply {
        // The icon goes on the start side, so left in LTR and right in RTL layouts; passing 0
        // clears it.
        binding.subTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(subTitleIcon, 0, 0, 0)
    }

    fun setCloseListener(listener: View.OnClickListener) = apply {
        binding.close.setOnClickListener(listener)
    }

    fun setBottomBar(
        showBuyNowButton: Boolean = false,
        showAddToCartButton: Boolean = false,
        showReplenishNotifyButton: Boolean = false,
        showNotifyMeWhenStartButton: Boolean = false,
        showConfirmButton: Boolean = false,
        isTurnOnNotifyMeWhenStart: Boolean = false,
        onClickBuyNowButton: () -> Unit = {},
        onClickAddToCartButton: () -> Unit = {},
        onClickReplenishNotifyButton: () -> Unit = {},
        onClickNotifyMeWhenStartButton: () -> Unit = {},
        onClickConfirmButton: () -> Unit = {},
    ) = apply {
        // Each call replaces the whole Compose content; any flag left false keeps that button out,
        // and unset click handlers do nothing.
        binding.bottomBar.setContent {
            ShpTheme {
                ShpBottomSheetButtons(
                    showBuyNowButton = showBuyNowButton,
                    showAddToCartButton = showAddToCartButton,
                    showReplenishNotifyButton = showReplenishNotifyButton,
                    showNotifyMeWhenStartButton = showNotifyMeWhenStartButton,
                    showConfirmButton = showConfirmButton,
                    isTurnOnNotifyMeWhenStart = isTurnOnNotifyMeWhenStart,
                    onClickBuyNowButton = onClickBuyNowButton,
                    onClickAddToCartButton = onClickAddToCartButton,
                    onClickReplenishNotifyButton = onClickReplenishNotifyButton,
                    onClickNotifyMeWhenStartButton = onClickNotifyMeWhenStartButton,
                    onClickConfirmButton = onClickConfirmButton
                )
            }
        }
    }

    fun setBottomSpace(@Px px: Int) = apply {
        with(binding) {
            // Only the bottom padding changes; turning clipToPadding off lets items draw inside
            // that padding instead of being clipped at it.
            recyclerView.setPadding(
                recyclerView.paddingLeft,
                recyclerView.paddingTop,
                recyclerView.paddingRight,
                px
            )
            recyclerView.clipToPadding = false
        }
    }

    fun setRecyclerViewAdapter(adapter: RecyclerView.Adapter<*>) = apply {
        // A new LinearLayoutManager is installed on every call, before the adapter is set.
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = adapter
    }

    fun setRecyclerViewDecoration(decoration: RecyclerView.ItemDecoration) = apply {
        // Decorations accumulate, so calling this twice leaves both applied.
        binding.recyclerView.addItemDecoration(decoration)
    }

    companion object {
        /**
         * Gives callers the list's view id so they can look up the RecyclerView in the dialog's
         * views.
         */
        val recyclerViewId: Int
            get() = R.id.recycler_view
    }
}
