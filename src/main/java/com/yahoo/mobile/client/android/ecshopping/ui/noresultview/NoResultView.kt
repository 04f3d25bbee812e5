/*
 * Shows an empty-result screen with a toolbar, image, message text and an optional button, all
 * inflated into this RelativeLayout through a view binding. Callers set it up through setters that
 * write straight into the bound views. release clears the toolbar navigation and button listeners
 * so they stop holding references once the screen is done.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.noresultview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpNoResultViewBinding
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class NoResultView @JvmOverloads constructor(
        context: Context,
        attrSet: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrSet, defStyleAttr) {

    /**
     * The binding is inflated with this view as parent while the view is built, so the setters
     * work right after construction.
     */
    private val binding: ShpNoResultViewBinding = ShpNoResultViewBinding.inflate(LayoutInflater.from(context), this)

    private fun setToolbarNavigationOnClickListener(listener: View.OnClickListener) {
        binding.toolbar.setNavigationOnClickListener(listener)
    }

    fun release() {
        binding.toolbar.setNavigationOnClickListener(null)
        binding.noResultButton.setOnClickListener(null)
    }

    fun setButtonOnClickListener(listener: View.OnClickListener?) {
        binding.noResultButton.setOnClickListener(listener)
    }

    fun setButtonText(@StringRes stringResId: Int) {
        binding.noResultButton.text = string(stringResId)
    }

    fun setButtonVisible(visible: Boolean) {
        // GONE is used rather than INVISIBLE, so a hidden button takes no space in the layout.
        binding.noResultButton.visibility = when (visible) {
            true -> View.VISIBLE
            false -> View.GONE
        }
    }

    fun setImage(@DrawableRes resId: Int) {
        binding.noResultImg.setImageResource(resId)
    }

    fun setText(@StringRes stringResId: Int) {
        binding.noResultText.text = string(stringResId)
    }

    fun setToolbarTitle(title: CharSequence?) {
        binding.toolbar.title = title
    }

    fun setToolbarVisible(visible: Boolean) {
        binding.toolbar.visibility = when (visible) {
            true -> View.VISIBLE
            false -> View.GONE
        }
    }

    /**
     * The listener holds the activity only weakly, so a null or already collected activity turns
     * the navigation click into a no-op.
     */
    fun setToolbarWithBackNavigation(activity: FragmentActivity?) {
        setToolbarNavigationOnClickListener(PerformBackPressClickListener(activity))
    }
}
