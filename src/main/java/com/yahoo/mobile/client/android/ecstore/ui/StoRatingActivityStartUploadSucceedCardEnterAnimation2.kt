/*
 * Adapts a plain callback to an animator listener, running it only when the animation ends; other
 * animator events are ignored.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class StoRatingActivityStartUploadSucceedCardEnterAnimation2(private val doOnAnimationEnd: () -> Unit) : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) = doOnAnimationEnd()
                }
