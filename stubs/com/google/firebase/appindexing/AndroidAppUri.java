// Stand-in for Firebase App Indexing (com.google.firebase:firebase-appindexing, served only from Google's
// repository): only the members the app calls. Nothing is sent to a search index; the content is kept in memory.
package com.google.firebase.appindexing;

import android.net.Uri;

/** An android-app:// URI: android-app://{package}/{scheme}/{host}/{path}. */
public class AndroidAppUri {

    private final Uri uri;

    private AndroidAppUri(Uri uri) {
        this.uri = uri;
    }

    public static AndroidAppUri newAndroidAppUri(Uri uri) {
        if (!"android-app".equals(uri.getScheme()) || uri.getHost() == null || uri.getHost().isEmpty()) {
            throw new IllegalArgumentException("Not an android-app URI: " + uri);
        }
        return new AndroidAppUri(uri);
    }

    public String getPackageName() {
        return uri.getHost();
    }

    public Uri toUri() {
        return uri;
    }

    @Override
    public String toString() {
        return uri.toString();
    }
}
