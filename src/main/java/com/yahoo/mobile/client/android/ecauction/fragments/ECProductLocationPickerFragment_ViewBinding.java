/*
 * Finds the content container in a source view and stores it in the location picker fragment's
 * mFrameLayout, then clears that field on unbind, which throws if called twice.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yahoo.mobile.client.android.ecauction.R;

public class ECProductLocationPickerFragment_ViewBinding implements Unbinder {
    private ECProductLocationPickerFragment target;

    public ECProductLocationPickerFragment_ViewBinding(ECProductLocationPickerFragment target, View source) {
        this.target = target;

        target.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.content, "field 'mFrameLayout'", FrameLayout.class);
    }

    @Override
    public final void unbind() {
        ECProductLocationPickerFragment target = this.target;
        // A null target means unbind already ran for this binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mFrameLayout = null;
    }
}
