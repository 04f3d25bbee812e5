/*
 * Declares pip view control for a live room: showing it inside an optional container, checking
 * whether it shows, detaching it and toggling its visibility.
 */
package com.yahoo.mobile.client.android.ecauction.controller

import android.view.View
import android.view.ViewGroup

import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom

interface AucPipController {
    fun isPipShowing(): Boolean
    fun showPipView(pipView: ViewGroup, containerView: ViewGroup?, liveRoom: ECLiveRoom)
    fun detachPipView(): View?
    fun changePipVisibility(isVisible: Boolean)
}
