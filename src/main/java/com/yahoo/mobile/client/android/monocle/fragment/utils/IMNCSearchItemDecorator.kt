package com.yahoo.mobile.client.android.monocle.fragment.utils

/**
 * Customizes the custom tag and extra views of search items.
 */
public open class IMNCSearchItemDecorator {
    /**
     * Each factory defaults to null; subclasses override only the ones they supply.
     */
    public open fun getCustomTagFactory(): IMNCCustomTagFactory? = null
    public open fun getImageTopRightViewFactory(): IMNCExtraViewFactory? = null
    public open fun getBottomRightViewFactory(): IMNCExtraViewFactory? = null
}
