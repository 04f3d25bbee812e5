/*
 * Binds the single text view of the auc_product_hashtag_item layout, whose root bind casts to
 * LinearLayout. The inflate overloads create the layout and hand its root to bind. bind throws
 * with the resource name if the text view is absent.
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

/**
 * A class for auc_product_hashtag_item.xml
 */
public final class AucProductHashtagItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvHashtag;

    private AucProductHashtagItemBinding(@NonNull LinearLayout rootView,
            @NonNull TextView tvHashtag) {
        this.rootView = rootView;
        this.tvHashtag = tvHashtag;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AucProductHashtagItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AucProductHashtagItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so parent only supplies LayoutParams. Attaching is done by
        // addView, which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.auc_product_hashtag_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AucProductHashtagItemBinding bind(@NonNull View rootView) {
        // With only one required view there is no labeled block. The lookup result is checked and
        // the error thrown directly.
        int id = R.id.tv_hashtag;
        TextView tvHashtag = ViewBindings.findChildViewById(rootView, id);
        if (tvHashtag == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The cast throws ClassCastException if rootView is not a LinearLayout, even when the
        // lookup above succeeded.
        return new AucProductHashtagItemBinding((LinearLayout) rootView, tvHashtag);
    }
}
