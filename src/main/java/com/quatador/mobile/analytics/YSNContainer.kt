package com.quatador.mobile.analytics

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.os.Build

/**
 * YSNContainer may be what I need to add for other containers
 * especially Android TV
 */
class YSNContainer constructor(context: Context) {
    private val context: Context

    /**
     * Supported container type
     */
    enum class ContainerType constructor(containerType: String) {
        APP("app"), INSTANT_APP("instant_app"), WATCH("watch"), NOTIFICATION("notification"), TV(
            "tv"
        ),
        WIDGET("widget"), UNKNOWN("unknown");

        private val containerType: String
        override fun toString(): String {
            return containerType
        }

        /**
         * Container string constructor.
         * @param containerType
         */
        init {
            this.containerType = containerType
        }
    }

    /**
     * Api >+ 26 required to detect the instant app.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private fun isInstantApp(): Boolean {
        var isInstantApp = false
        // Below API 26 this always reports false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val packageManager = context.packageManager
            isInstantApp = packageManager.isInstantApp
        }
        return isInstantApp
    }

    /**
     * Checks if container type is Android TV
     */
    private fun isTvMode(): Boolean {
        // A missing UiModeManager counts as not TV.
        val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager?
        return !(uiModeManager == null || uiModeManager.currentModeType != Configuration.UI_MODE_TYPE_TELEVISION)
    }

    /**
     * Checks if container type is watch.
     */
    @SuppressLint("InlinedApi")
    private fun isWatchMode(): Boolean {
        val currentConfiguration = context.resources.configuration
        // The infix `and` binds tighter than `==`, so the mask is applied before the comparison.
        return currentConfiguration.uiMode and Configuration.UI_MODE_TYPE_MASK == Configuration.UI_MODE_TYPE_WATCH
    }

    /**
     * Gets container type (as a ContainerType)
     */
    fun getContainerType(): ContainerType {
        // The checks are ordered, so watch wins over instant app and instant app wins over TV.
        // WIDGET, NOTIFICATION and UNKNOWN are never returned here.
        return if (isWatchMode()) {
            ContainerType.WATCH
        } else if (isInstantApp()) {
            ContainerType.INSTANT_APP
        } else if (isTvMode()) {
            ContainerType.TV
        } else {
            ContainerType.APP
        }
    }

    companion object {}

    /**
     * Constructor of Container.
     */
    init {
        this.context = context
    }
}
