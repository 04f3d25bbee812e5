/*
 * Binds the sto_include_booth_evaluation_info layout, a CardView root with two dividers and three
 * value and label text pairs, into one holder. Inflating delegates to bind, which looks up all
 * eight children in a fixed order and throws naming the first absent one, so a returned holder has
 * every field set. The fields are final and public, so callers read the views directly, and
 * getRoot exposes the card.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoIncludeBoothEvaluationInfoBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * The dividers are held as plain View, so a widget of any class under those ids satisfies bind.
   */
  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  @NonNull
  public final TextView replyVelocity;

  @NonNull
  public final TextView replyVelocityLabel;

  @NonNull
  public final TextView shippingVelocity;

  @NonNull
  public final TextView shippingVelocityLabel;

  @NonNull
  public final TextView shortRate;

  @NonNull
  public final TextView shortRateLabel;

  /**
   * Stores views that bind has already found. The constructor is private, so bind is the only way
   * to build a holder.
   */
  private StoIncludeBoothEvaluationInfoBinding(@NonNull CardView rootView, @NonNull View divider1,
      @NonNull View divider2, @NonNull TextView replyVelocity,
      @NonNull TextView replyVelocityLabel, @NonNull TextView shippingVelocity,
      @NonNull TextView shippingVelocityLabel, @NonNull TextView shortRate,
      @NonNull TextView shortRateLabel) {
    this.rootView = rootView;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.replyVelocity = replyVelocity;
    this.replyVelocityLabel = replyVelocityLabel;
    this.shippingVelocity = shippingVelocity;
    this.shippingVelocityLabel = shippingVelocityLabel;
    this.shortRate = shortRate;
    this.shortRateLabel = shortRateLabel;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static StoIncludeBoothEvaluationInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoIncludeBoothEvaluationInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent only for layout params and attaches with addView afterward. An attachToParent
    // of true with no parent fails there.
    View root = inflater.inflate(R.layout.sto_include_booth_evaluation_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoIncludeBoothEvaluationInfoBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups go divider_1, divider_2, then each value before its label, and id always holds the
    // id of the view just searched, so a break reports that one. For example, if only
    // short_rate_label is missing, seven lookups pass and the message names short_rate_label.
    missingId: {
      id = R.id.divider_1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.divider_2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.reply_velocity;
      TextView replyVelocity = ViewBindings.findChildViewById(rootView, id);
      if (replyVelocity == null) {
        break missingId;
      }

      id = R.id.reply_velocity_label;
      TextView replyVelocityLabel = ViewBindings.findChildViewById(rootView, id);
      if (replyVelocityLabel == null) {
        break missingId;
      }

      id = R.id.shipping_velocity;
      TextView shippingVelocity = ViewBindings.findChildViewById(rootView, id);
      if (shippingVelocity == null) {
        break missingId;
      }

      id = R.id.shipping_velocity_label;
      TextView shippingVelocityLabel = ViewBindings.findChildViewById(rootView, id);
      if (shippingVelocityLabel == null) {
        break missingId;
      }

      id = R.id.short_rate;
      TextView shortRate = ViewBindings.findChildViewById(rootView, id);
      if (shortRate == null) {
        break missingId;
      }

      id = R.id.short_rate_label;
      TextView shortRateLabel = ViewBindings.findChildViewById(rootView, id);
      if (shortRateLabel == null) {
        break missingId;
      }

      // The CardView cast comes after all eight lookups, so a wrong root type surfaces as
      // ClassCastException only when every child exists.
      return new StoIncludeBoothEvaluationInfoBinding((CardView) rootView, divider1, divider2,
          replyVelocity, replyVelocityLabel, shippingVelocity, shippingVelocityLabel, shortRate,
          shortRateLabel);
    }
    // Resolves the numeric id to its resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
