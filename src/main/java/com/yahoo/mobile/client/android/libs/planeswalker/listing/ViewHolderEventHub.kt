/*
 * Attaches click and long-click listeners to a view holder's views and forwards each event to an
 * AdapterEventHub. Each event carries the view and config.holder. Clicks pass through the view's
 * throttle, while long clicks are set directly on the view. The listeners read the hub only when
 * an event fires, so dispatchTo may be called before or after the views are registered.
 */
package com.yahoo.mobile.client.android.libs.planeswalker.listing

import android.view.View
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle

class ViewHolderEventHub(private val config: ViewHolderConfiguration) {

    /**
     * Null until dispatchTo runs; while it is null, clicks are dropped and long clicks go
     * unconsumed.
     */
    private var adapterEventHub: AdapterEventHub? = null

    fun setClickableViews(vararg views: View) {
        views.forEach { view ->
            view.getThrottle().setOnClickListener {
                adapterEventHub?.notifyViewClicked(
                        ViewHolderEvent(
                                view,
                                config.holder
                        )
                )
            }
        }
    }

    /**
     * Same as setClickableViews(*views).
     */
    @JvmName("setClickableViewArray")
    fun setClickableViews(views: Array<out View>) = setClickableViews(*views)

    fun setLongClickableViews(vararg views: View) {
        views.forEach { view ->
            view.setOnLongClickListener {
                // Falls back to false when no hub is set, so the long click is reported as not
                // handled.
                return@setOnLongClickListener adapterEventHub?.notifyViewLongClicked(
                        ViewHolderEvent(
                                view,
                                config.holder
                        )
                ) ?: false
            }
        }
    }

    fun dispatchTo(eventHub: AdapterEventHub) {
        this.adapterEventHub = eventHub
    }
}
