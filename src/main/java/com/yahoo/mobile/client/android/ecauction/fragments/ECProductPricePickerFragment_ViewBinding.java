/*
 * Binds eight views of the price picker fragment, from the price and reject-price inputs to the
 * help arrow, into its fields and clears them on unbind. Each lookup is required, so a missing id
 * or a wrong view type fails at construction with a message naming the field.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yahoo.mobile.client.android.ecauction.R;

public class ECProductPricePickerFragment_ViewBinding implements Unbinder {
    /**
     * Kept until unbind; null afterwards makes a second unbind throw.
     */
    private ECProductPricePickerFragment target;

    public ECProductPricePickerFragment_ViewBinding(ECProductPricePickerFragment target, View source) {
        this.target = target;

        target.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.content, "field 'mFrameLayout'", FrameLayout.class);
        target.mOriginPriceEt = Utils.findRequiredViewAsType(source, R.id.suggest_price_input, "field 'mOriginPriceEt'", EditText.class);
        target.mBargainCheckCb = Utils.findRequiredViewAsType(source, R.id.bargain_check_cb, "field 'mBargainCheckCb'", CheckBox.class);
        target.mRejectBargainPriceEt = Utils.findRequiredViewAsType(source, R.id.bargain_price_et, "field 'mRejectBargainPriceEt'", EditText.class);
        target.mBargainOptionsVg = Utils.findRequiredViewAsType(source, R.id.bargain_options, "field 'mBargainOptionsVg'", ViewGroup.class);
        // Bound as a plain View because the fragment only sets a click listener and touch
        // delegation on it.
        target.mGuide = Utils.findRequiredView(source, R.id.bargain_guider, "field 'mGuide'");
        target.mHelpText = Utils.findRequiredViewAsType(source, R.id.guider_content_tv, "field 'mHelpText'", TextView.class);
        target.mArrow = Utils.findRequiredViewAsType(source, R.id.iv_helper_arrow, "field 'mArrow'", ImageView.class);
    }

    @Override
    public final void unbind() {
        ECProductPricePickerFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the views so the check above catches repeated calls.
        this.target = null;

        // Nulling every field lets the destroyed view hierarchy be released while the fragment
        // lives on.
        target.mFrameLayout = null;
        target.mOriginPriceEt = null;
        target.mBargainCheckCb = null;
        target.mRejectBargainPriceEt = null;
        target.mBargainOptionsVg = null;
        target.mGuide = null;
        target.mHelpText = null;
        target.mArrow = null;
    }
}
