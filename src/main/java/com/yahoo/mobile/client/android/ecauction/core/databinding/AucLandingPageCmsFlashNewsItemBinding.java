/*
 * Inflates or wraps the flash-news item layout and exposes its LinearLayout root, an icon image
 * and a news text view as typed fields. Both inflate overloads end in bind, which finds each child
 * under the root and throws a NullPointerException naming the first absent ID, so a returned
 * binding holds both child views.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class AucLandingPageCmsFlashNewsItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ECSuperImageView ivLandingPageCmsFlashNewsItemIcon;

    @NonNull
    public final TextView tvLandingPageCmsFlashNewsItemNews;

    /**
     * Private, so instances come only from bind, after it has found both children.
     */
    private AucLandingPageCmsFlashNewsItemBinding(@NonNull LinearLayout rootView,
            @NonNull ECSuperImageView ivLandingPageCmsFlashNewsItemIcon,
            @NonNull TextView tvLandingPageCmsFlashNewsItemNews) {
        this.rootView = rootView;
        this.ivLandingPageCmsFlashNewsItemIcon = ivLandingPageCmsFlashNewsItemIcon;
        this.tvLandingPageCmsFlashNewsItemNews = tvLandingPageCmsFlashNewsItemNews;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AucLandingPageCmsFlashNewsItemBinding inflate(
            @NonNull LayoutInflater inflater) {
        // With no parent, the layout_* attributes on the root are not turned into layout params;
        // the caller must supply them when it adds the view somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AucLandingPageCmsFlashNewsItemBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing false makes the inflater return the layout's own root rather than parent, which
        // only supplies layout params here; attaching is left to addView below.
        View root = inflater.inflate(R.layout.auc_landing_page_cms_flash_news_item, parent, false);
        if (attachToParent) {
            // If attachToParent is true while parent is null, this call throws a
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AucLandingPageCmsFlashNewsItemBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by its ID.
        int id;
        missingId: {
            id = R.id.iv_landing_page_cms_flash_news_item_icon;
            ECSuperImageView ivLandingPageCmsFlashNewsItemIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivLandingPageCmsFlashNewsItemIcon == null) {
                break missingId;
            }

            id = R.id.tv_landing_page_cms_flash_news_item_news;
            TextView tvLandingPageCmsFlashNewsItemNews = ViewBindings.findChildViewById(rootView, id);
            if (tvLandingPageCmsFlashNewsItemNews == null) {
                break missingId;
            }

            // The cast runs only after both children are found, so a root that is not a
            // LinearLayout fails with a ClassCastException rather than the missing-view error.
            return new AucLandingPageCmsFlashNewsItemBinding((LinearLayout) rootView,
                    ivLandingPageCmsFlashNewsItemIcon, tvLandingPageCmsFlashNewsItemNews);
        }
        // id still holds the ID that failed, so a missing news text gives a message ending in the
        // resource name for tv_landing_page_cms_flash_news_item_news.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
