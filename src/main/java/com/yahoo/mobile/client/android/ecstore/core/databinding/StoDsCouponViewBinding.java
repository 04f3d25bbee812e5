/*
 * Wraps the sto_ds_coupon_view layout in typed fields so callers reach its child views without
 * repeated lookups. Both inflate overloads inflate the layout without attaching it, attach it by
 * hand when asked, and then hand the new root to bind. bind looks up each required child by id in
 * a fixed order and throws on the first one it cannot find. The root is itself a CardView, so
 * getRoot() and dsCouponCardView return the same view object. Every field is final and set once in
 * the private constructor.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.DsCouponMaskView;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class StoDsCouponViewBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Holds the same object as rootView, because bind casts the root rather than looking up a child.
   */
  @NonNull
  public final CardView dsCouponCardView;

  @NonNull
  public final TextView dsCouponStateTextview;

  @NonNull
  public final TextView dsCouponStubTextview;

  @NonNull
  public final TextView dsCouponTitleTextview;

  @NonNull
  public final LinearLayout dsCouponTitlesContainer;

  @NonNull
  public final ECSuperImageView dsCouponUriimageview;

  @NonNull
  public final DsCouponMaskView maskview;

  private StoDsCouponViewBinding(@NonNull CardView rootView, @NonNull CardView dsCouponCardView,
      @NonNull TextView dsCouponStateTextview, @NonNull TextView dsCouponStubTextview,
      @NonNull TextView dsCouponTitleTextview, @NonNull LinearLayout dsCouponTitlesContainer,
      @NonNull ECSuperImageView dsCouponUriimageview, @NonNull DsCouponMaskView maskview) {
    this.rootView = rootView;
    this.dsCouponCardView = dsCouponCardView;
    this.dsCouponStateTextview = dsCouponStateTextview;
    this.dsCouponStubTextview = dsCouponStubTextview;
    this.dsCouponTitleTextview = dsCouponTitleTextview;
    this.dsCouponTitlesContainer = dsCouponTitlesContainer;
    this.dsCouponUriimageview = dsCouponUriimageview;
    this.maskview = maskview;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static StoDsCouponViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout params of the XML root are not resolved against any container,
    // and the view comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoDsCouponViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build suitable layout params while
    // still returning the layout root rather than the parent. If attachToParent is true but parent
    // is null, addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.sto_ds_coupon_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoDsCouponViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // Each lookup overwrites id before it searches, so after any break, id names the view that was
    // not found.
    missingId: {
      // A layout whose root is not a CardView makes this cast throw ClassCastException before any
      // child is checked.
      CardView dsCouponCardView = (CardView) rootView;

      id = R.id.ds_coupon_state_textview;
      // findChildViewById searches below the root, so the root view itself is never a match.
      TextView dsCouponStateTextview = ViewBindings.findChildViewById(rootView, id);
      if (dsCouponStateTextview == null) {
        break missingId;
      }

      id = R.id.ds_coupon_stub_textview;
      TextView dsCouponStubTextview = ViewBindings.findChildViewById(rootView, id);
      if (dsCouponStubTextview == null) {
        break missingId;
      }

      id = R.id.ds_coupon_title_textview;
      TextView dsCouponTitleTextview = ViewBindings.findChildViewById(rootView, id);
      if (dsCouponTitleTextview == null) {
        break missingId;
      }

      id = R.id.ds_coupon_titles_container;
      LinearLayout dsCouponTitlesContainer = ViewBindings.findChildViewById(rootView, id);
      if (dsCouponTitlesContainer == null) {
        break missingId;
      }

      id = R.id.ds_coupon_uriimageview;
      ECSuperImageView dsCouponUriimageview = ViewBindings.findChildViewById(rootView, id);
      if (dsCouponUriimageview == null) {
        break missingId;
      }

      id = R.id.maskview;
      DsCouponMaskView maskview = ViewBindings.findChildViewById(rootView, id);
      if (maskview == null) {
        break missingId;
      }

      return new StoDsCouponViewBinding((CardView) rootView, dsCouponCardView, dsCouponStateTextview,
          dsCouponStubTextview, dsCouponTitleTextview, dsCouponTitlesContainer,
          dsCouponUriimageview, maskview);
    }
    // This line is reached only through a break. For example, if the state text view is found but
    // the stub text view is not, id is R.id.ds_coupon_stub_textview, and its full resource name
    // ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
