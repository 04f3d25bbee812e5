/*
 * Collects media-picker options through a fluent Builder and turns them into a fixed
 * MediaPickerSettings when build() is called. Each Builder setter stores one value and returns the
 * same Builder, so calls can be chained, and any field left unset keeps the Builder default or the
 * companion limit. The private constructor copies the selector, the listener and the video limits
 * straight from the Builder and passes the visual options to Style. Style fills in the remaining
 * defaults when it is constructed: the foreground drawable according to the selection style, and a
 * grid layout manager.
 */
package com.yahoo.mobile.client.android.ecsuper.mediapicker.model

import android.content.Context
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.IntDef
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecsuper.mediapicker.R
import com.yahoo.mobile.client.android.ecsuper.mediapicker.listener.MediaPickerEventListener
import kotlin.annotation.AnnotationRetention

/**
 * Can only be created through Builder.build(), because the constructor is private; it reads the
 * Builder once, so later Builder setter calls do not change an already built instance.
 */
class MediaPickerSettings private constructor(builder: Builder) {
    /**
     * The context is used only to create the default GridLayoutManager in Style when no layout
     * manager was set.
     */
    class Builder(val context: Context) {
        @ColorRes
        var selectedNumberTextColorId = R.color.mp_white
            private set

        @DrawableRes
        var selectedForegroundDrawableId = R.drawable.mp_fg_selected
            private set

        @DrawableRes
        var defaultNumberBgId = R.drawable.mp_bg_badge_default
            private set

        @DrawableRes
        var selectedNumberBgId = R.drawable.mp_bg_badge_selected
            private set

        @DrawableRes
        var selectedTickDrawableId = R.drawable.mp_vt_ic_checked
            private set

        /**
         * The default of 0 equals SELECTOR_STYLE_NUMBER.
         */
        @Style.SelectStyle
        var selectedItemStyle = 0
            private set

        /**
         * Null makes Style create a three-column grid.
         */
        var layoutManager: RecyclerView.LayoutManager? = null
            private set
        /**
         * Each Builder starts with its own selector, capped at MAX_SELECTION_COUNT (6) items.
         */
        var selector = MultiMediaSelector(MAX_SELECTION_COUNT)
            private set
        var mediaPickerEventListener: MediaPickerEventListener? = null
            private set
        var maxVideoDuration: Int = MAX_VIDEO_DURATION
            private set
        var maxVideoUploadSize: Long = MAX_VIDEO_UPLOAD_SIZE
            private set

        fun setSelectedNumberTextColorId(@ColorRes id: Int) =
                apply { selectedNumberTextColorId = id }

        fun setSelectedForegroundDrawableId(@DrawableRes id: Int) =
                apply { selectedForegroundDrawableId = id }

        fun setDefaultNumberBgId(@DrawableRes id: Int) =
                apply { defaultNumberBgId = id }

        fun setSelectedNumberBgId(@DrawableRes id: Int) =
                apply { selectedNumberBgId = id }

        fun setSelectedTickDrawableId(@DrawableRes id: Int) =
                apply { selectedTickDrawableId = id }

        fun setSelectedItemStyle(@Style.SelectStyle style: Int) =
                apply { selectedItemStyle = style }

        fun setLayoutManager(layoutManager: RecyclerView.LayoutManager) =
                apply { this.layoutManager = layoutManager }

        fun setSelector(multiMediaSelector: MultiMediaSelector) =
                apply { selector = multiMediaSelector }

        fun setMediaPickerEventListener(mediaPickerEventListener: MediaPickerEventListener) =
                apply { this.mediaPickerEventListener = mediaPickerEventListener }

        fun setMaxVideoDuration(maxVideoDuration: Int) =
                apply { this.maxVideoDuration = maxVideoDuration }

        fun setMaxVideoUploadSize(maxVideoUploadSize: Long) =
                apply { this.maxVideoUploadSize = maxVideoUploadSize }

        /**
         * Can be called more than once; each call makes a new settings object and a new Style, but
         * the selector and listener instances are shared between them.
         */
        fun build() = MediaPickerSettings(this)
    }

    /**
     * Style reads the Builder's visual fields and layout manager.
     */
    val style: Style = Style(builder)
    val multiMediaSelector: MultiMediaSelector = builder.selector
    val mediaPickerEventListener: MediaPickerEventListener? = builder.mediaPickerEventListener
    val maxVideoDuration = builder.maxVideoDuration
    val maxVideoUploadSize = builder.maxVideoUploadSize

    /**
     * Holds the resolved appearance options; selectedStyle chooses between number badges and tick
     * marks.
     */
    class Style(builder: Builder) {
        /**
         * Limits annotated Int values to the two constants below, so lint can flag any other
         * value.
         */
        @IntDef(SELECTOR_STYLE_NUMBER, SELECTOR_STYLE_TICK)
        @Retention(AnnotationRetention.RUNTIME)
        internal annotation class SelectStyle

        var layoutManager: RecyclerView.LayoutManager? = null
        @SelectStyle
        val selectedStyle: Int

        @DrawableRes val defaultNumberBg: Int
        @DrawableRes val selectedNumberBg: Int
        @ColorRes
        val selectedNumberTextColor: Int
        @DrawableRes
        var selectedForegroundDrawableId: Int

        @DrawableRes val selectedTickDrawableId: Int
        init {
            selectedNumberTextColor = builder.selectedNumberTextColorId
            // Without an explicit foreground drawable, fall back to the default for the selection style
            selectedForegroundDrawableId = if (builder.selectedForegroundDrawableId != 0) {
                builder.selectedForegroundDrawableId
            } else {
                if (builder.selectedItemStyle == SELECTOR_STYLE_NUMBER) R.drawable.mp_default_number_style_fg else R.drawable.mp_default_tick_style_fg
            }
            selectedStyle = builder.selectedItemStyle
            defaultNumberBg = builder.defaultNumberBgId
            selectedNumberBg = builder.selectedNumberBgId
            selectedTickDrawableId = builder.selectedTickDrawableId
            // A LayoutManager can be attached to only one RecyclerView, so the default
            // three-column grid is created fresh for each Style.
            layoutManager = builder.layoutManager ?: GridLayoutManager(builder.context, 3)
        }

        companion object {
            const val SELECTOR_STYLE_NUMBER = 0
            const val SELECTOR_STYLE_TICK = 1
        }
    }

    /**
     * Starting values for the Builder; the setters do no range checks, so zero or negative values
     * pass through unchanged.
     */
    companion object {
        private const val MAX_SELECTION_COUNT = 6
        private const val MAX_VIDEO_DURATION = 30
        private const val MAX_VIDEO_UPLOAD_SIZE = 209715200L // 200 * 1024 * 1024
    }
}
