/*
 * Connects the six view fields of a LandingPageSlingStoneDelegate.ViewHolder to their views by id
 * under the given root, and on unbind nulls them all and forgets the holder.
 */
package com.yahoo.mobile.client.android.ecauction.delegate;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.ui.ECAnimScaleBounceButton;
import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView;

public class LandingPageSlingStoneDelegate$ViewHolder_ViewBinding implements Unbinder {
    private LandingPageSlingStoneDelegate.ViewHolder target;

    public LandingPageSlingStoneDelegate$ViewHolder_ViewBinding(LandingPageSlingStoneDelegate.ViewHolder target, View source) {
        this.target = target;

        // Each lookup throws if its id is missing under source or the found view has another type;
        // the field name in the message identifies which one failed.
        target.ivProductPic = Utils.findRequiredViewAsType(source, R.id.iv_product_pic, "field 'ivProductPic'", UriImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
        target.ivType = Utils.findRequiredViewAsType(source, R.id.iv_type, "field 'ivType'", ImageView.class);
        target.tvLikeCount = Utils.findRequiredViewAsType(source, R.id.tv_like_count, "field 'tvLikeCount'", TextView.class);
        // btnLike must be an ECAnimScaleBounceButton, because the holder registers its
        // select-change listener on it right after binding.
        target.btnLike = Utils.findRequiredViewAsType(source, R.id.btn_like, "field 'btnLike'", ECAnimScaleBounceButton.class);
    }

    @Override
    public final void unbind() {
        LandingPageSlingStoneDelegate.ViewHolder target = this.target;
        // A second unbind throws, since the first call clears target before nulling the fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivProductPic = null;
        target.tvTitle = null;
        target.tvPrice = null;
        target.ivType = null;
        target.tvLikeCount = null;
        target.btnLike = null;
    }
}
