/*
 * Holds references to the seven children of a LinearLayout-rooted preview: one ImageView and six
 * TextViews, two of which carry numbered button ids. Callers either inflate the layout through one
 * of the two inflate overloads or bind an existing view, and every path ends in bind, which checks
 * each child before building the object. The root is inflated detached and added to a parent only
 * when the caller asks, and getRoot returns it typed as LinearLayout.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_view_carousel_message_card_preview layout.
 */
public final class TdsViewCarouselMessageCardPreviewBinding implements ViewBinding {
  /**
   * Typed as LinearLayout because bind casts the root to it, so getRoot() can return that type and
   * callers need no cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView tdsIvPreviewImage;

  /**
   * The two button fields are separate TextViews whose ids end in 1 and 2; bind looks up button1
   * before button2.
   */
  @NonNull
  public final TextView tdsTvPreviewButton1;

  @NonNull
  public final TextView tdsTvPreviewButton2;

  @NonNull
  public final TextView tdsTvPreviewPrice;

  @NonNull
  public final TextView tdsTvPreviewSubtitle;

  @NonNull
  public final TextView tdsTvPreviewTitle;

  @NonNull
  public final TextView tdsTvTag;

  private TdsViewCarouselMessageCardPreviewBinding(@NonNull LinearLayout rootView, @NonNull ImageView tdsIvPreviewImage, @NonNull TextView tdsTvPreviewButton1, @NonNull TextView tdsTvPreviewButton2, @NonNull TextView tdsTvPreviewPrice, @NonNull TextView tdsTvPreviewSubtitle, @NonNull TextView tdsTvPreviewTitle, @NonNull TextView tdsTvTag) {
    this.rootView = rootView;
    this.tdsIvPreviewImage = tdsIvPreviewImage;
    this.tdsTvPreviewButton1 = tdsTvPreviewButton1;
    this.tdsTvPreviewButton2 = tdsTvPreviewButton2;
    this.tdsTvPreviewPrice = tdsTvPreviewPrice;
    this.tdsTvPreviewSubtitle = tdsTvPreviewSubtitle;
    this.tdsTvPreviewTitle = tdsTvPreviewTitle;
    this.tdsTvTag = tdsTvTag;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsViewCarouselMessageCardPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and attachToParent false, which gives a detached root with no
    // layout params taken from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsViewCarouselMessageCardPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; the parent argument only supplies layout params, and
    // attaching is done by the step below.
    View root = inflater.inflate(R.layout.tds_view_carousel_message_card_preview, parent, false);
    // A true flag with a null parent reaches parent.addView and throws NullPointerException, so a
    // parent is needed whenever attaching is requested.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsViewCarouselMessageCardPreviewBinding bind(@NonNull View rootView) {
    int id;
    // Seven lookups run in field order: image, button1, button2, price, subtitle, title, tag. If
    // only tds_tv_preview_subtitle is absent, four lookups succeed, the fifth returns null and
    // breaks out with id still set to the subtitle id, title and tag are never searched, and the
    // message names tds_tv_preview_subtitle.
    missingId: {
      id = R.id.tds_iv_preview_image;
      ImageView tdsIvPreviewImage = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvPreviewImage == null) {
        break missingId;
      }

      id = R.id.tds_tv_preview_button1;
      TextView tdsTvPreviewButton1 = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvPreviewButton1 == null) {
        break missingId;
      }

      id = R.id.tds_tv_preview_button2;
      TextView tdsTvPreviewButton2 = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvPreviewButton2 == null) {
        break missingId;
      }

      id = R.id.tds_tv_preview_price;
      TextView tdsTvPreviewPrice = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvPreviewPrice == null) {
        break missingId;
      }

      id = R.id.tds_tv_preview_subtitle;
      TextView tdsTvPreviewSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvPreviewSubtitle == null) {
        break missingId;
      }

      id = R.id.tds_tv_preview_title;
      TextView tdsTvPreviewTitle = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvPreviewTitle == null) {
        break missingId;
      }

      id = R.id.tds_tv_tag;
      TextView tdsTvTag = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvTag == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed; the cast to LinearLayout throws
      // ClassCastException if the layout root is some other type.
      return new TdsViewCarouselMessageCardPreviewBinding((LinearLayout) rootView, tdsIvPreviewImage, tdsTvPreviewButton1, tdsTvPreviewButton2, tdsTvPreviewPrice, tdsTvPreviewSubtitle, tdsTvPreviewTitle, tdsTvTag);
    }
    // getResourceName gives the package-qualified name of the failing id, which is put into the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
