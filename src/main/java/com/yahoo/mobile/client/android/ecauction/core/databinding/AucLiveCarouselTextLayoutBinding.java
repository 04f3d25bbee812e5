/*
 * Wraps the inflated carousel text layout, a LinearLayout root, and exposes its access button and
 * marquee text view as fields. Callers either call inflate, which inflates the layout and passes
 * the root to bind, or call bind on a view that is already inflated. bind resolves each child
 * once, so later access is a plain field read.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.EndlessMarqueeTextView;

public final class AucLiveCarouselTextLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageButton accessButton;

    /**
     * Holds the same object as rootView, because bind assigns the root itself here instead of
     * looking up a child.
     */
    @NonNull
    public final LinearLayout carouselLl;

    @NonNull
    public final EndlessMarqueeTextView contentTv;

    private AucLiveCarouselTextLayoutBinding(@NonNull LinearLayout rootView,
            @NonNull ImageButton accessButton, @NonNull LinearLayout carouselLl,
            @NonNull EndlessMarqueeTextView contentTv) {
        this.rootView = rootView;
        this.accessButton = accessButton;
        this.carouselLl = carouselLl;
        this.contentTv = contentTv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AucLiveCarouselTextLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AucLiveCarouselTextLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach set to false lets the inflater build layout params from
        // parent without adding the view. Attaching is done by hand below, so parent must be
        // non-null whenever attachToParent is true.
        View root = inflater.inflate(R.layout.auc_live_carousel_text_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AucLiveCarouselTextLayoutBinding bind(@NonNull View rootView) {
        int id;
        // A failed lookup breaks out of this block with id still holding the ID that was not
        // found, and the throw below names it. For example, if access_button exists but content_tv
        // does not, the message names content_tv.
        missingId: {
            id = R.id.access_button;
            ImageButton accessButton = ViewBindings.findChildViewById(rootView, id);
            if (accessButton == null) {
                break missingId;
            }

            LinearLayout carouselLl = (LinearLayout) rootView;

            id = R.id.content_tv;
            EndlessMarqueeTextView contentTv = ViewBindings.findChildViewById(rootView, id);
            if (contentTv == null) {
                break missingId;
            }

            return new AucLiveCarouselTextLayoutBinding((LinearLayout) rootView, accessButton,
                    carouselLl, contentTv);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
