package com.yahoo.android.sharing;

import android.content.Context;
import android.content.pm.ResolveInfo;

import com.yahoo.android.sharing.layout.ShareLayout;
import com.yahoo.android.sharing.layout.ShareLayout.ServiceProviderClickListener;
import com.yahoo.android.sharing.provider.AppServiceProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Holds what a share dialog shares and the apps found to take it, and turns those apps into the
 * share sheet's targets.
 */
class ShareAssist {

    final Context context;
    final ShareAppInfo shareItem;
    /** Share items that replace shareItem for the app whose package name is the key. */
    final Map<String, ShareAppInfo> customShareItems;
    /** Listener of the bound sheet; dropped when the dialog's view goes away. */
    ServiceProviderClickListener listener;

    private List<ResolveInfo> resolveInfos = Collections.emptyList();

    ShareAssist(final Context context, final ShareAppInfo shareItem,
            final Map<String, ShareAppInfo> customShareItems) {
        this.context = context;
        this.shareItem = shareItem;
        this.customShareItems = customShareItems;
    }

    void setResolveInfos(final List<ResolveInfo> resolveInfos) {
        this.resolveInfos = resolveInfos != null ? resolveInfos : Collections.<ResolveInfo>emptyList();
    }

    void bindLayout(final ShareLayout layout, final ServiceProviderClickListener listener) {
        this.listener = listener;
    }

    /** One target per app found, in the order the query returned them, ready to show. */
    List<AppServiceProvider> getShareItems() {
        final List<AppServiceProvider> items = new ArrayList<AppServiceProvider>(resolveInfos.size());
        int position = 1;
        for (final ResolveInfo info : resolveInfos) {
            if (info.activityInfo == null) {
                continue;
            }
            final AppServiceProvider provider =
                    new AppServiceProvider(new AppServiceProvider.AppItem(info, position++));
            provider.prepare(context);
            items.add(provider);
        }
        return items;
    }
}
