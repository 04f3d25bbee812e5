package com.yahoo.mobile.client.share.imagecache.util;

import android.graphics.Bitmap;

/**
 * Loads the photo of an address book contact.
 */
public interface IAddressBookPictureProvider {

    Bitmap loadContactPhoto(String lookupKey);
}
