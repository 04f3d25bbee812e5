/*
 * Gathers media picker options through a chained Builder. build() hands the Builder to the private
 * constructor, which copies the image loader, selector and listener and passes the Builder to
 * Style, where display defaults are resolved. Unset options fall back to a six-item
 * MultiMediaSelector, the number style, a vertical SquareGridLayoutManager with span 3, and a
 * foreground drawable matching the style. In this code the Builder's context is read only when no
 * layout manager was set.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.content.Context

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.IntDef
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecauction.adapters.MediaPickerAdapter
import com.yahoo.mobile.client.android.ecauction.base.imageloader.IImageLoader
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.util.MultiMediaSelector
import com.yahoo.mobile.client.android.libs.auction.ui.SquareGridLayoutManager

import kotlin.annotation.AnnotationRetention

/**
 * Private, so Builder.build() is the only way to create settings.
 */
class MediaPickerSettings private constructor(
    builder: Builder
) {
    companion object {
        /**
         * Used only for the selector a Builder creates when setSelector is not called.
         */
        private const val DEFAULT_MAX_SELECTION_COUNT = 6
    }

    /**
     * Copies the builder's display values when constructed. Later builder calls do not change an
     * existing Style, but layoutManager and selectedForegroundDrawableId stay assignable
     * afterwards.
     */
    class Style(
        builder: Builder
    ) {
        companion object {
            const val SELECTOR_STYLE_NUMBER = 0
            const val SELECTOR_STYLE_TICK = 1
        }

        @Retention(AnnotationRetention.RUNTIME)
        @IntDef(
            value = [SELECTOR_STYLE_NUMBER, SELECTOR_STYLE_TICK]
        )
        annotation class SelectStyle

        @SelectStyle
        val selectedStyle: Int
        @DrawableRes
        var selectedForegroundDrawableId: Int
        @DrawableRes
        val selectedTickDrawableId: Int
        @DrawableRes
        val selectedNumberBg: Int
        @ColorRes
        val selectedNumberTextColor: Int

        /**
         * A layout manager is created here only when none was supplied.
         */
        var layoutManager: RecyclerView.LayoutManager? = builder.layoutManager ?: SquareGridLayoutManager(
            builder.context, 3, GridLayoutManager.VERTICAL, false
        )

        init {
            selectedStyle = builder.selectedItemStyle
            // Only a positive resource id overrides the style's default foreground.
            selectedForegroundDrawableId = if (builder.selectedForegroundDrawableId > 0) {
                builder.selectedForegroundDrawableId
            } else {
                // Example: with the builder default of -1 and the number style, the number
                // foreground is chosen. The tick style, or any other value, gets the tick
                // foreground.
                when (selectedStyle) {
                    SELECTOR_STYLE_NUMBER -> R.drawable.auc_media_picker_default_number_style_fg
                    else -> R.drawable.auc_media_picker_default_tick_style_fg
                }
            }
            // Unlike the foreground, this value gets no fallback and stays -1 when unset.
            selectedTickDrawableId = builder.selectedTickDrawableId
            selectedNumberBg = builder.selectedNumberBgId
            selectedNumberTextColor = builder.selectedNumberTextColorId
        }
    }

    class Builder(val context: Context) {
        var layoutManager: RecyclerView.LayoutManager? = null
            private set

        @Style.SelectStyle
        var selectedItemStyle = Style.SELECTOR_STYLE_NUMBER
            private set

        /**
         * -1 means not set. Style treats any value of 0 or below the same way and substitutes a
         * default.
         */
        @DrawableRes
        var selectedForegroundDrawableId = -1
            private set

        @DrawableRes
        var selectedTickDrawableId = -1
            private set

        @DrawableRes
        var selectedNumberBgId = R.drawable.auc_media_picker_default_number_badge_bg
            private set

        @ColorRes
        var selectedNumberTextColorId = android.R.color.white
            private set

        var imageLoader: IImageLoader? = null
            private set

        /**
         * Each Builder creates its own selector. setSelector replaces it, and build() shares that
         * same object with the settings.
         */
        var selector: MultiMediaSelector = MultiMediaSelector(DEFAULT_MAX_SELECTION_COUNT)
            private set

        var mediaPickerEventListener: MediaPickerAdapter.EventListener? = null
            private set

        fun setImageLoader(imageLoader: IImageLoader) =
            this.also {
                it.imageLoader = imageLoader
            }

        fun setLayoutManager(layoutManager: RecyclerView.LayoutManager) =
            this.also {
                it.layoutManager = layoutManager
            }

        fun setMediaPickerEventListener(listener: MediaPickerAdapter.EventListener) =
            this.also {
                it.mediaPickerEventListener = listener
            }

        fun setSelectedForegroundDrawableId(@DrawableRes resId: Int) =
            this.also {
                it.selectedForegroundDrawableId = resId
            }

        fun setSelectedItemStyle(@Style.SelectStyle style: Int) =
            this.also {
                it.selectedItemStyle = style
            }

        fun setSelectedNumberBgId(@DrawableRes resId: Int) =
            this.also {
                it.selectedNumberBgId = resId
            }

        fun setSelectedNumberTextColorId(@ColorRes resId: Int) =
            this.also {
                it.selectedNumberTextColorId = resId
            }

        fun setSelectedTickDrawableId(@DrawableRes resId: Int) =
            this.also {
                it.selectedTickDrawableId = resId
            }

        /**
         * Uses apply instead of also, but like the other setters it returns this Builder for
         * chaining.
         */
        fun setSelector(selector: MultiMediaSelector)=
        this.apply {
            this.selector = selector
        }

        fun build() =
            MediaPickerSettings(this)
    }

    /**
     * Properties are initialised in declaration order from the constructor's builder. They read
     * the builder only once, so reusing the Builder after build() leaves these settings unchanged,
     * apart from shared objects such as the selector.
     */
    val style = Style(builder)
    val imageLoader: IImageLoader? = builder.imageLoader
    val multiMediaSelector: MultiMediaSelector = builder.selector
    val mediaPickerEventListener: MediaPickerAdapter.EventListener? =
        builder.mediaPickerEventListener
}
