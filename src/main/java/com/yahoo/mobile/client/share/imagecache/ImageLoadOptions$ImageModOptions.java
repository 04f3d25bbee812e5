/*
 * Holds the size and shape changes for one ImageLoadOptions owner: target width and height,
 * aspect-ratio keeping and round corners, plus offsets and a bitmap modifier. Equality and hashing
 * use only the two flags and two sizes, and equality also requires equal owners.
 */
package com.yahoo.mobile.client.share.imagecache;

import com.yahoo.mobile.client.share.imagecache.util.IBitmapModifier;

/**
 * Size and shape modifications applied to a loaded image.
 */
public class ImageLoadOptions$ImageModOptions {
    private ImageLoadOptions owner;
    private int width;
    private int height;
    private boolean keepAspectRatio;
    private boolean roundCorners;
    private int offsetX;
    private int offsetY;
    private IBitmapModifier modifier;

    public ImageLoadOptions$ImageModOptions(ImageLoadOptions options){
        owner = options;
        // A size of -1 marks it as unset; ImageLoadOptions.isSizeSpecified needs both width and
        // height above zero.
        width = -1;
        height = -1;
        keepAspectRatio = true;
        roundCorners = false;

        offsetX = 0;
        offsetY = 0;

        modifier = null;
    }

    @Override
    public int hashCode() {
        // The hash uses the same four fields that equals compares, so equal objects hash alike.
        // With the defaults (sizes -1, aspect kept, no rounding) result reaches 38957947 before
        // the final multiply by 961, which wraps in int arithmetic.
        final int prime = 31;
        int result = 1;
        result = prime * result + (roundCorners ? 1231 : 1237);
        result = prime * result + (keepAspectRatio ? 1231 : 1237);

        result = prime * result + height;
        result = prime * result + width;
        return prime * prime * result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof ImageLoadOptions$ImageModOptions)) {
            return false;
        }
        ImageLoadOptions$ImageModOptions other = (ImageLoadOptions$ImageModOptions) obj;

        // ImageLoadOptions does not override equals, so two mod options match only when they
        // belong to the same options object.
        if (!owner.equals(other.owner)) {
            return false;
        }
        if (this.roundCorners != other.roundCorners) {
            return false;
        } else if (this.keepAspectRatio != other.keepAspectRatio) {
            return false;
        } else if (this.height != other.height) {
            return false;
        } else if (this.width != other.width) {
            return false;
        }

        return true;
    }

    public final int getWidth() {
        return width;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final int getHeight() {
        return height;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final boolean isKeepAspectRatio() {
        return keepAspectRatio;
    }

    public final boolean isRoundCorners() {
        return roundCorners;
    }

    public final void setRoundCorners(boolean roundCorners) {
        this.roundCorners = roundCorners;
    }
}
