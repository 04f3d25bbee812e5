/*
 * Binds three child views of a LiveProductModuleEntryView to its fields: an image, a price text
 * and a count text. unbind nulls them again. Each lookup goes through Utils.findRequiredViewAsType
 * against the source view. unbind may run only once, because it clears target and a second call
 * throws IllegalStateException.
 */
package com.yahoo.mobile.client.android.ecauction.ui;

import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yahoo.mobile.client.android.ecauction.R;

public class LiveProductModuleEntryView_ViewBinding implements Unbinder {
  private LiveProductModuleEntryView target;

  public LiveProductModuleEntryView_ViewBinding(LiveProductModuleEntryView target) {
    // Uses the target as the view that is searched for the ids.
    this(target, target);
  }

  public LiveProductModuleEntryView_ViewBinding(LiveProductModuleEntryView target, View source) {
    this.target = target;

    // The image field needs the custom UriImageView type, so the layout view under this id must be
    // that class for the cast to succeed.
    target.mProductImgIv = Utils.findRequiredViewAsType(source, R.id.iv_product_img, "field 'mProductImgIv'", UriImageView.class);
    target.mPriceTv = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'mPriceTv'", TextView.class);
    target.mTotalNumberTv = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'mTotalNumberTv'", TextView.class);
  }

  @Override
  public final void unbind() {
    LiveProductModuleEntryView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first is what makes a second unbind reach the throw above.
    this.target = null;

    target.mProductImgIv = null;
    target.mPriceTv = null;
    target.mTotalNumberTv = null;
  }
}
