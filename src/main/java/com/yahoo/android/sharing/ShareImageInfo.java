package com.yahoo.android.sharing;

/**
 * An image share: the apps offered are those that take images, and the image is handed to the
 * chosen app as a stream.
 */
public class ShareImageInfo extends ShareAppInfo {

    private static final long serialVersionUID = 1L;

    /** URI of the image, e.g. the one ShareDialogFragment.saveImageToStorage returns. */
    public String imageUri;
}
