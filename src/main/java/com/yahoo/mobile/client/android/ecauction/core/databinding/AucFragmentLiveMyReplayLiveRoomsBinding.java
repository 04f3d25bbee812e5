/*
 * Gives typed access to the replay live rooms layout: a FrameLayout root with a list view, a
 * swipe-refresh view and an included empty-state view that gets its own nested binding. bind
 * resolves the empty view first and wraps it with that nested binding, then finds the list and the
 * refresh layout. It throws with the missing id's name if any lookup comes back null.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.VerticalSwipeRefreshLayout;

public final class AucFragmentLiveMyReplayLiveRoomsBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * Not a view but the nested binding of the included empty-state layout; its root is the view
     * found under empty_view.
     */
    @NonNull
    public final AucEmptyMyLiveReplayLiveRoomsBinding emptyView;

    /**
     * Same object as rootView; bind casts the root instead of searching for it.
     */
    @NonNull
    public final FrameLayout mainMyLivesContainer;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final VerticalSwipeRefreshLayout swipeRefresh;

    private AucFragmentLiveMyReplayLiveRoomsBinding(@NonNull FrameLayout rootView,
            @NonNull AucEmptyMyLiveReplayLiveRoomsBinding emptyView,
            @NonNull FrameLayout mainMyLivesContainer, @NonNull RecyclerView recyclerView,
            @NonNull VerticalSwipeRefreshLayout swipeRefresh) {
        this.rootView = rootView;
        this.emptyView = emptyView;
        this.mainMyLivesContainer = mainMyLivesContainer;
        this.recyclerView = recyclerView;
        this.swipeRefresh = swipeRefresh;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AucFragmentLiveMyReplayLiveRoomsBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AucFragmentLiveMyReplayLiveRoomsBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.auc_fragment_live_my_replay_live_rooms, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AucFragmentLiveMyReplayLiveRoomsBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        missingId: {
            id = R.id.empty_view;
            View emptyView = ViewBindings.findChildViewById(rootView, id);
            if (emptyView == null) {
                break missingId;
            }
            // The found view is handed to the nested binding's bind, which resolves the views
            // inside the included layout; anything that call throws propagates directly and does
            // not pass through the missingId path here.
            AucEmptyMyLiveReplayLiveRoomsBinding binding_emptyView = AucEmptyMyLiveReplayLiveRoomsBinding.bind(emptyView);

            // This cast runs after the empty view lookup, so a missing empty_view is reported
            // before a wrong root type is detected.
            FrameLayout mainMyLivesContainer = (FrameLayout) rootView;

            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.swipe_refresh;
            VerticalSwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
            if (swipeRefresh == null) {
                break missingId;
            }

            // rootView is passed twice, once as the root and once as mainMyLivesContainer.
            return new AucFragmentLiveMyReplayLiveRoomsBinding((FrameLayout) rootView,
                    binding_emptyView, mainMyLivesContainer, recyclerView, swipeRefresh);
        }
        // id still holds the id of whichever lookup failed, so the message names the first missing
        // view in lookup order.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
