package com.yahoo.mobile.client.android.ecauction.ui

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import com.yahoo.mobile.client.android.ecauction.base.utils.FastClickUtils
import com.yahoo.mobile.client.android.ecauction.core.R

/**
 * Fills and shows the no-result view (R.id.no_result_view) of a fragment's layout: its image,
 * title and optional action button. Each instance starts from the oops icon, no title and no
 * button; show(false) hides the view without reading those fields.
 */
class AucNoResultViewBuilder(private val fragment: Fragment?) {
    private var mainLayoutId = -1
    private var drawableResId = R.drawable.auc_vt_icon_oops

    private var titleId = 0
    private var actionBtnTextId = 0

    private var titleText: String? = null
    @ColorInt
    private var titleColor: Int? = null
    private var actionBtnText: String? = null
    private var actionClickListener: View.OnClickListener? = null

    private val noResultLayout: View?
        get() {
            val fragment = fragment ?: return null
            if (fragment.view == null || fragment.activity == null) {
                return null
            }
            return fragment.requireView().findViewById(R.id.no_result_view)
        }

    fun setTitle(title: String?): AucNoResultViewBuilder {
        this.titleText = title
        return this
    }

    fun setTitle(@StringRes titleString: Int): AucNoResultViewBuilder {
        this.titleId = titleString
        return this
    }

    fun setTitleColor(@ColorInt color: Int): AucNoResultViewBuilder {
        this.titleColor = color
        return this
    }

    fun setActionButtonText(
        @StringRes btnTextId: Int,
        clickListener: View.OnClickListener?
    ): AucNoResultViewBuilder {
        this.actionBtnTextId = btnTextId
        this.actionClickListener = clickListener
        return this
    }

    fun setDrawableResId(@DrawableRes drawableResId: Int): AucNoResultViewBuilder {
        this.drawableResId = drawableResId
        return this
    }

    fun setMainLayoutId(layoutId: Int): AucNoResultViewBuilder {
        this.mainLayoutId = layoutId
        return this
    }

    @JvmOverloads
    fun show(isShow: Boolean = true) {
        val fragment = fragment ?: return
        val parentView = fragment.view
        if (parentView == null || fragment.activity == null) {
            return
        }

        // The main content is hidden while the no-result view shows, and shown again when it hides.
        val mainLayout = parentView.findViewById<View>(mainLayoutId)
        mainLayout?.visibility = if (isShow) View.GONE else View.VISIBLE

        val noResultView = noResultLayout ?: return

        if (!isShow) {
            noResultView.visibility = View.GONE
            return
        }

        noResultView.visibility = View.VISIBLE

        // a title resource replaces any title text
        if (titleId != 0) {
            titleText = fragment.getString(titleId)
        }
        if (actionBtnTextId != 0) {
            actionBtnText = fragment.getString(actionBtnTextId)
        }

        val titleView = noResultView.findViewById<TextView>(R.id.no_result_text)
        // A null title leaves the text view's previous content unchanged.
        titleText?.also { titleView.text = it }
        titleColor?.also { titleView.setTextColor(it) }

        if (drawableResId != 0) {
            noResultView.findViewById<ImageView>(R.id.no_result_img).setImageDrawable(
                ResourcesCompat.getDrawable(parentView.resources, drawableResId, parentView.context.theme)
            )
        }

        val actionButton: TextView = noResultView.findViewById(R.id.btn_empty_content_action)
        actionBtnText?.also {
            actionButton.text = it
            actionButton.visibility = View.VISIBLE
            actionButton.setOnClickListener { view ->
                if (FastClickUtils.isFastClick()) {
                    return@setOnClickListener
                }
                actionClickListener?.onClick(view)
            }
        } ?: run {
            // no action button text, hide the button
            actionButton.visibility = View.GONE
        }
    }
}
