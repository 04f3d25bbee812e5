/*
 * A deprecated type whose constructor only obtains the shared AccountImageLoader for the context;
 * the set argument is not read.
 */
package com.yahoo.mobile.client.share.accountmanager;

import android.content.Context;

import com.yahoo.mobile.client.share.account.util.AccountImageLoader;

import java.util.Set;

@Deprecated
public class ImageLoader {
    public ImageLoader(Context context, Set<String> set) {
        AccountImageLoader.getInstance(context);
    }
}
