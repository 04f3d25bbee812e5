/*
 * Gives typed access to the tab strip and the ViewPager2 of the my-live tabs layout, whose root is
 * a LinearLayout. inflate inflates that layout without attaching it, optionally adds it to a
 * parent, and passes the root to bind. bind looks up both children and throws if either is
 * missing.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucFragmentLiveMyLiveTabsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final ViewPager2 viewpager;

    private AucFragmentLiveMyLiveTabsBinding(@NonNull LinearLayout rootView,
            @NonNull TabLayout tabLayout, @NonNull ViewPager2 viewpager) {
        this.rootView = rootView;
        this.tabLayout = tabLayout;
        this.viewpager = viewpager;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AucFragmentLiveMyLiveTabsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AucFragmentLiveMyLiveTabsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is always false here so the layout's own root comes back to be bound; with true,
        // the inflater would return parent instead. If attachToParent is true, parent must be
        // non-null for the addView below.
        View root = inflater.inflate(R.layout.auc_fragment_live_my_live_tabs, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AucFragmentLiveMyLiveTabsBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // tab_layout is searched first, so if both views are missing, the error names tab_layout.
        missingId: {
            id = R.id.tab_layout;
            TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }

            id = R.id.viewpager;
            ViewPager2 viewpager = ViewBindings.findChildViewById(rootView, id);
            if (viewpager == null) {
                break missingId;
            }

            // The root is cast to LinearLayout, which throws ClassCastException if bind was given
            // a root of another type.
            return new AucFragmentLiveMyLiveTabsBinding((LinearLayout) rootView, tabLayout, viewpager);
        }
        // id still holds whichever lookup failed, and its resource name is appended to the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
