/*
 * Decodes a contact's photo from the system contacts provider, given the contact's lookup key. It
 * returns null when the key is null, no contact or photo is found, the data cannot be decoded, or
 * any exception is thrown. The work runs synchronously on the calling thread.
 */
package com.yahoo.mobile.client.share.imagecache.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;

import com.yahoo.mobile.client.share.logging.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executors;

public class AddressBookPictureProvider implements
        IAddressBookPictureProvider {

    private final Context context;

    public AddressBookPictureProvider(Context context) {
        Executors.newFixedThreadPool(1);
        this.context = context;
        new Handler(Looper.getMainLooper());
    }

    public final Bitmap loadContactPhoto(String lookupKey) {
        Bitmap photo = null;

        if (lookupKey != null) {
            InputStream inputStream = null;
            try {
                Uri contactUri = Uri
                        .withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey);
                // Resolves the lookup URI to the contact's current content URI, or to null when no
                // contact matches.
                Uri photoUri = ContactsContract.Contacts.lookupContact(context
                        .getContentResolver(), contactUri);
                if (photoUri != null) {
                    inputStream = ContactsContract.Contacts.openContactPhotoInputStream(
                            context.getContentResolver(),
                            photoUri);
                    if (inputStream != null) {
                        Bitmap decoded = BitmapFactory.decodeStream(inputStream);
                        inputStream.close();
                        // Cleared after closing so that the finally block does not close the
                        // stream a second time.
                        inputStream = null;
                        photo = decoded;
                    }
                }
            } catch (Exception e) {
                int logLevel = Log.level;
            } finally {
                // Reached with an open stream only when opening succeeded but decoding or the
                // first close threw.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        // we can safely ignore this
                    }
                }
            }
        }

        return photo;
    }

}
