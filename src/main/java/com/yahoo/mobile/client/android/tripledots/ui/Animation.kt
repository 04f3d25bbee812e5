package com.yahoo.mobile.client.android.tripledots.ui

import android.content.Context
import android.view.View
import com.airbnb.lottie.LottieAnimationView

/**
 * A lottie animation played over a screen in [animationView], between [attach] (when the view is
 * created) and [detach] (when it goes away).
 */
open class Animation {

    protected var context: Context? = null
        private set

    protected var animationView: LottieAnimationView? = null
        private set

    open fun attach(context: Context, animationView: LottieAnimationView) {
        this.context = context
        this.animationView = animationView
    }

    /**
     * Stops the animation and lets go of the view.
     */
    open fun detach() {
        animationView?.cancelAnimation()
        animationView = null
        context = null
    }

    /**
     * Gets the view ready to play from the start: hidden and rewound.
     */
    fun prepare() {
        animationView?.run {
            cancelAnimation()
            progress = 0f
            visibility = View.INVISIBLE
        }
    }

    /**
     * Plays the animation set in the view from the start.
     */
    fun play() {
        animationView?.run {
            progress = 0f
            playAnimation()
        }
    }
}
