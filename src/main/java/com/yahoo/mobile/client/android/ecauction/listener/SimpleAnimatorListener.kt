/*
 * Gives empty bodies for all four AnimatorListener callbacks so that subclasses override only the
 * ones they need.
 */
package com.yahoo.mobile.client.android.ecauction.listener

import android.animation.Animator

/**
 * A simple implementation of Animator Listener.
 */
open class SimpleAnimatorListener : Animator.AnimatorListener {
    override fun onAnimationEnd(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationStart(animation: Animator) {}
}
