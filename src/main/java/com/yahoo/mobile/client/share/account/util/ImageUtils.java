/*
 * Avatar image helpers. One fetches a remote avatar through the account manager's shared image
 * loader and passes the bitmap to a listener. The other renders the bundled unknown-user drawable
 * as a bitmap, which callers use as a fallback.
 */
package com.yahoo.mobile.client.share.account.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.IAccountImageLoaderListener;
import com.yahoo.mobile.client.share.accountmanager.AccountUtils;

public class ImageUtils {
    public static void loadAvatar(final Context context, String url, IAccountImageLoaderListener loaderListener) {
        // A null url reports null to the listener at once, on the caller's thread, instead of
        // going to the loader, so listeners must handle a null bitmap.
        if (url == null) {
            loaderListener.onImageLoaded(null);
        } else {
            ((AccountManager) AccountManager.getInstance(context)).getImageLoader().loadImage(url, loaderListener);
        }
    }

    public static Bitmap getUnknownAvatar(Context context) {
        return AccountUtils.drawableToBitmap(context.getResources().getDrawable(R.drawable.account_profile_user_unknown_orb));
    }
}
