/*
 * Binds the sto_ds_snapup_layout, a LinearLayout holding a more button, a countdown timer, a list,
 * a subtitle, a title and a background view, to typed fields. inflate inflates the layout
 * detached, attaches it to the parent when requested, and hands the root to bind. bind resolves
 * the six children in a fixed order, button first and background last, and throws naming the first
 * id not found. Every field is assigned once in the private constructor.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.CountdownTimerView;

public final class StoDsSnapupLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton snapupBtnMore;

  @NonNull
  public final CountdownTimerView snapupCountdownTimer;

  @NonNull
  public final RecyclerView snapupRecyclerView;

  @NonNull
  public final TextView snapupSubtitle;

  @NonNull
  public final TextView snapupTitle;

  /**
   * A plain View, so bind does not check the widget type for theme_background.
   */
  @NonNull
  public final View themeBackground;

  private StoDsSnapupLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton snapupBtnMore, @NonNull CountdownTimerView snapupCountdownTimer,
      @NonNull RecyclerView snapupRecyclerView, @NonNull TextView snapupSubtitle,
      @NonNull TextView snapupTitle, @NonNull View themeBackground) {
    this.rootView = rootView;
    this.snapupBtnMore = snapupBtnMore;
    this.snapupCountdownTimer = snapupCountdownTimer;
    this.snapupRecyclerView = snapupRecyclerView;
    this.snapupSubtitle = snapupSubtitle;
    this.snapupTitle = snapupTitle;
    this.themeBackground = themeBackground;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoDsSnapupLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoDsSnapupLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives correct layout params and returns the
    // layout root for bind. A true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.sto_ds_snapup_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoDsSnapupLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // id is rewritten before each lookup so a break leaves it naming the view that is absent.
    missingId: {
      id = R.id.snapup_btn_more;
      MaterialButton snapupBtnMore = ViewBindings.findChildViewById(rootView, id);
      if (snapupBtnMore == null) {
        break missingId;
      }

      id = R.id.snapup_countdown_timer;
      // The generic findChildViewById returns the found view already cast to the declared type. If
      // a view with this id has another type, the cast throws ClassCastException rather than
      // breaking out.
      CountdownTimerView snapupCountdownTimer = ViewBindings.findChildViewById(rootView, id);
      if (snapupCountdownTimer == null) {
        break missingId;
      }

      id = R.id.snapup_recycler_view;
      RecyclerView snapupRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (snapupRecyclerView == null) {
        break missingId;
      }

      id = R.id.snapup_subtitle;
      TextView snapupSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (snapupSubtitle == null) {
        break missingId;
      }

      id = R.id.snapup_title;
      TextView snapupTitle = ViewBindings.findChildViewById(rootView, id);
      if (snapupTitle == null) {
        break missingId;
      }

      id = R.id.theme_background;
      View themeBackground = ViewBindings.findChildViewById(rootView, id);
      if (themeBackground == null) {
        break missingId;
      }

      // The LinearLayout cast is checked only after all six children were found; a different root
      // type throws here.
      return new StoDsSnapupLayoutBinding((LinearLayout) rootView, snapupBtnMore,
          snapupCountdownTimer, snapupRecyclerView, snapupSubtitle, snapupTitle, themeBackground);
    }
    // For example, if the first five views are present but theme_background is not, the message
    // ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
