/*
 * Binds a popular store tile: a FrameLayout root containing a LinearLayout card, an icon image and
 * two text labels. Inflation and binding are chained. bind can also be called alone on a view
 * inflated elsewhere, as long as it carries the same ids and root type. Every constructed binding
 * holds all four children, and any absent id aborts with an exception naming it.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class StoItemL1PopularStoreBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * The card is a child distinct from the root, so settings applied to it affect only the card
     * inside the FrameLayout.
     */
    @NonNull
    public final LinearLayout l1PopularStoreCard;

    @NonNull
    public final ECSuperImageView l1PopularStoreIcon;

    @NonNull
    public final TextView l1PopularStoreName;

    @NonNull
    public final TextView l1PopularStorePromotion;

    private StoItemL1PopularStoreBinding(@NonNull FrameLayout rootView,
            @NonNull LinearLayout l1PopularStoreCard, @NonNull ECSuperImageView l1PopularStoreIcon,
            @NonNull TextView l1PopularStoreName, @NonNull TextView l1PopularStorePromotion) {
        this.rootView = rootView;
        this.l1PopularStoreCard = l1PopularStoreCard;
        this.l1PopularStoreIcon = l1PopularStoreIcon;
        this.l1PopularStoreName = l1PopularStoreName;
        this.l1PopularStorePromotion = l1PopularStorePromotion;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static StoItemL1PopularStoreBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout attributes are not resolved against any container, so
        // the returned root may lack the layout params a parent-based inflate would give it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static StoItemL1PopularStoreBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.sto_item_l1_popular_store, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static StoItemL1PopularStoreBinding bind(@NonNull View rootView) {
        // A missing child breaks out with its id, which is then reported.
        int id;
        // The four lookups run card, icon, name, promotion. If, say, the icon and name are both
        // absent, the break happens at the icon, so only l1_popular_store_icon is reported and the
        // name is never searched.
        missingId: {
            id = R.id.l1_popular_store_card;
            LinearLayout l1PopularStoreCard = ViewBindings.findChildViewById(rootView, id);
            if (l1PopularStoreCard == null) {
                break missingId;
            }

            id = R.id.l1_popular_store_icon;
            ECSuperImageView l1PopularStoreIcon = ViewBindings.findChildViewById(rootView, id);
            if (l1PopularStoreIcon == null) {
                break missingId;
            }

            id = R.id.l1_popular_store_name;
            TextView l1PopularStoreName = ViewBindings.findChildViewById(rootView, id);
            if (l1PopularStoreName == null) {
                break missingId;
            }

            id = R.id.l1_popular_store_promotion;
            TextView l1PopularStorePromotion = ViewBindings.findChildViewById(rootView, id);
            if (l1PopularStorePromotion == null) {
                break missingId;
            }

            return new StoItemL1PopularStoreBinding((FrameLayout) rootView, l1PopularStoreCard,
                    l1PopularStoreIcon, l1PopularStoreName, l1PopularStorePromotion);
        }
        // getResourceName turns the numeric id into its full resource name for the message. An id
        // unknown to these resources would raise Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
