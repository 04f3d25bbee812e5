/*
 * Shows a full-screen vertical list of hot hits passed in through the fragment arguments, with a
 * divider between rows. newInstance packs the list and an expand position into the arguments;
 * onCreateView restores the position and inflates the layout, and onViewCreated builds a
 * HitsListAdapter over the same list and wires its item clicks. A click on a row logs a tracking
 * event and pushes a detail container fragment that receives the whole list and the clicked
 * position. onDestroyView detaches the click listener again.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity;
import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.adapters.HitsListAdapter;
import com.yahoo.mobile.client.android.ecauction.models.ECHotHit;
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;

import java.util.ArrayList;

/**
 * A fragment to display the full hit list.
 *
 */
public class ECPopularListFragment extends ECBaseFragment {

    private final boolean isSwipeRecyclerView = false;

    private RecyclerView mRecyclerView;

    private static final String ARG_HOT_HITS_LIST = "hot_hits_list";
    private static final String ARG_EXPAND_POSITION = "hot_expand_position";

    /**
     * Starts at -1 so onCreateView knows the position has not been read yet; once it holds a
     * non-negative value, later view recreations keep it instead of re-reading the arguments.
     */
    private int mExpandPosState = -1;
    private RecyclerView.Adapter mHitsListAdapter;

    public ECPopularListFragment() {

    }

    /**
     * The list is stored as a parcelable list in the arguments, so the fragment can rebuild it
     * from the Bundle after being recreated.
     */
    public static ECPopularListFragment newInstance(ArrayList<ECHotHit> hitList, int expandPos) {
        ECPopularListFragment fragment = new ECPopularListFragment();

        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_HOT_HITS_LIST, hitList);
        args.putInt(ARG_EXPAND_POSITION, expandPos);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A negative stored value, including one passed to newInstance, makes this read happen
        // again on each call.
        if (mExpandPosState < 0) {
            Bundle args = getArguments();
            mExpandPosState = args.getInt(ARG_EXPAND_POSITION);
        }

        final View rootView = inflater.inflate(R.layout.popular_hits_list, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //get parameters
        Bundle args = getArguments();
        // The same list instance feeds both the adapter and the click handler, so a click position
        // indexes the list the adapter shows.
        final ArrayList<ECHotHit> hits = args.getParcelableArrayList(ARG_HOT_HITS_LIST);

        mHitsListAdapter = new HitsListAdapter(hits);
        //set item click listener
        ((HitsListAdapter) mHitsListAdapter).onItemClickListener = new HitsListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int serverPos) {
                // The position comes from the adapter and is only used when the list exists and is
                // long enough; for example, position 5 with 5 hits is ignored.
                if (hits != null && ArrayUtils.sizeOf(hits) > serverPos) {
                    ECHotHit hit = hits.get(serverPos);

                    if (hit != null) {
                        FlurryTracker.logEvent("hotbuy_hot_click", new ECEventParams().title(hit.getTitle()).position(serverPos));

                        // The detail screen gets the whole list plus the clicked index, along with
                        // "popular_list" as its source string.
                        final ECPopularHitDetailContainerFragment fragment =
                                ECPopularHitDetailContainerFragment.newInstance(hits, serverPos, "popular_list");
                        if (fragment != null) {
                            ECFragmentNavigator.push(getActivity(), fragment);
                        }
                    }
                }
            }
        };
        //set view groups
        mRecyclerView = (RecyclerView) ViewUtils.findViewById(view, R.id.rv_hit_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(ECAuctionApplication.getAppContext()));
        mRecyclerView.addItemDecoration(new PopularListItemDecoration());
        mRecyclerView.setAdapter(mHitsListAdapter);

        setEnableSearchMenu(false);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.landing_page_popular_all_hits_title);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((HitsListAdapter) mHitsListAdapter).onItemClickListener = null;
    }

    @Override
    protected void logScreen() {
        FlurryTracker.logScreenView(FlurryTracker.SCREEN_POPULAR_LIST, "hotbuy_view_classic");
    }

    /**
     * Draws a divider below every visible row except the last, using space reserved above each
     * row.
     */
    public static class PopularListItemDecoration extends RecyclerView.ItemDecoration {
        private final Drawable divider;

        PopularListItemDecoration() {
            this.divider = ContextCompat.getDrawable(ECAuctionApplication.getAppContext(), R.drawable.divider_white);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // set top divider height
            outRect.top = divider.getIntrinsicHeight();
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            //draw dividers
            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();

            final int childCount = parent.getChildCount();
            // Stops one short of the child count, so with 3 visible rows dividers are drawn below
            // rows 0 and 1 only.
            for (int i = 0; i < childCount - 1; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                //draw bottom divider
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }

}
