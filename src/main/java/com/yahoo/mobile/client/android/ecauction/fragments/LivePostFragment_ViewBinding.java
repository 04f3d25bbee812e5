/*
 * Binds the cancel image and the content list of LivePostFragment from its layout by id, with each
 * lookup required and type-checked. unbind nulls both fields and the fragment reference, and a
 * second call throws IllegalStateException.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yahoo.mobile.client.android.ecauction.R;

public class LivePostFragment_ViewBinding implements Unbinder {
    private LivePostFragment fragment;

    public LivePostFragment_ViewBinding(LivePostFragment fragment, View source) {
        this.fragment = fragment;

        fragment.mCancelIv = Utils.findRequiredViewAsType(source, R.id.iv_cancel, "field 'mCancelIv'", ImageView.class);
        fragment.mContentRv = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'mContentRv'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        LivePostFragment fragment = this.fragment;
        if(fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.fragment = null;

            fragment.mCancelIv = null;
            fragment.mContentRv = null;
        }
    }
}
