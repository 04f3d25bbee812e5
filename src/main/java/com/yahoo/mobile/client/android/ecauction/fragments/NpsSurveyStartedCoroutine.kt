/*
 * Coroutine body that shows the NPS survey layout two seconds after the owner has reached STARTED.
 * It sets the click handlers for the close and participate buttons before making the layout
 * visible.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.view.View

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withStarted

import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 *
 * nps 彈出
 */
class NpsSurveyStartedCoroutine(
    private val owner: LifecycleOwner,
    private val fragment: AucLandingPageFragment
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Wait until the owner is at least started
        owner.lifecycle.withStarted(NpsSurveyStartedBlock())

        // If the coroutine is cancelled during this wait, no listeners are set and the layout's
        // visibility stays unchanged.
        delay(2000)
        fragment.binding.ivNpsClose.throttle.setOnClickListener(NpsCloseClickListener(fragment))
        fragment.binding.btnNpsParticipate.throttle.setOnClickListener(NpsParticipateClickListener(fragment))
        fragment.binding.clNpsLayout.visibility = View.VISIBLE
    }
}
