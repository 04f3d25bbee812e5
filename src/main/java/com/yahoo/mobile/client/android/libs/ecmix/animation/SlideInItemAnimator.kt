package com.yahoo.mobile.client.android.libs.ecmix.animation

import android.animation.ObjectAnimator
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

/**
 * Item animator whose added items slide up into place from one item height below while they fade
 * in. Removes, moves and changes run as in [DefaultItemAnimator].
 */
open class SlideInItemAnimator : DefaultItemAnimator() {

    override fun animateAdd(holder: RecyclerView.ViewHolder): Boolean {
        val view = holder.itemView
        // Before the first layout the height is unknown; the item then only fades in.
        view.translationY = view.height.toFloat()
        return super.animateAdd(holder)
    }

    override fun onAddStarting(item: RecyclerView.ViewHolder?) {
        val view = item?.itemView ?: return
        ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, view.translationY, 0f)
            .setDuration(addDuration)
            .start()
    }

    override fun onAddFinished(item: RecyclerView.ViewHolder?) {
        item?.itemView?.translationY = 0f
    }
}
