package com.yahoo.mobile.client.share.imagecache;

import android.graphics.Bitmap;

/**
 *  Options for loading an image. By default width and height are -1,
 *  meaning no size is specified.
 */
public class ImageLoadOptions {

    private ImageLoadOptions$NotifyOption notifyOption;
    private boolean memCacheable;
    private Bitmap bitmap;
    private boolean diskCacheable;
    private boolean skipDecode;
    private boolean noResize;
    private ImageLoadOptions$ImageModOptions modOptions;

    public final int getWidth() {
        // Size is held in modOptions; these accessors delegate to it.
        return modOptions.getWidth();
    }

    public final ImageLoadOptions setWidth(int width) {
        modOptions.setWidth(width);
        return this;
    }

    public final int getHeight() {
        return modOptions.getHeight();
    }

    public final ImageLoadOptions setHeight(int height) {
        modOptions.setHeight(height);
        return this;
    }

    public final boolean isSizeSpecified(){
        // Aspect ratio must be kept and both sides positive; the -1 defaults count as unspecified.
        return modOptions.isKeepAspectRatio() && modOptions.getWidth() > 0 && modOptions.getHeight() > 0;
    }

    public ImageLoadOptions() {
        // Defaults: always notify, cache in memory and on disk, decode and resize.
        notifyOption = ImageLoadOptions$NotifyOption.ALWAYS;
        memCacheable = true;
        bitmap = null;
        diskCacheable = true;
        skipDecode = false;
        noResize = false;
        this.modOptions = new ImageLoadOptions$ImageModOptions(this);
    }

    public final ImageLoadOptions$NotifyOption getNotifyOption() {
        return notifyOption;
    }


    /**
     * Memory cachable defaults to true.
     */
    public final boolean isMemCacheable() {
        return memCacheable;
    }

    public final ImageLoadOptions setMemCacheable(boolean memCacheable) {
        this.memCacheable = memCacheable;
        return this;
    }

    /**
     * Disk caching is always on.
     */
    public final boolean isDiskCacheable() {
        return diskCacheable;
    }

    /**
     * Disk caching cannot be turned off; the argument is ignored.
     *
     * @param diskCacheable
     * @return                  ImageLoadOptions
     */
    public final ImageLoadOptions setDiskCacheable(boolean diskCacheable) {
        // The argument is ignored, so disk caching stays true.
        this.diskCacheable = true;
        return this;
    }
    public final ImageLoadOptions setRoundCorners(boolean roundCorners) {
        // Rounding follows the argument.
        this.modOptions.setRoundCorners(roundCorners);
        return this;
    }

    public final boolean isRoundCorners() {
        return modOptions.isRoundCorners();
    }

    /**
     * No sample size is suggested; always returns 0.
     *
     * @return
     */
    public final int getSampleSize() {
        ImageLoadOptions$ImageModOptions modOptions = this.getModOptions();

        return 0;
    }

    public final ImageLoadOptions$ImageModOptions getModOptions() {
        return this.modOptions;
    }
}
