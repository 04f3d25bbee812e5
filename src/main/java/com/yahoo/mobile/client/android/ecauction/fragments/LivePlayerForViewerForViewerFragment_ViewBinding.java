/*
 * Connects LivePlayerForViewerForViewerFragment to its inflated layout: the constructor looks up
 * six required views by id, casts each to its field type and stores it on the fragment, and unbind
 * clears those fields again. The fragment's onDestroyView posts the unbind call, checking first
 * that no newer binding has replaced this one.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import androidx.viewpager.widget.ViewPager;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yahoo.mobile.client.android.ecauction.R;

public class LivePlayerForViewerForViewerFragment_ViewBinding implements Unbinder {
    private LivePlayerForViewerForViewerFragment fragment;

    /**
     * Each lookup throws if the id is missing or the view has another type, so a layout without
     * any of these six views fails at bind time.
     */
    public LivePlayerForViewerForViewerFragment_ViewBinding(LivePlayerForViewerForViewerFragment fragment, View source) {
        this.fragment = fragment;

        fragment.mCloseButton = Utils.findRequiredViewAsType(source, R.id.btn_close, "field 'mCloseButton'", ImageButton.class);
        fragment.mVideoContainer = Utils.findRequiredViewAsType(source, R.id.video_container, "field 'mVideoContainer'", ViewGroup.class);
        fragment.mMsgRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_msg, "field 'mMsgRecyclerView'", RecyclerView.class);
        fragment.mLiveProductRv = Utils.findRequiredViewAsType(source, R.id.live_product_rv, "field 'mLiveProductRv'", RecyclerView.class);
        fragment.mSwitchPager = Utils.findRequiredViewAsType(source, R.id.switch_pager, "field 'mSwitchPager'", ViewPager.class);
        fragment.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    }

    @Override
    public void unbind() {
        // The fragment reference is the only state here; once it is cleared, a second unbind
        // throws.
        LivePlayerForViewerForViewerFragment fragment = this.fragment;
        if(fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // The reference is cleared before the fields, so the binding stops pointing at the
            // fragment and the fragment stops pointing at the old views.
            this.fragment = null;

            fragment.mCloseButton = null;
            fragment.mVideoContainer = null;
            fragment.mMsgRecyclerView = null;
            fragment.mLiveProductRv = null;
            fragment.mSwitchPager = null;
            fragment.mDrawerLayout = null;
        }
    }
}
