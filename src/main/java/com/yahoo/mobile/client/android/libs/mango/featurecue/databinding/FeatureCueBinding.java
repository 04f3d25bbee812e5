/*
 * Holds typed references to the views of the feature cue layout. It creates them either by
 * inflating that layout or by looking them up under an existing root. Both inflate overloads go
 * through bind, which finds each required child by ID and throws with the resource name of the
 * first ID it cannot find. getRoot returns the root view, which bind casts to BaseContainerLayout.
 */
package com.yahoo.mobile.client.android.libs.mango.featurecue.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.libs.mango.featurecue.R;

public final class FeatureCueBinding
    implements ViewBinding {
    @androidx.annotation.NonNull
    private final com.yahoo.mobile.client.android.libs.mango.BaseContainerLayout rootView;

    @androidx.annotation.NonNull
    public final com.yahoo.mobile.client.android.libs.mango.ArrowView arrowBottom;

    @androidx.annotation.NonNull
    public final com.yahoo.mobile.client.android.libs.mango.ArrowView arrowTop;

    @androidx.annotation.NonNull
    public final LinearLayout body;

    @androidx.annotation.NonNull
    public final TextView button;

    @androidx.annotation.NonNull
    public final ConstraintLayout content;

    @androidx.annotation.NonNull
    public final TextView desc;

    @androidx.annotation.NonNull
    public final ImageView icon;

    @androidx.annotation.NonNull
    public final TextView title;

    /**
     * Only bind calls this, and only after every required view has been found.
     */
    private FeatureCueBinding(@androidx.annotation.NonNull com.yahoo.mobile.client.android.libs.mango.BaseContainerLayout rootView,
            @androidx.annotation.NonNull com.yahoo.mobile.client.android.libs.mango.ArrowView arrowBottom,
            @androidx.annotation.NonNull com.yahoo.mobile.client.android.libs.mango.ArrowView arrowTop,
            @androidx.annotation.NonNull LinearLayout body, @androidx.annotation.NonNull TextView button,
            @androidx.annotation.NonNull ConstraintLayout content, @androidx.annotation.NonNull TextView desc,
            @androidx.annotation.NonNull ImageView icon, @androidx.annotation.NonNull TextView title) {
        this.rootView = rootView;
        this.arrowBottom = arrowBottom;
        this.arrowTop = arrowTop;
        this.body = body;
        this.button = button;
        this.content = content;
        this.desc = desc;
        this.icon = icon;
        this.title = title;
    }

    @Override
    @androidx.annotation.NonNull
    public com.yahoo.mobile.client.android.libs.mango.BaseContainerLayout getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static FeatureCueBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // With no parent, the root's layout parameters are not built for any container and nothing
        // is attached.
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static FeatureCueBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
        @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed so the root's layout parameters are built for it. Attaching is done
        // separately so that bind always receives the layout's own root rather than the parent. A
        // true attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.feature_cue, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static FeatureCueBinding bind(@androidx.annotation.NonNull View rootView) {
        int id;
        // Each lookup stores its ID before searching. Breaking out of this labeled block on the
        // first null therefore leaves id naming the missing view for the exception below.
        missingId: {
            id = R.id.arrowBottom;
            com.yahoo.mobile.client.android.libs.mango.ArrowView arrowBottom = ViewBindings.findChildViewById(rootView, id);
            if (arrowBottom == null) {
                break missingId;
            }

            id = R.id.arrowTop;
            com.yahoo.mobile.client.android.libs.mango.ArrowView arrowTop = ViewBindings.findChildViewById(rootView, id);
            if (arrowTop == null) {
                break missingId;
            }

            id = R.id.body;
            LinearLayout body = ViewBindings.findChildViewById(rootView, id);
            if (body == null) {
                break missingId;
            }

            id = R.id.button;
            TextView button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }

            id = R.id.content;
            ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
            if (content == null) {
                break missingId;
            }

            id = R.id.desc;
            TextView desc = ViewBindings.findChildViewById(rootView, id);
            if (desc == null) {
                break missingId;
            }

            id = R.id.icon;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // The root itself is not looked up but cast, so a root of another type throws
            // ClassCastException.
            return new FeatureCueBinding((com.yahoo.mobile.client.android.libs.mango.BaseContainerLayout) rootView, arrowBottom,
                    arrowTop, body, button, content, desc, icon, title);
        }
        // getResourceName gives the full package, type and entry name of the ID, so the message
        // identifies exactly which view is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
