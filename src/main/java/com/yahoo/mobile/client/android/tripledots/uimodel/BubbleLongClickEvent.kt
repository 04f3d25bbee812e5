/*
 * Pairs a long-pressed message bubble with the view that shows it.
 */
package com.yahoo.mobile.client.android.tripledots.uimodel

import android.view.View

class BubbleLongClickEvent(val messageBubble: MessageBubble, val messageBubbleView: View)
