/*
 * Collects media picker options through a chainable Builder and turns them into a
 * MediaPickerSettings object. Each setter on Builder stores one value and returns the same
 * builder, so calls can be chained before build(). build() passes the builder to the private
 * constructor. The constructor copies the selector, the listener and the video limits, then hands
 * the builder to Style. Style's init reads the display options and fills in defaults for the
 * layout manager and the selected foreground. Values are read once at construction, but the
 * selector and layout manager objects stay shared by reference.
 */
package com.yahoo.mobile.client.android.ecstore.mediapicker.model

import android.content.Context
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.IntDef
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.mediapicker.R
import com.yahoo.mobile.client.android.ecstore.mediapicker.listener.MediaPickerEventListener
import kotlin.annotation.AnnotationRetention

class MediaPickerSettings private constructor(builder: Builder) {

    /**
     * This is the same selector instance the builder held, so selections made through it are
     * visible to every holder of that object.
     */
    val multiMediaSelector = builder.selector

    val mediaPickerEventListener = builder.mediaPickerEventListener

    val maxVideoDuration = builder.maxVideoDuration

    val maxVideoUploadSize = builder.maxVideoUploadSize

    /**
     * Style reads the builder directly and resolves its own defaults instead of using the fields
     * above.
     */
    val style = Style(builder)

    /**
     * In the shown code, the context is used only to create the default grid layout manager in
     * Style.
     */
    class Builder(val context: Context) {

        // Defaults to a multi selector capped at MAX_SELECTION_COUNT (6). setSelector replaces
        // this default.
        var selector: MultiMediaSelector = MultiMediaSelector(MAX_SELECTION_COUNT)
            private set

        @Style.SelectStyle
        var selectedItemStyle = Style.SELECTOR_STYLE_NUMBER
            private set

        var layoutManager: RecyclerView.LayoutManager? = null
            private set

        // A value of -1 is passed unchanged into Style.defaultNumberBg.
        @DrawableRes
        var defaultNumberBgId = -1
            private set

        @DrawableRes
        var selectedNumberBgId = R.drawable.mp_bg_badge_selected
            private set

        // If this stays -1 (or is set to 0), Style substitutes a default foreground that depends
        // on the selection style.
        @DrawableRes
        var selectedForegroundDrawableId = -1
            private set

        // Unlike the foreground, a -1 tick drawable reaches Style without substitution.
        @DrawableRes
        var selectedTickDrawableId = -1
            private set

        @ColorRes
        var selectedNumberTextColorId = android.R.color.white
            private set

        var mediaPickerEventListener: MediaPickerEventListener? = null
            private set

        var maxVideoDuration = MAX_VIDEO_DURATION
            private set

        var maxVideoUploadSize = MAX_VIDEO_UPLOAD_SIZE
            private set

        // Each call builds a new settings object from the current values, and every such object
        // shares the same selector instance.
        fun build() = MediaPickerSettings(this)

        fun setDefaultNumberBgId(@DrawableRes drawableId: Int): Builder {
            this.defaultNumberBgId = drawableId
            return this
        }

        fun setLayoutManager(layoutManager: RecyclerView.LayoutManager): Builder {
            this.layoutManager = layoutManager
            return this
        }

        fun setMaxVideoDuration(maxVideoDuration: Int): Builder {
            this.maxVideoDuration = maxVideoDuration
            return this
        }

        fun setMaxVideoUploadSize(maxVideoUploadSize: Long): Builder {
            this.maxVideoUploadSize = maxVideoUploadSize
            return this
        }

        fun setMediaPickerEventListener(mediaPickerEventListener: MediaPickerEventListener): Builder {
            this.mediaPickerEventListener = mediaPickerEventListener
            return this
        }

        fun setSelectedForegroundDrawableId(@DrawableRes selectedForegroundDrawableId: Int): Builder {
            this.selectedForegroundDrawableId = selectedForegroundDrawableId
            return this
        }

        // Lint limits the value to SELECTOR_STYLE_NUMBER or SELECTOR_STYLE_TICK. The value also
        // picks the default foreground when none was set.
        fun setSelectedItemStyle(@Style.SelectStyle selectedItemStyle: Int): Builder {
            this.selectedItemStyle = selectedItemStyle
            return this
        }

        fun setSelectedNumberBgId(@DrawableRes selectedNumberBgId: Int): Builder {
            this.selectedNumberBgId = selectedNumberBgId
            return this
        }

        fun setSelectedNumberTextColorId(@ColorRes selectedNumberTextColor: Int): Builder {
            this.selectedNumberTextColorId = selectedNumberTextColor
            return this
        }

        fun setSelectedTickDrawableId(@DrawableRes selectedTickDrawableId: Int): Builder {
            this.selectedTickDrawableId = selectedTickDrawableId
            return this
        }

        fun setSelector(selector: MultiMediaSelector): Builder {
            this.selector = selector
            return this
        }
    }

    /**
     * Display options are read from the builder once, in init. layoutManager and
     * selectedForegroundDrawableId are var, so they can still be reassigned afterwards.
     */
    class Style(builder: Builder) {

        companion object {

            const val SELECTOR_STYLE_NUMBER = 0

            const val SELECTOR_STYLE_TICK = 1
        }

        var layoutManager: RecyclerView.LayoutManager? = null

        @SelectStyle
        val selectedStyle: Int

        @DrawableRes
        val defaultNumberBg: Int

        @DrawableRes
        val selectedNumberBg: Int

        @ColorRes
        val selectedNumberTextColor: Int

        @DrawableRes
        var selectedForegroundDrawableId: Int

        @DrawableRes
        val selectedTickDrawableId: Int

        @IntDef(SELECTOR_STYLE_NUMBER, SELECTOR_STYLE_TICK)
        @Retention(AnnotationRetention.RUNTIME)
        annotation class SelectStyle

        init {
            // When no layout manager was given, a vertical, non-reversed grid with 3 columns is
            // created.
            this.layoutManager = builder.layoutManager
                ?: GridLayoutManager(builder.context, 3, GridLayoutManager.VERTICAL, false)
            this.selectedStyle = builder.selectedItemStyle
            this.defaultNumberBg = builder.defaultNumberBgId
            this.selectedNumberBg = builder.selectedNumberBgId
            this.selectedNumberTextColor = builder.selectedNumberTextColorId
            // A foreground of 0 or -1 means none was chosen. In that case the default is picked to match
            // the selection style, number or tick.
            this.selectedForegroundDrawableId = if (builder.selectedForegroundDrawableId != 0 &&
                builder.selectedForegroundDrawableId != -1
            ) {
                builder.selectedForegroundDrawableId
            } else {
                // Any style other than NUMBER falls through to the tick default. For example,
                // style TICK with the foreground left at -1 yields mp_default_tick_style_fg.
                if (selectedStyle == SELECTOR_STYLE_NUMBER) {
                    R.drawable.mp_default_number_style_fg
                } else {
                    R.drawable.mp_default_tick_style_fg
                }
            }
            this.selectedTickDrawableId = builder.selectedTickDrawableId
        }
    }

    companion object {

        private const val MAX_SELECTION_COUNT = 6

        private const val MAX_VIDEO_DURATION = 30

        /**
         * 200 * 1024 * 1024 = 209,715,200. The L suffix makes the product a Long, which matches
         * setMaxVideoUploadSize.
         */
        private const val MAX_VIDEO_UPLOAD_SIZE = 200 * 1024 * 1024L
    }
}
