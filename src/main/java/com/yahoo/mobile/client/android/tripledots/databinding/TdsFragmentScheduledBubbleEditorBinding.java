/*
 * Inflates or wraps the scheduled-bubble editor layout and exposes its toolbar, scheduled-bubble
 * list, schedule-time text, cancel button, action background and a loading ViewStub. Both inflate
 * overloads end in bind. bind finds the six children in declared order and returns a binding with
 * every field non-null, or throws naming the first absent ID.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_fragment_scheduled_bubble_editor layout.
 */
public final class TdsFragmentScheduledBubbleEditorBinding implements ViewBinding {
  /**
   * This field is private and returned by getRoot. bind casts the given root to ConstraintLayout,
   * so another type throws ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The action background is declared as a plain View, so only View methods apply to it without a
   * cast.
   */
  @NonNull
  public final View tdsActionBackground;

  @NonNull
  public final MaterialButton tdsCancelScheduledBubble;

  /**
   * A ViewStub detaches itself when inflated. This field then keeps referring to the removed stub,
   * and the loading view is obtained from the return value of inflate().
   */
  @NonNull
  public final ViewStub tdsLoadingViewStub;

  @NonNull
  public final TextView tdsScheduleTime;

  @NonNull
  public final RecyclerView tdsScheduledBubbles;

  @NonNull
  public final Toolbar tdsToolbar;

  private TdsFragmentScheduledBubbleEditorBinding(@NonNull ConstraintLayout rootView, @NonNull View tdsActionBackground, @NonNull MaterialButton tdsCancelScheduledBubble, @NonNull ViewStub tdsLoadingViewStub, @NonNull TextView tdsScheduleTime, @NonNull RecyclerView tdsScheduledBubbles, @NonNull Toolbar tdsToolbar) {
    this.rootView = rootView;
    this.tdsActionBackground = tdsActionBackground;
    this.tdsCancelScheduledBubble = tdsCancelScheduledBubble;
    this.tdsLoadingViewStub = tdsLoadingViewStub;
    this.tdsScheduleTime = tdsScheduleTime;
    this.tdsScheduledBubbles = tdsScheduledBubbles;
    this.tdsToolbar = tdsToolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsFragmentScheduledBubbleEditorBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's XML layout parameters are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsFragmentScheduledBubbleEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // This inflates unattached so the layout root is returned, then adds it to parent on request.
    // A null parent with attachToParent true throws NullPointerException.
    View root = inflater.inflate(R.layout.tds_fragment_scheduled_bubble_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsFragmentScheduledBubbleEditorBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so a break reports the first absent child, checked from the
    // action background through to the toolbar.
    missingId: {
      id = R.id.tds_action_background;
      View tdsActionBackground = ViewBindings.findChildViewById(rootView, id);
      if (tdsActionBackground == null) {
        break missingId;
      }

      id = R.id.tds_cancel_scheduled_bubble;
      MaterialButton tdsCancelScheduledBubble = ViewBindings.findChildViewById(rootView, id);
      if (tdsCancelScheduledBubble == null) {
        break missingId;
      }

      id = R.id.tds_loading_view_stub;
      ViewStub tdsLoadingViewStub = ViewBindings.findChildViewById(rootView, id);
      if (tdsLoadingViewStub == null) {
        break missingId;
      }

      id = R.id.tds_schedule_time;
      TextView tdsScheduleTime = ViewBindings.findChildViewById(rootView, id);
      if (tdsScheduleTime == null) {
        break missingId;
      }

      id = R.id.tds_scheduled_bubbles;
      RecyclerView tdsScheduledBubbles = ViewBindings.findChildViewById(rootView, id);
      if (tdsScheduledBubbles == null) {
        break missingId;
      }

      id = R.id.tds_toolbar;
      Toolbar tdsToolbar = ViewBindings.findChildViewById(rootView, id);
      if (tdsToolbar == null) {
        break missingId;
      }

      // This cast requires a ConstraintLayout root, or it throws ClassCastException.
      return new TdsFragmentScheduledBubbleEditorBinding((ConstraintLayout) rootView, tdsActionBackground, tdsCancelScheduledBubble, tdsLoadingViewStub, tdsScheduleTime, tdsScheduledBubbles, tdsToolbar);
    }
    // A missing tds_loading_view_stub, for example, produces a message ending with its package:id/
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
