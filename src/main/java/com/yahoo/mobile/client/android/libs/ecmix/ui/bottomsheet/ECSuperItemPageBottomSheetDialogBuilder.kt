/*
 * Builds a bottom sheet holding a title, an optional subtitle, a close button, a vertical list and
 * a bottom bar. Subclasses supply the actual views through the abstract properties. Each setter
 * changes one of those views directly and returns the builder so calls can be chained.
 */
package com.yahoo.mobile.client.android.libs.ecmix.ui.bottomsheet

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Special bottom sheet for displaying vertical-scrolling RecyclerView.
 *
 */
abstract class ECSuperItemPageBottomSheetDialogBuilder(private val context: Context) :
        ECSuperBottomSheetDialogBuilder(context) {

    /**
     * The setters read these views directly, so a subclass must have them ready before the first
     * setter call.
     */
    protected abstract val title: TextView
    protected abstract val subTitle: TextView
    protected abstract val closeButton: View
    protected abstract val recyclerView: RecyclerView
    protected abstract val bottomBar: ViewGroup

    fun setTitle(@StringRes titleRes: Int): ECSuperItemPageBottomSheetDialogBuilder {
        title.setText(titleRes)
        return this
    }

    fun setSubTitle(string: CharSequence?): ECSuperItemPageBottomSheetDialogBuilder {
        // A null or empty string leaves the subtitle's text and visibility untouched; nothing here
        // ever hides it.
        if (!string.isNullOrEmpty()) {
            subTitle.text = string
            subTitle.visibility = View.VISIBLE
        }

        return this
    }

    fun setSubTitleIcon(@DrawableRes iconRes: Int): ECSuperItemPageBottomSheetDialogBuilder {
        // The icon goes on the start side; the zeros leave the top, end and bottom sides without a
        // drawable.
        subTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(iconRes, 0, 0, 0)
        return this
    }

    fun setCloseListener(listener: View.OnClickListener): ECSuperItemPageBottomSheetDialogBuilder {
        closeButton.setOnClickListener(listener)
        return this
    }

    fun setRecyclerViewAdapter(adapter: RecyclerView.Adapter<*>): ECSuperItemPageBottomSheetDialogBuilder {
        // Each call installs a new LinearLayoutManager, vertical by default, replacing any earlier
        // one.
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        return this
    }

    fun setRecyclerViewDecoration(decoration: RecyclerView.ItemDecoration): ECSuperItemPageBottomSheetDialogBuilder {
        // Decorations accumulate, so calling this twice draws both.
        recyclerView.addItemDecoration(decoration)
        return this
    }

    fun setBottomBar(config: ECSuperBottomSheetBottomBarHelper.Config): ECSuperItemPageBottomSheetDialogBuilder {
        config.applyTo(bottomBar)
        return this
    }
}
