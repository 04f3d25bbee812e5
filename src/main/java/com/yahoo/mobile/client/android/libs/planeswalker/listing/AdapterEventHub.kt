package com.yahoo.mobile.client.android.libs.planeswalker.listing

import androidx.recyclerview.widget.RecyclerView.ViewHolder

/**
 * Listeners are found by holder class or by matcher. After local listeners run, events go on to
 * the hub set by dispatchTo, so nested list events reach the outer adapter.
 */
class AdapterEventHub {
  private val clickListeners = LinkedHashMap<Class<out ViewHolder>, MutableSet<OnViewHolderClickListener>>()
  private val longClickListeners = LinkedHashMap<Class<out ViewHolder>, MutableSet<OnViewHolderLongClickListener>>()

  private val clickHolderMatchers = LinkedHashMap<ViewHolderMatcher, OnViewHolderClickListener>()
  private val longClickHolderMatchers = LinkedHashMap<ViewHolderMatcher, OnViewHolderLongClickListener>()

  private var adapterEventHub: AdapterEventHub? = null
  private var containingHolder: ViewHolder? = null

  /**
   * Each hop up the chain adds one containing holder; a null holder adds nothing.
   */
  private fun appendContainingHolder(event: ViewHolderEvent, holder: ViewHolder?) {
    (event.containerHolders as MutableList)
        .apply { holder?.let { add(it) } }
  }

  /**
   * clear view click listeners
   */
  fun clearClickListeners() {
    clickListeners.clear()
    clickHolderMatchers.clear()
  }

  /**
   * clear view long click listeners
   */
  fun clearLongClickListeners() {
    longClickListeners.clear()
    longClickHolderMatchers.clear()
  }

  fun notifyViewClicked(event: ViewHolderEvent) {
    val holder = event.holder.javaClass
    // Looks up the exact runtime class only, so a listener registered for a superclass doesn't
    // fire here.
    clickListeners[holder]
        ?.forEach { it.onClicked(event) }

    clickHolderMatchers.entries.forEach { (matcher, listener) ->
      if (matcher.isMatched(holder)) {
        listener.onClicked(event)
      }
    }

    // Forwarding happens after local listeners, so inner listeners always see the event first.
    adapterEventHub?.apply {
      appendContainingHolder(event, this@AdapterEventHub.containingHolder)
      notifyViewClicked(event)
    }
  }

  /**
   * Every listener runs even after one returns true; the result is true if any local or parent
   * listener handled the event.
   */
  fun notifyViewLongClicked(event: ViewHolderEvent): Boolean {
    val holder = event.holder.javaClass
    var handled = false
    longClickListeners[holder]
        ?.forEach { if (it.onLongClicked(event)) handled = true }

    longClickHolderMatchers.entries.forEach { (matcher, listener) ->
      if (matcher.isMatched(holder)) {
        if (listener.onLongClicked(event)) {
          handled = true
        }
      }
    }

    return adapterEventHub?.run {
      appendContainingHolder(event, this@AdapterEventHub.containingHolder)

      if (notifyViewLongClicked(event)) {
        handled = true
      }

      return@run handled
    } ?: handled
  }

  /**
   * bind a click event listener to an view is assigned with given matcher
   */
  fun setOnClickListener(matcher: ViewHolderMatcher, listener: OnViewHolderClickListener) {
    // One listener per matcher: registering again with an equal matcher replaces the earlier
    // listener.
    clickHolderMatchers[matcher] = listener
  }

  /**
   * bind a long click event listener to an view is assigned with given matcher
   */
  fun setOnLongClickListener(matcher: ViewHolderMatcher, listener: OnViewHolderLongClickListener) {
    longClickHolderMatchers[matcher] = listener
  }

  /**
   * bind a click event listener to an view is assigned with given holder type
   */
  fun setOnClickListener(holderClass: Class<out ViewHolder>, listener: OnViewHolderClickListener) {
    // Class listeners accumulate; adding the same listener twice has no effect.
    clickListeners
        .getOrPut(holderClass) { LinkedHashSet() }
        .add(listener)
  }

  /**
   * bind a long click event listener to an view is assigned with given holder type
   */
  fun setOnLongClickListener(holderClass: Class<out ViewHolder>, listener: OnViewHolderLongClickListener) {
    longClickListeners
        .getOrPut(holderClass) { LinkedHashSet() }
        .add(listener)
  }

  /**
   * Same as setOnClickListener(T::class.java, listener).
   */
  inline fun <reified T : ViewHolder> setOnClickListener(listener: OnViewHolderClickListener) =
      setOnClickListener(T::class.java, listener)

  /**
   * Same as setOnLongClickListener(T::class.java, listener).
   */
  inline fun <reified T : ViewHolder> setOnLongClickListener(listener: OnViewHolderLongClickListener) =
      setOnLongClickListener(T::class.java, listener)

  /**
   * Only one target hub is kept; calling again replaces it.
   */
  fun dispatchTo(eventHub: AdapterEventHub) {
    adapterEventHub = eventHub
  }

  fun setContainingHolder(holder: ViewHolder) {
    this.containingHolder = holder
  }
}
