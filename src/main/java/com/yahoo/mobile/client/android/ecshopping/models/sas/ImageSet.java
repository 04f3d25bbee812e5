/*
 * Holds a list of image dimension entries and picks either the widest entry or the first entry
 * wide enough for listings.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas;

import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel;

import java.util.List;

public class ImageSet extends GsonDataModel {

    /**
     * Minimum width, as returned by getWidth, that getListingQualityImage accepts.
     */
    private static final int LISTING_QUALITY_DIMEN_WIDTH = 400;

    public List<ImageDimens> images;

    /**
     * Keeps the last entry whose width is at least the largest seen so far, so ties go to the
     * later entry: widths 300, 500, 500 return the third. Null entries are skipped; an empty list
     * gives null.
     */
    @Nullable
    public ImageDimens getHighestQualityImage() {
        if (images == null) {
            return null;
        }
        ImageDimens maxQualityImg = null;
        int maxQualityWidth = 0;
        for (ImageDimens imgDimens : images) {
            boolean sizeIsInvalid = (imgDimens == null || imgDimens.getWidth() < maxQualityWidth);
            if (sizeIsInvalid) {
                continue;
            }
            maxQualityWidth = imgDimens.getWidth();
            maxQualityImg = imgDimens;
        }
        return maxQualityImg;
    }

    /**
     * Returns the first non-null entry, in list order, whose width is 400 or more, not the
     * smallest such entry; null if there is none.
     */
    @Nullable
    public ImageDimens getListingQualityImage() {
        if (images == null) {
            return null;
        }
        ImageDimens listingQualityImg = null;
        for (ImageDimens imgDimens : images) {
            if (imgDimens != null) {
                if (imgDimens.getWidth() >= LISTING_QUALITY_DIMEN_WIDTH) {
                    listingQualityImg = imgDimens;
                    break;
                }
            }
        }
        return listingQualityImg;
    }
}
