/*
 * Binds a second-level category header row: a LinearLayout root with a name label and a material
 * "see all" button. bind looks both up under the root and constructs the binding only once both
 * exist, so the fields are never null.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoItemL2CategoryBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView l2CategoryName;

    /**
     * Typed as MaterialButton so callers can use its button-specific API without casting.
     */
    @NonNull
    public final MaterialButton l2CategorySeeAll;

    private StoItemL2CategoryBinding(@NonNull LinearLayout rootView,
            @NonNull TextView l2CategoryName, @NonNull MaterialButton l2CategorySeeAll) {
        this.rootView = rootView;
        this.l2CategoryName = l2CategoryName;
        this.l2CategorySeeAll = l2CategorySeeAll;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static StoItemL2CategoryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static StoItemL2CategoryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent supplies layout params only; addView below attaches when asked, and it needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.sto_item_l2_category, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static StoItemL2CategoryBinding bind(@NonNull View rootView) {
        // A missing child breaks out with its id, which is then reported.
        int id;
        // The name is looked up first; if it is absent, the button is never searched and the
        // message reports l2_category_name.
        missingId: {
            id = R.id.l2_category_name;
            TextView l2CategoryName = ViewBindings.findChildViewById(rootView, id);
            if (l2CategoryName == null) {
                break missingId;
            }

            id = R.id.l2_category_see_all;
            MaterialButton l2CategorySeeAll = ViewBindings.findChildViewById(rootView, id);
            if (l2CategorySeeAll == null) {
                break missingId;
            }

            return new StoItemL2CategoryBinding((LinearLayout) rootView, l2CategoryName,
                    l2CategorySeeAll);
        }
        // The id left by the last lookup becomes a resource name, so the exception message states
        // which view the layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
